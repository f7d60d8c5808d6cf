/*
 * Drives ad loading for the article web view that was resumed most recently. On resume, the ad
 * view tracked in the static field stops its pending work and unloads its ad. The resumed view
 * then takes that field and, after 300 ms, pre-loads and then loads its own ad. Pre-loading
 * injects a bundled script once per view before loadAd runs.
 */
package com.evdarix.lib.pdfreader.ui.ad;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.foundation.loggers.Log;
import com.evdarix.lib.pdfreader.ui.articles.AdLoad;
import com.evdarix.lib.pdfreader.ui.articles.AdLoad.AdLoadCallback;
import com.evdarix.lib.pdfreader.ui.articles.ArticleWebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

public abstract class BaseAdArticleWebView extends ArticleWebView implements AdLoad
{
    @NonNull
    public final String                         TAG             = BaseAdArticleWebView.class.getSimpleName();
    @Nullable
    public static BaseAdArticleWebView          sCurrentAdLoaded;

    public               boolean                mIsAdJSInjected = false;
    @NonNull
    public final         Handler                mLoadAdHandler  = new Handler();


    public BaseAdArticleWebView(@NonNull Context pContext)
    {
        super(pContext);
    }

    /**
     * A null token removes every pending callback on this handler, including the delayed pre-load
     * posted in onResume.
     */
    public void cancelLoadAd()
    {
        mLoadAdHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(sCurrentAdLoaded != null)
        {
            sCurrentAdLoaded.cancelLoadAd();
            sCurrentAdLoaded.unloadAd();
        }
        sCurrentAdLoaded = this;

        //Launch ad pre loading
        mLoadAdHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadAd runs only when preLoadAd calls back.
                preLoadAd(new AdLoadCallback() {
                    @Override
                    public void onPreLoaded()
                    {
                        //Launch ad display
                        loadAd();
                    }
                });
            }
        },300);

    }


    @Override
    public void preLoadAd(@NonNull final AdLoadCallback adLoadCallback) {
        // evaluateJavascript needs API 19. On API 18 and below the callback never fires, so no ad
        // loads.
        if(Build.VERSION.SDK_INT > 18)
        {
            if(!mIsAdJSInjected)
            {
                try
                {
                    final InputStream inputStream = getContext().getAssets().open("ad_tag_inject.js");
                    String js;
                    try
                    {
                        js = IOUtils.toString(inputStream, Charset.defaultCharset());
                    }
                    finally
                    {
                        inputStream.close();
                    }

                    evaluateJavascript(js,new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                            Log.d(TAG,s);

                            // The flag is set only inside the script's result callback, so a
                            // second pre-load started before that callback arrives injects the
                            // script again.
                            mIsAdJSInjected = true;

                            adLoadCallback.onPreLoaded();
                        }
                    });
                }
                catch(IOException ioException)
                {
                    // A missing or unreadable script is only logged, and loading goes on without
                    // injection.
                    Log.e(TAG,ioException.getMessage());

                    adLoadCallback.onPreLoaded();
                }
            }
            else
            {
                adLoadCallback.onPreLoaded();
            }
        }
    }
}
