/*
 * Shows the header row of a comment list in one of three states (comments closed, a write form for
 * a connected user, or a prompt to connect) and forwards button taps to a listener. newInstance
 * inflates the layout, and the constructor looks up the views and routes both buttons to onClick.
 * bind picks the visible group from two flags and can clear the typed text. The listener is held
 * weakly, so taps do nothing once it has been collected.
 */
package com.e_i.presse.view.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class CommentHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public interface Listener {
        void userHasClickedOnConnectionButton();
        void userHasClickedOnCommentButton(String title, String content);
    }

    private EditText titleEditText;
    private EditText messageEditText;

    private View commentWriteView;
    private View connectionView;
    private View closedView;

    /**
     * Weak so the holder does not keep the listener alive; onClick checks it for null before any
     * dispatch.
     */
    private WeakReference<Listener> listenerWeakReference;

    private CommentHeaderViewHolder(View itemView, Listener listener) {
        super(itemView);
        listenerWeakReference = new WeakReference<>(listener);

        titleEditText = itemView.findViewById(R.id.comment_title_edittext);
        messageEditText = itemView.findViewById(R.id.comment_message_edittext);
        TextView commentButton = itemView.findViewById(R.id.comment_button);
        TextView connectionButton = itemView.findViewById(R.id.connection_button);

        commentWriteView = itemView.findViewById(R.id.comment_group);
        connectionView = itemView.findViewById(R.id.connection_group);
        closedView = itemView.findViewById(R.id.closed_textview);

        commentButton.setOnClickListener(this);
        connectionButton.setOnClickListener(this);
    }

    public static CommentHeaderViewHolder newInstance(ViewGroup parentView, Listener listener) {
        View view = ViewUtils.INSTANCE.inflateView(parentView, R.layout.comment_header_item_layout);
        return new CommentHeaderViewHolder(view, listener);
    }

    /**
     * Exactly one group ends up visible. If comments are not allowed, only closedView shows,
     * whatever isConnected is. If allowed and connected, only the write group shows. If allowed
     * but not connected, only the connection group shows.
     */
    public void bind(boolean isConnected, boolean isCommentAllowed, boolean shouldClearContent) {
        closedView.setVisibility(isCommentAllowed ? View.GONE : View.VISIBLE);
        commentWriteView.setVisibility(isCommentAllowed && isConnected ? View.VISIBLE : View.GONE);
        connectionView.setVisibility(!isCommentAllowed || isConnected ? View.GONE : View.VISIBLE);

        // Clearing is opt-in, so typed text survives a rebind unless the caller asks otherwise.
        if (shouldClearContent) {
            titleEditText.getText().clear();
            messageEditText.getText().clear();
        }
    }

    @Override
    public void onClick(View v) {
        if (listenerWeakReference.get() != null) {
            if (v.getId() == R.id.comment_button) {
                String title = titleEditText.getText().toString();
                String content = messageEditText.getText().toString();
                // An empty message blocks the callback and puts an error on the message field,
                // while an empty title is accepted. Clearing the error first removes an earlier
                // warning once content is given.
                if (!StringUtils.isEmpty(content)) {
                    messageEditText.setError(null);
                    listenerWeakReference.get().userHasClickedOnCommentButton(title, content);
                }
                else
                    messageEditText.setError(itemView.getContext().getString(R.string.content_label_commenttext));
            } else if (v.getId() == R.id.connection_button)
                listenerWeakReference.get().userHasClickedOnConnectionButton();
        }
    }
}
