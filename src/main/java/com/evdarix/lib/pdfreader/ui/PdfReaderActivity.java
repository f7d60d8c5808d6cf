/*
 * Hosts the PDF reader on a full-screen ReaderView and forwards navigation calls to it. The shared
 * PdfReader is fetched or created from three intent extras and is refreshed on every resume. On
 * first creation it subscribes to the view's lifecycle stream so it can jump to a target article
 * or page. Back presses and destruction close the reader. A failed license check schedules the
 * reader's closing and shows a blocking dialog.
 */
package com.evdarix.lib.pdfreader.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.page.PdfPage;
import com.evdarix.lib.pdfreader.model.article.PdfArticle;
import com.evdarix.lib.pdfreader.core.util.LicenseChecker;
import com.evdarix.lib.pdfreader.core.setup.ActivityInitializer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PdfReaderActivity extends AppCompatActivity {

    public static final String TAG = PdfReaderActivity.class.getSimpleName();

    @Nullable
    public PdfReader mPdfReader;
    @Nullable
    public ReaderView mReaderView;
    @Nullable
    public Disposable mLifecyleSubscription;

    /**
     * Static accessor for the view field; it returns null until onCreate has built the view.
     */
    public static ReaderView readerViewOf(PdfReaderActivity activity) {
        return activity.mReaderView;
    }

    @Nullable
    public ReaderView getReaderView(){
        return mReaderView;
    }

    /**
     * When "target_page" is absent it defaults to -1. Because onResume calls this again with the
     * same extras, mPdfReader is re-resolved each time the activity comes back.
     */
    private void loadReader() {
        mPdfReader = PdfReader.getOrCreateCurrentReader(
                this,
                getIntent().getStringExtra("content_path"),
                getIntent().getStringExtra("target_article_mid"),
                getIntent().getIntExtra("target_page", -1)
        );
    }

    /**
     * Runs only if loadReader produced a reader.
     */
    private void notifyReaderCreated() {
        if (mPdfReader != null) {
            mPdfReader.onReaderActivityCreate();
        }
    }

    /**
     * Reports false until onCreate has created the view.
     */
    public boolean isArticleOpen() {
        return mReaderView != null && mReaderView.isArticleOpen();
    }

    public boolean isPageOpen() {
        return mReaderView != null && mReaderView.isPageOpen();
    }

    @Nullable
    public PdfPage getCurrentPage() {
        return mReaderView != null ? mReaderView.getCurrentPage() : null;
    }

    @Nullable
    public PdfArticle getCurrentArticle() {
        return mReaderView != null ? mReaderView.getCurrentArticle() : null;
    }

    public void showPage(PdfPage pPdfPage, boolean pAnimate) {
        if (mReaderView != null) {
            mReaderView.showPage(pPdfPage, pAnimate);
        }
    }

    /**
     * Keeps the view's current page-open state and swaps only the shown article. Passing null
     * removes it, which is all clearArticle does.
     */
    public void showArticleOnCurrentPage(@Nullable PdfArticle pPdfArticle) {
        if (mReaderView != null) {
            mReaderView.setPageMode(mReaderView.isPageOpen(), pPdfArticle);
        }
    }

    public void showArticle(PdfArticle pPdfArticle, boolean pAnimate) {
        if(mReaderView != null) {
            mReaderView.showArticle(pPdfArticle, pAnimate);
        }
    }

    /**
     * Switches to page mode with no article before stepping the index by one, so a current index
     * of 4 becomes 5.
     */
    public void goToNextPage() {
        if (mReaderView != null) {
            mReaderView.setPageMode(true, null);
            mReaderView.setCurrentPageIndex(mReaderView.getCurrentPage().getIndex() + 1);
        }
    }

    public void goToPreviousPage() {
        if (mReaderView != null) {
            mReaderView.setPageMode(true, null);
            mReaderView.setCurrentPageIndex(mReaderView.getCurrentPage().getIndex() - 1);
        }
    }

    public void clearArticle() {
        showArticleOnCurrentPage(null);
    }

    public void closeArticle() {
        if (mReaderView != null) {
            mReaderView.closeArticle();
        }
    }

    /**
     * Checks run in order: the view's own handling, then closing an open article, then closing the
     * reader once it is ready. super.onBackPressed is never called, and nothing happens while the
     * view is null.
     */
    @Override
    public void onBackPressed() {
        if (mReaderView != null) {
            if (mReaderView.handleBackPressed()) {
                return;
            }
            if (isArticleOpen()) {
                closeArticle();
            } else if (mPdfReader != null && mPdfReader.isReady()) {
                mPdfReader.close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The reader is resolved and notified before ActivityInitializer and super.onCreate run,
        // so both already see mPdfReader.
        loadReader();
        notifyReaderCreated();

        // Init activity before calling the global super
        ActivityInitializer.initialize(this);

        super.onCreate(savedInstanceState);

        ActionBar _ActionBar = getActionBar();

        if (_ActionBar != null) {
            _ActionBar.hide();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The view is built only after super.onCreate and becomes the whole content.
        mReaderView = new ReaderView(this);
        setContentView(mReaderView);

        // Automatic navigation runs only on a fresh start, so a recreated activity keeps its
        // restored position.
        if (savedInstanceState == null) {

            // Automatic open article
            mLifecyleSubscription = mReaderView.getLifecycle().subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer pLifecycleEvent) throws Exception {
                    // Acts only on lifecycle value 0. A target article wins over a target page,
                    // and the article is opened on its own page index. The page branch needs an
                    // index above 0, so the default -1 and page 0 both leave the position
                    // unchanged.
                    if (pLifecycleEvent == 0) {
                        if (mPdfReader != null) {
                            // Open article
                            if (!TextUtils.isEmpty(mPdfReader.getTargetArticleMid()) && mPdfReader.getSummary() != null) {
                                PdfArticle _TargetArticle = mPdfReader.getSummary().findArticleByMid(mPdfReader.getTargetArticleMid());

                                if (_TargetArticle != null) {
                                    getReaderView().setCurrentPageIndex(_TargetArticle.getPageIndex());
                                    getReaderView().openArticle(true, _TargetArticle, false);
                                }
                            }
                            // Automatic open page
                            else if (mPdfReader.getTargetPageIndex() > 0) {
                                getReaderView().setCurrentPageIndex(mPdfReader.getTargetPageIndex());
                            }
                        }
                    }
                }
            });
        }

        // check license
        try {
            // On a LicenseException the current reader is closed in two ways: by a main-looper
            // timer after 30 * 1000 ms, and by the dialog's positive button. The dialog is not
            // cancelable, so it cannot be dismissed any other way.
            LicenseChecker.check(this);
        } catch (LicenseChecker.LicenseException e) {
            Handler _Handler = new Handler(Looper.getMainLooper());

            // Close the reader after 30 seconds
            _Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PdfReader _Reader = PdfReader.getCurrentReader();

                    if (_Reader != null) {
                        _Reader.close();
                    }
                }
            }, 30 * 1000);

            // Message
            AlertDialog.Builder _Builder = new AlertDialog.Builder(this);
            _Builder
                    .setTitle("evdaRix PDFReader SDK")
                    .setMessage(e.getMessage())
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PdfReader _Reader = PdfReader.getCurrentReader();

                            if (_Reader != null) {
                                _Reader.close();
                            }
                        }
                    })
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        // The subscription is disposed before the reader closes, so a late lifecycle event cannot
        // reach a torn-down view. super.onDestroy runs last.
        PdfReader.cleanPageListener();

        if (mLifecyleSubscription != null) {
            mLifecyleSubscription.dispose();
        }
        if (mPdfReader != null) {
            mPdfReader.close();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        loadReader();
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Release memory
        Glide.get(PdfReaderActivity.this).trimMemory(level);
    }
}
