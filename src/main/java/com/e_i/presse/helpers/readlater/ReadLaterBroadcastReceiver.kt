/*
 * Handles the broadcast sent by a read-later notification action. It records an analytics event,
 * adds the content id to the read-later list and dismisses the notification. The companion keys
 * name the intent extras that the sender must supply.
 */
package com.e_i.presse.helpers.readlater

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.e_i.presse.BaseApplication
import com.e_i.presse.helpers.analytics.AnalyticsHelper

class ReadLaterBroadcastReceiver : BroadcastReceiver() {

    companion object {
        const val NOTIFICATION_ID_KEY = "notification_id"
        const val NOTIFICATION_CONTENT_KEY = "notification_content_id"
        const val NOTIFICATION_CONTENT_TITLE = "notification_title"
        const val NOTIFICATION_CONTENT_CMSURL = "notification_url"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            intent.extras?.let {
                val notificationContent = it.getString(NOTIFICATION_CONTENT_KEY)
                notificationContent?.let {
                        // The click is tagged only when both the title and the URL extras are
                        // present and non-empty. When either is missing, no analytics event is
                        // recorded, but the content is still saved.
                        if (!intent.extras?.getString(NOTIFICATION_CONTENT_TITLE).isNullOrEmpty() &&
                            !intent.extras?.getString(NOTIFICATION_CONTENT_CMSURL).isNullOrEmpty()) {
                            AnalyticsHelper.tagClickOnReadLaterInNotification(
                                intent.extras?.getString(NOTIFICATION_CONTENT_TITLE)!!,
                                intent.extras?.getString(NOTIFICATION_CONTENT_CMSURL)!!)
                        }

                        // A missing or empty content id adds nothing to the read-later list.
                        if (notificationContent.isNotEmpty()) {
                            BaseApplication.getApplication().readLaterHelper.addReadLaterContent(notificationContent)
                        }

                    }
                }
            // -1 is the default when no id extra was sent. In that case the notification stays on
            // screen.
            val notificationId = intent.getIntExtra(NOTIFICATION_ID_KEY, -1)


            // getSystemService can return null, and the is check also covers that case.
            val notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE)
            if (notificationId != -1 && notificationService is NotificationManager) {
                notificationService.cancel(notificationId)
            }
        }
    }

}
