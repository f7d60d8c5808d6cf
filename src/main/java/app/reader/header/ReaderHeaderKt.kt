/*
 * Binds a reader toolbar's views to either an article state or a product, and styles them for a
 * display mode. Each function is an extension on ToolbarBinding and works on the same views.
 * bindModel and bindProduct switch `title` and `logoImage` in opposite directions, so either an
 * image logo or the text title is shown. Progress values from setProgress are measured against the
 * page count that bindProgress sets as the bar's maximum. applyTheme recolours the status bar,
 * background, text and icons, and replaces the logo drawable, so calling it after a bind overrides
 * the bound logo.
 */
package app.reader.header

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import databinding.ToolbarBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.invisible
import com.evdarix.onereader.utils.setProgressWithAnimation
import com.evdarix.onereader.utils.show
import state.ArticleState
import theme.DisplayModeResolver

/**
 * Sets the article title and subtitle, then shows a logo. A remote logo URL is tried first; the
 * bundled resource is used only when there is no URL. The Glide listener decides visibility once
 * the load settles: on failure the title shows and the logo hides, and on success the reverse.
 */
internal fun ToolbarBinding.bindModel(articleState: ArticleState, displayMode: DisplayMode) {
    title.text = articleState.title()
    subtitle.text = articleState.subtitle()

    val glideListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ) = false.also {
            title.show()
            logoImage.hide()
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ) = false.also {
            title.hide()
            logoImage.show()
        }
    }

    // Resolved before the URL check so it is ready for the no-URL branch below.
    val fallbackLogoRes = DisplayModeResolver.resolveLogoResource(displayMode, articleState)

    // Remote logo first; the bundled logo resource is used only when there is no URL
    val url = articleState.logoUrl()
    // With no URL, the bundled resource is shown instead. For example, a null URL and a non-null
    // resource leave the logo visible and the title hidden, while a null URL and a null resource
    // hide the logo and leave the text title.
    if (url == null || Glide.with(root.context).load(url).addListener(glideListener).into(logoImage) == null) {
        if (fallbackLogoRes != null) {
            logoImage.setImageResource(fallbackLogoRes)
            logoImage.show()
            title.hide()
        } else {
            logoImage.hide()
        }
    }
    // The app bar is shown last, after the title and logo visibility have been chosen.
    appBar.show()
}

/**
 * Uses the opposite priority to bindModel: a bundled logo resolved from the reader settings wins,
 * and the product's remote logo is loaded only when no bundled logo resolves.
 */
internal fun ToolbarBinding.bindProduct(
    readerSettings: ReaderSettings,
    product: Product,
    displayMode: DisplayMode
) {
    title.text = product.title
    subtitle.text = product.subtitle.orEmpty()

    val fallbackLogoRes =
        DisplayModeResolver.resolveLogoResource(displayMode, readerSettings)

    if (fallbackLogoRes != null) {
        logoImage.setImageResource(fallbackLogoRes)
        logoImage.show()
        title.hide()
    } else {
        // An empty string counts as no URL, so both null and "" lead to a null promise and a
        // hidden logo.
        val logoImageUrl = product.logoImage?.takeIf { it.isNotEmpty() }
        val promise = logoImageUrl?.let {
            Glide.with(root.context).load(it)
                .addListener(object : RequestListener<Drawable> {
                    // A failed load changes no visibility here, so the title and logo keep
                    // whatever state they had before.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ) = false

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ) = false.also {
                        title.hide()
                        logoImage.show()
                    }
                })
                .into(logoImage)
        }
        // Only the logo is hidden here; the title's visibility is left as it was.
        if (promise == null) logoImage.hide()
    }
}

/**
 * Sets the bar's maximum to the page count, so progress counts pages. For example, with 12 pages,
 * a progress value of 6 fills half the bar.
 */
internal fun ToolbarBinding.bindProgress(product: Product) {
    readingProgress.show()
    val isRTL = product.direction == PageDirection.RIGHT_TO_LEFT
    // A 180-degree rotation mirrors the bar so it fills from the right for right-to-left products.
    readingProgress.rotation = if (isRTL) 180F else 0F
    readingProgress.max = product.pages.size
}

/**
 * Expects a value between zero and the maximum set by bindProgress, so bindProgress should run
 * first.
 */
internal fun ToolbarBinding.setProgress(value: Int) {
    readingProgress.setProgressWithAnimation(value)
}

internal fun ToolbarBinding.setSummaryVisibility(isReadableContent: Boolean, enabled: Boolean) {
    // The button shows only when both flags are true. Readable content with `enabled` false still
    // leaves it invisible.
    if (isReadableContent && enabled) summaryButton.show() else summaryButton.invisible()
}

internal fun ToolbarBinding.applyTheme(articleState: ArticleState, displayMode: DisplayMode) {
    // Requires the binding's root context to be an Activity; any other context makes this cast
    // throw ClassCastException.
    val activity = root.context as Activity
    // This flag is needed for the `window.statusBarColor` assignments below to take effect.
    activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    // Every mode branch sets the same properties with its own resource set. Any other mode returns
    // without changing anything.
    when (displayMode) {
        DisplayMode.AUTO -> {
            val controller = WindowInsetsControllerCompat(activity.window, root)
            // In AUTO mode the status bar icon style comes from a boolean resource, so it can
            // differ by resource configuration rather than being fixed as in LIGHT and DARK.
            controller.isAppearanceLightStatusBars =
                activity.resources.getBoolean(R.bool.light_status_bar)

            activity.window.statusBarColor =
                ContextCompat.getColor(root.context, R.color.or_toolbar_background_color)
            root.setBackgroundColor(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_toolbar_background_color
                )
            )
            title.setTextColor(ContextCompat.getColor(root.context, R.color.or_toolbar_title_text))
            subtitle.setTextColor(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_toolbar_subtitle_text
                )
            )
            // SRC_IN replaces the icon's colours with the tint while keeping the icon's own alpha
            // shape.
            navigationButton.setColorFilter(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_navigation_button_tint
                ), PorterDuff.Mode.SRC_IN
            )
            summaryButton.setColorFilter(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_navigation_button_tint
                ), PorterDuff.Mode.SRC_IN
            )
            menuButton.setColorFilter(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_navigation_button_tint
                ), PorterDuff.Mode.SRC_IN
            )
            logoImage.setBackgroundResource(R.drawable.or_logo_capsule_background)


            // The logo drawable is replaced by the article's mode-specific resource. When that
            // resource is null, the image is cleared, including any logo bound earlier.
            logoImage.setImageDrawable(articleState.autoLogoRes()?.let {
                ContextCompat.getDrawable(root.context, it)
            })
        }
        DisplayMode.LIGHT -> {
            val controller = WindowInsetsControllerCompat(activity.window, root)
            // True requests dark status bar icons, for contrast with the light background.
            controller.isAppearanceLightStatusBars = true

            activity.window.statusBarColor =
                ContextCompat.getColor(root.context, R.color.or_toolbar_background_color_light)
            root.setBackgroundColor(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_toolbar_background_color_light
                )
            )
            title.setTextColor(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_toolbar_title_text_light
                )
            )
            subtitle.setTextColor(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_toolbar_subtitle_text_light
                )
            )
            navigationButton.setColorFilter(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_navigation_button_tint_light
                ), PorterDuff.Mode.SRC_IN
            )
            summaryButton.setColorFilter(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_navigation_button_tint_light
                ), PorterDuff.Mode.SRC_IN
            )
            menuButton.setColorFilter(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_navigation_button_tint_light
                ), PorterDuff.Mode.SRC_IN
            )
            logoImage.setBackgroundResource(R.drawable.or_logo_capsule_background_light)


            logoImage.setImageDrawable(articleState.lightLogoRes()?.let {
                ContextCompat.getDrawable(root.context, it)
            })
        }
        DisplayMode.DARK -> {
            val controller = WindowInsetsControllerCompat(activity.window, root)
            // False requests light status bar icons over the dark background.
            controller.isAppearanceLightStatusBars = false

            activity.window.statusBarColor =
                ContextCompat.getColor(root.context, R.color.or_toolbar_background_color_dark)
            root.setBackgroundColor(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_toolbar_background_color_dark
                )
            )
            title.setTextColor(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_toolbar_title_text_dark
                )
            )
            subtitle.setTextColor(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_toolbar_subtitle_text_dark
                )
            )
            navigationButton.setColorFilter(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_navigation_button_tint_dark
                ), PorterDuff.Mode.SRC_IN
            )
            summaryButton.setColorFilter(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_navigation_button_tint_dark
                ), PorterDuff.Mode.SRC_IN
            )
            menuButton.setColorFilter(
                ContextCompat.getColor(
                    root.context,
                    R.color.or_navigation_button_tint_dark
                ), PorterDuff.Mode.SRC_IN
            )
            logoImage.setBackgroundResource(R.drawable.or_logo_capsule_background_dark)


            logoImage.setImageDrawable(articleState.darkLogoRes()?.let {
                ContextCompat.getDrawable(root.context, it)
            })
        }
        else -> return
    }

}


/**
 * Applies the default margin as left and right padding on the navigation button only, with zero
 * vertical padding; getDimensionPixelOffset truncates the dimension to whole pixels.
 */
internal fun ToolbarBinding.applyHorizontalPadding() {
    val horizontalPadding =
        root.context.resources.getDimensionPixelOffset(R.dimen.default_margin)
    navigationButton.setPadding(horizontalPadding, 0, horizontalPadding, 0)
}
