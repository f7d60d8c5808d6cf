package com.e_i.presse.view.detailcontent.webviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.Skin;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.RichLive;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeVideoComponent;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.dfpads.AdTargeting;
import com.e_i.presse.helpers.log.LogHelper;
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper;
import com.e_i.presse.helpers.skin.SkinThemeHelper;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.utils.ContentUtils;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.TemplateUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 *  This class is used to fill the templates of the article, restricted, rich contents and rich live templates
 */

public class TemplateHelper {

    private final Context context;
    private final AppExecutors appExecutors;
    private final boolean isTablet;
    private final String didomiWebKey;
    private final String imageCounter;
    private final String numberOfViews;

    private static final String GLOBAL_TITLE = "${TITLE}";
    private static final String GLOBAL_IMAGE_AND_HEADLINE = "${IMAGE_AND_HEADLINE}";
    private static final String GLOBAL_VIDEO_AND_HEADLINE = "${VIDEO_AND_HEADLINE}";
    private static final String TITLE_HEAD_KEY = "${TITLE_HEAD}";
    private static final String RICH_LIVE_KEY = "${RICH_LIVE}";
    private static final String SIGN_NB_KEY = "${SIGNS}";
    private static final String STAND_FIRST= "${STAND_FIRST}";
    private static final String PAYWALL_CONTENT= "${PAYWALL}";
    private static final String GLOBAL_FLAG = "${FLAGPAID}";
    private static final String GLOBAL_HTML_CSS_CLASS = "${HTML_CSS_CLASS}";
    private static final String GLOBAL_AD_PARTNER = "${OUTBRAIN}";
    private static final String GLOBAL_DIDOMI = "${DIDOMI}";
    private static final String CONTENT = "${CONTENT}";
    private static final String GLOBAL_BODY_CSS_CLASS = "${BODY_CSS_CLASS}";
    private static final String RECIRCULATION_TOGGLE_KEY = "${RECIRC_CSS_CLASS}";
    private static final String GLOBAL_KEYWORDS_LIST = "${KEYWORDS}";
    private static final String METAS_TEMPLATE_KEY = "${META_ARTICLE}";
    private static final String GLOBAL_COMMENT_LIST = "${COMMENTS}";
    private static final String GLOBAL_NUMBER_OF_VIEWS = "${VIEW_COUNTER}";
    private static final String READING_META_KEY = "${READING_META}";
    private static final String PORTAL_MENU_LIST_KEY = "${PORTALMENU}";


    private static final String IMG_TEMPLATE_URL = "${URL}";
    private static final String IMG_TEMPLATE_CAPTION = "${CAPTION}";

    private static final String HEADLINE_TEMPLATE_HEADLINE = "${HEADLINE}";
    private static final String HEADLINE_TEMPLATE_IMAGE_URL = "${IMAGE_URL}";
    private static final String HEADLINE_TEMPLATE_IMAGE_CAPTION = "${IMAGE_CAPTION}";
    private static final String HEADLINE_TEMPLATE_IMAGE_COUNTER = "${IMAGE_COUNTER}";

    private static final String COMMENTS_TEMPLATE_PREVIEW = "${COMMENTS_PREVIEW}";
    private static final String COMMENT_TEMPLATE_DATE = "${COMMENT_DATE}";
    private static final String COMMENT_TEMPLATE_AUTHOR = "${COMMENT_AUTHOR}";
    private static final String COMMENT_TEMPLATE_TITLE = "${COMMENT_TITLE}";
    private static final String COMMENT_TEMPLATE_CONTENT = "${COMMENT_TEXT}";
    private static final String COMMENT_TEMPLATE_AUTHOR_ICON = "${COMMENT_AUTHOR_ICON}";

    private static final String KEYWORDS_TEMPLATE_KEYWORD_NAME = "${KEYWORD_NAME}";
    private static final String KEYWORDS_TEMPLATE_KEYWORD_INDEX = "${KEYWORD_INDEX}";

    private static final String PORTAL_MENU_ITEMS_INDEX_KEY = "${INDEX}";
    private static final String PORTAL_MENU_ITEMS_LABEL_KEY = "${LABEL}";
    private static final String PORTAL_MENU_ITEMS_KEY = "${PORTALMENUS}";
    private static final String PORTAL_MENU_ITEMS_PICTO_KEY = "${PICTO}";


    private static final String METAS_AUTHOR_KEY = "${AUTHOR}";
    private static final String METAS_PUBLICATION_DATE_KEY  = "${PUBLICATION_DATE}";
    private static final String METAS_TOGGLE_MODIFICATION_DATE_KEY = "${MODIFICATION_CSS_CLASS}";
    private static final String METAS_MODIFICATION_DATE_KEY = "${MODIFICATION_DATE}";
    private static final String METAS_DISPLAY_MODIFICATION_DATE_VALUE = "show";
    private static final String RECIRCULATION_ENABLE_VALUE = "recirc_enabled";
    private static final String DIGITEKA_META_KEY = "${DIGITEKA_META}";
    private static final String DIGITEKA_URL_REFERER = "<link rel='canonical' href='%s'>";
    private static final String DIDOMI_TEMPLATE_CONSENT = "${DIDOMI_CONSENT}";
    private static final String DIDOMI_TEMPLATE_WEBKEY = "${DIDOMI_WEBKEY}";
    private static final String CONSENT_MODULE_ACTIVATION_SCRIPT = "<script type=\"text/javascript\">var activateConsentModule=true;</script>";

    private static final String OUTBRAIN_CONTENT_URL = "${OUTBRAIN_CONTENT_URL}";
    private static final String OUTBRAIN_WIDGET_ID = "${OUTBRAIN_WIDGET_ID}";
    private static final String OUTBRAIN_USER_ADID = "${OUTBRAIN_USER_ADID}";
    private static final String OUTBRAIN_INSTALL_ID = "${OUTBRAIN_INSTALL_ID}";
    private static final String OUTBRAIN_APP_ID = "${OUTBRAIN_APP_ID}";
    private static final String OUTBRAIN_APP_VERSION = "${OUTBRAIN_APP_VERSION}";
    private static final String OUTBRAIN_VISUAL_MODE = "${OUTBRAIN_VISUAL_MODE}";
    private static final String POOOL_ID = "${POOOL_ID}";
    private static final String POOOL_DEBUG = "${DEBUG}";
    private static final String POOOL_CONNECTED = "${IS_CONNECTED}";
    private static final String POOOL_REMAINING = "${REMAINING_CONTENT}";
    private static final String POOOL_CONTEXT = "${CONTEXT_ID}";

    private static final String PAYWALL_TEMPLATE_ARTICLE_LENGTH = "${ARTICLE_LENGTH}";
    private static final String PAYWALL_TEMPLATE_PERCENTAGE = "${PAYWALL_READ_PERCENTAGE}";
    private static final String SUMMARY_COMPONENTS_KEY = "${SUMMARY_COMPONENTS}";
    private static final String INSTANT_CONTENT_KEY = "${INSTANT_CONTENT}";
    private static final String INSTANTS_KEY = "${INSTANTS}";
    private static final String AD_CONFIG = "${AD_CONFIG}";

    private static final String BRAND_CONTENT_CLASS = "brandcontent";
    private static final String EVENT_CLASS = "event";
    private static final String EXPERT_STATEMENT_CLASS = "parolesexperts";
    private static final String PAID_ARTICLE_STRING = "flagPaid";
    private static final String LONG_ARTICLE_STRING = "long";
    private static final String SHORT_ARTICLE_STRING = "court";

    private static final String DIGITEKA_PROVIDER = "digiteka";

    public TemplateHelper(Context context, AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        // The labels, the tablet flag and the web key are read once here, so a resource change
        // later on does not affect this instance.
        imageCounter = context.getString(R.string.contentdetail_label_image_counter);
        numberOfViews = context.getString(R.string.content_label_number_of_views);
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        didomiWebKey = context.getString(R.string.didomi_web_key);
        this.context = context;
    }

    /**
     * This method transform a list of components in a single string containing the concatenation of each component's html.
     * @param components : a list of components.
     * @return the string containing all the components.
     */
    private String addComponents(List<BaseComponent> components) {
        final StringBuilder stringBuilder = new StringBuilder();
        // A null or empty list gives an empty string. Components with empty HTML are skipped, so
        // they add nothing to the body.
        if (components != null && !components.isEmpty()) {
            for (BaseComponent baseComponent :
                    components) {
                String html = baseComponent.getHtml();
                if (!StringUtils.isEmpty(html)) {
                    stringBuilder.append(html);
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * This method fills the template with the correct data that are represented by the keys.
     *
     * @param template the template that needs to be filled.
     * @param replacementMap the map that associates the keys with their value.
     * @return the filled template.
     */
    private String fillTemplate(String template, Map<String, String> replacementMap) {

        // A null template yields an empty string, which lets callers pass a template getter's
        // result straight in.
        if (template == null) {
            return "";
        }

        // find all the key associated to the template
        SparseArray<String> keysByIndexMap = findAllTemplateKey(template);

        // create the builder with the html to fill
        StringBuilder builder = new StringBuilder(template);

        // This will do the replacement for each key using a map associating the keys with their values.
        // The template is updated from the end of the string to its beginning. This way,
        // the key index are not affected by the string size.  It allows to get rid of global and
        // contextual keys.
        for (int i = keysByIndexMap.size() - 1; i >= 0; i--) {
            int currentIndex = keysByIndexMap.keyAt(i);
            String key = keysByIndexMap.get(currentIndex);
            int nextIndex = currentIndex + key.length();
            // Any key found in the template but absent from the map, or mapped to null, is
            // replaced by an empty string. A key a caller leaves out therefore vanishes from the
            // page rather than staying visible.
            String value = replacementMap.get(key);
            if (value == null) {
                value = "";
            }
            // Inserted values are never scanned again, so a "${...}" sequence inside a value, such
            // as filled sub-template output or content text, stays literal in the result.
            builder.replace(currentIndex, nextIndex, value);
        }

        return builder.toString();
    }

    /**
     * This method fill the template of the ad partner widget.
     * @param templateList the list of all the templates.
     * @param widgetId the id defining the kind of widget to show.
     * @param absoluteContentUrl the url of the content.
     * @param isInDarkMode : Boolean indicating if the application is in dark mode or not.
     * @return : the filled template.
     */
    private String getFilledAdPartnerTemplate(TemplateList templateList, String widgetId, String absoluteContentUrl, boolean isInDarkMode) {

        // Returns nothing when the partner feature is turned off at app level, even if the caller
        // asked for it.
        if (templateList == null || !ApplicationData.isAdPartnerEnabled()) {
            return "";
        }
        String template = templateList.getAdPartnerTemplate();
        Map<String, String> replacementMap = new HashMap<>();
        replacementMap.put(OUTBRAIN_CONTENT_URL, absoluteContentUrl);
        replacementMap.put(OUTBRAIN_WIDGET_ID, widgetId);
        replacementMap.put(OUTBRAIN_USER_ADID, SessionData.INSTANCE.getUserAdIdForAdPartner());
        replacementMap.put(OUTBRAIN_INSTALL_ID, ApplicationData.getAdPartnerAppKey());
        replacementMap.put(OUTBRAIN_APP_ID, ApplicationData.getApplicationId());
        replacementMap.put(OUTBRAIN_APP_VERSION, ApplicationData.getApplicationVersion());
        // Dark mode reaches the widget as the strings "true" or "false".
        replacementMap.put(OUTBRAIN_VISUAL_MODE, isInDarkMode ? "true" : "false");

        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the filled template of the comment.
     * @param templateList the list of all the templates.
     * @param comment : the comment.
     * @return the filled template of the comment.
     */
    private String getFilledCommentTemplate(TemplateList templateList, Comment comment) {

        if (templateList == null) {
            return "";
        }

        String template = templateList.getCommentTemplate();
        Map<String, String> replacementMap = new HashMap<>();

        if (comment != null) {
            // Author, title and text are HTML-encoded so comment text cannot inject markup into
            // the page. A null comment still yields the template with every key blanked.
            replacementMap.put(COMMENT_TEMPLATE_AUTHOR, htmlEncodeOrEmpty(comment.getAuthor()));
            if (comment.getAvatar() != null)
                replacementMap.put(COMMENT_TEMPLATE_AUTHOR_ICON, getFilledImgTemplate(templateList, comment.getAvatar().getUrl(), comment.getAvatar().getCaption() != null ? comment.getAvatar().getCaption() : (comment.getTitle())));
            replacementMap.put(COMMENT_TEMPLATE_DATE, DateToStringUtils.INSTANCE.getDateWithMonthDayAndHour(comment.getDate()));
            replacementMap.put(COMMENT_TEMPLATE_TITLE, htmlEncodeOrEmpty(comment.getTitle()));
            replacementMap.put(COMMENT_TEMPLATE_CONTENT, htmlEncodeOrEmpty(comment.getText()));
        }

        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the filled template of the comments.
     * @param templateList the list of all the templates.
     * @param content the content.
     * @return the filled template of the comments.
     */
    private String getFilledCommentsTemplate(TemplateList templateList, ContentBase content) {

        // Returns nothing when the comment feature is turned off, whatever the content allows.
        if (templateList == null || !ApplicationData.isCommentFeatureActivated()) {
            return "";
        }

        String template = "";
        Map<String, String> replacementMap = new HashMap<>();
        // content must not be null here; callers pass a content they have already checked.
        List<Comment> comments = content.getComments();

        // With comments, the list template is used; with none, the no-comment template is used
        // only if comments are allowed. Otherwise the template stays empty and the result is an
        // empty string.
        if (comments != null && !comments.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            template = templateList.getCommentListTemplate();

            // 3 comments should be displayed at max
            for (int i = 0; i < 3 && i < comments.size(); i++) {
                builder.append(getFilledCommentTemplate(templateList, comments.get(i)));
            }

            replacementMap.put(COMMENTS_TEMPLATE_PREVIEW, builder.toString());
        }
        // If there is no comments, we show the no comments template.
        else if (content.getAreCommentsAllowed()) {
            template = templateList.getNoCommentTemplate();
        }

        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the filled template of the didomi module.
     * @param templateList the list of all the templates.
     * @param didomiConsent : the didomi user consent.
     * @return the filled template of the didomi module.
     */
    private String getFilledDidomiTemplate(TemplateList templateList, String didomiConsent) {
        // No consent string means no consent module at all.
        if (templateList == null || StringUtils.isEmpty(didomiConsent)) {
            return "";
        }

        String template = templateList.getDidomiTemplate();
        Map<String, String> replacementMap = new HashMap<>();
        replacementMap.put(DIDOMI_TEMPLATE_WEBKEY, didomiWebKey);
        replacementMap.put(DIDOMI_TEMPLATE_CONSENT, didomiConsent);

        // The activation script is appended before filling. It holds no "${" key, so it reaches
        // the page unchanged.
        return fillTemplate(template + CONSENT_MODULE_ACTIVATION_SCRIPT, replacementMap);
    }

    /**
     * This method get the filled template of the essential paywall.
     * @param templateList the list of all the templates.
     * @param percentRead : the percentage of the content displayed.
     * @param articleLength : the article length, it can be long or short.
     * @return the filled template of the essential paywall.
     */
    private String getFilledEssentialPaywallTemplate(TemplateList templateList, int percentRead, String articleLength) {
        if (templateList == null) {
            return "";
        }
        String template = templateList.getEssentialPaywallTemplate();

        return filledPaywallTemplate(template, percentRead, articleLength);
    }

    /**
     * This method gets the filled template of the headline.
     * @param templateList the list of all the templates.
     * @param headline : the headline.
     * @return the filled template of the headline.
     */
    private String getFilledHeadlineTemplate(TemplateList templateList, String headline) {
        // An empty headline yields an empty string, so the TITLE_HEAD key disappears from the
        // page.
        if (templateList == null || StringUtils.isEmpty(headline)) {
            return "";
        }
        Map<String, String> replacementMap = new HashMap<>();
        String template = templateList.getHeadLineTemplate();
        replacementMap.put(HEADLINE_TEMPLATE_HEADLINE, TextUtils.htmlEncode(headline));
        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the template filled with the data of the first image of a list of images.
     * @param templateList the list of all the templates.
     * @param images : the list of images.
     * @param headline : the title of an image if there is no caption.
     * @param isTablet : boolean indicating if the device must be considered as a tablet or not.
     * @return the template filled with the data of the first image.
     */
    private String getFilledImageTemplate(TemplateList templateList, List<Image> images, String headline, boolean isTablet) {
        if (templateList == null) {
            return "";
        }
        String template = "";
        Map<String, String> replacementMap = new HashMap<>();

        // Only the first image is rendered. With no images the template stays empty and the result
        // is an empty string.
        if (images != null && !images.isEmpty()) {
            template = templateList.getImageTemplate();
            replacementMap.put(HEADLINE_TEMPLATE_IMAGE_URL, ImageUtils.INSTANCE.getUrlForContentHeaderDisplay(images.get(0).getUrl(), isTablet));
            // The HTML caption is used as is, with only its <p> and </p> tags removed; the
            // headline used as a fallback is HTML-encoded instead.
            replacementMap.put(HEADLINE_TEMPLATE_IMAGE_CAPTION,  images.get(0).getHtmlCaption() != null ? images.get(0).getHtmlCaption().replaceAll( "<p>|</p>", "") : htmlEncodeOrEmpty(headline));
            int numberOfImages = images.size();
            // The counter is shown only for two images or more. For example, 3 images formats the
            // image counter string with 3, while a single image leaves the key blank.
            if (numberOfImages > 1) {
                replacementMap.put(HEADLINE_TEMPLATE_IMAGE_COUNTER, String.format(imageCounter, numberOfImages));
            }
        }
        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the filled template of the image.
     * @param templateList the list of all the templates.
     * @param url the url of the image.
     * @param caption the caption of the image.
     * @return the filled template of the image.
     */
    private String getFilledImgTemplate(TemplateList templateList, String url, String caption) {
        if (templateList == null) {
            return "";
        }
        Map<String, String> replacementMap = new HashMap<>();
        String template = templateList.getImgTemplate();
        // A null URL still renders the img template, with both URL and caption blanked.
        if (url != null) {
            replacementMap.put(IMG_TEMPLATE_URL, url);
            replacementMap.put(IMG_TEMPLATE_CAPTION, htmlEncodeOrEmpty(caption));
        }
        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the filled template of an instant list.
     * @param richLive : the rich live containing the instant list.
     * @return the filled template of the instant list.
     */
    private String getFilledInstantListTemplate(@NonNull RichLive richLive) {

        StringBuilder builder = new StringBuilder();
        // Each instant is filled with its own HTML as template, and the results are joined into
        // the INSTANTS key of the instant list's HTML.
        for (RichLive.Instant instant: richLive.getInstantList().getInstants()) {
            builder.append(getFilledInstantTemplate(instant));
        }

        Map<String, String> replacementMap = new HashMap<>();
        replacementMap.put(INSTANTS_KEY, builder.toString());

        String template = richLive.getInstantList().getHtml();

        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the filled template of an instant.
     * @param instant : the instant.
     * @return the filled template of the instant.
     */
    private String getFilledInstantTemplate(@NonNull RichLive.Instant instant) {

        StringBuilder builder = new StringBuilder();
        // Instant components are appended without an emptiness check, unlike addComponents.
        for (BaseComponent baseComponent: instant.getComponents()) {
            builder.append(baseComponent.getHtml());
        }

        Map<String, String> replacementMap = new HashMap<>();
        replacementMap.put(INSTANT_CONTENT_KEY, builder.toString());

        String template = instant.getHtml();

        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the filled template of a keyword.
     * @param templateList the list of all the templates.
     * @param keyword : a keyword.
     * @param index : the index of the keyword in its list.
     * @return the filled template of a keyword.
     */
    private String getFilledKeywordTemplate(TemplateList templateList, Keyword keyword, int index) {

        if (templateList == null) {
            return "";
        }

        String template = templateList.getKeywordTemplate();
        Map<String, String> replacementMap = new HashMap<>();

        // A null keyword or a keyword with no name still renders the keyword template, with its
        // keys blanked.
        if (keyword != null && keyword.getName() != null) {
            replacementMap.put(KEYWORDS_TEMPLATE_KEYWORD_NAME, TextUtils.htmlEncode(keyword.getName()));
            replacementMap.put(KEYWORDS_TEMPLATE_KEYWORD_INDEX, String.valueOf(index));
        }

        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the filled template of the keywords.
     * @param templateList the list of all the templates.
     * @param keywords : a list of keywords.
     * @return the filled template of the keywords.
     */
    private String getFilledKeywordsTemplate(TemplateList templateList, List<Keyword> keywords) {
        if (templateList == null) {
            return "";
        }
        String template  = templateList.getKeywordsTemplate();
        StringBuilder builder = new StringBuilder();
        Map<String, String> replacementMap = new HashMap<>();

        // A null or empty list still fills the keywords template, with an empty KEYWORDS key.
        if (keywords != null && !keywords.isEmpty()) {
            for (Keyword keyword: keywords) {
                // The index comes from indexOf, so equal keywords in the list all get the index of
                // the first one.
                builder.append(getFilledKeywordTemplate(templateList, keyword, keywords.indexOf(keyword)));
            }
        }
        replacementMap.put(GLOBAL_KEYWORDS_LIST, builder.toString());

        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the filled template of the metas about an article.
     * @param templateList the list of all the templates.
     * @param content : the content.
     * @return the filled template of the metas about an article.
     */
    private String getFilledMetasTemplate(TemplateList templateList, ContentBase content) {
        if (templateList == null) {
            return "";
        }

        String template = templateList.getMetasTemplate();
        Map<String, String> replacementMap = new HashMap<>();
        // The metas template gets the recirculation class too, because its keys are filled
        // separately from the global map.
        replacementMap.put(RECIRCULATION_TOGGLE_KEY, RECIRCULATION_ENABLE_VALUE);

        // An empty author leaves the AUTHOR key blank instead of encoding an empty value.
        if (!StringUtils.isEmpty(content.getAuthor())) {
            replacementMap.put(METAS_AUTHOR_KEY, TextUtils.htmlEncode(content.getAuthor()));
        }
        replacementMap.put(METAS_PUBLICATION_DATE_KEY, DateToStringUtils.INSTANCE.getDateWithMonthDayAndHour(content.getCreationDate()));

        // The modification date and its "show" class are set only when that date is strictly later
        // than the creation date. Equal dates keep it hidden.
        if (content.getModificationDate() != null && content.getModificationDate().compareTo(content.getCreationDate()) > 0) {
            replacementMap.put(METAS_TOGGLE_MODIFICATION_DATE_KEY, METAS_DISPLAY_MODIFICATION_DATE_VALUE);
            replacementMap.put(METAS_MODIFICATION_DATE_KEY, DateToStringUtils.INSTANCE.getDateWithMonthDayAndHour(content.getModificationDate()));
        }

        return fillTemplate(template, replacementMap);
    }

    private String getFilledPayWallTemplate(TemplateList templateList, int percentRead, String articleLength) {
        if (templateList == null) {
            return "";
        }
        String template = templateList.getPaywallTemplate();

        return filledPaywallTemplate(template, percentRead, articleLength);
    }

    /**
     * This method gets the filled paywall template.
     * @param template : the paywall template to fill.
     * @param percentRead : the percentage of the content displayed.
     * @param articleLength : the article length, it can be long or short.
     * @return the filled paywall template.
     */
    private String filledPaywallTemplate(String template, int percentRead, String articleLength) {
        Map<String, String> replacementMap = new HashMap<>();
        replacementMap.put(PAYWALL_TEMPLATE_ARTICLE_LENGTH, articleLength);
        // The percentage is written as a plain integer; for example, 40 becomes "40".
        replacementMap.put(PAYWALL_TEMPLATE_PERCENTAGE, Integer.toString(percentRead));

        return fillTemplate(template, replacementMap);
    }

    /**
     * Unlike the other template getters, this one reads templateList without a null check, so
     * callers must pass a non-null list.
     */
    private String getFilledPooolTemplate(TemplateList templateList, String pooolId, Boolean shouldDebugMode,
                                          Boolean userIsConnected, int percentRead, String contextId) {
        Map<String, String> replacementMap = new HashMap<>();
        String template = templateList.getPooolTemplate();
        replacementMap.put(POOOL_ID, pooolId);
        replacementMap.put(POOOL_DEBUG, shouldDebugMode ? "true" : "false");
        replacementMap.put(POOOL_CONNECTED, userIsConnected ? "true" : "false");
        // The Poool remaining-content key receives the same percentage the other paywalls get as
        // their read percentage.
        replacementMap.put(POOOL_REMAINING, Integer.toString(percentRead));
        replacementMap.put(POOOL_CONTEXT, contextId);

        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the conversion between the json variable ad configuration and the
     * object containing the information used by the DFP ads javascript library.
     * @param content the content on which an ad is displayed.
     * @param javascriptConfiguration the json containing the configuration for the DFP ad.
     * @param widthInPixels the width available for the webview.
     * @param hasSubscription Boolean indicating if the user has a subscription or not.
     * @param isPreview Boolean indicating if the content must be displayed from its preview or not.
     * @return the JSON object containing all the configuration needed to display correctly a DFP ad.
     */
    private JSONObject getJavascriptConfiguration(ContentBase content, String javascriptConfiguration,
                                                           int widthInPixels, boolean hasSubscription, boolean isPreview) {
        // The returned object has the form {"config": parsed configuration, "targeting": custom
        // key-values, "data": ad unit, width, app version, location and the GAM Native values}.
        JSONObject gTargCustomTargetingData = new JSONObject();
        // An empty configuration gives an empty object, so AD_CONFIG becomes "{}".
        if(StringUtils.isEmpty(javascriptConfiguration)) {
            return gTargCustomTargetingData;
        }
        try {
            gTargCustomTargetingData.put("config", new JSONObject(javascriptConfiguration));
            //Custom key-values
            JSONObject gTargCustomTargetingDataTargeting = new JSONObject();
            AdTargeting adTargeting = AdHelper.INSTANCE.getTargetingForContent(content);
            for (String key : adTargeting.getCustomTargeting().keySet()) {
                gTargCustomTargetingDataTargeting.put(key, adTargeting.getCustomTargeting().get(key));
            }
            gTargCustomTargetingData.put("targeting", gTargCustomTargetingDataTargeting);

            //Ads informations
            JSONObject gTargCustomTargetingDataAds = new JSONObject();
            gTargCustomTargetingDataAds.put("adUnit", adTargeting.getAdUnit());
            gTargCustomTargetingDataAds.put("width", widthInPixels);
            gTargCustomTargetingDataAds.put("appver", adTargeting.getAppVersion());
            if(adTargeting.getLocation() != null) {
                JSONObject gTargCustomTargetingDataAdsLocation = new JSONObject();
                gTargCustomTargetingDataAdsLocation.put("lat", adTargeting.getLocation().getLatitude());
                gTargCustomTargetingDataAdsLocation.put("long", adTargeting.getLocation().getLongitude());
                gTargCustomTargetingDataAds.put("location", gTargCustomTargetingDataAdsLocation);
            }
            else {
                // With no location, "location" is still written as JSON null, so the key is always
                // present in "data".
                gTargCustomTargetingDataAds.put("location", JSONObject.NULL);
            }

            // Values used for GAM Native
            // This value indicates if the user has a subscription or not
            gTargCustomTargetingDataAds.put("subscribed", hasSubscription);
            // This value indicates if the content display is partial due to the paywall or not
            gTargCustomTargetingDataAds.put("partial", isPreview);
            // Set the content main keyword
            gTargCustomTargetingDataAds.put("mainKeyword",  content.getMainKeyword().getRelativeUrl());
            // Set the environment type
            gTargCustomTargetingDataAds.put("environment", ApplicationData.getDfpEnvironment());
            // This value indicates that this content must be displayed via Gam Native
            gTargCustomTargetingDataAds.put("GAMNative", true);

            gTargCustomTargetingData.put("data", gTargCustomTargetingDataAds);
        } catch (Exception e) {
            LogHelper.INSTANCE.logCrash(e,
                    "getJavascriptConfiguration error - content URL : " + content.getRelativeUrl(),
                    LogHelper.LogLevel.ERROR);
            gTargCustomTargetingData =  new JSONObject();
        }

        return gTargCustomTargetingData;
    }
    /**
     * This method fills the portal menu template of a skin with its picto and its menu items.
     *
     * @param templateList the list of html templates.
     * @param skin : the skin containing the portal menu.
     * @return the filled portal menu template.
     */
    private String getFilledPortalMenuTemplate(TemplateList templateList, Skin skin) {

        if (templateList == null) {
            return "";
        }

        Map<String, String> replacementMap = new HashMap<>();
        Map<String, String> pictoMap = new HashMap<>();

        // The skin theme lookup is why the constructor keeps the context.
        SkinThemeHelper.SkinTheme skinTheme = SkinThemeHelper.INSTANCE.getSkin(skin.getKey(), context);

        // Without a skin theme the picto URL is null, and fillTemplate turns it into an empty
        // string. The caption goes in without HTML encoding, unlike in getFilledImgTemplate.
        pictoMap.put(IMG_TEMPLATE_URL, skinTheme != null ? skinTheme.getPictoUrl() : null);
        pictoMap.put(IMG_TEMPLATE_CAPTION, skin.getShortTitle());
        replacementMap.put(PORTAL_MENU_ITEMS_PICTO_KEY, fillTemplate(templateList.getImgTemplate(), pictoMap));

        replacementMap.put(PORTAL_MENU_ITEMS_KEY, getFilledPortalMenuItemsTemplate(templateList, skin));

        return fillTemplate(templateList.getPortalMenuListTemplate(), replacementMap);
    }

    private String getFilledPortalMenuItemTemplate(TemplateList templateList, String label, int index) {
        Map<String, String> replacementMap = new HashMap<>();
        replacementMap.put(PORTAL_MENU_ITEMS_LABEL_KEY, label);
        replacementMap.put(PORTAL_MENU_ITEMS_INDEX_KEY, String.valueOf(index));

        return fillTemplate(templateList.getPortalMenuTemplate(), replacementMap);
    }

    private String getFilledPortalMenuItemsTemplate(TemplateList templateList, Skin skin) {

        // The skin's short title is always item 0; the menu items follow from index 1. For
        // example, a menu of 2 entries gives indexes 0, 1 and 2.
        StringBuilder itemsHtml = new StringBuilder(getFilledPortalMenuItemTemplate(templateList, skin.getShortTitle(),0));

        // Menu entries are added only once the menu start date has passed and a menu exists;
        // otherwise only the short-title item is shown.
        if (skin.getMenuStartDate() != null && skin.getMenuStartDate().before(new Date()) && skin.getMenu() != null) {

            for (int i = 0; i < skin.getMenu().size(); i++) {

                String itemTitle = skin.getMenu().get(i).getLabel();
                itemsHtml.append(getFilledPortalMenuItemTemplate(templateList, itemTitle, i + 1));

            }
        }
        return itemsHtml.toString();
    }



    /**
     * This method gets the filled template of the signs number.
     * @param templateList the list of all the templates.
     * @param numberOfSigns : the number of signs.
     * @return the filled template of the signs number.
     */
    private String getFilledReadingMetaTemplate(TemplateList templateList, int numberOfSigns) {
        if (templateList == null) {
            return "";
        }
        Map<String, String> replacementMap = new HashMap<>();
        String template = templateList.getReadingMetaTemplate();
        replacementMap.put(SIGN_NB_KEY, String.valueOf(numberOfSigns));
        return fillTemplate(template, replacementMap);
    }

    /**
     * This method gets the filled template of the summary of the rich live.
     * @param richLive : the rich live containing the summary.
     * @return the filled template of the summary of the rich live.
     */
    private String getFilledRichLiveTemplate(@NonNull  RichLive richLive) {
        // The live summary template comes from the live itself rather than from the template list;
        // when it is empty the RICH_LIVE key is blanked.
        if (StringUtils.isEmpty(richLive.getLiveInformations())) {
            return "";
        }
        Map<String, String> replacementMap = new HashMap<>();
        StringBuilder builder = new StringBuilder();

        for(BaseComponent component : richLive.getSummaryComponents()) {
            builder.append(component.getHtml());
        }
        replacementMap.put(SUMMARY_COMPONENTS_KEY, builder.toString());
        return fillTemplate(richLive.getLiveInformations(), replacementMap);
    }

    /**
     * This method gets the filled template of the stand first.
     * @param templateList the list of all the templates.
     * @param content : the content containing the stand first.
     * @return the filled template of the stand first.
     */
    private String getFilledStandFirstTemplate(TemplateList templateList, ContentBase content) {
        if (templateList == null) {
            return "";
        }
        String template = templateList.getStandFirstTemplate();
        Map<String, String> replacementMap = new HashMap<>();
        // The stand first is HTML-encoded. Callers fill this template only when the stand first is
        // not empty.
        replacementMap.put(STAND_FIRST, TextUtils.htmlEncode(content.getStandFirst()));
        return fillTemplate(template, replacementMap);
    }

    /**
     * This method is used to find all the key that can be replaced by an HTML part of the source template.
     * First we find if there are some key, then we add them to a map: <position of the key in the source text,
     *     the value of the key>
     *
     * @param source the String where the keys are contained.
     * @return a map containing all the keys and their position in the source template.
     */
    private SparseArray<String> findAllTemplateKey(@NonNull String source) {

        SparseArray<String> keysByIndexMap = new SparseArray<>();
        // This pattern is used to find keys between ${ }.
        Pattern pattern = Pattern.compile("\\$\\{[^}]*\\}");
        Matcher matcher = pattern.matcher(source);

        // We do the association between the positions in the template of the keys and their value.
        while (matcher.find()) {
            // SparseArray keeps its entries sorted by index, which is what lets fillTemplate walk
            // the keys from last to first by position.
            keysByIndexMap.put(matcher.start(), matcher.group());
        }

        return keysByIndexMap;
    }

    /**
     * This method returns a map containing the global keys associated to their html to replace.
     *
     * @param content the content.
     * @return the key map.
     */
    private HashMap<String, String> getReplaceableElementsForAll(TemplateList templateList, ContentBase content, Skin skin,  int widthInPixels, String javascriptConfiguration, String adPartnerWidgetId, float articleZoomLevel, boolean hasSubscription, boolean isInDarkMode) {
        HashMap<String, String> replacementMap = new HashMap<>();

        // A null content returns an empty map, so every global key in the template is blanked.
        if (content != null) {

            // This Boolean prevents to display the comments and the partners ad for this type of content
            boolean shouldBeDisplayed = !ContentUtils.INSTANCE.isBrandContent(content.getMainKeyword()) &&
                    !ContentUtils.INSTANCE.isEvent(content.getMainKeyword()) &&
                    !ContentUtils.INSTANCE.isExpertsStatement(content.getMainKeyword());

            if (skin != null) {
                replacementMap.put(PORTAL_MENU_LIST_KEY, getFilledPortalMenuTemplate(templateList, skin));
            }
            replacementMap.put(GLOBAL_TITLE, TextUtils.htmlEncode(content.getTitle()));
            replacementMap.put(TITLE_HEAD_KEY, getFilledHeadlineTemplate(templateList, content.getHeadline()));
            replacementMap.put(GLOBAL_KEYWORDS_LIST, getFilledKeywordsTemplate(templateList, content.getKeywords()));
            replacementMap.put(GLOBAL_FLAG, content.isRestricted() ? PAID_ARTICLE_STRING : "");
            replacementMap.put(RECIRCULATION_TOGGLE_KEY, RECIRCULATION_ENABLE_VALUE);
            replacementMap.put(METAS_TEMPLATE_KEY, getFilledMetasTemplate(templateList, content));
            replacementMap.put(READING_META_KEY, getFilledReadingMetaTemplate(templateList, content.getNumberOfSigns()));

            // Didomi
            SessionData sessionData = SessionData.INSTANCE;
            // The consent module is added only when the session holds a non-empty JavaScript
            // consent; otherwise DIDOMI is blanked.
            if (sessionData.getUserAuthorisation() != null && !StringUtils.isEmpty(sessionData.getUserAuthorisation().getJavascriptConsent())) {
                replacementMap.put(GLOBAL_DIDOMI, getFilledDidomiTemplate(templateList, sessionData.getUserAuthorisation().getJavascriptConsent()));
            }

            // View counter
            if (content.getNumberOfViews() > ApplicationData.getMinimumNumberOfViews()) {
                replacementMap.put(GLOBAL_NUMBER_OF_VIEWS, String.format(numberOfViews, content.getNumberOfViews()));
            }

            // Comments
            if (ApplicationData.isCommentFeatureActivated() && shouldBeDisplayed) {
                replacementMap.put(GLOBAL_COMMENT_LIST, getFilledCommentsTemplate(templateList, content));
            }

            // Outbrain
            // The partner ad can be shown only if the user has no subscription, the content should display ads, the widgetId is not null,
            // the outbrain sdk is ready and the content is not a brand content, an event or an experts statement
            if (!hasSubscription && content.getShouldAdsBeDisplayed() && adPartnerWidgetId != null && AdPartnerHelper.INSTANCE.isReady() && shouldBeDisplayed) {
                replacementMap.put(GLOBAL_AD_PARTNER, getFilledAdPartnerTemplate(templateList, adPartnerWidgetId, content.getUrl(), isInDarkMode));
            }

            replacementMap.put(GLOBAL_HTML_CSS_CLASS, TemplateUtils.INSTANCE.getDeviceAndZoomLevel(isTablet, articleZoomLevel));

            // The body CSS class follows this precedence: brand content, then the skin's CSS, then
            // event, then experts statement. If none applies, the key is blanked.
            if (ContentUtils.INSTANCE.isBrandContent(content.getMainKeyword())) {
                replacementMap.put(GLOBAL_BODY_CSS_CLASS, BRAND_CONTENT_CLASS);
            }
            else if (skin != null) {
                replacementMap.put(GLOBAL_BODY_CSS_CLASS, skin.getCss());
            }
            else if (ContentUtils.INSTANCE.isEvent(content.getMainKeyword())) {
                replacementMap.put(GLOBAL_BODY_CSS_CLASS, EVENT_CLASS);
            }
            else if (ContentUtils.INSTANCE.isExpertsStatement(content.getMainKeyword())) {
                replacementMap.put(GLOBAL_BODY_CSS_CLASS, EXPERT_STATEMENT_CLASS);
            }

            // The ad configuration is marked partial when the user has no access to the full
            // content.
            JSONObject json = getJavascriptConfiguration(content, javascriptConfiguration, widthInPixels, hasSubscription, !content.getHasUserAccessToContent());
            // AD_CONFIG is always filled for a non-null content, as "{}" at the least.
            replacementMap.put(AD_CONFIG, json.toString());
        }

        return replacementMap;
    }

    /**
     * This method checks in an abstract content if there is a digiteka video for the header video.
     * If there is none, we check all of its components.
     *
     * @param content the abstract content that should be checked.
     *
     * @return the Boolean indicating if the content contains a digiteka video or not.
     */
    private boolean hasDigitekaVideo(ContentBase content) {
        // For a rich content, the header video is checked first; then each component is checked,
        // but only native video components count.
        if (content instanceof RichContent) {
            RichContent richContent = (RichContent) content;
            if (richContent.getHeaderVideoComponent() != null && richContent.getHeaderVideoComponent().getProvider() != null &&
                    richContent.getHeaderVideoComponent().getProvider().equals(DIGITEKA_PROVIDER)) {
                return true;
            }
            else if (richContent.getComponents() != null) {
                for (BaseComponent component : richContent.getComponents()) {
                    if (component instanceof NativeVideoComponent) {
                        NativeVideoComponent nativeVideoComponent = (NativeVideoComponent) component;
                        if (nativeVideoComponent.getProvider() != null &&
                                nativeVideoComponent.getProvider().equals(DIGITEKA_PROVIDER)) {
                            return true;
                        }
                    }
                }
            }
        }
        else if (content instanceof RichLive) {
            RichLive richLive = (RichLive) content;

            // For a live, every component of every instant is checked. Any digiteka native video
            // makes the result true.
            if (!richLive.getInstantList().getInstants().isEmpty()) {
                for (RichLive.Instant instant : richLive.getInstantList().getInstants()) {
                    for (BaseComponent component : instant.getComponents()) {
                        if (component instanceof NativeVideoComponent) {
                            NativeVideoComponent nativeVideoComponent = (NativeVideoComponent) component;
                            if (nativeVideoComponent.getProvider() != null &&
                                    nativeVideoComponent.getProvider().equals(DIGITEKA_PROVIDER)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    private void buildRestrictedContentHtml(TemplateList templateList, ContentBase content, Skin skin,  int widthInPixels, String javascriptConfiguration, boolean shouldDisplayPartnerAd,
                                            float articleZoomLevel, boolean hasSubscription, boolean isInDarkMode, boolean shouldEssentialPaywallBeDisplayed,
                                            boolean pooolPaywallIsNeeded, boolean isTablet, MutableLiveData<String> richContentLiveData) {
        if (templateList != null && !templateList.isEmpty() && content != null) {
            // A restricted page shows only the preview text. A missing preview text gives an empty
            // body.
            String text = !StringUtils.isEmpty(content.getPreviewText()) ? content.getPreviewText() : "";

            HashMap<String, String> replacementMap = getReplaceableElementsForAll(templateList, content, skin,  widthInPixels, javascriptConfiguration,  shouldDisplayPartnerAd ? AdPartnerHelper.INSTANCE.getWidgetId(AdPartnerHelper.Mode.RESTRICTED) : null, articleZoomLevel, hasSubscription, isInDarkMode);
            replacementMap.put(CONTENT, text);
            replacementMap.put(STAND_FIRST, !StringUtils.isEmpty(content.getStandFirst()) ? getFilledStandFirstTemplate(templateList, content) : "");
            int remainingPercent = content.getRemainingContentToRead();
            // More than 1000 signs counts as long. For example, 1001 signs gives "long", while
            // exactly 1000 gives "court".
            String articleLength = content.getNumberOfSigns() > 1000 ? LONG_ARTICLE_STRING : SHORT_ARTICLE_STRING;

            // Paywall precedence: the essential paywall wins over Poool, which wins over the
            // default paywall. Exactly one of them fills PAYWALL_CONTENT.
            if (shouldEssentialPaywallBeDisplayed) {
                replacementMap.put(PAYWALL_CONTENT, getFilledEssentialPaywallTemplate(templateList, remainingPercent, articleLength));
            }
            else if (pooolPaywallIsNeeded) {
                // Poool debug mode is always false here. The context id is the section of the main
                // keyword.
                replacementMap.put(PAYWALL_CONTENT, getFilledPooolTemplate(templateList, ApplicationData.getPooolId(), false, SessionData.INSTANCE.isUserAuthenticated(), remainingPercent, content.getMainKeyword().getSection()));
            }
            else {
                replacementMap.put(PAYWALL_CONTENT, getFilledPayWallTemplate(templateList, remainingPercent, articleLength));
            }
            // A header video takes the header slot; the preview image is used only when there is
            // no video.
            if (content.getHeaderVideoComponent() != null) {
                replacementMap.put(GLOBAL_VIDEO_AND_HEADLINE, content.getHeaderVideoComponent().getHtml());
            }
            else if (content.getPreviewImage() != null) {
                // The single preview image is wrapped in a one-element list, so the image counter
                // is never shown for restricted content.
                replacementMap.put(GLOBAL_IMAGE_AND_HEADLINE, getFilledImageTemplate(templateList, Collections.singletonList(content.getPreviewImage()), content.getHeadline(), isTablet));
            }

            richContentLiveData.postValue(fillTemplate(templateList.getGlobalTemplate(), replacementMap));
        }
    }

    private void buildRichContentHtml(TemplateList templateList, RichContent content, Skin skin, int widthInPixels, String javascriptConfiguration, boolean shouldDisplayPartnerAd,
                                      float articleZoomLevel, boolean hasSubscription, boolean isInDarkMode, boolean isTablet, MutableLiveData<String> richContentLiveData) {
        if (templateList != null && !templateList.isEmpty() && content != null) {
            // The partner widget mode depends on whether the rich content is partner-ads
            // compliant. When shouldDisplayPartnerAd is false the widget id is null, and the
            // partner ad block is then never filled.
            HashMap<String, String> replacementMap = getReplaceableElementsForAll(templateList, content, skin, widthInPixels, javascriptConfiguration, shouldDisplayPartnerAd ? AdPartnerHelper.INSTANCE.getWidgetId(content.isPartnerAdsCompliant() ? AdPartnerHelper.Mode.RICH_CONTENT : AdPartnerHelper.Mode.RICH_CONTENT_REV_SHARE) : null, articleZoomLevel, hasSubscription, isInDarkMode);
            replacementMap.put(STAND_FIRST, !StringUtils.isEmpty(content.getStandFirst()) ? getFilledStandFirstTemplate(templateList, content) : "");
            boolean shouldDeleteFirstComponent = false;
            if (content.getHeaderVideoComponent() != null) {
                replacementMap.put(GLOBAL_VIDEO_AND_HEADLINE,  content.getHeaderVideoComponent().getHtml());
                // When the header slot carries a video and the first body component is also a
                // native video, that first component is left out. The body then starts at the
                // second component.
                if (content.getComponents() != null && !content.getComponents().isEmpty() && content.getComponents().get(0) instanceof NativeVideoComponent) {
                    shouldDeleteFirstComponent = true;
                }
            }

            else if (content.getImages() != null && !content.getImages().isEmpty()) {
                replacementMap.put(GLOBAL_IMAGE_AND_HEADLINE, getFilledImageTemplate(templateList, content.getImages(), content.getHeadline(), isTablet));
            }

            List<BaseComponent> components = content.getComponents();
            if (shouldDeleteFirstComponent) {
                // subList is a view over the content's own list. It starts at 1, so it is empty
                // when the list held only that video.
                components = components.subList(1, content.getComponents().size());
            }
            // The body is the concatenated HTML of the remaining components, empty when there are
            // none.
            replacementMap.put(CONTENT, addComponents(components));

            if (hasDigitekaVideo(content)) {
                // A digiteka video adds a canonical link carrying the content URL to the page
                // metadata.
                replacementMap.put(DIGITEKA_META_KEY, String.format(DIGITEKA_URL_REFERER, content.getUrl()));
            }
            richContentLiveData.postValue(fillTemplate(templateList.getGlobalTemplate(), replacementMap));
        }
    }

    private void buildRichLiveHtml(TemplateList templateList, RichLive content, Skin skin, int widthInPixels, String javascriptConfiguration, boolean shouldDisplayPartnerAd,
                                   float articleZoomLevel, boolean hasSubscription, boolean isInDarkMode, boolean isTablet, MutableLiveData<String> richLiveData) {
        if (templateList != null && !templateList.isEmpty() && content != null) {
            // Same rule as for rich contents: a compliant live uses the RICH_LIVE mode, otherwise
            // the rev-share mode, and a null id means no partner ad.
            HashMap<String, String> replacementMap = getReplaceableElementsForAll(templateList, content, skin, widthInPixels, javascriptConfiguration, shouldDisplayPartnerAd ? AdPartnerHelper.INSTANCE.getWidgetId(content.isPartnerAdsCompliant() ? AdPartnerHelper.Mode.RICH_LIVE : AdPartnerHelper.Mode.RICH_LIVE_REV_SHARE) : null, articleZoomLevel, hasSubscription, isInDarkMode);
            replacementMap.put(RICH_LIVE_KEY, getFilledRichLiveTemplate(content));
            // For a live, the CONTENT key receives the filled instant list instead of components.
            replacementMap.put(CONTENT, getFilledInstantListTemplate(content));
            replacementMap.put(STAND_FIRST, !StringUtils.isEmpty(content.getStandFirst()) ? getFilledStandFirstTemplate(templateList, content) : "");

            if (content.getImages() != null && !content.getImages().isEmpty()) {
                replacementMap.put(GLOBAL_IMAGE_AND_HEADLINE, getFilledImageTemplate(templateList, content.getImages(), content.getHeadline(), isTablet));
            }
            if (hasDigitekaVideo(content)) {
                replacementMap.put(DIGITEKA_META_KEY, String.format(DIGITEKA_URL_REFERER, content.getUrl()));
            }
            richLiveData.postValue(fillTemplate(templateList.getGlobalTemplate(), replacementMap));
        }
    }

    /**
     * This method builds an Html page containing an article composed with its template and its content.
     * The page is built on the templating thread and posted to a LiveData String.
     *
     * @param template : the template used to build the web article.
     * @param article : the selected article containing all the information to display.
     * @param adConfiguration : the string containing all the data for the DFP ad.
     * @param widthInDp : the width size in dp.
     * @param articleZoomLevel : the zoom level of the article.
     * @param isTablet : the Boolean indicating if the device used must be considered as a Tablet or not.
     * @param isInDarkMode : Boolean indicating if the application is in dark mode or not.
     * @return a live data of string containing the Html page that will be displayed in the webview.
     */
    public LiveData<String> getArticleHtml(final TemplateList template, final Article article, final float articleZoomLevel, int widthInDp, final boolean hasSubscription, String adConfiguration, boolean isTablet, final boolean isInDarkMode) {

        final MutableLiveData<String> articleLiveData = new MutableLiveData<>();
        // The page is built on the templating thread and delivered with postValue, so observers
        // get it on the main thread once building ends.
        appExecutors.templatingThread().execute(() -> {
            // With no usable template or no article nothing is posted, and the returned LiveData
            // never receives a value.
            if (template != null && !template.isEmpty() && article != null) {
                String standFirst = !StringUtils.isEmpty(article.getStandFirst()) ? getFilledStandFirstTemplate(template, article) : "";
                // Articles are built with no skin and no partner widget id. So an article never
                // gets a portal menu, a skin CSS class or a partner ad.
                HashMap<String, String> replacementMap = getReplaceableElementsForAll(template, article, null, widthInDp, adConfiguration, null, articleZoomLevel, hasSubscription, isInDarkMode);
                replacementMap.put(CONTENT, article.getBody());
                replacementMap.put(STAND_FIRST, standFirst);
                if (article.getImages() != null && !article.getImages().isEmpty()) {
                    // The isTablet argument chooses the header image URL here. The HTML CSS class
                    // is built from the isTablet field read from resources in the constructor.
                    replacementMap.put(GLOBAL_IMAGE_AND_HEADLINE, getFilledImageTemplate(template, article.getImages(), article.getHeadline(), isTablet));
                }

                articleLiveData.postValue(fillTemplate(template.getGlobalTemplate(), replacementMap));
            }
        });

        return articleLiveData;
    }

    /**
     * This method builds an Html page containing a preview of a restricted content composed with its template and its information.
     * The page is built on the templating thread and posted to a LiveData String.
     *
     * @param template : the template used to build the webview.
     * @param content : the selected restricted content containing the data to display.
     * @param skin : the skin of the content.
     * @param articleZoomLevel : the zoom level of the content.
     * @param widthInDp : the width size in dp.
     * @param shouldDisplayPartnerAd : boolean indicating if there must be an partner ad for the view or not.
     * @param shouldEssentialPaywallBeDisplayed : Boolean indicating if the paywall should be the Essential one or not.
     * @param hasSubscription : Boolean indicating if the user has a subscription or not.
     * @param adConfiguration : the string containing all the data for the DFP ad.
     * @param isTablet : the Boolean indicating if the device used must be considered as a Tablet or not.
     * @return a live data of string containing the Html page that will be displayed in the webview.
     */
    public LiveData<String> getRestrictedContentHtml(final TemplateList template, final ContentBase content, final Skin skin,
                                                     final float articleZoomLevel, final int widthInDp,
                                                     boolean shouldEssentialPaywallBeDisplayed, final boolean hasSubscription, String adConfiguration,
                                                     boolean isTablet, boolean pooolPaywallNeeded, final boolean shouldDisplayPartnerAd, boolean isInDarkMode) {
        final MutableLiveData<String> restrictedContentLiveData = new MutableLiveData<>();
        // The build happens inside RestrictedContentTask on the templating thread. As with the
        // other builders, nothing is posted when the template list is null or empty or the content
        // is null.
        appExecutors.templatingThread().execute(new RestrictedContentTask(this, template, content, skin, widthInDp, adConfiguration, shouldDisplayPartnerAd, articleZoomLevel, hasSubscription, isInDarkMode, shouldEssentialPaywallBeDisplayed, pooolPaywallNeeded, isTablet, restrictedContentLiveData));
        return restrictedContentLiveData;
    }

    /**
     * This method builds an Html page containing a post composed with its template and its information.
     * The page is built on the templating thread and posted to a LiveData String.
     *
     * @param template : the template used to build the webview.
     * @param richContent : the selected rich content containing the data to display.
     * @param skin : the skin of the content.
     * @param articleZoomLevel : the zoom level of the content.
     * @param widthInDp : the width in dp of the web view.
     * @param isTablet : the Boolean indicating if the device used must be considered as a Tablet or not.
     * @param shouldDisplayPartnerAd : boolean indicating if there must be an partner ad for the view or not.
     * @param adConfiguration : the string containing all the data for the DFP ad.
     * @param hasSubscription : Boolean indicating if the user has a subscription or not.
     * @return a live data of string containing the Html page that will be displayed in the webview.
     */
    public LiveData<String> getRichContentHtml(final TemplateList template, final RichContent richContent, final Skin skin,
                                               final int widthInDp, final float articleZoomLevel,
                                               final boolean hasSubscription, final String adConfiguration,
                                               final boolean isTablet, final boolean shouldDisplayPartnerAd, final boolean isInDarkMode) {
        final MutableLiveData<String> richContentLiveData = new MutableLiveData<>();
        final RichContentTask richContentTask;
        // The task calls back into invokeRichContentHtml on the templating thread and posts the
        // page to richContentLiveData.
        appExecutors.templatingThread().execute(richContentTask =  new RichContentTask(this, template, richContent, skin, widthInDp, adConfiguration, shouldDisplayPartnerAd, articleZoomLevel, hasSubscription, isInDarkMode, isTablet, richContentLiveData));

        return richContentLiveData;
    }

    /**
     * This method builds an Html page containing a live composed with its template and its information.
     * The page is built on the templating thread and posted to a LiveData String.
     *
     * @param template : the template used to build the webview.
     * @param richLive : the selected rich live containing the data to display.
     * @param skin : the skin of the content.
     * @param articleZoomLevel : the zoom level of the content.
     * @param widthInDp : the width in dp of the web view.
     * @param isTablet : the Boolean indicating if the device used must be considered as a Tablet or not.
     * @param shouldDisplayPartnerAd : boolean indicating if there must be an partner ad for the view or not.
     * @param adConfiguration : the string containing all the data for the DFP ad.
     * @param hasSubscription : Boolean indicating if the user has a subscription or not.
     * @return a live data of string containing the Html page that will be displayed in the webview.
     */
    public LiveData<String> getRichLiveHtml(final TemplateList template, final RichLive richLive, final Skin skin,
                                            final int widthInDp, final float articleZoomLevel,
                                            final boolean hasSubscription, final String adConfiguration,
                                            final boolean isTablet, final boolean shouldDisplayPartnerAd, boolean isInDarkMode) {
        final MutableLiveData<String> richLiveData = new MutableLiveData<>();
        final RichLiveTask richLiveTask;
        // The task calls back into invokeRichLiveHtml on the templating thread and posts the page
        // to richLiveData.
        appExecutors.templatingThread().execute(richLiveTask =  new RichLiveTask(this, template, richLive, skin, widthInDp, adConfiguration, shouldDisplayPartnerAd, articleZoomLevel, hasSubscription, isInDarkMode, isTablet, richLiveData));

        return richLiveData;
    }

    // TextUtils.htmlEncode throws on null; a missing value gives an empty string.
    private static String htmlEncodeOrEmpty(String value) {
        return value != null ? TextUtils.htmlEncode(value) : "";
    }

    // Entry points used by the templating tasks to build the pages on the templating thread.
    public static void invokeRestrictedContentHtml(TemplateHelper templateHelper, TemplateList templateList, ContentBase content, Skin skin, int widthInDp,
                                                    String adConfiguration, boolean shouldDisplayPartnerAd, float articleZoomLevel, boolean hasSubscription, boolean isInDarkMode,
                                                    boolean shouldEssentialPaywallBeDisplayed, boolean pooolPaywallIsNeeded, boolean isTablet,
                                                    MutableLiveData<String> restrictedContentLiveData) {
        templateHelper.buildRestrictedContentHtml(templateList, content, skin, widthInDp, adConfiguration, shouldDisplayPartnerAd, articleZoomLevel, hasSubscription, isInDarkMode, shouldEssentialPaywallBeDisplayed, pooolPaywallIsNeeded, isTablet, restrictedContentLiveData);
    }

    public static void invokeRichContentHtml(TemplateHelper templateHelper, TemplateList templateList, RichContent richContent, Skin skin, int widthInDp,
                                              String adConfiguration, boolean shouldDisplayPartnerAd, float articleZoomLevel, boolean hasSubscription,
                                              boolean isInDarkMode, boolean isTablet, MutableLiveData<String> richContentLiveData) {
        templateHelper.buildRichContentHtml(templateList, richContent, skin, widthInDp, adConfiguration, shouldDisplayPartnerAd, articleZoomLevel, hasSubscription, isInDarkMode, isTablet,richContentLiveData);
    }

    public static void invokeRichLiveHtml(TemplateHelper templateHelper, TemplateList templateList, RichLive richLive, Skin skin, int widthInDp,
                                           String adConfiguration, boolean shouldDisplayPartnerAd, float articleZoomLevel, boolean hasSubscription,
                                           boolean isInDarkMode, boolean isTablet, MutableLiveData<String> richLiveLiveData) {
         templateHelper.buildRichLiveHtml(templateList, richLive, skin, widthInDp, adConfiguration, shouldDisplayPartnerAd, articleZoomLevel, hasSubscription, isInDarkMode, isTablet,richLiveLiveData);
    }
}
