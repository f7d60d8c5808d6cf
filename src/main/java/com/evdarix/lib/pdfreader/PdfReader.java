/*
 * Coordinates one PDF reading session at a time through the static currentReader slot.
 * Constructing a reader registers it there and starts loading the release's material and optional
 * summary on a background handler. When loading finishes, the main thread sets ready and runs the
 * callbacks queued by addOnReadyRunnable. startReaderActivity launches the reader screen only for
 * the registered instance, and close clears the caches, the store, the activity and the listener
 * before emptying the slot. Configuration supplies icons, colours and feature switches that a
 * subclass can override, and Article loads its text on demand from the file its uri points to.
 */
package com.evdarix.lib.pdfreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.foundation.Foundation;
import com.evdarix.foundation.FoundationContext;
import com.evdarix.foundation.Release;
import com.evdarix.foundation.loggers.Log;
import com.evdarix.lib.pdfreader.model.material.Material;
import com.evdarix.lib.pdfreader.model.summary.Summary;
import com.evdarix.lib.pdfreader.utils.threads.HandlerProvider;
import com.evdarix.lib.pdfreader.utils.store.ReaderStore;
import com.evdarix.lib.pdfreader.stats.StatsListener;
import com.evdarix.lib.pdfreader.ui.PageListener;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;
import com.evdarix.lib.pdfreader.ui.ReaderView;
import com.evdarix.lib.pdfreader.ui.articles.ArticleWebView;
import com.evdarix.lib.pdfreader.ui.imaging.cache.memory.ReaderCache;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class PdfReader {
    public static final String TAG = "PdfReader";

    public static final String PREFS_PDF_READER = "prefs_pdf_reader";

    //region PdfReader
    @Nullable
    public static PdfReader currentReader;
    //endregion

    //region Fields
    @NonNull
    public final Context context;
    /**
     * Set to true on the main thread once loadRelease has built the material; until then
     * addOnReadyRunnable queues its callbacks in readyRunnables.
     */
    public boolean ready = false;
    @NonNull
    public List<Runnable> readyRunnables = new ArrayList<>();
    /**
     * Millisecond timestamp of the last pass through freeMemoryIfPossible; the initial 0 lets the
     * first call through.
     */
    public long lastMemoryFreeTime = 0;
    @Nullable
    public String contentPath;
    @NonNull
    public Configuration configuration;
    @Nullable
    public Material material;
    @Nullable
    public Summary summary;
    @Nullable
    public Listener readerListener;
    @Nullable
    public PdfReaderActivity activity;
    @Nullable
    public String targetArticleMid;
    /**
     * -1 means no target page, as passed by the shorter constructors and set by reset.
     */
    public int targetPageIndex;

    /**
     * Makes close do its work only once; reset sets it back to false so the same instance can be
     * used again.
     */
    public boolean closed = false;
    //endregion

    //region Listener
    @Nullable
    public static PageListener currentPageListener;
    @Nullable
    public StatsListener statsListener;
    //endregion

    //region Constructor
    public PdfReader(@NonNull Context context, @NonNull String contentPath) {
        // Delegates with no target article, page -1 and the default configuration.
        this(context, contentPath, null, -1, null);
    }

    public PdfReader(@NonNull Context context, @NonNull String contentPath, @Nullable Configuration configuration) {
        this(context, contentPath, null, -1, configuration);
    }

    public PdfReader(@NonNull Context context, @NonNull String contentPath, @NonNull String targetArticleMid, int targetPageIndex) {
        this(context, contentPath, targetArticleMid, targetPageIndex, null);
    }

    public PdfReader(@NonNull Context context, @NonNull String contentPath, @Nullable String targetArticleMid, int targetPageIndex, @Nullable Configuration configuration) {
        this.context = context;
        // The configuration is assigned before the running-reader check, so even a rejected
        // instance has a non-null configuration.
        if (configuration != null) {
            this.configuration = configuration;
        } else {
            this.configuration = new Configuration();
        }

        // When another open reader is registered, this instance stays unregistered with a null
        // contentPath and loads nothing, and startReaderActivity later refuses it because
        // currentReader is not this.
        if (currentReader != null && !currentReader.isClosed()) {
            Log.e(TAG, "Cannot open this reader because another reader instance is running.");
            return;
        }

        currentReader = this;

        this.contentPath = contentPath;
        this.targetPageIndex = targetPageIndex;
        this.targetArticleMid = targetArticleMid;

        // Loading is asynchronous, so ready is still false when the constructor returns.
        loadRelease(context.getApplicationContext());
    }
    //endregion

    //region Public methods
    /**
     * Uses current reader instance if exists with this content path.
     * Replaces current reader instance by a new one otherwise and returns it.
     *
     * @param activity is the PdfReaderActivity.
     * @param contentPath is the content path.
     * @return the current PdfReader instance, or a new one.
     */
    @Nullable
    public static PdfReader getOrCreateCurrentReader(@NonNull PdfReaderActivity activity, String contentPath) {
        return getOrCreateCurrentReader(activity, contentPath, null, -1);
    }

    @Nullable
    public static PdfReader getOrCreateCurrentReader(@NonNull PdfReaderActivity activity, String contentPath, String targetArticleMid, int targetPageIndex) {
        // A reader is replaced only when its path differs from this one. A current reader with a
        // null path is reused. A new instance registers itself only when the current one is
        // closed, so the replaced reader is closed first.
        if (currentReader == null || (currentReader.getContentPath() != null && !currentReader.getContentPath().equals(contentPath))) {
            // For example, a current reader on path A that is asked for path B is closed and
            // replaced, while a second request for A keeps it along with its loaded material.
            if (currentReader != null) {
                currentReader.close();
            }
            // Built from the application context; the activity is attached separately below.
            currentReader = new PdfReader(activity.getApplicationContext(), contentPath, targetArticleMid, targetPageIndex);
        }

        // The activity is attached on every call, including when an existing reader is reused, so
        // close can finish it and getReaderView can reach its view.
        currentReader.activity = activity;
        return currentReader;
    }

    @Nullable
    public static PdfReader getCurrentReader() {
        return currentReader;
    }

    public void close() {
        // Repeated calls return here, so the activity is not finished twice and the listener is
        // not notified twice.
        if (closed) {
            return;
        }
        closed = true;

        ReaderCache.clear();

        ReaderStore readerStore = ReaderStore.from(context);
        readerStore.clear();

        // The view is captured now because the delayed task below sets activity to null before it
        // would otherwise be read.
        if (activity != null) {
            final ReaderView view = activity.getReaderView();
            Handler handler = new Handler(Looper.getMainLooper());
            // One second later the views are removed and the loaded data and activity reference
            // are dropped; one more second after that, the cache is cleared again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.removeAllViews();
                    }
                    contentPath = null;
                    material = null;
                    summary = null;
                    activity = null;

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ReaderCache.clear();
                        }
                    }, 1000);
                }
            }, 1000);
            // finish runs right away, before either delayed task.
            activity.finish();
        }

        // The listener is notified once and then dropped.
        if (readerListener != null) {
            readerListener.onFinishReading(this);
            readerListener = null;
        }

        // Frees the slot so that a newly constructed reader can register itself.
        currentReader = null;
    }

    public boolean isClosed() {
        return closed;
    }

    public void freeMemoryIfPossible() {
        Date now = new Date();
        long currentTimestamp = now.getTime();
        // Avoids to call gc() several times in a row
        if (currentTimestamp - lastMemoryFreeTime < 5000) {
            return;
        }

        // Example: calls at 3000 ms and at 5000 ms after a passing call give differences of 3000
        // and 5000; the first returns early and the second clears the cache again.
        lastMemoryFreeTime = currentTimestamp;
        ReaderCache.clear();

        try {
            // System.gc is only a request; anything it throws is printed rather than propagated.
            System.gc();
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The page listener is static, so clearing it affects every reader instance.
     */
    public static void cleanPageListener() {
        PdfReader.currentPageListener = null;
    }

    /**
     * @return the PageListener
     */
    static public PageListener getCurrentPageListener() {
        return PdfReader.currentPageListener;
    }

    /**
     * Sets the current PageListener.
     *
     * @param listener is the PageListener to set.
     */
    public void setPageListener(@Nullable PageListener listener) {
        // This is an instance method but writes the static slot, so it replaces the page listener
        // for all readers.
        PdfReader.currentPageListener = listener;
    }

    /**
     * Sets the current StatsListener.
     *
     * @param statsListener is the StatsListener to set.
     */
    public void setStatsListener(@Nullable StatsListener statsListener) {
        this.statsListener = statsListener;
    }

    public void startReaderActivity(@NonNull Activity activity) {
        // Only the registered instance may open the screen; a reader constructed while another was
        // open is refused here.
        if (currentReader != this) {
            Log.e(TAG, "Cannot open this reader because it is not usable (another reader instance might be running).");
        } else {
            // The screen receives the path, target article and page as extras, and request code
            // 4242 identifies this launch when the result comes back to the calling activity.
            Intent intent = new Intent(activity, PdfReaderActivity.class).putExtra("content_path", contentPath).putExtra("target_article_mid", targetArticleMid).putExtra("target_page", targetPageIndex);
            activity.startActivityForResult(intent, 4242);
        }
    }

    public void setReaderListener(Listener listener) {
        this.readerListener = listener;
    }

    public void addOnReadyRunnable(@NonNull Runnable runnable) {
        // When already ready, the runnable runs at once on the calling thread; otherwise it is
        // queued and later run on the main thread by loadRelease.
        if (ready) {
            runnable.run();
        } else {
            this.readyRunnables.add(runnable);
        }
    }
    //endregion

    //region Getters / Setters
    public boolean isReady() {
        return ready;
    }

    @Nullable
    public String getContentPath() {
        return contentPath;
    }

    @Nullable
    public Material getMaterial() {
        return material;
    }

    @Nullable
    public Summary getSummary() {
        return summary;
    }

    @Nullable
    public String getTargetArticleMid() {
        return targetArticleMid;
    }

    @IntRange(from = -1)
    public int getTargetPageIndex() {
        return targetPageIndex;
    }

    /**
     * Empties the image cache and the reader store each time the reader screen is created.
     */
    public void onReaderActivityCreate() {
        ReaderCache.clear();

        ReaderStore readerStore = ReaderStore.from(context);
        readerStore.clear();
    }

    @Nullable
    public ReaderView getReaderView() {
        return activity != null ? activity.getReaderView() : null;
    }

    @Nullable
    public Listener getReaderListener() {
        return readerListener;
    }

    /**
     * Reuses this instance for a new path and configuration by clearing the session fields and
     * loading again. Unlike the constructor it does not check or change currentReader, and it
     * keeps statsListener and the static page listener.
     */
    public void reset(@NonNull Context context, @NonNull Configuration configuration, String contentPath) {
        this.activity = null;
        this.contentPath = contentPath;
        this.configuration = configuration;
        this.material = null;
        this.summary = null;
        this.readerListener = null;
        this.closed = false;
        this.ready = false;
        this.readyRunnables.clear();
        this.lastMemoryFreeTime = 0;
        this.targetArticleMid = null;
        this.targetPageIndex = -1;

        loadRelease(context);
    }

    @Nullable
    public PdfReaderActivity getActivity() {
        return activity;
    }

    @NonNull
    public Configuration getConfiguration() {
        return configuration;
    }

    @Nullable
    public StatsListener getStatsListener() {
        return statsListener;
    }
    //endregion

    //region Inner types
    public static class Configuration implements Serializable {
        /**
         * Each member returns a fixed default, so a subclass changes the reader's icons, colours
         * or features by overriding the matching method.
         */
        @DrawableRes
        public int getArticlesIcon() {
            return R.drawable.icon_pdf_reader_articles;
        }

        @DrawableRes
        public int getCapitalIcon() {
            return R.drawable.icon_pdf_reader_capital_a;
        }

        @DrawableRes
        public int getMenuIcon() {
            return R.drawable.icon_pdf_reader_menu;
        }

        @DrawableRes
        public int getShareArticleIcon() {
            return R.drawable.icon_pdf_reader_share_article;
        }

        @DrawableRes
        public int getArrowDownIcon() {
            return R.drawable.icon_pdf_reader_arrow_down;
        }

        @DrawableRes
        public int getBackIcon() {
            return R.drawable.icon_pdf_reader_back;
        }
        
        @DrawableRes
        public int getExpandIcon() {
            return R.drawable.icon_pdf_reader_expand;
        }

        @DrawableRes
        public int getCollapseIcon() {
            return R.drawable.icon_pdf_reader_collapse;
        }

        @DrawableRes
        public int getCloseIcon() {
            return R.drawable.icon_pdf_reader_close;
        }

        public int getNavigationTintColor(@NonNull Context context) {
            return -1;
        }

        public int getNavigationTextColor() {
            return Color.BLACK;
        }

        public int getDeselectedSectionTextColor(@NonNull Context context) {
            return Color.BLACK;
        }

        public int getSelectedSectionTextColor() {
            return Color.WHITE;
        }

        public int getSelectedSectionBackgroundColor() {
            return Color.BLACK;
        }

        /**
         * Defaults to getNavigationTextColor, so overriding that method also changes the border
         * colour unless this one is overridden too.
         */
        public int getSelectedPageBorderColor(@NonNull Context context) {
            return getNavigationTextColor();
        }

        public boolean areSectionsEnabled() { return true;}

        public boolean usePageNumbersAsArticleSections() { return true; }

        public boolean isArticlesModeEnabled() {
            return true;
        }

        public boolean isArticlesSharingEnabled() { return false; }

        /**
         * The default ignores baseUrl and returns a plain ArticleWebView.
         */
        public ArticleWebView createArticleWebView(@NonNull Context context, @NonNull String baseUrl) {
            return new ArticleWebView(context);
        }

        public void init() {

        }

        /**
         * Share the specified article content when called.
         *
         * @param article is the article whose content needs to be shared.
         */
        public void shareArticleContent(Article article, Activity activity) {
        }

        /**
         * The default returns the label unchanged and ignores offset.
         */
        public String getRailwayPageLabelForOriginalLabel(String origPageLabel, int offset) {
            return origPageLabel;
        }

        @Nullable
        public String getNavigationTitleForDocument() {
            return null;
        }

        @Nullable
        public String getNavigationSubtitleForDocument() {
            return null;
        }
    }

    /**
     * close calls this, and close does its work only once per open session.
     */
    public interface Listener {
        void onFinishReading(PdfReader pdfReader);
    }

    public static class Article {
        /**
         * Defaults to the empty string, so the annotation holds even when no title is assigned.
         */
        @NonNull
        public String editionTitle = "";
        @Nullable
        public String editionSubtitle;
        public String title;
        public Uri uri;
        public String mid;

        public String content;

        public String getContent() {
            // Reads the whole file at the uri's path with the platform charset and caches the
            // text. On IOException it prints the trace and returns null, and because content stays
            // null the next call tries to read the file again.
            if (content == null) {
                try {
                    content = FileUtils.readFileToString(new File(uri.getPath()), Charset.defaultCharset());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return content;
        }

        /**
         * Return the delay (in terms of number of 
         * articles to see) between two Ads
         */
        public int isSwipeAdsPdfInterval() {
            // A constant 10 articles between two ads, whatever the article.
            return 10;
        }

        @Override
        @NonNull
        public String toString() {
            return title + " (" + uri + ")";
        }
    }
    //endregion

    //region Private methods
    private void loadRelease(@NonNull final Context appContext) {
        // Parsing the release runs on the background handler named pdf_reader_background; only the
        // ready flip and the callbacks go back to the main looper.
        HandlerProvider.get("pdf_reader_background", false).getHandler().post(new Runnable() {
            @Override
            public void run() {
                FoundationContext foundationContext = Foundation.createContext(appContext.getApplicationContext());
                Release release = new Release(foundationContext, contentPath);
                // Only the first product listed in the release manifest is used.
                material = new Material(release.getManifest().getProducts()[0]);

                // summary stays null when the material's summary path is not valid.
                if (Summary.isValid(material.getSummaryPath())) {
                    summary = new Summary(material.getSummaryPath());
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                        // The queue is copied and cleared before iterating, and ready is already
                        // true, so a callback that calls addOnReadyRunnable runs its runnable
                        // directly instead of changing the list being iterated.
                        List<Runnable> runnables = new ArrayList<>(readyRunnables);
                        readyRunnables.clear();
                        for (Runnable runnable : runnables) {
                            runnable.run();
                        }
                    }
                });
            }
        });
    }
    //endregion
}
