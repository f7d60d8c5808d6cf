/*
 * Turns a list of articles into page items for a pager and keeps the reader's display settings,
 * bookmark state and current position in LiveData. setArticles passes each article through
 * toPageModels. For native articles, toContentModels builds the body models, addHeaderModels puts
 * a header and a caption or image in front, and addNextArticle may append a teaser. Text size,
 * line spacing and display mode are loaded from SharedPreferences in init, copied onto each
 * non-advertisement page item, and written back by saveDisplaySettings. The selection methods set
 * currentArticle through updateBookmark, then call notifyArticleChanged while the old index is
 * still stored, and only then store the new index.
 */
package reader.article

import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.text.Spanned
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ParentIssueContent
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSpaceModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.feature.article.model.ArticlesPageAdvertisementModel
import com.evdarix.onereader.feature.article.model.ArticlesPageLoadingModel
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel
import com.evdarix.onereader.feature.article.model.NextArticleModel
import com.evdarix.onereader.feature.article.model.TextToPlayModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.repository.BaseListener
import model.content.ArticleHeaderStyle
import model.content.ArticleNativeModel
import model.page.ArticlePageItem
import state.ArticleState
import text.ImageCaptionHelper
import java.io.File
import java.nio.charset.Charset
import kotlin.math.roundToInt

/**
 * Subclasses supply bookmark refresh, article refresh, the article state and whether a
 * next-article teaser is shown. Init loads the saved settings and installs a link handler on
 * OrTextView that forwards clicked links to the session listener; onCleared removes that handler.
 */
internal abstract class ArticleReaderViewModel(
  val readerSession: ReaderSession,
  private val preferences: SharedPreferences
) : ViewModel() {
  /**
   * Set only by onConfigurationChanged; addHeaderModels reads these two flags to choose a header
   * style.
   */
  private var isLargeScreen: Boolean = false
  private var isLandscape: Boolean = false
  /**
   * Page indexes match indexes into this list only while toPageModels yields one item per article;
   * it drops articles that are neither advertisements, ArticleWeb nor ArticleNative.
   */
  private var articles: List<IArticle> = mutableListOf()
  val pendingLiveData: MutableLiveData<ReaderState>

  /**
   * Starts empty in init and is merged position by position in setArticles.
   */
  val itemsLiveData: MutableLiveData<List<ArticlePageItem>>

  /**
   * Rebuilt from the abstract buildState each time updateBookmark runs.
   */
  val stateLiveData: MutableLiveData<ArticleState?>

  val bookmarkLiveData: MutableLiveData<Boolean?>

  /**
   * Text size multiplier, 1.0 by default, changed in steps of 0.1.
   */
  val textSizeLiveData: MutableLiveData<Double>

  /**
   * Line spacing multiplier, 1.5 by default, changed in steps of 0.1.
   */
  val lineSpacingLiveData: MutableLiveData<Double>

  /**
   * This initializer runs before the init block, so loadPreferences later replaces this session
   * default with the saved mode.
   */
  val displayModeLiveData: MutableLiveData<DisplayMode> =
    MutableLiveData<DisplayMode>(DisplayMode.defaultFrom(readerSession.readerSettings))

  /**
   * Holds the first page of the article that was opened or switched to; openFirstArticle and
   * notifyArticleChanged set it.
   */
  val firstPageLiveData: MutableLiveData<Int> = MutableLiveData<Int>()

  var currentArticle: IArticle? = null
    private set
  /**
   * notifyArticleChanged compares against this value before the selection methods update it.
   */
  private var _currentIndex: Int = 0

  val currentIndex: Int
    get() = _currentIndex

  var initialIndex: Int = -1
    private set

  /**
   * Written with postValue, so postError can be called off the main thread.
   */
  private val errorMutableLiveData: MutableLiveData<ReaderError> =
    MutableLiveData<ReaderError>()

  val errorLiveData: LiveData<ReaderError>
    get() = errorMutableLiveData

  abstract fun refreshBookmark()

  abstract fun refreshArticles()

  /**
   * When true, toNativePageModel appends a teaser for the following article.
   */
  abstract fun showNextArticle(): Boolean

  /**
   * Called from updateBookmark after currentArticle is set, so an implementation sees the newly
   * selected article.
   */
  abstract fun buildState(): ArticleState?

  init {
    // These must be assigned before loadPreferences runs, because it writes to the text size and
    // line spacing LiveData.
    this.pendingLiveData = MutableLiveData<ReaderState>()
    this.itemsLiveData = MutableLiveData<List<ArticlePageItem>>(emptyList<ArticlePageItem>())
    this.stateLiveData = MutableLiveData<ArticleState?>()
    this.bookmarkLiveData = MutableLiveData<Boolean?>()
    this.textSizeLiveData = MutableLiveData<Double>()
    this.lineSpacingLiveData = MutableLiveData<Double>()
    this.loadPreferences()
    // The handler is global on OrTextView, and the lambda reaches readerSession through this
    // instance, so onCleared sets it back to null.
    OrTextView.LinkHandler.set { link: String ->
      readerSession.readerListener?.externalLinkClicked(link)
    }
  }

  /**
   * Finds the article by id. If it is neither missing (-1) nor last in the list, it appends a
   * NextArticleModel built from the following article's default image, reading time and title.
   */
  private fun addNextArticle(article: ArticleNative, list: MutableList<ArticleNativeModel>) {
    var nextArticleIndex = articles.indexOfFirst { article.id == it.id }
    if (nextArticleIndex >= 0 && nextArticleIndex < articles.size - 1) {
      val tmp = articles[nextArticleIndex + 1]
      list.add(
        NextArticleModel(
          tmp.images.get(ArticleImageType.DEFAULT)?.content,
          tmp.readingTime,
          tmp.title,
          tmp.isAdvertisement
        )
      )
    }
  }

  /**
   * Each insert goes to index 0 and the header is inserted last, so the final order is header,
   * then caption or image, then body. Without a template, the style comes from the image size,
   * word count, orientation and screen size. With a template, the number is matched against header
   * style ordinals.
   */
  fun addHeaderModels(article: ArticleNative, mutableList: MutableList<ArticleNativeModel>) {
    val content: ImageContent? = article.images.get(ArticleImageType.DEFAULT)?.content
    val model = ArticleNativeHeaderModel(
      ArticleHeaderStyle.NO_IMAGE_HEADER, article.rubric,
      article.title, article.subtitle, article.surTitle, article.author, article.readingTime,
      content
    )
    // The caption is added only when the chosen style shows the image inside the header.
    val caption: String? = ImageCaptionHelper.getCaption(content)
    val template = article.template
    // A template with no image also takes this branch, so the else branch below always has a
    // non-null image.
    if (template == null || content == null) {
      val wordCount = article.wordCount
      // Articles under 500 words, or with no image or no word count, never get an image header.
      if (content == null || wordCount == null || wordCount < 500) {
        model.type = ArticleHeaderStyle.NO_IMAGE_HEADER
      } else {
        // Landscape requires a large screen. A 1600x1200 image (wider, width at least 1100) gives
        // FULL_HEIGHT_HEADER, a 900x1400 image gives HALF_WIDTH_HEADER, and anything else gives
        // NO_IMAGE_HEADER. In portrait, a taller-than-wide image needs a height of at least 1100
        // on large screens or 800 on others.
        val whenCondition = if (this.isLandscape) {
          (if (this.isLargeScreen) {
            (if (content.width > content.height && content.width >= 1100) ArticleHeaderStyle.FULL_HEIGHT_HEADER else (if (content.height > content.width && content.height >= 1100) ArticleHeaderStyle.HALF_WIDTH_HEADER else ArticleHeaderStyle.NO_IMAGE_HEADER))

          } else ArticleHeaderStyle.NO_IMAGE_HEADER)
        } else if (content.height > content.width) {
          (if (this.isLargeScreen && content.height >= 1100 || !this.isLargeScreen && content.height >= 800) ArticleHeaderStyle.FULL_HEIGHT_HEADER else ArticleHeaderStyle.NO_IMAGE_HEADER)

        } else if (content.height in 600..<1101 && this.isLargeScreen) {
          // Portrait, wide or square image, large screen, height 600 to 1100 inclusive: for
          // example 1200x700 gives a half-height header.
          ArticleHeaderStyle.HALF_HEIGHT_HEADER

        } else if (content.height in 500..<801 && content.width in 640..<801 && !this.isLargeScreen) {
          // Small screens also need a width of 640 to 800: 800x600 qualifies, 1024x600 falls to
          // NO_IMAGE_HEADER.
          ArticleHeaderStyle.HALF_HEIGHT_HEADER

        } else {
          ArticleHeaderStyle.NO_IMAGE_HEADER
        }

        model.type = whenCondition
        // HALF_WIDTH_HEADER gets neither a caption here nor an inline image below.
        if (whenCondition == ArticleHeaderStyle.HALF_HEIGHT_HEADER || whenCondition == ArticleHeaderStyle.FULL_HEIGHT_HEADER) {
          mutableList.add(
            0,
            ArticleNativeTextModel(caption, ArticleHeaderStyle.CAPTION)
          )
        }
      }
      // Without an image header, an existing image is still shown as the first body item.
      if (model.type == ArticleHeaderStyle.NO_IMAGE_HEADER && content != null) {
        mutableList.add(0, ArticleNativeImageModel(content))
      }
    } else {
      // the template holds the ordinal of the header style to use
      when (template) {
        ArticleHeaderStyle.HALF_HEIGHT_HEADER.ordinal -> {
          mutableList.add(
            0,
            ArticleNativeTextModel(caption, ArticleHeaderStyle.CAPTION)
          )
          model.type = ArticleHeaderStyle.HALF_HEIGHT_HEADER
        }

        ArticleHeaderStyle.FULL_HEIGHT_HEADER.ordinal -> {
          mutableList.add(
            0,
            ArticleNativeTextModel(caption, ArticleHeaderStyle.CAPTION)
          )
          model.type = ArticleHeaderStyle.FULL_HEIGHT_HEADER
        }

        else -> {
          // Any other template number shows the image inline; content is non-null here because
          // null images went to the first branch.
          mutableList.add(0, ArticleNativeImageModel(content))
          model.type = ArticleHeaderStyle.NO_IMAGE_HEADER
        }
      }
    }
    // Inserted last so it sits above the caption or image.
    mutableList.add(0, model)
  }

  /**
   * Produces one item per supported article, in order. Advertisements become an image page, web
   * articles a web page, and native articles a loading placeholder until their contents exist.
   * Every non-advertisement item receives the current text size, line spacing and display mode.
   */
  private fun toPageModels(list: List<IArticle>?): List<ArticlePageItem> {
    if (list == null) {
      return emptyList()
    }
    val arrayList = mutableListOf<ArticlePageItem>()
    for (iArticle in list) {
      var items: ArticlePageItem? = null
      if (iArticle.isAdvertisement) {
        // The page size comes from the first image type, not the file. first() throws on an empty
        // image map and !! throws on a null local path.
        val entry = iArticle.images.entries.first()
        val imageType: ArticleImageType = entry.key
        items = ArticlesPageAdvertisementModel(
          entry.value.localPath!!,
          imageType.width, imageType.height
        )
      } else {
        val pageItem: ArticlePageItem? = if (iArticle is ArticleWeb) {
          ArticlesPageWebModel(iArticle.url)
        } else if (iArticle is ArticleNative) {
          // Null contents mean the body is not loaded yet. A later setArticles call with loaded
          // contents replaces the placeholder at the same index if the models compare unequal.
          if (iArticle.contents == null) ArticlesPageLoadingModel() else this.toNativePageModel(
            iArticle
          )
        } else {
          null
        }
        if (pageItem != null) {
          pageItem.textSizeMultiplier = this.textSizeLiveData.value
          pageItem.lineSpacingMultiplier = this.lineSpacingLiveData.value
          pageItem.displayMode = this.displayModeLiveData.value ?: DisplayMode.AUTO
          items = pageItem
        }
      }
      items?.let { item ->
        arrayList.add(item)
      }
    }
    return arrayList
  }

  /**
   * There is no lower bound here; isTextSizeSmall turns true at 0.5 or less. The Float step widens
   * to Double, so 1.0 - 0.1f is about 0.8999999985.
   */
  fun decreaseTextSize() {
    val current = this.textSizeLiveData.value ?: 1.0
    this.textSizeLiveData.value =
      current - 0.1f
  }

  /**
   * Stores the index only, without the bookmark update or listener call that selectIndex performs.
   */
  fun setCurrentIndex(index: Int) {
    this._currentIndex = index
  }

  /**
   * Body first, then the header is prepended, an optional teaser is appended, and a spacer ends
   * the list. Null contents give a page model with an empty list.
   */
  private fun toNativePageModel(an: ArticleNative): ArticlesPageNativeModel {
    var items: MutableList<ArticleNativeModel> = mutableListOf()
    val content = an.contents
    if (content != null) {
      val toContentModels = toContentModels(content, an)
      items = toContentModels.toMutableList()
      this.addHeaderModels(an, items)
      if (this.showNextArticle()) {
        this.addNextArticle(an, items)
      }
      items.add(ArticleNativeSpaceModel())
    }
    return ArticlesPageNativeModel(items)
  }

  /**
   * Builds text for speech: title, subtitle and author, then text blocks of the listed types in
   * document order, each cleaned of HTML and on its own line. Notes, quotes, quote authors and sub
   * themes are left out, and so are images.
   */
  private fun buildTextToPlay(an: ArticleNative): String {
    val builder = StringBuilder()
    val textTypes = listOf(
      ArticleNativeContentType.HEADING,
      ArticleNativeContentType.INTERTITLE,
      ArticleNativeContentType.PARAGRAPH,
      ArticleNativeContentType.QUESTION,
      ArticleNativeContentType.ANSWER,
      ArticleNativeContentType.DROP_CAP,
      ArticleNativeContentType.SECTION
    )
    val title = an.title
    if (!title.isNullOrBlank()) {
      builder.append(cleanHtml(title)).append('\n')
    }
    val subtitle = an.subtitle
    if (!subtitle.isNullOrBlank()) {
      builder.append(cleanHtml(subtitle)).append('\n')
    }
    val author = an.author
    if (!author.isNullOrBlank()) {
      builder.append(cleanHtml(author)).append('\n')
    }
    this.appendTextContents(an.contents, builder, textTypes)
    return builder.toString()
  }

  /**
   * Same 0.1 Float step as text size; isLineSpacingNormal turns true at 1.0 or less.
   */
  fun decreaseLineSpacing() {
    val current =
      this.lineSpacingLiveData.value ?: 1.5
    this.lineSpacingLiveData.value =
      current - 0.1f
  }

  /**
   * Order matters: updateBookmark sets currentArticle first, notifyArticleChanged then sees the
   * old _currentIndex and reports the new article, and the index is stored last. Negative indexes
   * are ignored.
   */
  fun selectIndex(index: Int) {
    if (index >= 0) {
      this.articles.getOrNull(index)?.let { this.updateBookmark(it) }
      this.notifyArticleChanged(index)
      this._currentIndex = index
    }
  }

  /**
   * Recurses into sections so nested text keeps document order; blank text blocks are skipped.
   */
  private fun appendTextContents(
    contents: List<ArticleNativeContent>?,
    builder: StringBuilder,
    types: List<ArticleNativeContentType>
  ) {
    if (contents != null) {
      for (articleNativeContent in contents) {
        if (articleNativeContent is TextContent && types.contains((articleNativeContent).type)) {
          if (!articleNativeContent.content.isBlank()) {
            builder.append(
              cleanHtml(articleNativeContent.content)
            ).append('\n')
          }
        } else if (articleNativeContent is SectionContent) {
          this.appendTextContents(articleNativeContent.items, builder, types)
        }
      }
    }
  }

  /**
   * Merges by position: changed items are replaced and items past the old end are appended, while
   * equal items keep their existing instance. For example, an old list [A,B] and a new list
   * [A,C,D] give [A,C,D].
   */
  fun setArticles(value: List<IArticle>) {
    this.articles = value
    val items = toPageModels(value)
    val tmp = (itemsLiveData.value ?: arrayListOf()).toMutableList()
    for ((i, model) in items.withIndex()) {
      if (tmp.size > i && tmp[i] != model) {
        tmp[i] = model
      } else if (tmp.size == i) {
        tmp.add(model)
      }
    }
    // A new list object is set, so observers are notified even when no item changed.
    this.itemsLiveData.value = tmp
  }

  /**
   * Lowercases, strips HTML in legacy mode and trims, then adds a period if the text ends in a
   * letter or digit. For example, "<b>Hello</b>" becomes "hello.".
   */
  private fun cleanHtml(s: String): String {
    val trim = s.trim().lowercase()
    val fromHtml: Spanned =
      HtmlCompat.fromHtml(trim, HtmlCompat.FROM_HTML_MODE_LEGACY)
    val plain = fromHtml.toString().trim()
    return if (plain.last().isLetterOrDigit()) "$plain." else plain
  }

  /**
   * currentArticle is set before buildState runs, so the state reflects the new article; a null
   * article leaves the bookmark flag null.
   */
  fun updateBookmark(article: IArticle?) {
    val bookmarked: Boolean? = article?.isBookmarked == true
    this.bookmarkLiveData.value = bookmarked
    this.currentArticle = article
    this.bookmarkLiveData.value =
      article?.isBookmarked
    this.stateLiveData.value = this.buildState()
  }

  /**
   * Reads the local file named by the URL's path, removes everything from the opening to the
   * closing head tag, and converts the remaining HTML to plain text. A URL with no path gives an
   * empty string.
   */
  private fun readTextToPlayFile(web: ArticleWeb): String {
    val path: String? = Uri.parse(web.textToPlayFileUrl).path
    if (path != null) {
      val file = File(path)
      val charset = Charset.defaultCharset()
      val readText = file.readText(charset)
      val indexOf = readText.indexOf("<head>")
      val withoutHead = String.format(
        "%s%s", readText.substring(
          0, indexOf
        ), readText.substring(
          readText.indexOf("</head>") + "</head>".length
        )
      )
      return HtmlCompat.fromHtml(withoutHead, HtmlCompat.FROM_HTML_MODE_LEGACY)
        .toString()
        .replace("[\\n\\r\\t]+", "")
    }
    return ""
  }

  /**
   * Same steps as selectIndex, but the article is found by equality; an article not in the list is
   * ignored.
   */
  fun selectArticle(article: IArticle) {
    val i = this.articles.indexOf(article)
    if (i >= 0) {
      this.updateBookmark(article)
      this.notifyArticleChanged(i)
      this._currentIndex = i
    }
  }

  /**
   * Fires only when the index differs from the stored one, so callers must run it before updating
   * _currentIndex. It reports currentArticle rather than the article at index, which is why
   * callers call updateBookmark first.
   */
  private fun notifyArticleChanged(index: Int) {
    if (index != this.currentIndex && index >= 0) {
      val currentItem = this.currentArticle
      if (currentItem != null) {
        this.readerSession.readerListener?.onArticleChange(currentItem)
        this.firstPageLiveData.value = currentItem.firstPage
      }
    }
  }

  fun notifyTextToPlayStateChanged(article: IArticle, state: TextToPlayState) {
    this.readerSession.readerListener?.onTextToPlayStateChanged(article, state)
  }

  /**
   * Screen sizes large and extra large count as large. All page models are rebuilt so header
   * styles match the new layout.
   */
  fun onConfigurationChanged(newConfig: Configuration) {
    this.isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
    this.isLargeScreen =
      (newConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    this.setArticles(this.articles)
  }

  fun onOpenIssue(articleParentIssueModel: ArticleParentIssueModel) {
    this.readerSession.readerListener?.onOpenIssue(articleParentIssueModel)
  }

  /**
   * Converts the multipliers to integer steps where both defaults map to 5. For example, text size
   * 1.3 gives 13 - 5 = 8 and line spacing 1.2 gives 12 - 10 = 2.
   */
  fun notifyReaderSettingsUpdated(updated: Boolean) {
    if (updated) {
      this.readerSession.readerListener?.articleReaderSettingUpdated(
        this.displayModeLiveData.value ?: DisplayMode.AUTO,
        ((this.textSizeLiveData.value ?: 1.0) * 10.0).roundToInt() - 5,
        ((this.lineSpacingLiveData.value ?: 1.5) * 10.0).roundToInt() - 10
      )
    }
  }

  fun postError(readerError: ReaderError) {
    this.errorMutableLiveData.postValue(readerError)
  }

  /**
   * Identity comparison works for enum constants. A change persists all three settings, not only
   * the mode.
   */
  fun setDisplayMode(displayMode: DisplayMode) {
    if (displayMode !== this.displayModeLiveData.value) {
      this.displayModeLiveData.value = displayMode
      saveDisplaySettings()
    }
  }

  /**
   * Keeps the block order; sections recurse into their items, and text types without a style of
   * their own fall back to PARAGRAPH.
   */
  private fun toContentModels(
    list: List<ArticleNativeContent>,
    an: ArticleNative
  ): MutableList<ArticleNativeModel> {
    val arrayList = ArrayList<ArticleNativeModel>(list.size)
    for (articleNativeContent in list) {
      val model: ArticleNativeModel = when (articleNativeContent) {
        is TextContent -> {
          when (articleNativeContent.type) {
            ArticleNativeContentType.ANSWER -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.ANSWER)
            ArticleNativeContentType.DROP_CAP -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.DROP_CAP)
            ArticleNativeContentType.HEADING -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.HEADING)
            ArticleNativeContentType.INTERTITLE -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.INTER_TITLE)
            ArticleNativeContentType.NOTE -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.NOTE)
            ArticleNativeContentType.PARAGRAPH -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.PARAGRAPH)
            ArticleNativeContentType.QUESTION -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.QUESTION)
            ArticleNativeContentType.QUOTE -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.QUOTE)
            ArticleNativeContentType.QUOTE_AUTHOR -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.QUOTE_AUTHOR)
            ArticleNativeContentType.SUB_THEME -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.SUB_THEME)
            else -> ArticleNativeTextModel(articleNativeContent.content, ArticleHeaderStyle.PARAGRAPH)
          }
        }

        is ImageContent -> ArticleNativeImageModel(articleNativeContent)
        is SectionContent -> ArticleNativeSectionModel(toContentModels(articleNativeContent.items, an))
        is ParentIssueContent -> {
          // onOpenIssue takes this model type and forwards it to the session listener.
          ArticleParentIssueModel(
            articleNativeContent.coverUrl,
            articleNativeContent.releaseDate, articleNativeContent.number, articleNativeContent.page, articleNativeContent.title
          )
        }
      }
      arrayList.add(model)
    }
    return arrayList
  }

  /**
   * Prefers the selected article and falls back to the first one; with an empty list and no
   * selection nothing happens.
   */
  fun openFirstArticle() {
    val currentItem = this.currentArticle ?: (this.articles.getOrNull(0))
    currentItem?.let {
      this.readerSession.readerListener?.onArticlesOpened(it)
      this.firstPageLiveData.value = it.firstPage
    }
  }

  fun increaseTextSize() {
    val current = this.textSizeLiveData.value ?: 1.0
    this.textSizeLiveData.value =
      current + 0.1f
  }

  /**
   * From the 1.0 default, five decreases reach this threshold (about 0.49999999).
   */
  fun isTextSizeSmall(): Boolean {
    return (this.textSizeLiveData.value
      ?: 1.0) <= 0.5
  }

  /**
   * From the 1.5 default, five increases reach 2.0 (about 2.0000000075).
   */
  fun isLineSpacingLarge(): Boolean {
    return (this.lineSpacingLiveData.value
      ?: 1.5) >= 2.0
  }

  /**
   * From the 1.0 default, five increases reach this threshold.
   */
  fun isTextSizeLarge(): Boolean {
    return (this.textSizeLiveData.value
      ?: 1.0) >= 1.5
  }

  /**
   * Web articles read prepared text from a file and native articles build it from their content;
   * other kinds, or no selection, give null.
   */
  fun getTextToPlayModel(): TextToPlayModel? {
    val item = this.currentArticle
    if (item is ArticleWeb) {
      return TextToPlayModel(item, this.readTextToPlayFile(item))
    }
    if (item !is ArticleNative) {
      return null
    }
    return TextToPlayModel(item, this.buildTextToPlay(item))
  }

  fun increaseLineSpacing() {
    val current =
      this.lineSpacingLiveData.value ?: 1.5
    this.lineSpacingLiveData.value =
      current + 0.1f
  }

  /**
   * Flips the flag on the article and shows it at once, before the listener answers; on success
   * the subclass's refreshBookmark reloads the state. A null flag counts as not bookmarked.
   */
  fun toggleBookmark() {
    currentArticle?.let {
      val isBookmarked: Boolean = it.isBookmarked == true
      it.isBookmarked = !isBookmarked
      this.bookmarkLiveData.value =
        it.isBookmarked ?: false
      this.readerSession.readerListener?.onArticleBookMarkClicked(
        it, true, object :
          BaseListener<Boolean> {
          override fun onSuccessListener(result: Boolean) {
            super.onSuccessListener(result)
            refreshBookmark()
          }
        }
      )
    }
  }

  /**
   * Called from init. DisplayMode.valueOf throws if the stored string is not a constant name.
   */
  private fun loadPreferences() {
    val displayMode = preferences.getString(
      SharedPrefKeys.DISPLAY_CONFIG.key,
      DisplayMode.AUTO.toString()
    )
    if (displayMode != null) {
      val valueOf : DisplayMode = DisplayMode.valueOf(displayMode)
      this.displayModeLiveData.value =
        if (isAutoDisplayModeDisabled() && valueOf === DisplayMode.AUTO) DisplayMode.LIGHT else valueOf//si le auto display est disable alors on mets le mode est light
    }
    // Floats widen to Double, so a stored 1.3f reads back as about 1.2999999523.
    this.lineSpacingLiveData.value = (preferences.getFloat(
      SharedPrefKeys.LINE_SPACING_CONFIG.key, 1.5f
    )
    ).toDouble()
    this.textSizeLiveData.value = (preferences.getFloat(
      SharedPrefKeys.TEXT_SIZE_CONFIG.key, 1.0f
    )
    ).toDouble()
  }

  fun isAutoDisplayModeDisabled(): Boolean {
    return !this.readerSession.readerSettings.shouldEnableAutoDisplayMode
  }

  /**
   * All three values are written in one edit with apply, which saves asynchronously; the Double
   * multipliers are narrowed back to Float.
   */
  fun saveDisplaySettings() {
    this.preferences.edit().putString(
      SharedPrefKeys.DISPLAY_CONFIG.key,
      this.displayModeLiveData.value?.toString() ?: DisplayMode.AUTO.toString()
    ).putFloat(
      SharedPrefKeys.LINE_SPACING_CONFIG.key,
      (this.lineSpacingLiveData.value ?: 1.5).toFloat()
    ).putFloat(
      SharedPrefKeys.TEXT_SIZE_CONFIG.key,
      (this.textSizeLiveData.value ?: 1.0).toFloat()
    ).apply()
  }

  fun shareArticle() {
    currentArticle?.let {
      this.readerSession.readerListener?.onShareClicked(it)
    }
  }

  /**
   * True at 1.0 or below, which is five decreases from the 1.5 default.
   */
  fun isLineSpacingNormal(): Boolean {
    return (this.lineSpacingLiveData.value
      ?: 1.5) <= 1.0
  }

  /**
   * Removes the global link handler installed in init.
   */
  override fun onCleared() {
    super.onCleared()
    OrTextView.LinkHandler.set(null)
  }

  /**
   * Values that pendingLiveData can hold: a product or an error.
   */
  sealed class ReaderState {
    class ProductState(private val product: Product) : ReaderState()
    class ErrorState(val error: ReaderError) : ReaderState()
  }

  companion object
}
