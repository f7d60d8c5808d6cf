/*
 * Inflates a row of four toolbar buttons into itself and forwards each click to a single Listener
 * held through a weak reference. A click is dropped if it comes before setListener or after the
 * listener has been garbage-collected. The owner sets two states: whether the read-later button is
 * selected and whether the subscribe button is shown.
 */
package com.e_i.presse.view.detailcontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.e_i.presse.R;

import java.lang.ref.WeakReference;

/**
 * Buttons of a detail page toolbar: read later (selected when the content is saved), share,
 * display settings and subscribe.
 */
public class CustomActionBar extends LinearLayout {

    public interface Listener {
        void userHasClickedOnReadLaterButton();

        void userHasClickedOnShareButton();

        void userHasClickedOnDisplaySettingsButton();

        void userHasClickedOnSubscribeButton();
    }

    private ImageView readLaterButton;
    private TextView subscribeButton;
    /**
     * Weak, so the bar does not keep its listener alive. The owner must hold it elsewhere, or
     * clicks stop reaching it.
     */
    private WeakReference<Listener> listenerWeakReference;

    public CustomActionBar(Context context) {
        // Every constructor ends in the three-argument one, so inflation and wiring run whether
        // the bar is built in code or from XML.
        this(context, null);
    }

    public CustomActionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout's children to the bar itself, so the
        // lookups below find them.
        inflate(context, R.layout.custom_action_bar_layout, this);
        readLaterButton = findViewById(R.id.read_later_button);
        subscribeButton = findViewById(R.id.subscribe_button);
        final ImageView shareButton = findViewById(R.id.share_button);
        final ImageView displaySettingsButton = findViewById(R.id.display_settings_button);

        readLaterButton.setOnClickListener(v -> {
            if (getListener() != null) getListener().userHasClickedOnReadLaterButton();
        });
        shareButton.setOnClickListener(v -> {
            if (getListener() != null) getListener().userHasClickedOnShareButton();
        });
        displaySettingsButton.setOnClickListener(v -> {
            if (getListener() != null) getListener().userHasClickedOnDisplaySettingsButton();
        });
        subscribeButton.setOnClickListener(v -> {
            if (getListener() != null) getListener().userHasClickedOnSubscribeButton();
        });
    }

    @Nullable
    private Listener getListener() {
        return listenerWeakReference != null ? listenerWeakReference.get() : null;
    }

    public void setListener(Listener listener) {
        // Replaces any earlier listener; passing null makes getListener return null, so clicks are
        // then ignored.
        listenerWeakReference = new WeakReference<>(listener);
    }

    public void setReadLaterIconSelection(boolean readLaterContent) {
        readLaterButton.setSelected(readLaterContent);
    }

    public void setSubscriptionVisibility(boolean subscriptionVisibility) {
        // GONE rather than INVISIBLE, so a hidden subscribe button takes no room in the row.
        subscribeButton.setVisibility(subscriptionVisibility ? View.VISIBLE : View.GONE);
    }
}
