/*
 * A toolbar that inflates its own title, back button, right button and container, and reports taps
 * on the last three through a weakly held listener. initializeLayout runs from every constructor,
 * so the setters can be called as soon as the view exists. Most setters skip the call when the
 * child view they target is null. The right button's image can come from a resource id or a
 * drawable, with an optional accessibility description.
 */
package com.e_i.presse.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.extensions.TextExtensionsKt;

import java.lang.ref.WeakReference;

public class CustomToolbar extends Toolbar implements View.OnClickListener {
    public interface Listener {
        void userHasClickedOnBackButton();
        void userHasClickedOnRightButton();
        void userHasClickedOnToolbar();
    }

    protected View toolbar;
    protected TextView toolbarTitle;
    protected ImageView toolbarBackButton;
    protected ImageView toolbarRightButton;
    /**
     * Set only by setListener, so it is null until then and taps are ignored; the weak reference
     * does not keep the listener alive.
     */
    protected WeakReference<Listener> customToolbarListenerReference;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    public void initializeLayout(Context context) {
        // Inflating with this as the root attaches the layout's views inside the toolbar itself.
        inflate(context, R.layout.custom_toolbar, this);

        setBackgroundColor(ContextCompat.getColor(context, R.color.background_alt));

        // Lookups go through getRootView, the top of the hierarchy the toolbar belongs to; while
        // constructing, before the toolbar is attached, that is the toolbar itself.
        toolbarTitle = getRootView().findViewById(R.id.toolbar_title);
        toolbarBackButton = getRootView().findViewById(R.id.toolbar_back_button);
        toolbarBackButton.setOnClickListener(this);
        toolbarRightButton = getRootView().findViewById(R.id.toolbar_right_button);
        toolbarRightButton.setOnClickListener(this);
        toolbar = getRootView().findViewById(R.id.toolbar_container);
        toolbar.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        customToolbarListenerReference = new WeakReference<>(listener);
    }

    @Override
    public void onClick(View v) {
        if (customToolbarListenerReference != null && customToolbarListenerReference.get() != null) {
            // Routes by the id of each child view: back button, right button, or the container's
            // own click for the whole toolbar.
            if (v.getId() == toolbarBackButton.getId())
                customToolbarListenerReference.get().userHasClickedOnBackButton();
            else if (v.getId() == toolbarRightButton.getId())
                customToolbarListenerReference.get().userHasClickedOnRightButton();
            else if (v.getId() == toolbar.getId())
                customToolbarListenerReference.get().userHasClickedOnToolbar();
        }
    }

    public void setToolbarRightButtonVisibility(int visibility) {
        toolbarRightButton.setVisibility(visibility);
    }

    public void setLabelText(String labelText) {
        if (toolbarTitle != null)
            toolbarTitle.setText(labelText);
    }

    public void setToolbarTextColor(int textColor) {
        if (toolbarTitle != null)
            toolbarTitle.setTextColor(textColor);
    }


    /**
     * Resolves the string resource and delegates to the String overload, which skips a null title
     * view.
     */
    public void setLabelText(@StringRes int labelTextId) {
        setLabelText(getResources().getString(labelTextId));
    }

    public void setToolbarLeftButtonImage(Drawable buttonDrawable) {
        if (toolbarBackButton != null)
            toolbarBackButton.setImageDrawable(buttonDrawable);
    }

    public void setToolbarLeftButtonImage(Drawable buttonDrawable, int color) {
        if (toolbarBackButton != null) {
            toolbarBackButton.setImageDrawable(buttonDrawable);
            toolbarBackButton.setColorFilter(color);
        }
    }

    /**
     * Passes an empty description, which the shared setter treats as absent, so any previous
     * content description stays in place.
     */
    public void setToolbarRightButtonImageWithoutDescription(Drawable buttonDrawable) {
        setToolbarRightButtonImage(buttonDrawable, "");
    }
    public void setToolbarRightButtonImage(@DrawableRes int imageDrawableId, String description) {
        // Loads the drawable with the context's theme so theme attributes inside it resolve.
        Drawable buttonDrawable = ResourcesCompat.getDrawable(getResources(), imageDrawableId, getContext().getTheme());
        setToolbarRightButtonImage(buttonDrawable, description);
    }

    public void setToolbarRightButtonImage(Drawable buttonDrawable, String description) {
        if (toolbarRightButton != null) {
            toolbarRightButton.setImageDrawable(buttonDrawable);
            // An empty or missing description leaves the existing one unchanged rather than
            // clearing it.
            if (!StringUtils.isEmpty(description))
                toolbarRightButton.setContentDescription(description);
        }
    }

    /**
     * Hands the url, size, padding and color to the _loadImageBeforeText extension on the title
     * view.
     */
    public void setLabelDrawableLeft(String url, int size, int padding, int color) {
        if (toolbarTitle != null) {
            TextExtensionsKt._loadImageBeforeText(toolbarTitle, url, size, padding, color);
        }
    }
}
