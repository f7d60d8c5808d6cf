/*
 * Renders one comment row: author, title, formatted date, HTML body and avatar, each hidden when
 * its value is empty, then scales the text to a zoom level. newInstance inflates the row layout
 * and the constructor caches its views. bind does all per-row work and sets the visibility of
 * every view on each call, so a recycled row shows nothing left over from its previous comment.
 */
package com.e_i.presse.view.comment;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;

public class CommentViewHolder extends RecyclerView.ViewHolder{

    private final CustomTextView authorTextView;
    private final CustomTextView dateTextView;
    private final CustomTextView titleTextView;
    private final CustomTextView textTextView;
    private final ImageView imageView;


    private CommentViewHolder(View itemView) {
        super(itemView);

        authorTextView = itemView.findViewById(R.id.author_textview);
        titleTextView = itemView.findViewById(R.id.title_textview);
        textTextView = itemView.findViewById(R.id.text_textview);
        dateTextView = itemView.findViewById(R.id.date_textview);
        imageView = itemView.findViewById(R.id.imageview);
    }

    public static CommentViewHolder newInstance(ViewGroup parentView) {
        View view = ViewUtils.INSTANCE.inflateView(parentView, R.layout.comment_item_layout);
        return new CommentViewHolder(view);
    }

    /**
     * Shows the text only when it is non-empty and otherwise collapses the view with GONE so it
     * takes no space; a null view is skipped.
     */
    private void setTextAndVisibility(CustomTextView view, String text) {
        if (view != null) {
            if (!StringUtils.isEmpty(text)) {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
            else
                view.setVisibility(View.GONE);
        }
    }

    public void bind(Comment comment, float zoomLevel) {
        // Everything starts null, so a null comment binds as an empty row: every text view GONE
        // and the avatar INVISIBLE.
        String author = null;
        String title = null;
        String dateString = null;
        String text = null;
        String imageUrl = null;

        if (comment != null) {
            author = comment.getAuthor();
            title = comment.getTitle();
            dateString = DateToStringUtils.INSTANCE.getDateWithMonthDayAndHour(comment.getDate());
            text = comment.getText();

            // The avatar url is used only when the avatar object exists and its url is non-empty;
            // otherwise it stays null, which hides the image below.
            imageUrl = comment.getAvatar() != null && !StringUtils.isEmpty(comment.getAvatar().getUrl()) ? comment.getAvatar().getUrl() : null;
        }

        setTextAndVisibility(authorTextView, author);
        setTextAndVisibility(titleTextView, title);
        setTextAndVisibility(dateTextView, dateString);

        if (!StringUtils.isEmpty(text)) {
            // The body is parsed as HTML, and these flags separate paragraphs, lists, list items,
            // divs, headings and blockquotes with a single line break rather than the default
            // blank line.
            textTextView.setText(Html.fromHtml(text, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
            textTextView.setVisibility(View.VISIBLE);
        }
        else
            textTextView.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(imageUrl)) {
            ImageLoadingUtils.INSTANCE.loadImageFromUrl(imageView, imageUrl, ImageView.ScaleType.CENTER);
            imageView.setVisibility(View.VISIBLE);
        } else
            imageView.setVisibility(View.INVISIBLE);

        // Zoom is applied on every bind; CustomTextView scales from its stored base size, so
        // rebinding the same row many times does not compound the factor.
        authorTextView.setTextSizeWithZoom(zoomLevel);
        titleTextView.setTextSizeWithZoom(zoomLevel);
        textTextView.setTextSizeWithZoom(zoomLevel);
        dateTextView.setTextSizeWithZoom(zoomLevel);
    }
}
