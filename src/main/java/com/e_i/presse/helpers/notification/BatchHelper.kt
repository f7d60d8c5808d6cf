package com.e_i.presse.helpers.notification

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.batch.android.Batch
import com.batch.android.UserAction
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.ElectionSubscription
import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.helpers.readlater.ReadLaterBroadcastReceiver
import com.ei.EIApplication

/**
 * What the app tells Batch about the user: push authorisation, subscription status and the tag
 * collections (channels) the pushes are targeted with.
 */
object BatchHelper {

    const val SUBSCRIBER_ATTRIBUTE = "subscriber"
    const val NEWSLETTERS_COLLECTION = "newsletters"
    const val ELECTIONS_COLLECTION = "elections"
    const val BATCH_CHANNELS_COLLECTION = "channels"
    const val REDAC_CHANNELS_COLLECTION = "redac"

    fun interface PermissionListener {
        fun onPermissionResult(consentGiven: Boolean)
    }

    /**
     * Starts Batch with the app's key: the push handler shapes the notifications and hears the
     * push and in-app events, and the "read later" button of a push goes to
     * ReadLaterBroadcastReceiver with the button's arguments as extras.
     */
    fun start(context: Context, apiKey: String, pushHandler: BatchPushHandler) {
        val applicationContext = context.applicationContext
        Batch.setConfig(Batch.Config(apiKey))
        Batch.Push.setNotificationInterceptor(pushHandler)
        Batch.EventDispatcher.addDispatcher(pushHandler)
        Batch.Messaging.setLifecycleListener(pushHandler)
        Batch.Actions.register(UserAction(READ_LATER_ACTION) { actionContext, _, args ->
            val intent = Intent(applicationContext, ReadLaterBroadcastReceiver::class.java)
            val keys = args.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                when (val value = args.get(key)) {
                    is Int -> intent.putExtra(key, value)
                    else -> intent.putExtra(key, value?.toString())
                }
            }
            actionContext.sendBroadcast(intent)
        })
    }

    const val READ_LATER_ACTION = "READ_LATER"

    fun registerSubscriptionStatus(isSubscriber: Boolean) {
        Batch.User.editor().setAttribute(SUBSCRIBER_ATTRIBUTE, isSubscriber).save()
    }

    fun registerSubscribedNewsletters(newsletterKeys: List<String>) {
        replaceTags(NEWSLETTERS_COLLECTION, newsletterKeys, true)
    }

    fun registerElectionChannels(subscriptions: List<ElectionSubscription>?, replace: Boolean) {
        replaceTags(ELECTIONS_COLLECTION, subscriptions.orEmpty().flatMap { it.channelList.orEmpty() }, replace)
    }

    /**
     * The channels the user may choose, key to label (from the resources).
     */
    fun getBatchChannelsInformation(): Map<String, String> {
        val resources = EIApplication.getResourcesContext().resources
        val keys = resources.getStringArray(R.array.batch_channel_keys)
        val labels = resources.getStringArray(R.array.batch_channel_labels)
        return keys.zip(labels).toMap(LinkedHashMap())
    }

    /**
     * The chosen channels are kept too: the settings screens show them as subscribed.
     */
    fun registerBatchChannels(channelKeys: List<String>, replace: Boolean) {
        replaceTags(BATCH_CHANNELS_COLLECTION, channelKeys, replace)
        val repository = BaseApplication.getApplication().batchChannelsRepository
        repository.setChannels(if (replace) channelKeys else (repository.getChannels().orEmpty() + channelKeys).distinct())
    }

    fun registerRedacChannels(notificationModels: List<NotificationModel>, replace: Boolean) {
        replaceTags(REDAC_CHANNELS_COLLECTION, notificationModels.map { it.key }, replace)
        val repository = BaseApplication.getApplication().notificationModelRepository
        repository.setSubscribedNotificationModels(if (replace) notificationModels
            else (repository.getSubscribedNotificationModelsValue().orEmpty() + notificationModels).distinct())
    }

    /**
     * Without authorisation Batch posts no notification.
     */
    fun registerPushNotificationAuthorization(isAuthorized: Boolean) {
        Batch.Push.setNotificationsDisabled(!isAuthorized)
    }

    /**
     * Android 13+: asks for the notification permission (the context must be an activity) and
     * tells the listener whether it was granted.
     */
    fun requestSystemPermission(context: Context?, listener: PermissionListener) {
        if (context == null) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(true)
            return
        }
        val activity = context as? ComponentActivity ?: return listener.onPermissionResult(false)
        var launcher: ActivityResultLauncher<String>? = null
        launcher = activity.activityResultRegistry.register(PERMISSION_REQUEST_KEY, ActivityResultContracts.RequestPermission()) { granted ->
            launcher?.unregister()
            listener.onPermissionResult(granted)
        }
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    private const val PERMISSION_REQUEST_KEY = "batch_notification_permission"

    private fun replaceTags(collection: String, tags: List<String>, replace: Boolean) {
        val editor = Batch.User.editor()
        if (replace) editor.clearTagCollection(collection)
        tags.forEach { editor.addTag(collection, it) }
        editor.save()
    }
}
