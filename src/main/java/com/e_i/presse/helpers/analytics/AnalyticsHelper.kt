package com.e_i.presse.helpers.analytics

import android.content.Context

import com.e_i.presse.businessmodel.ConnectionType
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.editorial.history.HistorySettings
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.businessmodel.menu.ContentTypeFilter
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.helpers.notification.BatchTrackingProperties
import com.e_i.presse.helpers.suggestion.UserPath

import java.util.Date

/**
 * This is a facade that routes each app event to PianoAnalyticsHelper, ChartbeatHelper or
 * WeboramaAnalyticsHelper. Most methods silently drop an event when a required string is null or
 * empty, rather than sending partial data.
 */
object AnalyticsHelper {

    /**
     * Tag client
     * Track a in-app message click
     *
     * @param messageId The in-app message identifier
     * @param ctaName The name of the in-app message CTA
     */
    fun tagInAppMessageClicked(messageId: String?, ctaName: String?) {
        // Both ids must be non-empty, or the click is dropped. The isNullOrEmpty check lets the
        // compiler smart-cast both to non-null String for the call below.
        if (messageId.isNullOrEmpty() || ctaName.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagInAppMessageClicked(messageId, ctaName)
    }

    /**
     * Tag client
     * Track a in-app message display
     *
     * @param messageId The in-app message identifier
     */
    fun tagInAppMessageDisplayed(messageId: String?) {
        if (messageId.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagInAppMessageDisplayed(messageId)
    }

    /**
     * Tag client
     * Track a in-app message click
     *
     * @param batchTrackingProperties The Batch tracking properties
     */
    fun tagInAppMessageClicked(batchTrackingProperties: BatchTrackingProperties) {
        PianoAnalyticsHelper.tagInAppMessageClicked(batchTrackingProperties)
    }

    /**
     * Tag client
     * Track a in-app message display
     *
     * @param batchTrackingProperties The Batch tracking properties
     */
    fun tagInAppMessageDisplayed(batchTrackingProperties: BatchTrackingProperties) {
        PianoAnalyticsHelper.tagInAppMessageDisplayed(batchTrackingProperties)
    }

    /**
     * Tag client
     * Track a details-content screen
     *
     * @param contentBase The content object to track
     */
    fun tagContentDetailScreen(contentBase: ContentBase?, optionalTrackingInformations: HashMap<String, String>? = null) {
        // A null content sends nothing to either helper.
        if (contentBase == null) return

        PianoAnalyticsHelper.tagContentDetailScreen(contentBase, optionalTrackingInformations)
        ChartbeatHelper.trackContentDetailScreen(contentBase)
    }

    /**
     * Tag client
     * Add the notification campaign tracking properties in PA
     *
     * @param trackingProperties The Batch tracking properties
     */
    fun addTrackingNotificationCampaignProperties(trackingProperties: BatchTrackingProperties) {
        PianoAnalyticsHelper.addTrackingNotificationCampaignProperties(trackingProperties)
    }

    /**
     * Add the notification tracking properties in the url.
     *
     * @param url The url on which the properties will be added.
     * @param trackingProperties The new properties to add.
     * @return The url with the added properties.
     */
    fun addTrackingPropertiesInTheUrl(url: String, trackingProperties: Map<String, String>): String {
        // The result comes from PianoAnalyticsHelper unchanged. This object adds no handling of an
        // empty url or map.
        return PianoAnalyticsHelper.addTrackingPropertiesInTheUrl(url, trackingProperties)
    }

    /**
     * All
     * Initialize Xiti
     *
     */
    fun initializeXiti(applicationContext: Context?) {
        // A null context skips initialization entirely.
        if (applicationContext == null) return

        PianoAnalyticsHelper.initialize(applicationContext)
    }

    /**
     * Add the current color mode management to PA
     *
     * @param isDarkMode True if the color mode is dark, else false
     */
    fun setColorMode(isDarkMode: Boolean) {
        PianoAnalyticsHelper.setColorMode(isDarkMode)
    }

    /**
     * Set the ad identification to easily find the associated data on the webside
     *
     * @param userAdId A string representing the ad identification
     */
    fun setUserAdId(userAdId: String?) {
        // The id is forwarded as is, including null.
        WeboramaAnalyticsHelper.setUserAdId(userAdId)
    }

    /**
     * Set the user status to connected
     *
     */
    fun setUserConnected() {
        ChartbeatHelper.trackUserConnected()
    }

    /**
     * Initialize SDKs that needs that users consent the matching SDK need to be initialized differently depending the user consents during the app-lifecycle (before app start or in the middle of the flow)
     *
     * @param applicationContext The application context to initiate ChartbeatSDK without consent
     * @param isPianoAnalyticsAuthorized A boolean to indicate if the use has consented or not
     * @param isChartbeatAuthorized A boolean to indicate if the use has consented or not
     * @param isWeboramaAuthorized A boolean to indicate if the use has consented or not
     * @param hasBtnOptOutConsent A boolean to indicate if the use has consented to use the optout feature
     */
    fun setUserConsent(applicationContext: Context?, isPianoAnalyticsAuthorized: Boolean, isChartbeatAuthorized: Boolean, isWeboramaAuthorized: Boolean, hasBtnOptOutConsent: Boolean) {
        // Setting the mode through setXitiMode keeps the argument reordering it does in one place.
        setXitiMode(hasBtnOptOutConsent, isPianoAnalyticsAuthorized)
        // Without a context only the ChartbeatHelper consent is left untouched. The
        // PianoAnalyticsHelper mode and the WeboramaAnalyticsHelper consent are still updated.
        if (applicationContext != null) {
            ChartbeatHelper.setUserConsent(applicationContext, isChartbeatAuthorized)
        }
        WeboramaAnalyticsHelper.setUserConsent(isWeboramaAuthorized)
    }

    /**
     * Set the user status to disconnected
     *
     */
    fun setUserDisconnected() {
        ChartbeatHelper.trackUserDisconnected()
    }

    /**
     * Set the user edition value
     *
     * @param editionName A character sting representing the edition name
     */
    fun setUserEdition(editionName: String?) {
        // The same edition name, null included, goes to both helpers unchecked.
        PianoAnalyticsHelper.setUserEdition(editionName)
        WeboramaAnalyticsHelper.setEditionName(editionName)
    }

    /**
     * Set the user status to subscribed
     *
     */
    fun setUserSubscribed() {
        ChartbeatHelper.trackUserSubscribed()
    }

    /**
     * Add the user optout status to PA
     *
     * @param hasBtnOptOutConsent True if the user has OptOut, else false
     */
    fun setXitiMode(hasBtnOptOutConsent: Boolean, isPianoAnalyticsAuthorized: Boolean) {
        // The argument order flips here. This method takes the opt-out flag first, but
        // PianoAnalyticsHelper.setXitiMode receives the authorization flag first. Keep the two
        // orders aligned when editing either signature.
        PianoAnalyticsHelper.setXitiMode(isPianoAnalyticsAuthorized, hasBtnOptOutConsent)
    }

    /**
     * Set the user XtId value
     *
     * @param xtId A character sting representing the XtId
     */
    fun setXitiXtId(xtId: String?) {
        PianoAnalyticsHelper.setUserXtId(xtId)
    }

    /**
     * Tag client
     * Track the application update screen
     *
     */
    fun tagApplicationVersionUpdateScreen() {
        // Screens that call only doNotTrackScreen send no PianoAnalyticsHelper event at all.
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a pop-up cancel event
     *
     */
    fun tagCancelPopUp(electionKey: String?, popUpCampaignKey: String?) {

    }

    /**
     * Tag client
     * Track the Cgu screen
     *
     */
    fun tagCguScreen() {
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track the city search screen
     *
     */
    fun tagCitiesScreen() {
        PianoAnalyticsHelper.tagCitySearchScreen()
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track click on account creation button
     *
     */
    fun tagClickCreationUserAccount() {
        PianoAnalyticsHelper.tagClickCreationUserAccount()
    }

    /**
     * Tag client
     * Track a click on a generic module
     *
     * @param moduleTitle The generic module title
     * @param buttonTitle The generic module button name
     * @param buttonUrl The generic module button url
     * @param moduleIndex The generic module index
     */
    fun tagClickGenericModule(moduleTitle: String?, buttonTitle: String?, buttonUrl: String?, moduleIndex: Int) {
        // The module title may be null or empty. Only the button title and url are required, and
        // the index is forwarded unchecked.
        if (buttonTitle.isNullOrEmpty() || buttonUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickGenericModule(moduleTitle, buttonTitle, buttonUrl, moduleIndex)
    }

    /**
     * Tag client
     * Track a click on the add comment button
     *
     * @param commentsUrl The comment url
     * @param pianoAnalyticProperties The Piano analytics properties
     */
    fun tagClickOnAddCommentButton(commentsUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) {
        if (commentsUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnAddCommentButton(commentsUrl, pianoAnalyticProperties)
    }

    /**
     * Tag client
     * Track a click on the add comment button
     *
     * @param commentsUrl The comment url
     * @param pianoAnalyticProperties The Piano analytics properties
     */
    fun tagClickOnAddCommentButtonInContentDetail(commentsUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) {
        if (commentsUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnAddCommentButtonInContentDetail(commentsUrl, pianoAnalyticProperties)
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the add town button
     *
     */
    fun tagClickOnAddTown(townsName: String?, electionKey: String?) {

    }

    /**
     * Tag client
     * Track a click on the change-offer button of the kiosk page
     *
     */
    fun tagClickOnChangeOfferInKiosk() {
        PianoAnalyticsHelper.tagClickOnChangeOfferInKiosk()
    }

    /**
     * Tag client
     * Track a click on the change-offer button of the Paywall
     *
     */
    fun tagClickOnChangeOfferInPaywall() {
        PianoAnalyticsHelper.tagClickOnChangeOfferInPaywall()
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the close button of a pop-up
     *
     */
    fun tagClickOnClosePopUp(electionKey: String?, popUpCampaignKey: String?) {

    }

    /**
     * Tag client
     * Track a click on the comment button
     *
     * @param commentsUrl The comment url
     * @param pianoAnalyticProperties The Piano analytics properties
     */
    fun tagClickOnCommentButtonInContentDetail(commentsUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) {
        if (commentsUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnCommentButton(commentsUrl, pianoAnalyticProperties)
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the connection button of the comment-screen
     *
     */
    fun tagClickOnConnectionInComments() {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the connection button of the in-app-purchase screen
     *
     */
    fun tagClickOnConnectionInInAppPurchase() {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the connection button of the kiosk view
     *
     */
    fun tagClickOnConnectionInKiosk() {

    }

    /**
     * Tag client
     * Track a click on the connection button of the subscription page
     *
     */
    fun tagClickOnConnectionInPaywall() {
        PianoAnalyticsHelper.tagPaywallClickConnection()
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the connection button of the read later list
     *
     */
    fun tagClickOnConnectionInReadLaterList() {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the connection button of the restore purchase screen
     *
     */
    fun tagClickOnConnectionInRestorePurchase() {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the button to dispel the rating pop-up
     *
     */
    fun tagClickOnDontRateAppButton() {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the button to dispel the feedback pop-up
     *
     */
    fun tagClickOnDontReallyLikeAppButton() {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on an edition -> with essential subscription
     *
     */
    fun tagClickOnEditionWithEssentialSubscription() {

    }

    /**
     * Tag client
     * Track a click on an edition -> without subscription
     *
     * @param subscribeButtonLabel The subscribe button label
     * @param subscribePageUrl The subscribe page url
     */
    fun tagClickOnEditionWithoutSubscription(subscribeButtonLabel: String?, subscribePageUrl: String?) {
        if (subscribeButtonLabel.isNullOrEmpty() || subscribePageUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnSubscribeButtonOnKioskEdition(subscribeButtonLabel, subscribePageUrl)
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the election settings
     *
     */
    fun tagClickOnElectionSettings(fromElectionMap: ElectionOrigin?, town: String?, electionKey: String?) {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the connection button in the read later list
     *
     */
    fun tagClickOnGoToReadLaterContentList(isHomeTabBarMenu: Boolean) {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track the const at 'Ignore'  : In the subscribe button
     *
     */
    fun tagClickOnIgnoreButtonInInAppScreen() {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the button to rate the application (like)
     *
     */
    fun tagClickOnLikeAppButton() {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on 'more info' in the most essential subscription part of the paywall
     *
     */
    fun tagClickOnMoreInfoForEssentialInPaywall() {

    }

    /**
     * Tag client
     * Track a click on 'more info' in the subscription part of the paywall
     *
     */
    fun tagClickOnMoreInfoInPaywall() {
        PianoAnalyticsHelper.tagPaywallClickProduct()
    }

    /**
     * Tag client
     * Track the opening of a notification
     *
     * @param notificationTitle The opened notification title
     * @param notificationId The opened notification id
     */
    fun tagClickOnNotification(notificationTitle: String?, notificationId: String?) {
        if (notificationTitle.isNullOrEmpty() || notificationId.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagNotificationOpening(notificationTitle, notificationId)
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the button to rate the application
     *
     */
    fun tagClickOnRateAppButton() {

    }

    /**
     * Tag client
     * Track the event set to read later a content
     *
     * @param contentTitle The title of the read later content
     * @param contentUrl The url of the read later content
     * @param shouldBeRead True if the content has been set to read later, false if been set to unread later
     * @param pianoAnalyticProperties The Piano analytics properties
     */
    fun tagClickOnReadLaterInContentDetail(contentTitle: String?, contentUrl: String?, shouldBeRead: Boolean, pianoAnalyticProperties: PianoAnalyticProperties?) {
        if (contentTitle.isNullOrEmpty() || contentUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnReadLaterButtonInContentDetail(contentTitle, contentUrl, shouldBeRead, pianoAnalyticProperties)
    }

    /**
     * Tag client
     * Track the event set to read later a content from the content list
     *
     * @param contentTitle The title of the read later content
     * @param contentUrl The url of the read later content
     * @param shouldBeRead True if the content has been set to read later, false if been set to unread later
     * @param readLaterContentListUrl The url of the content list
     * @param pianoAnalyticProperties The Piano analytics properties
     */
    fun tagClickOnReadLaterInContentList(contentTitle: String?, contentUrl: String?, shouldBeRead: Boolean, readLaterContentListUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) {
        if (contentTitle.isNullOrEmpty() || contentUrl.isNullOrEmpty() || readLaterContentListUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnReadLaterButtonInContentList(contentTitle, contentUrl, shouldBeRead, readLaterContentListUrl, pianoAnalyticProperties)
    }

    /**
     * Tag client
     * Track the event set to read later a content from a folder
     *
     * @param contentTitle The title of the read later content
     * @param contentUrl The url of the read later content
     * @param shouldBeRead True if the content has been set to read later, false if been set to unread later
     * @param readLaterContentListUrl The url of the content list
     * @param pianoAnalyticProperties The Piano analytics properties
     */
    fun tagClickOnReadLaterInFolder(contentTitle: String?, contentUrl: String?, shouldBeRead: Boolean, readLaterContentListUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) {
        if (contentTitle.isNullOrEmpty() || contentUrl.isNullOrEmpty() || readLaterContentListUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnReadLaterButtonInFolder(contentTitle, contentUrl, shouldBeRead, readLaterContentListUrl, pianoAnalyticProperties)
    }

    /**
     * Tag client
     * Track the event set to read later a content from the notification section
     *
     * @param contentTitle The title of the read later content
     * @param contentUrl The url of the read later content
     */
    fun tagClickOnReadLaterInNotification(contentTitle: String?, contentUrl: String?) {
        if (contentTitle.isNullOrEmpty() || contentUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnReadLaterButtonInNotification(contentTitle, contentUrl)
    }

    /**
     * Tag client
     * Track the event set to read later a content from the related content
     *
     * @param contentTitle The title of the read later content
     * @param contentUrl The url of the read later content
     * @param shouldBeRead True if the content has been set to read later, false if been set to unread later
     * @param readLaterContentListUrl The url of the content list
     * @param pianoAnalyticProperties The Piano analytics properties
     */
    fun tagClickOnReadLaterInRelatedContent(contentTitle: String?, contentUrl: String?, shouldBeRead: Boolean, readLaterContentListUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) {
        if (contentTitle.isNullOrEmpty() || contentUrl.isNullOrEmpty() || readLaterContentListUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnReadLaterInRelatedContent(contentTitle, contentUrl, shouldBeRead, readLaterContentListUrl, pianoAnalyticProperties)
    }

    /**
     * Tag client
     * Track a click on the read more comment button
     *
     * @param commentsUrl The comment url
     * @param pianoAnalyticProperties The Piano analytics properties
     */
    fun tagClickOnReadMoreCommentButtonInContentDetail(commentsUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) {
        if (commentsUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnReadMoreCommentButtonInContentDetail(commentsUrl, pianoAnalyticProperties)
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the 'remind me later' button
     *
     */
    fun tagClickOnRemindMeLater() {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the remove town button
     *
     */
    fun tagClickOnRemoveTown(townsName: String?, electionKey: String?) {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the button sending discontentment information (the 'close pop-up' button)
     *
     */
    fun tagClickOnSendDiscontentmentInformation(campaignName: String?) {

    }

    /**
     * Tag client
     * Track a click on the share button
     *
     * @param shareUrl The content url
     * @param pianoAnalyticProperties The Piano analytics properties
     */
    fun tagClickOnShareButtonInContentDetail(shareUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) {
        if (shareUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnShareButton(shareUrl, pianoAnalyticProperties)
    }

    /**
     * Tag client
     * Track a click on the subscribe button of the Paywall
     *
     * @param keyword The keyword to extract details about subscription
     * @param isPooolCampaign True if poool campaign exists else false
     */
    fun tagClickOnSubscribeButtonOnPaywall(keyword: String?, isPooolCampaign: Boolean) {
        // Nothing is sent without a keyword. The Poool flag is forwarded as is.
        if (keyword.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnSubscribeButtonOnPaywall(keyword, isPooolCampaign)
    }

    /**
     * Tag client
     * Track a click on the subscribe button of the contentDetailBar
     *
     * @param buttonLabel The button label
     * @param subscribePageUrl The associated subscription page url
     */
    fun tagClickOnSubscribeButtonOnToolBar(buttonLabel: String?, subscribePageUrl: String?) {
        if (buttonLabel.isNullOrEmpty() || subscribePageUrl.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnSubscribeButtonOnToolBar(buttonLabel, subscribePageUrl)
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track a click on the unfold keyword icon to add town
     *
     */
    fun tagClickOnUnfoldKeyword() {

    }

    /**
     * Tag client
     * Track a click on the 'create an account' in the 'in-App screen'
     *
     * @param buttonText The button text.
     */
    fun tagClickOncreateAccountButtonInInAppScreen(buttonText: String?) {
        if (buttonText.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagClickOnCreateAccountButtonInInAppScreen(buttonText)
    }

    /**
     * Tag client
     * Track a comment screen
     *
     */
    fun tagCommentScreen() {
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track the connection screen
     *
     * @param trackingProperties The Piano analytics properties
     */
    fun tagConnectionScreen(trackingProperties: Map<String, String>?) {
        PianoAnalyticsHelper.tagConnectionScreen(trackingProperties)
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a details-content screen
     *
     * @param contentBase The multimedia gallery contentBase
     */
    fun tagContentGalleryScreenInViewer(contentBase: ContentBase?) {
        if (contentBase == null) return

        PianoAnalyticsHelper.tagContentGalleryScreen(contentBase)
    }

    /**
     * Tag client AND server
     * Track a content list screen
     *
     * @param keyword The searched keyword
     * @param pianoAnalyticProperties The Piano analytics properties
     * @param dimensions The comscore tags
     * @param optionalTrackingInformations The optional information to insert in the Piano call
     */
    fun tagContentListScreen(keyword: String?, pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?, pageIndex: Int, optionalTrackingInformations: Map<String, String>? = null, ) {
        // The keyword is required. The fourth argument to
        // PianoAnalyticsHelper.tagContentListScreen is passed as null, and the page index is
        // forwarded as given.
        if (keyword.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagContentListScreen(keyword, pianoAnalyticProperties, dimensions, null, pageIndex, optionalTrackingInformations)
        ChartbeatHelper.trackContentListScreen(keyword, dimensions)
    }

    /**
     * Tag client
     * Track the full-screen image screen
     *
     */
    fun tagContentOnFullscreen() {
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a customer building block screen
     *
     */
    fun tagCustomerAreaDetailScreen() {
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a customer screen
     *
     */
    fun tagCustomerAreaScreen() {
        PianoAnalyticsHelper.tagProfileScreen()
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track the number of connected devices reached
     *
     */
    fun tagDisplayOfDeviceLimitDialog(connectionType: ConnectionType?) {

    }

    /**
     * Tag client
     * Track an Election Result screen
     *
     */
    fun tagElectionResultScreen() {
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track an Election settings screen
     *
     */
    fun tagElectionSettingsScreen(electionKey: String?) {
        // The election key must be non-null. A null key throws NullPointerException before either
        // helper is called.
        PianoAnalyticsHelper.tagElectionNotificationSettingsScreen(electionKey!!)
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a Facebook connection
     *
     */
    fun tagFacebookConnection() {
        PianoAnalyticsHelper.tagFacebookConnection()
    }

    /**
     * Tag client
     * Track the favorite-edition selection screen
     *
     */
    fun tagFavoriteEditionSelectionScreenView() {
        PianoAnalyticsHelper.tagKioskEditionSettingsScreen()
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a front-page layout screen
     *
     * @param trackingProperties The Piano analytics properties
     */
    fun tagFrontPageLayoutSettingsScreen(trackingProperties: Map<String, String>?) {
        PianoAnalyticsHelper.tagFrontPageSettingsScreen(trackingProperties)
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a Google connection
     *
     */
    fun tagGoogleConnection() {
        PianoAnalyticsHelper.tagGoogleConnection()
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track the loading status value of the history setting
     *
     */
    fun tagHistoryActivationStatus(isActive: Boolean) {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track the duration value of the history setting
     *
     */
    fun tagHistoryDuration(duration: HistorySettings.Duration?) {

    }

    /**
     * Tag client
     * Track a history settings screen
     *
     */
    fun tagHistorySettingsScreen() {
        PianoAnalyticsHelper.tagHistorySettingsScreen()
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track the unavailability of a purchase screen // UC1 - no purchase associated // No dialog is displayed
     *
     */
    fun tagInAppMessageDialogPurchaseRestorationDisplayUC1() {
        PianoAnalyticsHelper.tagInAppMessageDialogPurchaseRestorationDisplayUC1()
    }

    /**
     * Tag client
     * Track the unavailability of a purchase screen // UC2 - an other user has already restored without sharing -> new user or its purchase has not been shared*
     *
     */
    fun tagInAppMessageDialogPurchaseRestorationDisplayUC2() {
        PianoAnalyticsHelper.tagInAppMessageDialogPurchaseRestorationDisplayUC2()
    }

    /**
     * Tag client
     * Track the unavailability of a purchase screen // UC3 - this user has already restored // Dialog "unavailable given contribution"
     *
     */
    fun tagInAppMessageDialogPurchaseRestorationDisplayUC3() {
        PianoAnalyticsHelper.tagInAppMessageDialogPurchaseRestorationDisplayUC3()
    }

    /**
     * Tag client
     * Track the unavailability of a purchase screen // UC4 - an other user has already restored and shared // Dialog "already associated to an other account"
     *
     */
    fun tagInAppMessageDialogPurchaseRestorationDisplayUC4() {
        PianoAnalyticsHelper.tagInAppMessageDialogPurchaseRestorationDisplayUC4()
    }

    /**
     * Tag client
     * Track an in-App message validation on a pop-up display: UC1 - no purchase associated -> link to an account
     *
     */
    fun tagInAppMessageDialogPurchaseRestorationUC1ValidateClick() {
        PianoAnalyticsHelper.tagInAppMessageDialogPurchaseRestorationUC1ValidateClick()
    }

    /**
     * Tag client
     * Track an in-App message validation on a pop-up display: UC2 - a user has already restored without sharing -> cf hypothesis*
     *
     */
    fun tagInAppMessageDialogPurchaseRestorationUC2ValidateClick() {
        PianoAnalyticsHelper.tagInAppMessageDialogPurchaseRestorationUC2ValidateClick()
    }

    /**
     * Tag client
     * Track an in-App message validation on a pop-up display: UC3 - this user has already restored -> Dialog "unavailable given contribution"
     *
     */
    fun tagInAppMessageDialogPurchaseRestorationUC3ValidateClick() {
        PianoAnalyticsHelper.tagInAppMessageDialogPurchaseRestorationUC3ValidateClick()
    }

    /**
     * Tag client
     * Track an in-App message validation on a pop-up display: UC4 - an other user has already restored and shared -> Dialog "already associated to an other account"
     *
     */
    fun tagInAppMessageDialogPurchaseRestorationUC4ValidateClick() {
        PianoAnalyticsHelper.tagInAppMessageDialogPurchaseRestorationUC4ValidateClick()
    }

    /**
     * Tag client
     * Track a product display
     *
     */
    fun tagInAppProductDisplay(tagInformations: List<Product.TagInformation>) {
        PianoAnalyticsHelper.tagInAppProductDisplay(tagInformations)
    }

    /**
     * Tag client
     * Track a in-app purchase account screen
     *
     */
    fun tagInAppPurchaseAccountScreen() {
        PianoAnalyticsHelper.tagInAppPurchaseAccountScreen()
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a in-app purchase help screen
     *
     */
    fun tagInAppPurchaseHelpScreen() {
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a in-app purchase screen
     *
     */
    fun tagInAppPurchaseScreen(trackingProperties: Map<String, String>?) {
        PianoAnalyticsHelper.tagInAppPurchaseScreen(trackingProperties)
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a in-app settings screen
     *
     */
    fun tagInAppSettingsScreen() {
        PianoAnalyticsHelper.tagInAppSettingsScreen()
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track the kiosk screen
     *
     * @param trackingProperties The Piano analytics properties
     */
    fun tagKioskScreen(trackingProperties: HashMap<String, String>?) {
        PianoAnalyticsHelper.tagKioskScreen(trackingProperties)
        // The kiosk is one of the few settings-area screens that ChartbeatHelper tracks rather
        // than ignores.
        ChartbeatHelper.trackKioskScreen()
    }

    /**
     * Tag client
     * Track a last content list screen
     *
     * @param contentType The content type (timeline, highlight, myNews ...)
     * @param keyword The details screen relative url for older user
     * @param pianoAnalyticProperties The Piano analytics properties
     * @param dimensions The comscore tags
     * @param optionalTrackingInformations The optional information to insert in the Piano call
     */
    fun tagLastContentListScreen(contentType: ContentTypeFilter?, keyword: String?, pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?, optionalTrackingInformations: Map<String, String>?) {
        if (keyword.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagLastContentListScreen(keyword, pianoAnalyticProperties, dimensions, optionalTrackingInformations)
        // The content-list screen reaches PianoAnalyticsHelper whenever the keyword is present.
        // The ChartbeatHelper call also needs a content type, so a null type sends only the
        // PianoAnalyticsHelper event.
        if (contentType != null) {
            ChartbeatHelper.trackLastContentScreen(contentType, keyword, dimensions)
        }
    }

    /**
     * Tag client
     * Track a library Screen
     *
     */
    fun tagLibraryScreen() {
        PianoAnalyticsHelper.tagLibraryScreen()
        ChartbeatHelper.trackLibraryScreen()
    }

    /**
     * The menu screen is reported to both PianoAnalyticsHelper and ChartbeatHelper, with no
     * parameters.
     */
    fun tagMenuScreen() {
        PianoAnalyticsHelper.tagMenuScreen()
        ChartbeatHelper.trackMenuScreen()
    }

    /**
     * Tag client
     * Track a evdarix-format view
     *
     * @param datedEdition The dated edition containing the opened format
     */
    fun tagEvdarixFormatScreen(datedEdition: DatedEdition?) {
        if (datedEdition == null) return

        // Only the PianoAnalyticsHelper call depends on a non-empty evdarix web url.
        // ChartbeatHelper is told about the edition whenever the edition itself is non-null.
        if (!datedEdition.formatEvdarix?.webUrl.isNullOrEmpty()) {
            // The check above guarantees formatEvdarix is non-null here. The property is re-read,
            // so it is asserted rather than smart-cast.
            PianoAnalyticsHelper.tagEvdarixScreen(datedEdition.formatEvdarix!!.webUrl)
        }
        ChartbeatHelper.trackEvdarixScreen(datedEdition)
    }

    /**
     * Tag client
     * Track a my news screen
     *
     * @param pianoAnalyticProperties The Piano analytics properties
     * @param dimensions The comscore tags
     * @param numberOfBlocks The number of Syllabus blocks displayed on MyNewsScreen
     */
    fun tagMyNewsScreen(pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?, numberOfBlocks: Int) {
        PianoAnalyticsHelper.tagMyNewsScreen(pianoAnalyticProperties, dimensions, numberOfBlocks)
        ChartbeatHelper.trackMyNewsScreen(dimensions)
    }

    /**
     * Tag client
     * Track a notification screen
     *
     * @param trackingProperties The Piano analytics properties
     */
    fun tagNotificationSettingsScreen(trackingProperties: Map<String, String>?) {
        PianoAnalyticsHelper.tagNotificationSettingsScreen(trackingProperties)
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * The onboarding screen only tells ChartbeatHelper not to track it.
     */
    fun tagOnBoardingScreen() {
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a password-forgotten screen
     *
     */
    fun tagPasswordForgotten() {
        PianoAnalyticsHelper.tagPasswordForgotten()
    }

    /**
     * Tag client
     * Track a pdf reader screen
     *
     * @param datedEdition The dated edition containing the opened format
     */
    fun tagPdfFormatScreen(datedEdition: DatedEdition?) {
        if (datedEdition == null) return

        // The pdf reader is identified to PianoAnalyticsHelper by edition code and publication
        // date. ChartbeatHelper receives the same call as the evdarix reader.
        PianoAnalyticsHelper.tagPdfReaderScreen(datedEdition.edition.code, datedEdition.publicationDate)
        ChartbeatHelper.trackEvdarixScreen(datedEdition)
    }

    /**
     * This only tells ChartbeatHelper not to track the screen. The profile event itself is sent
     * from tagCustomerAreaScreen.
     */
    fun tagProfileScreen() {
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a "rate the application screen"
     *
     */
    fun tagRateScreen() {
        PianoAnalyticsHelper.tagRatingScreen()
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a read later content list screen
     *
     * @param contentsCount The number of contents listed in this screen
     * @param optionalTrackingInformations The optional information to insert in the Piano call
     */
    fun tagReadLaterContentListScreen(contentsCount: Int, optionalTrackingInformations: Map<String, String>?) {
        PianoAnalyticsHelper.tagReadLaterScreen(contentsCount, optionalTrackingInformations)
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a regular connection
     *
     */
    fun tagRegularConnection() {
        PianoAnalyticsHelper.tagRegularConnection()
    }

    /**
     * Tag client
     * Track a rgpd-settings screen
     *
     */
    fun tagRgpdSettingsScreen() {
        PianoAnalyticsHelper.tagDidomiSettingsScreen()
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track the search screen
     *
     * @param pianoAnalyticProperties The Piano analytics properties
     * @param dimensions The comscore tags
     */
    fun tagSearchListScreen(pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?) {
        PianoAnalyticsHelper.tagSearchScreen(pianoAnalyticProperties, dimensions)
        ChartbeatHelper.trackSearchListScreen(dimensions)
    }

    /**
     * Tag client
     * Track the settings screen
     *
     * @param optionalTrackingInformations The optional information to insert in the Piano call
     */
    fun tagSettingsScreen(optionalTrackingInformations: Map<String, String>?) {
        PianoAnalyticsHelper.tagSettingsScreen(optionalTrackingInformations)
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track the last content screen
     *
     * @param keyword The details screen relative url for older user
     * @param pianoAnalyticProperties The Piano analytics properties
     * @param dimensions The comscore tags
     */
    fun tagTimelineScreen(keyword: String?, pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?) {
        if (keyword.isNullOrEmpty()) return

        // The timeline is reported to PianoAnalyticsHelper through the content-list call, relying
        // on its default arguments. It is reported to ChartbeatHelper through its own timeline
        // call.
        PianoAnalyticsHelper.tagContentListScreen(keyword, pianoAnalyticProperties, dimensions)
        ChartbeatHelper.trackTimelineScreen(keyword, dimensions)
    }

    /**
     * Tag client AND server
     * Track a modification of the theme settings
     *
     * @param newTheme The new theme
     */
    fun tagUserChangeThemeSetting(newTheme: Int) {
        PianoAnalyticsHelper.tagUserChangeThemeSetting(newTheme)
    }

    /**
     * Tag client
     * Track the beginning of a checkout
     *
     * @param product The checkout product
     */
    fun tagUserHasBeginCheckout(product: Product?) {
        // Nothing is sent when the product is null or has no tag information. The property is read
        // again below, so `!!` repeats the non-null check instead of relying on a smart cast.
        if (product?.tagInformation == null) return

        PianoAnalyticsHelper.tagInAppProductCheckout(product.tagInformation!!)
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track the Digiteka player launch in the details of the concerned content
     *
     */
    fun tagUserHasLaunchedDigitekaPlayerInDetailContent(contentUrl: String?) {

    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track the Digiteka player launch on the homepage
     *
     */
    fun tagUserHasLaunchedDigitekaPlayerOnHomePage() {

    }

    /**
     * Tag client
     * Track a validated subscription/purchase
     *
     * @param product The new product
     * @param orderId The order Id value
     */
    fun tagUserHasPurchaseProduct(product: Product?, orderId: String?) {
        if (product?.tagInformation == null) return

        // The order id must be non-null once the product has tag information. A null id throws
        // NullPointerException and nothing is sent.
        PianoAnalyticsHelper.tagInAppProductPurchase(orderId!!, product.tagInformation!!)
    }

    /**
     * [UNNEEDED]
     * Tag client
     * Track the number of resets of connected devices
     *
     */
    fun tagUserHasResetDevices(connectionType: ConnectionType?) {

    }

    /**
     * Tag client
     * Set the user status to UserHasInteracted
     *
     */
    fun tagUserInteraction() {
        ChartbeatHelper.tagUserInteraction()
    }

    /**
     * Tag client
     * Set the user status to UserHasLeftApp
     *
     */
    fun tagUserLeftApp() {
        ChartbeatHelper.trackUserLeftApp()
    }

    /**
     * Tag client
     * Track an user profile detailed screen
     *
     */
    fun tagUserProfileDetailScreen() {
        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track the user profile message click
     *
     * @param messageId The situation id
     * @param optionalTrackingInformations The optional information to insert in the Piano call
     */
    fun tagUserProfileMessageClick(messageId: String?, optionalTrackingInformations: PianoAnalyticProperties?) {
        if (messageId.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagUserProfileMessageClick(messageId, optionalTrackingInformations)
    }

    /**
     * Tag client
     * Track the user profile message display
     *
     * @param messageId The situation id
     * @param optionalTrackingInformations The optional information to insert in the Piano call
     */
    fun tagUserProfileMessageDisplay(messageId: String?, optionalTrackingInformations: PianoAnalyticProperties?) {
        if (messageId.isNullOrEmpty()) return

        PianoAnalyticsHelper.tagUserProfileMessageDisplay(messageId, optionalTrackingInformations)
    }

    /**
     * Tag client
     * Track an user profile screen
     *
     * @param screenName The customer building block summary name
     * @param optionalTrackingInformations The optional information to insert in the Piano call
     */
    fun tagUserProfileScreen(screenName: String?, optionalTrackingInformations: PianoAnalyticProperties?) {
        // An empty or null screen name skips only the PianoAnalyticsHelper event. ChartbeatHelper
        // is told not to track the screen in every case.
        if (!screenName.isNullOrEmpty()) {
            PianoAnalyticsHelper.tagUserProfileScreen(screenName, optionalTrackingInformations)
        }

        ChartbeatHelper.doNotTrackScreen()
    }

    /**
     * Tag client
     * Track a account creation
     *
     */
    fun userHasSuccessfullyCreatedAnAccount() {
        PianoAnalyticsHelper.userHasSuccessfullyCreatedAnAccount()
    }

    /**
     * Content-detail events. Parameters typed as non-null String are forwarded without an
     * emptiness check.
     */
    object Content {
        /**
         * Tag client
         * Track a click on the 'load more' button of the video suggestion list
         *
         * @param buttonLabel The button label
         * @param buttonDestinationUrl The button destination url
         */
        fun tagClickOnLoadMoreSuggestedVideoContents(buttonLabel: String, buttonDestinationUrl: String) {
            PianoAnalyticsHelper.tagClickOnLoadMoreSuggestedVideoContents(buttonLabel, buttonDestinationUrl)
        }

        /**
         * Tag client
         * Track a click on the article related-keyword tag
         *
         * @param keyword The tag keyword label
         * @param initialContentUrl The initial content url
         */
        fun tagClickOnRelatedKeyword(keyword: String, initialContentUrl: String) {
            PianoAnalyticsHelper.tagClickOnRelatedKeyword(keyword, initialContentUrl)
        }

        /**
         * Tag client
         * Track a click on a suggested-video content
         *
         * @param suggestedVideoContentName The suggested-video content name
         * @param initialContentUrl The initial content url
         */
        fun tagClickOnSuggestedVideoContent(suggestedVideoContentName: String, initialContentUrl: String) {
            PianoAnalyticsHelper.tagClickOnSuggestedVideoContent(suggestedVideoContentName, initialContentUrl)
        }

        /**
         * Tag client
         * Track the paywall display
         *
         */
        fun tagPaywallDisplay() {
            PianoAnalyticsHelper.tagPaywallDisplay()
        }

        /**
         * Tag client
         * Track the PDFs download
         *
         * @param pdfUrl The pdf url
         * @param productName The name of the associated product
         * @param isMultimediaContentGallery True if it is a multimedia gallery content
         */
        fun tagPdfDownload(pdfUrl: String, productName: String?, isMultimediaContentGallery: Boolean) {
            PianoAnalyticsHelper.tagPdfDownloadFromContentDetail(pdfUrl, productName, isMultimediaContentGallery)
        }

        /**
         * Tag client
         * Track a click on a POOOL Paywall
         *
         * @param templateId Template id of the associated poool campaign
         * @param campaignId Campaign id of the associated poool campaign
         * @param offerId Offer id of the associated poool campaign
         */
        fun tagPooolPaywallClick(templateId: String, campaignId: String, offerId: String) {
            PianoAnalyticsHelper.tagPooolPaywallClick(templateId, campaignId, offerId)
        }

        /**
         * Tag client
         * Track a display of POOOL Paywall
         *
         * @param templateId Template id of the associated poool campaign
         * @param campaignId Campaign id of the associated poool campaign
         */
        fun tagPooolPaywallDisplay(templateId: String, campaignId: String) {
            PianoAnalyticsHelper.tagPooolPaywallDisplay(templateId, campaignId)
        }

        /**
         * Tag client
         * Track the CMP button on a recollection banner
         *
         * @param isCollapsed True if the pop-up is consolidated else false
         */
        fun tagRecollectionCMPButton(isCollapsed: Boolean) {
            PianoAnalyticsHelper.tagRecollectionCMPButton(isCollapsed)
        }

        /**
         * Tag client
         * Track the connection button on a recollection banner
         *
         * @param isCollapsed True if the pop-up is consolidated else false
         */
        fun tagRecollectionConnectionButton(isCollapsed: Boolean) {
            PianoAnalyticsHelper.tagRecollectionConnectionButton(isCollapsed)
        }

        /**
         * Tag client
         * Track the display of a recollection banner
         *
         */
        fun tagRecollectionDisplay() {
            PianoAnalyticsHelper.tagRecollectionDisplay()
        }

        /**
         * Tag client
         * Track the fold/unfold of a recollection banner
         *
         * @param isCollapsed True if the pop-up is consolidated else false
         */
        fun tagRecollectionFoldButton(isCollapsed: Boolean) {
            PianoAnalyticsHelper.tagRecollectionFoldButton(isCollapsed)
        }

        /**
         * Tag client
         * Track the subscribe button on a recollection banner
         *
         * @param isCollapsed True if the pop-up is consolidated else false
         */
        fun tagRecollectionSubscribeButton(isCollapsed: Boolean) {
            PianoAnalyticsHelper.tagRecollectionSubscribeButton(isCollapsed)
        }

        /**
         * [UNNEEDED]
         * Tag client
         * Track the opening of a suggestion
         *
         * @param userPath The user path to the opening
         * @param initialUrl The user starting url
         */
        fun tagSuggestionOpening(userPath: UserPath?, initialUrl: String?) {

        }

        /**
         * [UNNEEDED]
         * Tag client
         * Track the visualisation of the suggestions
         *
         * @param userPath The user path to the opening
         * @param initialUrl The user starting url
         */
        fun tagSuggestionShown(userPath: UserPath?, initialUrl: String?) {

        }

        /**
         * [UNNEEDED]
         * Tag client
         * Track the swipe to article destination end
         *
         * @param destinationUrl The destination url end.
         */
        fun tagSwipeToArticle(destinationUrl: String?) {

        }

        /**
         * Tag client
         * Track a video-content detail screen
         *
         * @param videoContentName The name of associated content
         * @param videoContentUrl The url of associated content
         * @param pianoAnalyticProperties The Piano properties to track
         * @param optionalTrackingInformations The optional information to insert in the Piano call
         * @param dimensions The comscore tags
         */
        fun tagVideoContentDetailScreen(videoContentName: String, videoContentUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?, optionalTrackingInformations: Map<String, Any>?) {
            // The PianoAnalyticsHelper event is keyed by the url, while ChartbeatHelper also gets
            // the content name. The optional map here allows any value type, not only strings.
            PianoAnalyticsHelper.tagVideoContentDetailScreen(videoContentUrl, pianoAnalyticProperties, dimensions, optionalTrackingInformations)
            // The Piano properties are passed to ChartbeatHelper as well.
            ChartbeatHelper.trackScreen(videoContentName, videoContentUrl, pianoAnalyticProperties)
        }
    }

    /**
     * Content-list events. Most of them require title and url strings to be non-empty before
     * anything is sent.
     */
    object ContentList {
        fun tagScrollLevel(screenName: String?, scrollPercentage: Int) {

        }

        fun tagScrollLevel(layout: ScreenLayout?, scrollPercentage: Int) {

        }

        /**
         * Tag client
         * Track a click on an alternate content
         *
         * @param alternateContentTitle The alternate content title
         */
        fun tagAlternateContentClick(alternateContentTitle: String) {
            PianoAnalyticsHelper.tagAlternateContentClick(alternateContentTitle)
        }

        /**
         * Tag client
         * Track a click on alternate content view all
         *
         * @param contentListTitle The content list title
         */
        fun tagAlternateContentViewAll(contentListTitle: String) {
            PianoAnalyticsHelper.tagAlternateContentViewAll(contentListTitle)
        }

        /**
         * Tag client
         * Track a click on a link in menu
         *
         * @param clickedMenuElementTitle The clicked menu label
         * @param clickedMenuElementUrl The clicked menu url
         * @param initialMenuUrl The initial menu url
         */
        fun tagClickOnLinkInMenu(clickedMenuElementTitle: String?, clickedMenuElementUrl: String?, initialMenuUrl: String?) {
            if (clickedMenuElementTitle.isNullOrEmpty() || clickedMenuElementUrl.isNullOrEmpty() || initialMenuUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagClickOnLinkInMenu(clickedMenuElementTitle, clickedMenuElementUrl, initialMenuUrl)
        }

        /**
         * Tag client
         * Track a click on a pinned content
         *
         * @param pinnedContentTitle The opened pinned content label
         * @param pinnedContentUrl The opened pinned content url
         * @param initialMenuUrl The initial menu url
         * @param pianoAnalyticsProperties The Piano properties to track
         */
        fun tagClickOnPinnedContent(pinnedContentTitle: String?, pinnedContentUrl: String?, initialMenuUrl: String?, pianoAnalyticsProperties: PianoAnalyticProperties?, ) {
            if (pinnedContentTitle.isNullOrEmpty() || pinnedContentUrl.isNullOrEmpty() || initialMenuUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagClickOnPinnedContent(pinnedContentTitle, pinnedContentUrl, initialMenuUrl, pianoAnalyticsProperties)
        }

        /**
         * [UNNEEDED]
         * Tag client
         * Track the opening of a content
         *
         * @param openedContentTitle The opened content label
         * @param menuUrl The initial menu url
         * @param isHeadlineContent True if it is the headline content, else false
         * @param isMyNews True if it is from user's myNews list, else false
         */
        fun tagContentOpening(openedContentTitle: String?, menuUrl: String?, isHeadlineContent: Boolean, isMyNews: Boolean) {

        }

        /**
         * Tag client
         * Track the opening of a content from a link from portal
         *
         * @param openedContentTitle The opened content title
         * @param openedContentUrl The opened content url
         * @param initialContentListUrl The initial menu url
         * @param portalPosition The slice number in which tag is clicked
         * @param streamIdDetails The streamId details of the corresponding content
         */
        fun tagContentOpeningInPortal(openedContentTitle: String?, openedContentUrl: String?, initialContentListUrl: String?, portalPosition: Int, streamIdDetails: String?) {
            // Unlike tagListLinkClick, the stream id details are required here. An empty or null
            // value drops the whole event.
            if (openedContentTitle.isNullOrEmpty() || openedContentUrl.isNullOrEmpty() || initialContentListUrl.isNullOrEmpty() || streamIdDetails.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagContentOpeningInPortal(openedContentTitle, openedContentUrl, initialContentListUrl, portalPosition, streamIdDetails)
        }

        /**
         * Tag client
         * Track the display of a pinned content
         *
         * @param pinnedContentTitle The pinned content label
         * @param pinnedContentUrl The pinned content url
         * @param initialMenuUrl The initial menu url
         * @param pianoAnalyticsProperties The Piano properties to track
         */
        fun tagDisplayOfPinnedContent(pinnedContentTitle: String?, pinnedContentUrl: String?, initialMenuUrl: String?, pianoAnalyticsProperties: PianoAnalyticProperties?) {
            if (pinnedContentTitle.isNullOrEmpty() || pinnedContentUrl.isNullOrEmpty() || initialMenuUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagDisplayOfPinnedContent(pinnedContentTitle, pinnedContentUrl, initialMenuUrl, pianoAnalyticsProperties)
        }

        /**
         * Tag client
         * Track a interaction with the folder header to open the first content
         *
         * @param order The content index
         * @param openedContentTitle The opened content label
         * @param sliceTitle The initial menu url
         * @param initialContentListUrl The initial menu url
         */
        fun tagFolderContentOpening(order: Int, openedContentTitle: String?, sliceTitle: String?, initialContentListUrl: String?) {
            if (openedContentTitle.isNullOrEmpty() || sliceTitle.isNullOrEmpty() || initialContentListUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagFolderContentOpening(order, openedContentTitle, sliceTitle, initialContentListUrl)
        }

        /**
         * Tag client
         * Track a interaction with the header content in folder to open the first content
         *
         * @param openedContentTitle The opened content label
         * @param sliceTitle The initial menu url
         * @param initialContentListUrl The initial menu url
         */
        fun tagFolderHeaderContentOpening(openedContentTitle: String?, sliceTitle: String?, initialContentListUrl: String?) {
            if (openedContentTitle.isNullOrEmpty() || sliceTitle.isNullOrEmpty() || initialContentListUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagFolderHeaderContentOpening(openedContentTitle, sliceTitle, initialContentListUrl)
        }

        /**
         * Tag client
         * Track a interaction with the folder to show all contents
         *
         * @param sliceTitle The initial menu url
         * @param initialContentListUrl The initial menu url
         */
        fun tagFolderReadMore(sliceTitle: String?, initialContentListUrl: String?) {
            if (sliceTitle.isNullOrEmpty() || initialContentListUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagFolderReadMore(sliceTitle, initialContentListUrl)
        }

        /**
         * Tag client
         * Track a interaction with the header content to show all contents
         *
         * @param openedContentTitle The opened content label
         * @param sliceTitle The initial menu url
         * @param initialContentListUrl The initial menu url
         */
        fun tagHeaderContentOpening(openedContentTitle: String?, sliceTitle: String?, initialContentListUrl: String?) {
            if (openedContentTitle.isNullOrEmpty() || sliceTitle.isNullOrEmpty() || initialContentListUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagHeaderContentOpening(openedContentTitle, sliceTitle, initialContentListUrl)
        }

        /**
         * Tag client
         * Track the opening of a content via link from a content list
         *
         * @param openedContentTitle The initial menu url
         * @param openedContentUrl The opened image url
         * @param initialContentListUrl The initial menu url
         */
        fun tagListLinkClick(openedContentTitle: String?, openedContentUrl: String?, initialContentListUrl: String?, streamIdDetails: String?) {
            // The stream id details are not part of the guard and are forwarded even when null or
            // empty.
            if (openedContentTitle.isNullOrEmpty() || openedContentUrl.isNullOrEmpty() || initialContentListUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagListLinkClick(openedContentTitle, openedContentUrl, initialContentListUrl, streamIdDetails)
        }

        /**
         * Tag client
         * Track a click on a view more link
         *
         * @param linkLabel The open link label
         * @param linkUrl The opened link url
         * @param initialContentListUrl The initial menu url
         * @param moreLinkRelativeUrl The more link relative url
         */
        fun tagMoreLink(linkLabel: String?, linkUrl: String?, initialContentListUrl: String?, moreLinkRelativeUrl: String?) {
            if (linkLabel.isNullOrEmpty() || linkUrl.isNullOrEmpty() || initialContentListUrl.isNullOrEmpty() || moreLinkRelativeUrl == null) return

            // The label, link url and list url must be non-empty. A null moreLinkRelativeUrl
            // drops the event, while an empty one is still forwarded.
            PianoAnalyticsHelper.tagMoreLink(linkLabel, linkUrl, initialContentListUrl, moreLinkRelativeUrl)
        }

        /**
         * Tag client
         * Track a paginated portal screen
         *
         * @param portalUrl The portal url
         * @param pianoAnalyticProperties The Piano properties to track
         * @param page The page number
         */
        fun tagPaginatedPortalScreen(portalUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?, page: Int) {
            // The explicit page number is what separates this from tagPortalScreen, which passes
            // null for the page.
            PianoAnalyticsHelper.tagPortalScreen(portalUrl, pianoAnalyticProperties, page)
        }

        /**
         * Tag client
         * Track a portal screen
         *
         * @param portalTitle The portal name
         * @param portalUrl The portal url
         * @param pianoAnalyticProperties The Piano properties to track
         */
        fun tagPortalScreen(portalTitle: String?, portalUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?) {
            // The portal screen is sent to PianoAnalyticsHelper before the title check, with a
            // null page. A missing or empty title skips only the ChartbeatHelper call. Moving the
            // return above this line would drop the portal event as well.
            PianoAnalyticsHelper.tagPortalScreen(portalUrl, pianoAnalyticProperties, null)
            if (portalTitle.isNullOrEmpty()) return

            ChartbeatHelper.trackScreen(portalTitle, portalUrl, pianoAnalyticProperties)
        }

        /**
         * Tag client
         * Track the launch of a search
         *
         * @param searchedText The searched text
         * @param currentPageNumber The current page number
         */
        fun tagSearch(searchedText: String, currentPageNumber: Int) {
            PianoAnalyticsHelper.tagSearch(searchedText, currentPageNumber)
        }

        /**
         * Tag client
         * Track the opening of a search result
         *
         * @param searchedText The searched text
         * @param searchResultNumber The opened content position
         * @param currentPageNumber The current page number
         */
        fun tagSearchResultClick(searchedText: String, currentPageNumber: Int, searchResultNumber: Int) {
            PianoAnalyticsHelper.tagSearchResultClick(searchedText, currentPageNumber, searchResultNumber)
        }

        /**
         * Tag client
         * Track a themed screen view
         *
         * @param themedScreenUrl The themed content url
         * @param pianoAnalyticsProperties The Piano properties to track
         * @param dimensions The dimensions to update the grouped tags, factorized in client and server
         */
        fun tagThemedScreenView(themedScreenUrl: String?, pianoAnalyticsProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?) {
            if (themedScreenUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagThemedScreen(themedScreenUrl, pianoAnalyticsProperties, dimensions)
        }
    }

    /**
     * Events for external screens. Screen views also tell ChartbeatHelper not to track them.
     */
    object External {

        /**
         * Tag client
         * Track the view of a libra funerals screen that has been opened from the libra obituaries screen
         *
         */
        fun tagLibraFuneralsScreen() {
            PianoAnalyticsHelper.tagLibraFuneralsScreen()
            ChartbeatHelper.doNotTrackScreen()
        }

        /**
         * Tag client
         * Track the view of a libra obituaries screen that has been opened from the libra funerals screen
         *
         */
        fun tagLibraObituariesScreen() {
            PianoAnalyticsHelper.tagLibraObituariesScreen()
            ChartbeatHelper.doNotTrackScreen()
        }

        /**
         * Tag client
         * Track the openning of a libra detail screen from the libra funerals screen
         *
         * @param relativeUrl The detailed libra age url
         */
        fun tagOpenLibraDetailFromFunerals(relativeUrl: String?) {
        }

        /**
         * Tag client
         * Track the openning of a libra detail screen from the libra obituaries screen
         *
         * @param relativeUrl The detailed libra age url
         */
        fun tagOpenLibraDetailFromObituaries(relativeUrl: String?) {
        }

        /**
         * Tag client
         * Track the openning of the libra funerals screen from the libra obituaries screen
         *
         */
        fun tagOpenLibraFuneralsFromObituaries() {
        }

        /**
         * Tag client
         * Track the openning of a libra obituaries screen from the libra funerals screen
         *
         */
        fun tagOpenLibraObituariesFromFunerals() {
        }

        /**
         * Tag client
         * Track the openning of the libra obituaries screen from the homepage
         *
         * @param relativeUrl The ISR of the homepage (not yet avaiable)
         */
        fun tagOpenLibraObituariesFromHomepage(relativeUrl: String?) {
        }

        /**
         * Tag client
         * Track the openning of a libra obituaries screen from the details screen of a content
         *
         * @param relativeUrl The ISR of the opened content
         */
        fun tagOpenLibraObituariesFromList(relativeUrl: String?) {
        }

        /**
         * Tag client
         * Track the openning of a libra obituaries screen from a themed screen
         *
         * @param relativeUrl The ISR of the themed screen (not yet avaiable)
         */
        fun tagOpenLibraObituariesFromThemedScreen(relativeUrl: String?) {
        }

        /**
         * Tag client
         * Track the opening of a PSO detail
         *
         * @param detailTitle The name of the opened content
         * @param optionalTrackingInformations The optional information to insert in the Piano call
         */
        fun tagPsoDetail(detailTitle: String?, optionalTrackingInformations: Map<String, String>?) {
            // A missing title skips only the PianoAnalyticsHelper event. The ChartbeatHelper
            // do-not-track call below always runs.
            if (!detailTitle.isNullOrEmpty()) {
                PianoAnalyticsHelper.tagPsoDetail(detailTitle, optionalTrackingInformations)
            }

            ChartbeatHelper.doNotTrackScreen()
        }

        /**
         * Tag client
         * Track the opening of a PSO search
         *
         * @param initialPsoUrl The url of the pso
         * @param optionalTrackingInformations The optional information to insert in the Piano call
         */
        fun tagPsoSearch(initialPsoUrl: String?, optionalTrackingInformations: Map<String, String>?) {
            // A missing pso url skips only the PianoAnalyticsHelper event. The ChartbeatHelper
            // do-not-track call below always runs.
            if (!initialPsoUrl.isNullOrEmpty()) {
                PianoAnalyticsHelper.tagPsoSearch(initialPsoUrl, optionalTrackingInformations)
            }
            ChartbeatHelper.doNotTrackScreen()
        }
    }

    /**
     * Home screen and tab bar events, sent to PianoAnalyticsHelper only.
     */
    object Home {

        /**
         * Tag client
         * Track a click on the connection button of the toolbar
         *
         */
        fun tagAppBarConnectButton() {
            PianoAnalyticsHelper.tagHomeConnectionButton()
        }

        /**
         * WARNING : no longer supported.
         * Tag client
         * Track a click on the profile button of the toolbar
         *
         */
        fun tagAppBarCustomerAreaButton() {
        }

        /**
         * Tag client
         * Track a horizontal menu click
         *
         * @param initialHorizontalMenuLabel The associated title of the menu
         * @param initialHorizontalMenuUrl The associated url of the menu
         * @param initialScreenUrl The menu or the content detail url
         */
        fun tagHorizontalMenuClick(initialHorizontalMenuLabel: String, initialHorizontalMenuUrl: String, initialScreenUrl: String) {
            PianoAnalyticsHelper.tagHorizontalMenuClick(initialHorizontalMenuLabel, initialHorizontalMenuUrl, initialScreenUrl)
        }

        /**
         * Tag client
         * Track a click on the subscribe button
         *
         * @param clickedButtonName The label of the clicked subscription button
         * @param screenTrackingUrl The initial url of the opened screen
         */
        fun tagSubscribeButtonClickOnHomeScreen(clickedButtonName: String?, screenTrackingUrl: String?) {
            if (clickedButtonName.isNullOrEmpty() || screenTrackingUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagClickOnSubscribeButtonOnHomeScreen(clickedButtonName, screenTrackingUrl)
        }

        /**
         * Tag client
         * Track a menu horizontal swipe
         *
         * @param initialHorizontalMenuLabel The associated title of the menu
         * @param initialHorizontalMenuUrl The associated url of the menu
         * @param initialScreenUrl The menu url
         */
        fun tagSwipeToMenu(initialHorizontalMenuLabel: String, initialHorizontalMenuUrl: String, initialScreenUrl: String) {
            PianoAnalyticsHelper.tagHorizontalMenuSwipe(initialHorizontalMenuLabel, initialHorizontalMenuUrl, initialScreenUrl)
        }

        /**
         * Tag client
         * Track a click on the tabBar icon
         *
         * @param frontPageUrl The url of the front-page
         */
        fun tagTabBarHeadline(frontPageUrl: String) {
            PianoAnalyticsHelper.tagTabBarHeadline(frontPageUrl)
        }

        /**
         * Tag client
         * Track a click on the tabBar icon
         *
         */
        fun tagTabBarKiosk() {
            PianoAnalyticsHelper.tagTabBarKiosk()
        }

        /**
         * Tag client
         * Track a click on the tabBar icon
         *
         */
        fun tagTabBarMenu() {
            PianoAnalyticsHelper.tagTabBarMenu()
        }

        /**
         * Tag client
         * Track a click on the tabBar icon
         *
         */
        fun tagTabBarMyNews() {
            PianoAnalyticsHelper.tagTabBarMyNews()
        }

        /**
         * Tag client
         * Track a click on the tabBar icon
         *
         */
        fun tagTabBarTimeLine() {
            PianoAnalyticsHelper.tagTabBarTimeline()
        }
    }

    /**
     * Kiosk and reader events, sent to PianoAnalyticsHelper only.
     */
    object Kiosk {

        /**
         * Tag client
         * Track a album promo screen display
         *
         * @param albumTitle The title of the album promo screen
         * @param isSubscriptionScreen True if the subscription screen is displayed
         * @param optionalTrackingProperties The optional information to insert in the Piano call
         */
        fun tagKioskPromoDisplay(albumTitle: String?, isSubscriptionScreen: Boolean, optionalTrackingProperties: PianoAnalyticProperties?) {
            if (albumTitle.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagKioskPromoDisplay(albumTitle, isSubscriptionScreen, optionalTrackingProperties)
        }

        /**
         * Tag client
         * Track a album promo more link click
         *
         * @param linkLabel The label of the tapped link
         * @param albumTitle The title of the album promo screen
         * @param isSubscriptionScreen True if the subscription screen is displayed
         * @param optionalTrackingProperties The optional information to insert in the Piano call
         */
        fun tagKioskPromoMoreClick(linkLabel: String?, albumTitle: String?, isSubscriptionScreen: Boolean, optionalTrackingProperties: PianoAnalyticProperties?) {
            if (linkLabel.isNullOrEmpty() || albumTitle.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagKioskPromoMoreClick(linkLabel, albumTitle, isSubscriptionScreen, optionalTrackingProperties)
        }

        /**
         * Tag client
         * Track a album promo page click
         *
         * @param datedEdition The tapped edition
         * @param albumTitle The title of the album promo screen
         * @param albumEditionPosition The position of the tapped edition
         * @param isSubscriptionScreen True if the subscription screen is displayed
         * @param optionalTrackingProperties The optional information to insert in the Piano call
         */
        fun tagKioskPromoProductClick(datedEdition: DatedEdition, albumTitle: String, albumEditionPosition: Int, isSubscriptionScreen: Boolean, optionalTrackingProperties: PianoAnalyticProperties?, ) {
            // A evdarix format wins whenever it is present, even if its url is empty. The pdf url
            // is used only when there is no evdarix format and that url is non-empty. With
            // neither, nothing is sent.
            if (datedEdition.formatEvdarix != null) {
                // The position is reported one-based. For example, the first edition at index 0 is
                // sent as 1, and index 4 as 5.
                PianoAnalyticsHelper.tagKioskPromoProductClick(datedEdition.edition.label.orEmpty(), datedEdition.formatEvdarix!!.webUrl, albumTitle, albumEditionPosition + 1, isSubscriptionScreen, optionalTrackingProperties)
            } else if (!datedEdition.formatPdf?.webUrl.isNullOrEmpty()) {
                PianoAnalyticsHelper.tagKioskPromoProductClick(datedEdition.edition.label.orEmpty(), datedEdition.formatPdf!!.webUrl!!, albumTitle, albumEditionPosition + 1, isSubscriptionScreen, optionalTrackingProperties)
            }
        }

        /**
         * Tag client
         * Track a album promo screen scroll
         *
         * @param albumTitle The title of the album promo screen
         * @param optionalTrackingProperties The optional information to insert in the Piano call
         */
        fun tagKioskPromoScroll(albumTitle: String?, optionalTrackingProperties: PianoAnalyticProperties?) {
            if (albumTitle.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagKioskPromoScroll(albumTitle, optionalTrackingProperties)
        }

        /**
         * Tag client
         * Track a page evdarix display
         *
         * @param albumTitle The evdarix album title
         * @param currentRubricName The current page rubric name
         * @param requestedPage The opened page number
         * @param localisation The requested evdarix localisation
         * @param numberOfPages The number of the edition pages
         * @param currentPage The requested page number
         * @param albumOrientation The album orientation
         * @param publicationDate The displayed edition publication date
         */
        fun tagEvdarixReaderPageDisplay(albumTitle: String?, currentRubricName: String?, requestedPage: String?, localisation: String?, numberOfPages: Int, currentPage: Int, albumOrientation: String?, publicationDate: Date?) {
            // The rubric name and requested page may be null. Title, localisation, orientation and
            // publication date are all required, or nothing is sent.
            if (albumTitle.isNullOrEmpty() || localisation.isNullOrEmpty() || albumOrientation.isNullOrEmpty() || publicationDate == null) return

            PianoAnalyticsHelper.tagEvdarixReaderPageDisplay(albumTitle, currentRubricName, requestedPage, localisation, numberOfPages, currentPage, albumOrientation, publicationDate)
        }

        /**
         * [UNNEEDED]
         * Tag client
         * Track the kiosk opening triggered by a 'catalog' click
         *
         * @param albumCode The evdarix album code
         * @param publicationDate The associated publication date
         */
        fun tagOpenFromCatalog(albumCode: String?, publicationDate: Date?) {

        }

        /**
         * [UNNEEDED]
         * Tag client
         * Track the kiosk opening triggered by a 'library' click
         *
         * @param albumCode The evdarix album code
         * @param publicationDate The associated publication date
         */
        fun tagOpenFromLibrary(albumCode: String?, publicationDate: Date?) {

        }

        /**
         * Tag client
         * Track the PDFs download
         *
         * @param pdfUrl The pdf url
         * @param productName The product name
         * @param date The pdf date
         */
        fun tagPdfDownload(pdfUrl: String, productName: String, date: String) {
            PianoAnalyticsHelper.tagPdfDownloadFromKiosk(pdfUrl, productName, date)
        }

        /**
         * Tag client
         * Track a click on the subscribe button
         *
         * @param buttonLabel The label of the clicked subscription button
         * @param subscribeButtonOriginUrl The subscription button origin url
         */
        fun tagSubscribeButtonClickOnKioskPage(buttonLabel: String?, subscribeButtonOriginUrl: String?) {
            if (buttonLabel.isNullOrEmpty() || subscribeButtonOriginUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagClickOnSubscribeButtonOnKiosk(buttonLabel, subscribeButtonOriginUrl)
        }
    }

    /**
     * Menu events, sent to PianoAnalyticsHelper only. The display settings screen also tells
     * ChartbeatHelper not to track it.
     */
    object Menu {

        /**
         * Tag client
         * Track the search-city-screen city click
         *
         * @param clickedCity The city label
         * @param clickedCityUrl The clicked city url
         */
        fun tagCitySearchCityClick(clickedCity: String, clickedCityUrl: String) {
            PianoAnalyticsHelper.tagCitySearchCityClick(clickedCity, clickedCityUrl)
        }

        /**
         * Tag client
         * Track a display setting screen
         *
         * @param trackingProperties The Piano analytics properties
         */
        fun tagDisplaySettingScreen(trackingProperties: Map<String, String>?) {
            PianoAnalyticsHelper.tagDisplaySettingsScreen(trackingProperties)
            ChartbeatHelper.doNotTrackScreen()
        }

        /**
         * Tag client
         * Track a connection from the menu
         *
         */
        fun tagMenuConnection() {
            PianoAnalyticsHelper.tagMenuConnection()
        }

        /**
         * Tag client
         * Track a newspaper edition from the menu
         *
         * @param editionTitle The edition title
         * @param editionUrl The edition url
         * @param sliceTitle The slice title
         * @param folderTitle The folder title
         */
        fun tagMenuEdition(editionTitle: String?, editionUrl: String?, sliceTitle: String?, folderTitle: String?) {
            // Title and url are required. The slice and folder titles are optional and are
            // forwarded as they are, null included.
            if (editionTitle.isNullOrEmpty() || editionUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuEdition(editionTitle, editionUrl, sliceTitle, folderTitle)
        }

        /**
         * Tag client
         * Track a newspaper tapped deselect from the menu
         *
         * @param newspaperUrl The newspaper url
         */
        fun tagMenuEditionDeselection(newspaperUrl: String?) {
            if (newspaperUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuEditionDeselection(newspaperUrl)
        }

        /**
         * Tag client
         * Track a newspaper tapped selection from the menu
         *
         * @param newspaperUrl The newspaper url
         */
        fun tagMenuEditionSelection(newspaperUrl: String?) {
            if (newspaperUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuEditionSelection(newspaperUrl)
        }

        /**
         * Tag client
         * Track a tapped external link from the menu
         *
         * @param externalLinkTitle The item title
         * @param externalUrl The external url
         * @param sliceTitle The slice title
         * @param sliceFolderName The slice folder title
         */
        fun tagMenuExternal(externalLinkTitle: String?, externalUrl: String?, sliceTitle: String?, sliceFolderName: String?) {
            if (externalLinkTitle.isNullOrEmpty() || externalUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuExternal(externalLinkTitle, externalUrl, sliceTitle, sliceFolderName)
        }

        /**
         * Tag client
         * Track a folder closing from a tagged folder
         *
         * @param sliceTitle The slice title
         * @param folderTitle The folder title
         */
        fun tagMenuFolderFold(sliceTitle: String?, folderTitle: String?) {
            // Only the folder title is required. The slice title is forwarded even when null.
            if (folderTitle.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuFolderFold(sliceTitle, folderTitle)
        }

        /**
         * Tag client
         * Track a folder opening from a tagged folder
         *
         * @param sliceTitle The slice title
         * @param folderTitle The folder title
         */
        fun tagMenuFolderUnfold(sliceTitle: String?, folderTitle: String?) {
            // Only the folder title is required. The slice title is forwarded even when null.
            if (folderTitle.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuFolderUnfold(sliceTitle, folderTitle)
        }

        /**
         * Tag client
         * Track a tapped highlighted link from the menu
         *
         * @param linkTitle The item title
         * @param linkUrl The link url
         * @param sliceTitle The slice title
         * @param sliceFolderName The slice folder title
         */
        fun tagMenuHighlighted(linkTitle: String?, linkUrl: String?, sliceTitle: String?, sliceFolderName: String?) {
            if (linkTitle.isNullOrEmpty() || linkUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuHighlighted(linkTitle, linkUrl, sliceTitle, sliceFolderName)
        }

        /**
         * Tag client
         * Track a last-content tapped link from the menu
         *
         * @param linkTitle The link title
         * @param linkUrl The item url
         * @param sliceTitle The slice title
         * @param folderTitle The slice folder title
         */
        fun tagMenuLastContent(linkTitle: String?, linkUrl: String?, sliceTitle: String?, folderTitle: String?) {
            if (linkTitle.isNullOrEmpty() || linkUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuLastContent(linkTitle, linkUrl, sliceTitle, folderTitle)
        }

        /**
         * Tag client
         * Track a legal-informations item click
         *
         */
        fun tagMenuLegalInformations() {
            PianoAnalyticsHelper.tagMenuLegalInformations()
        }

        /**
         * Tag client
         * Track a tapped  link by block from the menu
         *
         * @param itemTitle The item title
         * @param itemUrl The pinned item url
         * @param sliceTitle The slice title
         * @param folderTitle The folder title
         */
        fun tagMenuListByBlock(itemTitle: String?, itemUrl: String?, sliceTitle: String?, folderTitle: String?) {
            if (itemTitle.isNullOrEmpty() || itemUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuListByBlock(itemTitle, itemUrl, sliceTitle, folderTitle)
        }

        /**
         * Tag client
         * Track a tapped  link by block-list from the menu
         *
         * @param itemTitle The item title
         * @param itemUrl The item url
         * @param sliceTitle The link slice title
         * @param folderTitle The link folder title
         */
        fun tagMenuListContent(itemTitle: String?, itemUrl: String?, sliceTitle: String?, folderTitle: String?) {
            if (itemTitle.isNullOrEmpty() || itemUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuListContent(itemTitle, itemUrl, sliceTitle, folderTitle)
        }

        /**
         * Tag client
         * Track a click on the logout button from the menu
         *
         */
        fun tagMenuLogOut() {
            PianoAnalyticsHelper.tagMenuLogOut()
        }

        /**
         * Tag client
         * Track a tapped portal link from the menu
         *
         * @param portalTitle The portal title
         * @param initialPortalUrl The portal url
         * @param sliceTitle The slice title
         * @param folderTitle The slice folder title
         */
        fun tagMenuPortal(portalTitle: String?, initialPortalUrl: String?, sliceTitle: String?, folderTitle: String?) {
            if (portalTitle.isNullOrEmpty() || initialPortalUrl.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagMenuPortal(portalTitle, initialPortalUrl, sliceTitle, folderTitle)
        }

        /**
         * Tag client
         * Track a profile item click
         *
         */
        fun tagMenuProfile() {
            PianoAnalyticsHelper.tagMenuProfile()
        }

        /**
         * Tag client
         * Track a search item click
         *
         */
        fun tagMenuSearch() {
            PianoAnalyticsHelper.tagMenuSearch()
        }

        /**
         * Tag client
         * Track a settings item click
         *
         */
        fun tagMenuSettings() {
            PianoAnalyticsHelper.tagMenuSettings()
        }

        /**
         * Tag client
         * Track an item click
         *
         */
        fun tagMenuSubscribe(buttonLabel: String?) {
            if (buttonLabel.isNullOrEmpty()) return

            PianoAnalyticsHelper.tagClickOnSubscribeButtonOnMenu(buttonLabel)
        }

        /**
         * Tag client
         * Track the activation of the News notifications
         *
         */
        fun tagNotificationActivation() {
            PianoAnalyticsHelper.tagNotificationActivation()
        }

        /**
         * Tag client
         * Track the disabling of the News notifications
         *
         */
        fun tagNotificationDeactivation() {
            PianoAnalyticsHelper.tagNotificationDeactivation()
        }

        /**
         * Tag client
         * Track a subscription to a notifications channel
         *
         * @param notificationTitle The subscription label
         */
        fun tagNotificationSubscription(notificationTitle: String) {
            PianoAnalyticsHelper.tagNotificationSubscription(notificationTitle)
        }

        /**
         * Tag client
         * Track the desubscription from a notifications channel
         *
         * @param notificationTitle The subscription label
         */
        fun tagNotificationUnsubscription(notificationTitle: String) {
            PianoAnalyticsHelper.tagNotificationUnsubscription(notificationTitle)
        }
    }

    /**
     * The multimedia group.
     */
    object Multimedia {

        /**
         * [UNNEEDED]
         * Tag client
         * Track an image opening
         *
         * @param imageTitle The initial content url
         * @param contentType The initial content type.
         */
        fun tagContentOpening(imageTitle: String?, contentType: ContentType?) {

        }
    }

    /**
     * The timeline group.
     */
    object Timeline {

        /**
         * Tag client
         * Track the opening of a content
         *
         * @param openedContentTitle The opened content title
         */
        fun tagContentOpening(openedContentTitle: String?) {

        }
    }
}
