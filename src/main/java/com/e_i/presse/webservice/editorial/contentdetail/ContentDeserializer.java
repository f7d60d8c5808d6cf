package com.e_i.presse.webservice.editorial.contentdetail;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.MatchLive;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant;
import com.e_i.presse.businessmodel.editorial.content.live.Team;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Deserializer used to deserialize a content. It handles different content types.
 */
public class ContentDeserializer implements JsonDeserializer<ContentBase> {

    /**
     * Name of the json key corresponding to the content type
     */
    public static final String TYPE_KEY = "type";

    /**
     * Name of the json key corresponding to the content preview text
     */
    public static final String PREVIEW_TEXT_KEY = "preview";

    /**
     * Name of the json key corresponding to the content preview image
     */
    public static final String PREVIEW_IMAGE_KEY = "image";

    /**
     * Name of the json key corresponding to the content details (text, video and so on)
     */
    public static final String DETAILS_KEY = "detail";

    /**
     * Name of the json key corresponding to the article text's key
     */
    public static final String ARTICLE_BODY_KEY = "body";

    /**
     * Name of the json key corresponding to the audio url key
     */
    public static final String AUDIO_URL_KEY = "source";

    /**
     * Name of the json key corresponding to the live state
     */
    public static final String LIVE_STATE_KEY = "state";

    /**
     * Name of the json key corresponding to the live location
     */
    public static final String LIVE_LOCATION_KEY = "location";

    /**
     * Name of the json key corresponding to the live start date
     */
    public static final String LIVE_START_DATE_KEY = "start";

    /**
     * Name of the json key corresponding to the live end date
     */
    public static final String LIVE_END_DATE_KEY = "end";

    /**
     * Name of the json key corresponding to the live instants
     */
    public static final String LIVE_INSTANTS_KEY = "instants";

    /**
     * Name of the json key corresponding to the type of the live
     */
    public static final String LIVE_TYPE_KEY = "type";

    /**
     * Name of the json key corresponding to the local team of the live
     */
    public static final String LIVE_LOCAL_TEAM_KEY = "local";

    /**
     * Name of the json key corresponding to the visitor team of the live
     */
    public static final String LIVE_VISITOR_TEAM_KEY = "visitor";

    /**
     * Name of the json key corresponding to the rich content components key
     */
    public static final String RICH_CONTENT_COMPONENTS_KEY = "components";

    /**
     * Name of the json key corresponding to the survey display results key
     */
    public static final String SURVEY_DISPLAY_RESULTS_KEY = "display";

    /**
     * Name of the json key corresponding to the survey is opened key
     */
    public static final String SURVEY_IS_OPENED_KEY = "open";

    /**
     * Name of the json key corresponding to the survey is protected key
     */
    public static final String SURVEY_IS_RESTRICTED_KEY = "protected";

    /**
     * Name of the json key corresponding to the survey options
     */
    public static final String SURVEY_OPTIONS_KEY = "options";

    /**
     * Name of the json key corresponding to the video provider
     */
    public static final String VIDEO_PROVIDER_KEY = "provider";

    /**
     * Name of the json key corresponding to the video source url
     */
    public static final String VIDEO_SOURCE_URL_KEY = "source";

    /**
     * Name of the json key corresponding to the content comments
     */
    public static final String COMMENTS_KEY = "comments";

    /**
     * Name of the json key corresponding to the content comments list key
     */
    public static final String COMMENTS_LIST_KEY = "items";

    /**
     * Name of the json key corresponding to the number of comments on  content
     */
    public static final String NUMBER_OF_COMMENTS_KEY = "nbItems";

    /**
     * Name of the json key corresponding to the number of views on a content
     */
    public static final String NUMBER_OF_VIEWS_KEY = "views";

    /**
     * Name of the json key corresponding to the stand first
     */
    public static final String STAND_FIRST_KEY = "standfirst";

    /**
     * Name of the json key corresponding to the content images
     */
    public static final String IMAGES_KEY = "images";

    /**
     * Name of the json key corresponding to the tracking content analytics dimensions
     */
    public static final String DIMENSIONS_KEY = "dimensions";

    /**
     * Name of the json key corresponding to the content key
     */
    public static final String KEY_KEY = "key";

    /**
     * Name of the json key corresponding to the content web url key
     */
    public static final String WEB_URL_KEY = "weburl";

    /**
     * Name of the json key corresponding to the content url key
     */
    public static final String URL_KEY = "url";

    /**
     * Name of the json key corresponding to the content title
     */
    public static final String TITLE_KEY = "title";

    /**
     * Name of the json key corresponding to the content headline
     */
    public static final String HEADLINE_KEY = "headline";

    /**
     * Name of the json key corresponding to the content author
     */
    public static final String AUTHOR_KEY = "author";

    /**
     * Name of the json key corresponding to the signs number.
     */
    public static final String NUMBER_OF_SIGNS_KEY = "signs";

    /**
     * Name of the key corresponding to the encoded data
     */
    public static final String ENCODED_DATA_KEY = "gsoc";

    /**
     * Name of the key corresponding to the are comments allowed
     */
    public static final String ARE_COMMENTS_ALLOWED_KEY = "commentable";

    /**
     * Name of the key corresponding to the should ads be displayed
     */
    public static final String SHOULD_ADS_BE_DISPLAYED_KEY = "ads";

    /**
     * Name of the json key corresponding to the creation date
     */
    public static final String CREATION_DATE_KEY = "publication";

    /**
     * Name of the json key corresponding to the modification date
     */
    public static final String MODIFICATION_DATE_KEY = "modification";

    /**
     * Name of the json key corresponding to the content keywords
     */
    public static final String KEYWORDS_KEY = "keywords";

    /**
     * Name of the json key corresponding to the dfp objects
     */
    public static final String DFP_KEY = "dfp";

    /**
     * Name of the key corresponding to the hasUserAccessToContent value
     */
    public static final String HAS_USER_ACCESS_TO_CONTENT = "authorized";

    /**
     * Values of the live type json key that give the sport subtypes
     */
    public static final String MATCH_LIVE_SPORT_TYPE_SOCCER_VALUE = "Football";
    /**
     * These values are compared exactly and case-sensitively against the live type, so mixed
     * spellings such as "BasketBall" and "VolleyBall" must match the server byte for byte.
     */
    public static final String MATCH_LIVE_SPORT_TYPE_RUGBY_VALUE = "Rugby";
    public static final String MATCH_LIVE_SPORT_TYPE_BASKETBALL_VALUE = "BasketBall";
    public static final String MATCH_LIVE_SPORT_TYPE_HANDBALL_VALUE = "Handball";
    public static final String MATCH_LIVE_SPORT_TYPE_VOLLEYBALl_VALUE = "VolleyBall";
    public static final String MATCH_LIVE_SPORT_TYPE_HOCKEY_VALUE = "Hockey";

    /**
     * This live type value selects a plain Live instead of a MatchLive.
     */
    public static final String LIVE_TYPE_GENERIC_VALUE = "Generic";

    /**
     * Name of the key corresponding to the live state ongoing value
     */
    public static final String LIVE_STATE_ONGOING_VALUE = "Processing";

    /**
     * Name of the key corresponding to the live state waiting value
     */
    public static final String LIVE_STATE_WAITING_VALUE = "Queue";


    /**
     * Name of the key corresponding to the live state ended value
     */
    public static final String LIVE_STATE_ENDED_VALUE = "Terminated";


    /**
     * Name of the key corresponding to the should related content be displayed
     */
    public static final String SHOULD_RELATED_CONTENT_BE_DISPLAYED_KEY = "displayRelated";

    /**
     * Name of the json key corresponding to the related contents
     */
    public static final String RELATED_CONTENTS_KEY = "related";

    /**
     * Builds the ContentBase subclass that matches the "type" key. Fields shared by every type are
     * read first, then the type-specific fields inside "detail". Returns null for a non-object
     * element, a missing or unknown type, or a type with no case in the switch. Values of the
     * wrong JSON kind (for example a non-numeric "views") throw from the Gson getters and are not
     * caught here.
     */
    @Override
    public ContentBase deserialize(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {

        // Stays null unless one of the switch cases below builds a content.
        ContentBase deserializedContent = null;

        // Anything other than a JSON object (null, JsonNull, array, primitive) yields null instead
        // of an exception.
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {

            JsonObject object = json.getAsJsonObject();

            // Stays UNKNOWN when "type" is absent or null, which makes the method return null.
            ContentType type = ContentType.UNKNOWN;

            // Checks the content type.
            if (ParserUtils.checkPresenceAndNotNullValue(object, TYPE_KEY)) {
                // getAsString expects a primitive value for "type"; an object value throws.
                type = ContentParserUtils.getContentType(object.get(TYPE_KEY)
                        .getAsString());
            }

            // Nothing else is parsed for an unknown type, so such input costs no further work and
            // gives null.
            if (type != ContentType.UNKNOWN) {

                // The content type is known so it is deserialized.

                String key = null;
                // Every field starts at a default so that an absent or null key leaves a usable
                // value for the constructors below.
                String title = null;
                String headline = null;
                String url = null;
                String webUrl = null;
                String author = null;
                String encodedData = null;
                int numberOfViews = 0;
                int commentsNumber = 0;
                int numberOfSigns = 0;
                boolean areCommentsAllowed = false;
                // Unlike the other flags, ads default to displayed when the key is absent.
                boolean shouldAdsBeDispalyed = true;
                boolean hasUserAccessToContent = false;
                Date creationDate = null;
                Date modificationDate = null;
                AnalyticsDimensions dimension = null;
                Keyword keyword = null;
                List<Keyword> keywords = null;
                ArrayList<Comment> comments = null;
                // Related content also defaults to displayed when the key is absent, while
                // comments and user access default to false.
                boolean shouldRelatedContentBeDisplayed = true;
                ArrayList<ContentLight> relatedContents = null;


                JsonObject details = null;
                String previewText = null;
                Image previewImage = null;
                String standFirst = null;
                ArrayList<Image> images = null;
                String articleText = null;
                String audioSource = null;
                // WAITING is kept when the live has no detail, no state key, or a state that
                // deserializeState does not map.
                Live.LiveState liveState = Live.LiveState.WAITING;
                String location = null;
                Date startDate = null;
                Date endDate = null;
                String liveType = null;
                Team localTeam = null;
                Team visitorTeam = null;
                String videoProvider = null;
                String videoSource = null;
                // SOCCER is only used when a MatchLive is built; a plain Live never receives a
                // sport type.
                MatchLive.SportType sportType = MatchLive.SportType.SOCCER;
                ArrayList<BaseComponent> components = null;

                boolean areResultsDisplayed = false;
                boolean isOpened = false;
                boolean isRestricted = false;
                ArrayList<SurveyOption> surveysOptions = null;
                DfpTargeting dfpTargeting = null;

                ArrayList<LiveInstant> instants = null;

                if (ParserUtils.checkPresenceAndNotNullValue(object, KEY_KEY)) {
                    key = object.get(KEY_KEY).getAsString();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, TITLE_KEY)) {
                    title = object.get(TITLE_KEY).getAsString();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, HEADLINE_KEY)) {
                    headline = object.get(HEADLINE_KEY).getAsString();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, URL_KEY)) {
                    url = object.get(URL_KEY).getAsString();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, WEB_URL_KEY)) {
                    webUrl = object.get(WEB_URL_KEY).getAsString();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, AUTHOR_KEY)) {
                    author = object.get(AUTHOR_KEY).getAsString();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, ENCODED_DATA_KEY)) {
                    encodedData = object.get(ENCODED_DATA_KEY).getAsString();
                }

                // Absent counts stay 0. A non-numeric value throws from getAsInt instead of
                // defaulting.
                if (ParserUtils.checkPresenceAndNotNullValue(object, NUMBER_OF_VIEWS_KEY)) {
                    numberOfViews = object.get(NUMBER_OF_VIEWS_KEY).getAsInt();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, NUMBER_OF_SIGNS_KEY)) {
                    numberOfSigns = object.get(NUMBER_OF_SIGNS_KEY).getAsInt();
                }

                // A non-boolean value here would follow Gson's getAsBoolean rules, not a default.
                if (ParserUtils.checkPresenceAndNotNullValue(object, ARE_COMMENTS_ALLOWED_KEY)) {
                    areCommentsAllowed = object.get(ARE_COMMENTS_ALLOWED_KEY).getAsBoolean();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, SHOULD_ADS_BE_DISPLAYED_KEY)) {
                    shouldAdsBeDispalyed = object.get(SHOULD_ADS_BE_DISPLAYED_KEY).getAsBoolean();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, HAS_USER_ACCESS_TO_CONTENT)) {
                    hasUserAccessToContent = object.get(HAS_USER_ACCESS_TO_CONTENT).getAsBoolean();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, CREATION_DATE_KEY)) {
                    creationDate = ParserUtils.parseDateWithTime(object.get(CREATION_DATE_KEY).getAsString());
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, MODIFICATION_DATE_KEY)) {
                    modificationDate = ParserUtils.parseDateWithTime(object.get(MODIFICATION_DATE_KEY).getAsString());
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, DIMENSIONS_KEY)) {
                    dimension = context.deserialize(object.get(DIMENSIONS_KEY), AnalyticsDimensions.class);
                }

                // Gson supports the deserialization of arrays.
                if (ParserUtils.checkPresenceAndNotNullValue(object, KEYWORDS_KEY)) {
                    keywords = ParserUtils.deserializeList(context, object.get(KEYWORDS_KEY), Keyword.class);
                }

                // The first keyword doubles as the main keyword. For example, keywords [a, b]
                // gives keyword a; an empty or absent list leaves it null.
                if (keywords != null && keywords.size() > 0) {
                    keyword = keywords.get(0);
                }

                // Comments are read only when "comments" is a JSON object; any other shape leaves
                // the count at 0 and the list null. The count comes from "nbItems", not from the
                // list size. For example, nbItems 42 with 10 items gives commentsNumber 42.
                if (ParserUtils.checkPresenceAndNotNullValue(object, COMMENTS_KEY) && object.get(COMMENTS_KEY).isJsonObject()) {

                    JsonObject commentsObject = object.getAsJsonObject(COMMENTS_KEY);

                    // Without "nbItems", the count stays 0 even when "items" holds comments.
                    if (ParserUtils.checkPresenceAndNotNullValue(commentsObject, NUMBER_OF_COMMENTS_KEY)) {
                        commentsNumber = commentsObject.get(NUMBER_OF_COMMENTS_KEY).getAsInt();
                    }

                    if (ParserUtils.checkPresenceAndNotNullValue(commentsObject, COMMENTS_LIST_KEY)) {
                        comments = ParserUtils.deserializeList(context, commentsObject.get(COMMENTS_LIST_KEY), Comment.class);
                    }
                }

                // This flag is independent of "related"; the list may be present while display is
                // off, and the reverse.
                if (ParserUtils.checkPresenceAndNotNullValue(object, SHOULD_RELATED_CONTENT_BE_DISPLAYED_KEY)) {
                    shouldRelatedContentBeDisplayed = object.get(SHOULD_RELATED_CONTENT_BE_DISPLAYED_KEY).getAsBoolean();
                }

                if (ParserUtils.checkPresenceAndNotNullValue(object, RELATED_CONTENTS_KEY)) {
                    relatedContents = ParserUtils.deserializeList(context, object.get(RELATED_CONTENTS_KEY), ContentLight.class);
                }

                // getAsJsonObject casts the value, so "detail" must be an object when present; any
                // other non-null value throws a ClassCastException.
                if (ParserUtils.checkPresenceAndNotNullValue(object, DETAILS_KEY)) {
                    details = object.getAsJsonObject(DETAILS_KEY);
                }

                // Preview text, preview image, standfirst and images are read from "detail" for
                // every content type, so they exist on all subclasses.
                if (details != null && ParserUtils.checkPresenceAndNotNullValue(details, PREVIEW_TEXT_KEY)) {
                    previewText = details.get(PREVIEW_TEXT_KEY).getAsString();
                }

                if (details != null && ParserUtils.checkPresenceAndNotNullValue(details, PREVIEW_IMAGE_KEY)) {
                    previewImage = ParserUtils.deserializeObject(context, details.get(PREVIEW_IMAGE_KEY), Image.class);
                }

                if (details != null && ParserUtils.checkPresenceAndNotNullValue(details, STAND_FIRST_KEY)) {
                    standFirst = details.get(STAND_FIRST_KEY).getAsString();
                }

                if (details != null && ParserUtils.checkPresenceAndNotNullValue(details, IMAGES_KEY)) {
                    images = ParserUtils.deserializeList(context, details.get(IMAGES_KEY), Image.class);
                }

                if (object != null && ParserUtils.checkPresenceAndNotNullValue(object, DFP_KEY)) {
                    dfpTargeting = context.deserialize(object.get(DFP_KEY), DfpTargeting.class);
                }

                // Every constructor below takes a long positional argument list. Many neighbouring
                // arguments share a type (String, int, boolean), so reordering them compiles but
                // silently swaps fields. The shared arguments must stay in the same order in every
                // call.
                switch (type) {

                    case ARTICLE:
                        // An article without "body" is still built, with null text.
                        if (details != null && ParserUtils.checkPresenceAndNotNullValue(details, ARTICLE_BODY_KEY)) {
                            articleText = details.get(ARTICLE_BODY_KEY).getAsString();
                        }

                        deserializedContent = new Article(key, title, headline, url, webUrl,
                                author, encodedData, numberOfViews, commentsNumber, numberOfSigns, areCommentsAllowed, shouldAdsBeDispalyed, hasUserAccessToContent, creationDate, modificationDate, keyword, dimension, keywords,
                                comments, relatedContents, standFirst, images, previewText, previewImage, articleText, dfpTargeting, shouldRelatedContentBeDisplayed);
                        break;
                    case AUDIO:
                        // AUDIO_URL_KEY and VIDEO_SOURCE_URL_KEY are both "source". They never
                        // clash because each is read only inside its own content type's branch.
                        if (details != null && ParserUtils.checkPresenceAndNotNullValue(details, AUDIO_URL_KEY)) {
                            audioSource = details.get(AUDIO_URL_KEY).getAsString();
                        }

                        deserializedContent = new Audio(key, title, headline, url, webUrl, author, encodedData, numberOfViews, commentsNumber, numberOfSigns, areCommentsAllowed, shouldAdsBeDispalyed, hasUserAccessToContent, creationDate, modificationDate, keyword, dimension, keywords, comments, relatedContents, standFirst, images,
                                previewText, previewImage, audioSource, dfpTargeting, shouldRelatedContentBeDisplayed);
                        break;
                    case GALLERY:
                        deserializedContent = new Gallery(key, title, headline, url, webUrl, author,
                                encodedData, numberOfViews, commentsNumber, numberOfSigns, areCommentsAllowed, shouldAdsBeDispalyed, hasUserAccessToContent, creationDate, modificationDate, keyword, dimension, keywords, comments, relatedContents, standFirst, images, previewText,
                                previewImage, dfpTargeting, shouldRelatedContentBeDisplayed);
                        break;
                    // Without a detail object the live is always a plain Live with default state
                    // and null location, dates and instants, because the type that selects
                    // MatchLive lives inside "detail".
                    case LIVE:
                        if (details != null) {

                            if (ParserUtils.checkPresenceAndNotNullValue(details, LIVE_STATE_KEY)) {
                                // The state string is mapped by deserializeState, which falls back
                                // to WAITING.
                                liveState = deserializeState(details.get(LIVE_STATE_KEY)
                                        .getAsString());
                            }

                            if (ParserUtils.checkPresenceAndNotNullValue(details, LIVE_LOCATION_KEY)) {
                                location = details.get(LIVE_LOCATION_KEY).getAsString();
                            }

                            if (ParserUtils.checkPresenceAndNotNullValue(details, LIVE_START_DATE_KEY)) {
                                startDate = ParserUtils.parseDateWithTime(details.get(LIVE_START_DATE_KEY)
                                        .getAsString());
                            }

                            if (ParserUtils.checkPresenceAndNotNullValue(details, LIVE_END_DATE_KEY)) {
                                endDate = ParserUtils.parseDateWithTime(details.get(LIVE_END_DATE_KEY)
                                        .getAsString());
                            }

                            if (ParserUtils.checkPresenceAndNotNullValue(details, LIVE_INSTANTS_KEY)) {
                                instants = ParserUtils.deserializeList(context, details.get(LIVE_INSTANTS_KEY), LiveInstant.class);
                            }

                            // LIVE_TYPE_KEY has the same name as TYPE_KEY, but here it is read
                            // from the detail object, not from the top-level content object.
                            if (ParserUtils.checkPresenceAndNotNullValue(details, LIVE_TYPE_KEY)) {
                                liveType = details.get(LIVE_TYPE_KEY).getAsString();
                            }

                            // Only an empty type or exactly "Generic" builds a plain Live. Any
                            // other value builds a MatchLive, even one that matches no sport
                            // constant; that case falls back to SOCCER in deserializeSportType.
                            if (!StringUtils.isEmpty(liveType) && !liveType.equals(LIVE_TYPE_GENERIC_VALUE)) {

                                sportType = deserializeSportType(liveType);

                                // Teams are read only for a match live; on a generic live, "local"
                                // and "visitor" are ignored even if present.
                                if (ParserUtils.checkPresenceAndNotNullValue(details, LIVE_LOCAL_TEAM_KEY)) {
                                    localTeam = ParserUtils.deserializeObject(context,
                                            details.get(LIVE_LOCAL_TEAM_KEY), Team.class);
                                }

                                if (ParserUtils.checkPresenceAndNotNullValue(details, LIVE_VISITOR_TEAM_KEY)) {
                                    visitorTeam = ParserUtils.deserializeObject(context,
                                            details.get(LIVE_VISITOR_TEAM_KEY), Team.class);
                                }

                                deserializedContent = new MatchLive(key, title, headline, url, webUrl, author, encodedData,
                                        numberOfViews, commentsNumber, numberOfSigns, areCommentsAllowed, shouldAdsBeDispalyed, hasUserAccessToContent, creationDate, modificationDate,
                                        keyword, dimension, keywords, comments, relatedContents, standFirst, images, previewText, previewImage, liveState,
                                        location, startDate, endDate, instants, localTeam, visitorTeam, sportType, dfpTargeting, shouldRelatedContentBeDisplayed);
                            } else {
                                deserializedContent = new Live(key, title, headline, url, webUrl, author, encodedData, numberOfViews,
                                        commentsNumber, numberOfSigns, areCommentsAllowed, shouldAdsBeDispalyed, hasUserAccessToContent, creationDate, modificationDate, keyword, dimension, keywords,
                                        comments, relatedContents, standFirst, images, previewText, previewImage, liveState,
                                        location, startDate, endDate, instants, dfpTargeting, shouldRelatedContentBeDisplayed);
                            }
                        } else {
                            // Same as the generic branch above, but every live-specific argument
                            // still holds its default.
                            deserializedContent = new Live(key, title, headline, url, webUrl, author, encodedData,
                                    numberOfViews, commentsNumber, numberOfSigns, areCommentsAllowed, shouldAdsBeDispalyed, hasUserAccessToContent, creationDate, modificationDate, keyword, dimension,
                                    keywords, comments, relatedContents, standFirst, images, previewText, previewImage,
                                    liveState, location, startDate, endDate, instants, dfpTargeting, shouldRelatedContentBeDisplayed);
                        }
                        break;
                    case RICH_CONTENT:
                        // Components are deserialized as BaseComponent through the context, so
                        // their concrete types depend on adapters registered with Gson.
                        if (details != null && ParserUtils.checkPresenceAndNotNullValue(details, RICH_CONTENT_COMPONENTS_KEY)) {
                            components = ParserUtils.deserializeList(context, details.get(RICH_CONTENT_COMPONENTS_KEY), BaseComponent.class);
                        }

                        deserializedContent = new RichContent(key, title, headline, url, webUrl, author,
                                encodedData, numberOfViews, commentsNumber, numberOfSigns, areCommentsAllowed, shouldAdsBeDispalyed, hasUserAccessToContent, creationDate, modificationDate, keyword, dimension, keywords,
                                comments, relatedContents, standFirst, images, previewText, previewImage, components, dfpTargeting, shouldRelatedContentBeDisplayed);
                        break;
                    case SURVEY:
                        // Without a detail object, the survey is built as closed, unrestricted,
                        // with results hidden and a null option list.
                        if (details != null) {
                            if (ParserUtils.checkPresenceAndNotNullValue(details, SURVEY_IS_OPENED_KEY)) {
                                isOpened = details.get(SURVEY_IS_OPENED_KEY).getAsBoolean();
                            }

                            if (ParserUtils.checkPresenceAndNotNullValue(details, SURVEY_IS_RESTRICTED_KEY)) {
                                isRestricted = details.get(SURVEY_IS_RESTRICTED_KEY).getAsBoolean();
                            }

                            if (ParserUtils.checkPresenceAndNotNullValue(details, SURVEY_DISPLAY_RESULTS_KEY)) {
                                areResultsDisplayed = details.get(SURVEY_DISPLAY_RESULTS_KEY).getAsBoolean();
                            }

                            // Options stay null, not empty, when "options" is absent.
                            if (ParserUtils.checkPresenceAndNotNullValue(details, SURVEY_OPTIONS_KEY)) {
                                surveysOptions = ParserUtils.deserializeList(context, details.get(SURVEY_OPTIONS_KEY), SurveyOption.class);
                            }
                        }

                        deserializedContent = new Survey(key, title, headline, url, webUrl, author,
                                encodedData, numberOfViews, commentsNumber, numberOfSigns, areCommentsAllowed, shouldAdsBeDispalyed, hasUserAccessToContent, creationDate, modificationDate, keyword, dimension, keywords,
                                comments, relatedContents, standFirst, images, previewText, previewImage, isOpened,
                                isRestricted, areResultsDisplayed, surveysOptions, dfpTargeting, shouldRelatedContentBeDisplayed);
                        break;
                    case VIDEO:
                        // Without a detail object, provider and source stay null but the Video is
                        // still built.
                        if (details != null) {

                            if (ParserUtils.checkPresenceAndNotNullValue(details, VIDEO_PROVIDER_KEY)) {
                                videoProvider = details.get(VIDEO_PROVIDER_KEY).getAsString();
                            }

                            if (ParserUtils.checkPresenceAndNotNullValue(details, VIDEO_SOURCE_URL_KEY)) {
                                videoSource = details.get(VIDEO_SOURCE_URL_KEY).getAsString();
                            }
                        }

                        deserializedContent = new Video(key, title, headline, url, webUrl, author, encodedData, numberOfViews, commentsNumber, numberOfSigns, areCommentsAllowed, shouldAdsBeDispalyed, hasUserAccessToContent, creationDate, modificationDate, keyword, dimension, keywords,
                                comments, relatedContents, standFirst, images, previewText, previewImage, videoProvider, videoSource, dfpTargeting, shouldRelatedContentBeDisplayed);
                        break;
                    // Any type value without a case above leaves the result null, the same as an
                    // unknown type.
                    default:
                        break;
                }
            }
        }

        // Callers must handle null, which is returned for every input that was rejected above.
        return deserializedContent;
    }

    /**
     * Deserializes a json string to obtain a live state
     *
     * @param jsonState the json string that contains the live state
     * @return the live state
     */
    private Live.LiveState deserializeState(String jsonState) {

        // Only "Processing" and "Terminated" are mapped. "Queue", an empty string and any unknown
        // or differently cased value all give WAITING.
        Live.LiveState deserializedState = Live.LiveState.WAITING;

        if (!StringUtils.isEmpty(jsonState)) {
            switch (jsonState) {
                case LIVE_STATE_ONGOING_VALUE:
                    deserializedState = Live.LiveState.ONGOING;
                    break;
                case LIVE_STATE_ENDED_VALUE:
                    deserializedState = Live.LiveState.ENDED;
                    break;
            }
        }

        return deserializedState;
    }

    /**
     * Deserializes a json string to obtain a sport type
     *
     * @param jsonSportType the string that contains the sport type
     * @return the sport type
     */
    private MatchLive.SportType deserializeSportType(String jsonSportType) {

        // Any value that matches no case keeps this default, so an unknown sport is shown as a
        // soccer match instead of failing.
        MatchLive.SportType deserializedSportType = MatchLive.SportType.SOCCER;

        if (!StringUtils.isEmpty(jsonSportType)) {

            switch (jsonSportType) {
                case MATCH_LIVE_SPORT_TYPE_SOCCER_VALUE:
                    deserializedSportType = MatchLive.SportType.SOCCER;
                    break;
                case MATCH_LIVE_SPORT_TYPE_RUGBY_VALUE:
                    deserializedSportType = MatchLive.SportType.RUGBY;
                    break;
                case MATCH_LIVE_SPORT_TYPE_BASKETBALL_VALUE:
                    deserializedSportType = MatchLive.SportType.BASKETBALL;
                    break;
                case MATCH_LIVE_SPORT_TYPE_HANDBALL_VALUE:
                    deserializedSportType = MatchLive.SportType.HANDBALL;
                    break;
                // Matching is exact and case-sensitive, as for every Java string switch. For
                // example "Volleyball" or "volleyball" matches no case here and gives SOCCER.
                case MATCH_LIVE_SPORT_TYPE_VOLLEYBALl_VALUE:
                    deserializedSportType = MatchLive.SportType.VOLLEYBALL;
                    break;
                case MATCH_LIVE_SPORT_TYPE_HOCKEY_VALUE:
                    deserializedSportType = MatchLive.SportType.HOCKEY;
                    break;
            }
        }

        return deserializedSportType;
    }
}
