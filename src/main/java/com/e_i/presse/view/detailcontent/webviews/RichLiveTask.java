/*
 * Captures a rich live page's build inputs in final fields, so that run, on the templating thread,
 * passes values fixed at creation to TemplateHelper.invokeRichLiveHtml along with the LiveData.
 * Its fields match RichContentTask's, with a RichLive in place of the rich content. The live
 * object is held by reference, so changes made to it before run still reach the page.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.businessmodel.editorial.Skin;
import com.e_i.presse.businessmodel.editorial.content.RichLive;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;

/**
 * Builds the page of a rich live (instants and summary) on the templating thread and posts it to the given
 * LiveData.
 */
class RichLiveTask implements Runnable {

    private final TemplateHelper templateHelper;
    private final TemplateList templateList;
    private final RichLive richLive;
    private final Skin skin;
    private final int widthInDp;
    private final String adConfiguration;
    private final boolean shouldDisplayPartnerAd;
    private final float articleZoomLevel;
    private final boolean hasSubscription;
    private final boolean isInDarkMode;
    private final boolean isTablet;
    private final MutableLiveData<String> liveData;

    RichLiveTask(TemplateHelper templateHelper, TemplateList templateList, RichLive richLive, Skin skin, int widthInDp,
                String adConfiguration, boolean shouldDisplayPartnerAd, float articleZoomLevel, boolean hasSubscription,
                boolean isInDarkMode, boolean isTablet, MutableLiveData<String> liveData) {
        this.templateHelper = templateHelper;
        this.templateList = templateList;
        this.richLive = richLive;
        this.skin = skin;
        this.widthInDp = widthInDp;
        this.adConfiguration = adConfiguration;
        this.shouldDisplayPartnerAd = shouldDisplayPartnerAd;
        this.articleZoomLevel = articleZoomLevel;
        this.hasSubscription = hasSubscription;
        this.isInDarkMode = isInDarkMode;
        this.isTablet = isTablet;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        // Arguments keep the constructor's order; the adjacent booleans would compile even if
        // swapped, so any change must keep both lists aligned.
        TemplateHelper.invokeRichLiveHtml(templateHelper, templateList, richLive, skin, widthInDp, adConfiguration,
                shouldDisplayPartnerAd, articleZoomLevel, hasSubscription, isInDarkMode, isTablet, liveData);
    }
}
