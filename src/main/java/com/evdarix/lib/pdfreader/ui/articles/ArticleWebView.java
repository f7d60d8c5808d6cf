/*
 * Article web views share one text-size factor, kept in the "prefs_pdf_reader" preferences and
 * applied as text zoom. Every instance joins a static list when it is built and leaves it on
 * destroy. Increase and decrease scale the stored factor by 1.25, clamp it, zoom the current view
 * at once and zoom the others 100 ms later.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.evdarix.lib.pdfreader.core.util.WebViewList;

public class ArticleWebView extends WebView
{
    @NonNull
    public static final String              FONT_SIZE_FACTOR = "fontSizeFactor";

    @NonNull
    public static WebViewList<ArticleWebView> sArticleWebViews = new WebViewList<>();


    public ArticleWebView(@NonNull Context pContext)
    {
        super(pContext);

        setBackgroundColor(Color.WHITE);
        // The constructor skips zooming when the factor is 1, since that equals the default text
        // zoom of 100.
        getSettings().setJavaScriptEnabled(true);

        //Add to article web views list
        getArticleWebViews().add(this);

        //Apply font size factor
        if(getFontSizeFactor() != 1)
            applyFontSizeFactor();
    }

    private void applyFontSizeFactor()
    {
        // Converts the factor to a percent, so 1.25 gives 125 and 0.8 gives 80.
        getSettings().setTextZoom((int) (getFontSizeFactor() * 100));
    }

    @NonNull
    public static WebViewList<ArticleWebView> getArticleWebViews()
    {
        return sArticleWebViews;
    }

    public void applyFontSizeFactorOnSelfAndOthersDelayed()
    {
        //Apply current web view
        applyFontSizeFactor();

        //Apply on others with 100ms delay
        android.os.Handler _Handler = new Handler(Looper.getMainLooper());
        // The delayed pass skips the calling view, which was already zoomed, and reaches only
        // views still in the list.
        _Handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                for(ArticleWebView _ArticleWebView : getArticleWebViews())
                {
                    if(_ArticleWebView != ArticleWebView.this)
                        _ArticleWebView.applyFontSizeFactor();
                }
            }
        },100);
    }

    public void decreaseFontSize()
    {
        setFontSizeFactor(getFontSizeFactor() / 1.25f);

        applyFontSizeFactorOnSelfAndOthersDelayed();
    }

    @Override
    public void destroy()
    {
        getArticleWebViews().remove(this);
        super.destroy();
    }

    public float getFontSizeFactor()
    {
        // Reads the factor fresh each call, defaulting to 1 when nothing is stored.
        return getContext().getSharedPreferences("prefs_pdf_reader", Context.MODE_PRIVATE).getFloat(FONT_SIZE_FACTOR, 1);
    }

    public void increaseFontSize()
    {
        setFontSizeFactor(getFontSizeFactor() * 1.25f);

        applyFontSizeFactorOnSelfAndOthersDelayed();
    }

    public void setFontSizeFactor(float fontSizeFactor_p)
    {
        // Clamps to the range 0.33 to 3, so 2.56 × 1.25 = 3.2 is stored as 3. apply writes in the
        // background, but later reads still see the new value.
        if(fontSizeFactor_p < 0.33f)
        {
            fontSizeFactor_p = 0.33f;
        }
        else if(fontSizeFactor_p > 3f)
        {
            fontSizeFactor_p = 3f;
        }

        SharedPreferences.Editor _Editor = getContext().getSharedPreferences("prefs_pdf_reader", Context.MODE_PRIVATE).edit();

        _Editor.putFloat(FONT_SIZE_FACTOR, fontSizeFactor_p);
        _Editor.apply();
    }

}
