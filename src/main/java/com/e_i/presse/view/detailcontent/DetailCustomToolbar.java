/*
 * Transparent toolbar for the detail screen that inflates a layout holding a CustomActionBar and a
 * back button tinted white. handleActionBarVisibility fades the action bar in or out over 200 ms.
 * The bar is made visible before a fade-in and set to GONE after a fade-out, and animationLock
 * drops further requests until the current fade ends. One Listener, held weakly, receives
 * back-button clicks here, and setListener also hands it to the action bar so that the bar's
 * callbacks reach the same object.
 */
package com.e_i.presse.view.detailcontent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.e_i.presse.R;

import java.lang.ref.WeakReference;

public class DetailCustomToolbar extends Toolbar {

    public CustomActionBar actionBar;
    public ImageView backButton;
    /**
     * Held weakly so the toolbar does not keep the listener alive; once the reference is cleared,
     * back-button clicks do nothing.
     */
    public WeakReference<Listener> listenerWeakReference;

    /**
     * True from the start of a fade until onAnimationEnd runs. While it is set,
     * handleActionBarVisibility ignores every call, so a second request made during a running fade
     * is dropped rather than queued.
     */
    public boolean animationLock;

    public DetailCustomToolbar(Context context) {
        this(context, null);
    }

    public DetailCustomToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailCustomToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    public void handleActionBarVisibility(boolean areMenuRelatedButtonsShown) {
        if(!animationLock) {
            // Animates only when the bar sits fully at the opposite end, for example when showing
            // with alpha 0 or hiding with alpha 1. A bar at a middle alpha, or already at its
            // target, is left as is.
            if (areMenuRelatedButtonsShown && actionBar.getAlpha() == 0f || (!areMenuRelatedButtonsShown && actionBar.getAlpha() == 1f)) {
                animationLock = true;
                actionBar.animate().setDuration(200).alpha(areMenuRelatedButtonsShown ? 1f : 0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A bar about to fade in still has alpha 0 and may be GONE from an earlier
                        // fade-out, so it is made visible first for the fade to be seen.
                        if (actionBar.getAlpha() == 0) {
                            actionBar.setVisibility(VISIBLE);
                        }
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animationLock = false;
                        // After a fade-out alpha is 0 and GONE removes the bar from layout; after
                        // a fade-in alpha is 1 and visibility is left unchanged.
                        if (actionBar.getAlpha() == 0) {
                            actionBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }
    }

    public void initializeLayout(Context context) {
        inflate(context, R.layout.detail_custom_toolbar, this);
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        // The lookup goes through getRootView, so it relies on inflate above having already
        // attached the layout to this toolbar.
        actionBar = getRootView().findViewById(R.id.action_bar);
        backButton = getRootView().findViewById(R.id.back_button);

        ImageViewCompat.setImageTintList(backButton, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.white )));
        backButton.setBackground(getResources().getDrawable(R.drawable.sh_back_button_background));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                    listenerWeakReference.get().userHasClickedOnBackButton();
                }
            }
        });

    }

    /**
     * The same listener receives back-button clicks here and the action bar's own callbacks, which
     * is why Listener extends CustomActionBar.Listener.
     */
    public void setListener(Listener listener) {
        listenerWeakReference = new WeakReference<>(listener);
        actionBar.setListener(listener);
    }

    public void setReadLaterIconSelection(boolean readLaterContent) {
        actionBar.setReadLaterIconSelection(readLaterContent);
    }

    public void setSubscriptionVisibility(boolean subscriptionVisibility){
        actionBar.setSubscriptionVisibility(subscriptionVisibility);
    }

    public interface Listener extends CustomActionBar.Listener {
        void userHasClickedOnBackButton();
    }
}
