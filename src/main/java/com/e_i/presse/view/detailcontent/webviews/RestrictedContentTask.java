/*
 * Holds every input of a restricted page's build in final fields, so the templating thread works
 * from values fixed when the task was made. run hands them, with the LiveData, to
 * TemplateHelper.invokeRestrictedContentHtml. Flags, width and zoom are copied, while the content,
 * skin and template list are held by reference, so changes made to those objects before run still
 * reach the page.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.businessmodel.editorial.Skin;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;

/**
 * Builds the page of a restricted content (preview and paywall) on the templating thread and posts
 * it to the given LiveData.
 */
class RestrictedContentTask implements Runnable {

    private final TemplateHelper templateHelper;
    private final TemplateList templateList;
    private final ContentBase content;
    private final Skin skin;
    private final int widthInDp;
    private final String adConfiguration;
    private final boolean shouldDisplayPartnerAd;
    private final float articleZoomLevel;
    private final boolean hasSubscription;
    private final boolean isInDarkMode;
    private final boolean shouldEssentialPaywallBeDisplayed;
    private final boolean pooolPaywallNeeded;
    private final boolean isTablet;
    private final MutableLiveData<String> liveData;

    /**
     * Package-private: only classes in this package can create the task.
     */
    RestrictedContentTask(TemplateHelper templateHelper, TemplateList templateList, ContentBase content, Skin skin, int widthInDp,
                          String adConfiguration, boolean shouldDisplayPartnerAd, float articleZoomLevel, boolean hasSubscription,
                          boolean isInDarkMode, boolean shouldEssentialPaywallBeDisplayed, boolean pooolPaywallNeeded, boolean isTablet,
                          MutableLiveData<String> liveData) {
        this.templateHelper = templateHelper;
        this.templateList = templateList;
        this.content = content;
        this.skin = skin;
        this.widthInDp = widthInDp;
        this.adConfiguration = adConfiguration;
        this.shouldDisplayPartnerAd = shouldDisplayPartnerAd;
        this.articleZoomLevel = articleZoomLevel;
        this.hasSubscription = hasSubscription;
        this.isInDarkMode = isInDarkMode;
        this.shouldEssentialPaywallBeDisplayed = shouldEssentialPaywallBeDisplayed;
        this.pooolPaywallNeeded = pooolPaywallNeeded;
        this.isTablet = isTablet;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        // Arguments follow the constructor's order; several booleans sit side by side, so a swap
        // still compiles and only shows as a wrong page.
        TemplateHelper.invokeRestrictedContentHtml(templateHelper, templateList, content, skin, widthInDp, adConfiguration,
                shouldDisplayPartnerAd, articleZoomLevel, hasSubscription, isInDarkMode, shouldEssentialPaywallBeDisplayed,
                pooolPaywallNeeded, isTablet, liveData);
    }
}
