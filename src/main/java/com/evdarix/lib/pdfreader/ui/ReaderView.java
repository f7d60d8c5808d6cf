/*
 * Shows one page image from the activity's reader, with an optional article title laid over it in
 * a centered text view. The page index and the current article are plain fields that the show and
 * open methods change; each page change reloads the image through ReaderCache and decodes the file
 * only on a cache miss. After attachment, once the reader reports it is ready, the first image is
 * shown and the lifecycle subject emits LIFECYCLE_READY.
 */
package com.evdarix.lib.pdfreader.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.article.PdfArticle;
import com.evdarix.lib.pdfreader.model.page.PdfPage;
import com.evdarix.lib.pdfreader.ui.imaging.cache.memory.ReaderCache;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The reading surface: the current page image (its LD page in material.xml) and, over it, the
 * open article. Its lifecycle emits 0 once the view is attached and ready.
 */
public class ReaderView extends FrameLayout {
    /**
     * The only value the lifecycle emits.
     */
    public static final int LIFECYCLE_READY = 0;

    @NonNull
    private final PdfReaderActivity activity;
    @NonNull
    private final ImageView pageView;
    @NonNull
    private final TextView articleView;
    /**
     * A BehaviorSubject replays its latest value, so observers that subscribe after the ready
     * signal still receive it.
     */
    @NonNull
    private final BehaviorSubject<Integer> lifecycle = BehaviorSubject.create();
    private int currentPageIndex = 0;
    @Nullable
    private PdfArticle currentArticle;
    /**
     * Starts true and changes only through setPageMode; showing a page or an article leaves it as
     * it is.
     */
    private boolean pageMode = true;

    public ReaderView(@NonNull PdfReaderActivity activity) {
        super(activity);
        this.activity = activity;
        pageView = new ImageView(activity);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        articleView = new TextView(activity);
        articleView.setGravity(Gravity.CENTER);
        articleView.setVisibility(GONE);
        addView(articleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The page is shown once the release is loaded.
        final PdfReader reader = activity.mPdfReader;
        // Without a reader nothing is queued and this attach emits nothing; each later attach
        // queues another runnable, so the ready value can be emitted more than once.
        if (reader != null) {
            reader.addOnReadyRunnable(new Runnable() {
                @Override
                public void run() {
                    showPageImage();
                    lifecycle.onNext(LIFECYCLE_READY);
                }
            });
        }
    }

    @NonNull
    public Observable<Integer> getLifecycle() {
        return lifecycle;
    }

    public boolean isArticleOpen() {
        return currentArticle != null;
    }

    public boolean isPageOpen() {
        return pageMode;
    }

    @NonNull
    public PdfPage getCurrentPage() {
        return new PdfPage(currentPageIndex);
    }

    @Nullable
    public PdfArticle getCurrentArticle() {
        return currentArticle;
    }

    public void setCurrentPageIndex(int index) {
        // Negative indexes are clamped, so -3 becomes 0; indexes past the last page are kept, and
        // showPageImage then leaves the old image because the path lookup returns null.
        currentPageIndex = Math.max(0, index);
        showPageImage();
    }

    public void showPage(@NonNull PdfPage page, boolean animate) {
        // The article is closed first, so the new page shows with no title over it.
        closeArticle();
        setCurrentPageIndex(page.getIndex());
    }

    /**
     * Page mode shows the page with the given article over it (none when null).
     */
    public void setPageMode(boolean pageMode, @Nullable PdfArticle article) {
        this.pageMode = pageMode;
        showArticleView(article);
    }

    public void showArticle(@NonNull PdfArticle article, boolean animate) {
        openArticle(animate, article, false);
    }

    public void openArticle(boolean animate, @NonNull PdfArticle article, boolean fromBox) {
        // The page moves to the article's page before the title is shown, so the two fields agree
        // whenever isArticleOpen is true.
        setCurrentPageIndex(article.getPageIndex());
        showArticleView(article);
    }

    public void closeArticle() {
        showArticleView(null);
    }

    /**
     * The view itself consumes no back press.
     */
    public boolean handleBackPressed() {
        return false;
    }

    private void showArticleView(@Nullable PdfArticle article) {
        currentArticle = article;
        // A null article clears the text and hides the view, so the page image shows alone.
        articleView.setText(article != null ? article.getTitle() : null);
        articleView.setVisibility(article != null ? VISIBLE : GONE);
    }

    private void showPageImage() {
        PdfReader reader = activity.mPdfReader;
        // Returns early while the reader or its material is missing, or when the index has no
        // image, leaving the current image in place.
        if (reader == null || reader.getMaterial() == null) {
            return;
        }
        String path = reader.getMaterial().getPageImagePath(currentPageIndex);
        if (path == null) {
            return;
        }
        // The file is decoded on the calling thread, and only on a cache miss; a failed decode is
        // not cached and clears the image view.
        Bitmap bitmap = ReaderCache.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                ReaderCache.put(path, bitmap);
            }
        }
        pageView.setImageBitmap(bitmap);
    }
}
