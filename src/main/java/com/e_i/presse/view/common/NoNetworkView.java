/*
 * A vertical, centred view that stacks a message text and a retry button, both built in code
 * rather than inflated from a layout. A tap on the button is passed to the Listener given to
 * setListener; until one is set, taps do nothing. Subclasses change the text by overriding
 * getMessage, which the constructor calls, so an override runs before the subclass's own fields
 * are set and should return a fixed resource id.
 */
package com.e_i.presse.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.e_i.presse.R;

/**
 * Message and retry button, shown when a screen could not load; the retry goes to its listener.
 */
public class NoNetworkView extends LinearLayout {

    public interface Listener {
        void userHasClickedOnRefresh();
    }

    private Listener listener;

    public NoNetworkView(Context context) {
        this(context, null);
    }

    public NoNetworkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable, the view consumes touches on its empty area, so they do not reach views
        // behind it.
        setClickable(true);
        TextView message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setText(getMessage());
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button retryButton = new Button(context);
        retryButton.setText(R.string.common_action_retry);
        // The listener is read when the click happens, not when the button is built, so
        // setListener can be called at any time after construction.
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.userHasClickedOnRefresh();
            }
        });
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @StringRes
    protected int getMessage() {
        return R.string.common_error_connection;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
