package com.evdarix.onereader.feature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.article.ArticleFragment
import app.article.ArticlesFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderSession

/**
 * The reader screen. It shows the articles of the session's issue, from the article given by its
 * id (EXTRA_ARTICLE_ID) or by its index (EXTRA_ARTICLE_INDEX, 0 by default). Without a session it
 * closes at once.
 */
class OneReaderActivity : AppCompatActivity() {

    val readerSession: ReaderSession?
        get() = session

    private var isOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session = session ?: return finish()
        openScreens++
        isOpen = true
        if (session.readerSettings.isLandscapeOnly) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        setContentView(FrameLayout(this).apply { id = R.id.or_reader_container })
        if (savedInstanceState == null) {
            val article = intent.getStringExtra(EXTRA_ARTICLE_ID)?.let { session.productRepository.getArticle(it) }
            val fragment = if (article != null) ArticleFragment.newInstance(article)
            else ArticlesFragment.newInstance(intent.getIntExtra(EXTRA_ARTICLE_INDEX, 0))
            supportFragmentManager.beginTransaction().replace(R.id.or_reader_container, fragment).commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The session ends with the last open reader, unless the screen is only being recreated.
        if (isOpen) {
            isOpen = false
            openScreens--
        }
        if (isFinishing && openScreens == 0) {
            session?.assetsRepository?.close()
            session = null
        }
    }

    companion object {
        const val EXTRA_ARTICLE_ID = "or_article_id"
        const val EXTRA_ARTICLE_INDEX = "or_article_index"

        private var session: ReaderSession? = null
        private var openScreens = 0

        /**
         * Opens the reader on the session's issue.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, readerSession: ReaderSession, articleId: String? = null) {
            session = readerSession
            val intent = Intent(context, OneReaderActivity::class.java).putExtra(EXTRA_ARTICLE_ID, articleId)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
