/*
 * Connects the app to the Batch push SDK in three roles. It adjusts each incoming push
 * notification before display, forwards Batch events to AnalyticsHelper, and watches taps on
 * in-app message buttons. Before building a notification it makes sure the default channel exists
 * with the app's bundled sound, then adds a read-later action when the extras carry a "content"
 * JSON. The in-app tracking depends on call order: onBatchMessageActionTriggered stores pending
 * properties, and a later MESSAGING_CLICK or MESSAGING_CLOSE event completes them, sends them and
 * clears them.
 */
package com.e_i.presse.helpers.notification

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.batch.android.Batch
import com.batch.android.BatchEventDispatcher
import com.batch.android.BatchMessageAction
import com.batch.android.BatchMessageCTA
import com.batch.android.BatchNotificationAction
import com.batch.android.BatchNotificationInterceptor
import com.batch.android.BatchPushPayload
import com.batch.android.json.JSONObject
import com.e_i.presse.R
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.ei.utils.Log

class BatchPushHandler : BatchNotificationInterceptor(), BatchEventDispatcher, Batch.Messaging.LifecycleListener {
    /**
     * Holds the CTA data recorded by onBatchMessageActionTriggered until dispatchEvent uses it on
     * the next click or close event; null means nothing is pending.
     */
    private var messageInAppTrackingProperties: BatchTrackingProperties? = null

    @SuppressLint("DiscouragedApi")
    private fun getSound(value: Context): Uri? {
        val packageName = value.packageName
        // getIdentifier returns 0 when no raw resource named notification_sound exists, so the
        // method returns null and the channel gets no custom sound.
        val soundResourceId = value.resources.getIdentifier("notification_sound", "raw", packageName)
        if (soundResourceId != 0) {
            return Uri.parse("android.resource://$packageName/$soundResourceId")
        }
        return null
    }

    private fun setupNotificationChannels(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
        if (notificationManager is NotificationManager) {
            val notificationChannel = notificationManager.getNotificationChannel(DEFAULT_CHANNEL_ID)

            // An existing channel is registered again only when it has no sound, so channels that
            // already have a sound are not touched.
            if (notificationChannel == null) {
                val channel = NotificationChannel(
                    DEFAULT_CHANNEL_ID,
                    context.getString(R.string.push_label_title),
                    NotificationManager.IMPORTANCE_DEFAULT
                )

                channel.description = context.getString(R.string.setting_notification_title)
                channel.setSound(
                    getSound(context),
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                )
                notificationManager.createNotificationChannel(channel)
            } else if (notificationChannel.sound == null) {
                notificationChannel.setSound(
                    getSound(context),
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                )
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    override fun dispatchEvent(type: Batch.EventDispatcher.Type, payload: Batch.EventDispatcher.Payload) {
        when (type) {
            // Shows are reported straight away from this event's custom values and do not read or
            // change the pending field.
            Batch.EventDispatcher.Type.MESSAGING_SHOW -> AnalyticsHelper.tagInAppMessageDisplayed(
                BatchTrackingProperties(
                    campaignTitle = payload.getCustomValue(BATCH_CAMPAIGN_TITLE),
                    campaignBody = payload.getCustomValue(BATCH_CAMPAIGN_BODY),
                    campaignDeeplink = payload.getCustomValue(BATCH_CAMPAIGN_DEEPLINK),
                    campaignLabel = payload.getCustomValue(BATCH_CAMPAIGN_LABEL),
                    campaignId = payload.getCustomValue(BATCH_CAMPAIGN_ID),
                    campaignName = payload.getCustomValue(BATCH_CAMPAIGN_NAME)
                )
            )

            Batch.EventDispatcher.Type.MESSAGING_CLICK, Batch.EventDispatcher.Type.MESSAGING_CLOSE -> {
                // Runs only if an earlier CTA with both a deeplink and a label was recorded;
                // otherwise clicks and closes are ignored. The deeplink comes from the CTA, while
                // title, body, label and name are overwritten from this event. Clearing the field
                // afterwards means each recorded action is reported at most once.
                messageInAppTrackingProperties?.apply {
                    campaignTitle = payload.getCustomValue(BATCH_CAMPAIGN_TITLE)
                    campaignBody = payload.getCustomValue(BATCH_CAMPAIGN_BODY)
                    campaignLabel = payload.getCustomValue(BATCH_CAMPAIGN_LABEL)
                    campaignName = payload.getCustomValue(BATCH_CAMPAIGN_NAME)

                    AnalyticsHelper.tagInAppMessageClicked(this)
                    messageInAppTrackingProperties = null
                }
            }

            Batch.EventDispatcher.Type.NOTIFICATION_OPEN -> {
                val campaignId = payload.getCustomValue(BATCH_CAMPAIGN_ID)

                // Opens with a missing or empty campaign id or title add no campaign properties.
                if (!campaignId.isNullOrEmpty()) {
                    val campaignTitle = payload.getCustomValue(BATCH_CAMPAIGN_TITLE)

                    if (!campaignTitle.isNullOrEmpty()) {
                        AnalyticsHelper.addTrackingNotificationCampaignProperties(
                            BatchTrackingProperties(
                                campaignTitle = campaignTitle,
                                campaignBody = payload.getCustomValue(BATCH_CAMPAIGN_BODY),
                                campaignDeeplink = payload.getCustomValue(BATCH_CAMPAIGN_DEEPLINK),
                                campaignLabel = payload.getCustomValue(BATCH_CAMPAIGN_LABEL),
                                campaignId = campaignId,
                                campaignName = payload.getCustomValue(BATCH_CAMPAIGN_NAME)
                            )
                        )
                    }
                }
            }

            else -> {}
        }
    }

    override fun getPushNotificationCompatBuilder(
        context: Context,
        defaultBuilder: NotificationCompat.Builder,
        pushIntentExtras: Bundle,
        notificationId: Int,
    ): NotificationCompat.Builder {
        // Runs on every push, so the channel exists before the returned builder's notification is
        // posted.
        setupNotificationChannels(context)

        // Bundle keys are unique, so the body runs at most once, for the "content" entry.
        for (key in pushIntentExtras.keySet()) {
            if (key == "content") {
                pushIntentExtras.getString("content")?.let { extra ->
                    val content = JSONObject(extra)

                    // If the content JSON lacks key, title or url, getString throws and the catch
                    // only logs it, so the notification is shown without the read-later action.
                    try {
                        val actionArguments = JSONObject().apply {
                            put("notification_id", notificationId)
                            put("notification_content_id", content.getString("key"))
                            put("notification_title", content.getString("title"))
                            put("notification_url", content.getString("url"))
                        }

                        val readLaterAction = BatchNotificationAction().apply {
                            actionIdentifier = "READ_LATER"
                            label = context.getString(R.string.common_action_read_later)
                            this.actionArguments = actionArguments
                            this.hasUserInterface = true
                        }

                        val userActions = arrayListOf(readLaterAction)
                        // Turns the Batch action list into actions that the compat builder
                        // accepts, tied to this push's payload and notification id.
                        val supportActions = BatchNotificationAction.getSupportActions(
                            context,
                            userActions,
                            BatchPushPayload.payloadFromReceiverExtras(pushIntentExtras),
                            notificationId
                        )

                        for (it in supportActions) {
                            defaultBuilder.addAction(it)
                        }
                    } catch (e: Exception) {
                        Log.w(e)
                    }
                }
            }
        }

        // Returns the same builder that was passed in, with the read-later action added when the
        // content parsed.
        return defaultBuilder
    }

    /**
     * Intentionally empty; shows are tracked through dispatchEvent instead.
     */
    override fun onBatchMessageShown(identifier: String?) {

    }

    /**
     * Intentionally empty; closes are tracked through dispatchEvent instead.
     */
    override fun onBatchMessageClosed(identifier: String?) {

    }

    override fun onBatchMessageActionTriggered(
        messageIdentifier: String?,
        index: Int,
        action: BatchMessageAction,
    ) {
        super.onBatchMessageActionTriggered(messageIdentifier, index, action)

        if (action is BatchMessageCTA) {
            // Dismiss CTAs are never recorded, so they leave any pending properties as they are.
            if (action.action != BATCH_MESSAGE_DISMISS_ACTION) {
                var deeplink: String?

                if (action.args?.has(BATCH_MESSAGE_DEEPLINK_DATA_VALUE) == true) {
                    deeplink = action.args?.get(BATCH_MESSAGE_DEEPLINK_DATA_VALUE).toString()
                } else if (action.args?.has(BATCH_MESSAGE_CATEGORY_ACTION) == true) {
                    deeplink = null
                    // Example:
                    // [["batch.deeplink",{"l":"a"}],["other",{}],["batch.deeplink",{"l":"b"}]]
                    // gives the deeplink "b".
                    action.args?.getJSONArray(BATCH_MESSAGE_CATEGORY_ACTION)?.let {
                        for (i in 0 until it.length()) {
                            val categoryAction = it.getJSONArray(i)
                            if (categoryAction?.getString(0) == BATCH_MESSAGE_CATEGORY_DEEPLINK) {
                                // The last deeplink action found wins
                                deeplink = categoryAction.getJSONObject(1)?.get(BATCH_MESSAGE_DEEPLINK_DATA_VALUE).toString()
                            }
                        }
                    }
                } else {
                    deeplink = null
                }

                // Both a deeplink and a non-empty label are required; a new recording replaces any
                // earlier one that has not yet been used.
                if (!deeplink.isNullOrEmpty() && action.label.isNotEmpty()) {
                    messageInAppTrackingProperties = BatchTrackingProperties(
                        ctaName = action.label,
                        campaignDeeplink = deeplink,
                        isDismissAction = action.isDismissAction
                    )
                }
            }
        }
    }

    /**
     * Keys read from Batch action arguments and from event custom payload values.
     */
    companion object {
        private const val BATCH_MESSAGE_DEEPLINK_DATA_VALUE = "l"
        private const val BATCH_MESSAGE_CATEGORY_DEEPLINK = "batch.deeplink"
        private const val BATCH_MESSAGE_DISMISS_ACTION = "batch.dismiss"
        private const val BATCH_MESSAGE_CATEGORY_ACTION = "actions"
        private const val BATCH_CAMPAIGN_NAME = "campaignName"
        private const val BATCH_CAMPAIGN_LABEL = "campaignLabel"
        private const val BATCH_CAMPAIGN_DEEPLINK = "campaignDeeplink"
        private const val BATCH_CAMPAIGN_BODY = "campaignBody"
        private const val BATCH_CAMPAIGN_TITLE = "campaignTitle"
        private const val BATCH_CAMPAIGN_ID = "campaignId"
        /**
         * Public so that other code can refer to the same channel that setupNotificationChannels
         * looks up and creates.
         */
        const val DEFAULT_CHANNEL_ID = "default_channel_id"
    }
}
