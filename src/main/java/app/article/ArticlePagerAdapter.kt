/*
 * Builds the pages of an article pager from a list of page items, rebuilding each page's view from
 * scratch on every bind inside a reusable full-size frame. Native pages become a scrollable
 * vertical column of text, image and spacer views built recursively from their blocks. Web pages
 * get the view model's text size and line spacing LiveData. Native text size, spacing and colours
 * are read from the view model at bind time, so a change shows only once pages are bound again.
 * Scrolling on native and web pages is reported through onNavigation.
 */
package app.article

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.feature.article.model.ArticlesPageAdvertisementModel
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel
import com.evdarix.onereader.feature.article.model.NextArticleModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.feature.base.view.OrWebView
import model.content.ArticleHeaderStyle
import model.content.ArticleNativeModel
import model.page.ArticlePageItem
import reader.article.ArticleReaderViewModel

/**
 * One full-width page per article: native blocks, a web page, an advertisement or a loader. Pages
 * use the view model's current text size, line spacing and display mode.
 */
internal class ArticlePagerAdapter(
    private val viewModel: ArticleReaderViewModel,
    private val onNavigation: (Boolean) -> Unit
) : RecyclerView.Adapter<ArticlePagerAdapter.PageHolder>() {

    /**
     * Replaced as a whole by submit and never changed in place.
     */
    private var items: List<ArticlePageItem> = emptyList()

    /**
     * Holds only the frame; the page inside is rebuilt on each bind, so one holder serves any page
     * type.
     */
    class PageHolder(val frame: ViewGroup) : RecyclerView.ViewHolder(frame)

    fun submit(items: List<ArticlePageItem>) {
        this.items = items
        // No diff is computed, so every visible page is rebuilt, changed or not.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val frame = android.widget.FrameLayout(parent.context)
        // All pages share one view type, and the frame fills the list, so each page takes the
        // whole list area.
        frame.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(frame)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val context = holder.frame.context
        // Holders are recycled across positions, so the previous page's view must be removed
        // first.
        holder.frame.removeAllViews()
        // An unset mode counts as AUTO, which, like LIGHT, gets the light colours since only DARK
        // is tested below.
        val mode = viewModel.displayModeLiveData.value ?: DisplayMode.AUTO
        val page: View = when (val item = items[position]) {
            is ArticlesPageNativeModel -> ScrollView(context).apply {
                val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
                item.items.forEach { addBlock(column, it) }
                addView(column)
                setBackgroundColor(if (mode == DisplayMode.DARK) Color.rgb(31, 31, 31) else Color.rgb(249, 249, 249))
                // Sends true when the vertical offset grew, that is while scrolling toward the
                // end, and false on any scroll back up.
                setOnScrollChangeListener { _, _, y, _, oldY -> onNavigation(oldY < y) }
            }
            is ArticlesPageWebModel -> OrWebView(context).apply {
                setDisplayMode(mode)
                textSizeLiveData = viewModel.textSizeLiveData
                lineSpacingLiveData = viewModel.lineSpacingLiveData
                // A null value counts as false.
                setScrollListener { hide -> onNavigation(hide == true) }
                loadUrl(item.url)
            }
            is ArticlesPageAdvertisementModel -> ImageView(context).also { Glide.with(context).load(item.localPath).into(it) }
            else -> ProgressBar(context)
        }
        holder.frame.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun addBlock(column: LinearLayout, model: ArticleNativeModel) {
        val context = column.context
        // Header fields go in the order rubric, surtitle, title, subtitle, author; index 2, the
        // title, is 1.6 times larger and bold, and blank fields add no view. Any block type not
        // matched below adds an empty spacer 96 pixels high.
        when (model) {
            is ArticleNativeHeaderModel -> listOf(model.rubric, model.surTitle, model.title, model.subtitle, model.author)
                .forEachIndexed { i, text -> if (!text.isNullOrBlank()) column.addView(textView(context, text, if (i == 2) 1.6f else 1f, i == 2)) }
            is ArticleNativeTextModel -> if (!model.text.isNullOrBlank()) {
                // Inter-titles are 1.2 times larger and bold; other text keeps the base size.
                column.addView(textView(context, model.text, if (model.style == ArticleHeaderStyle.INTER_TITLE) 1.2f else 1f, model.style == ArticleHeaderStyle.INTER_TITLE))
            }
            is ArticleNativeImageModel -> column.addView(ImageView(context).also { Glide.with(context).load(model.image.url).into(it) })
            is ArticleNativeSectionModel -> model.items.forEach { addBlock(column, it) }
            is NextArticleModel -> column.addView(textView(context, model.title.orEmpty(), 1.2f, true))
            is ArticleParentIssueModel -> column.addView(textView(context, model.title.orEmpty(), 1f, false).also {
                it.setOnClickListener { viewModel.onOpenIssue(model) }
            })
            else -> column.addView(View(context), ViewGroup.LayoutParams.MATCH_PARENT, 96)
        }
    }

    private fun textView(context: Context, html: String, scale: Float, bold: Boolean): TextView {
        val view = OrTextView(context)
        view.setHtml(html)
        // Size in sp is 16 × scale × the text size factor, which is 1.0 when unset; a title at
        // factor 1.25 gets 16 × 1.6 × 1.25 = 32 sp.
        view.textSize = 16f * scale * (viewModel.textSizeLiveData.value ?: 1.0).toFloat()
        // A multiplier with no extra spacing, 1.5 when unset.
        view.setLineSpacing(0f, (viewModel.lineSpacingLiveData.value ?: 1.5).toFloat())
        if (bold) view.setTypeface(view.typeface, Typeface.BOLD)
        // A null mode, AUTO and LIGHT all give near-black text.
        val dark = viewModel.displayModeLiveData.value == DisplayMode.DARK
        view.setTextColor(if (dark) Color.WHITE else Color.rgb(31, 31, 31))
        return view
    }
}
