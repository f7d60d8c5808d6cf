/*
 * Checks that the push notification interceptor adds a read-later action to a notification built
 * from the payload's "content" JSON. Firing that action's PendingIntent must add the content to
 * the application's read-later list.
 */
package com.e_i.presse.helpers

import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.batch.android.Batch
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.helpers.notification.BatchPushHandler
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class J39PushTest {

    @Test
    fun j39_pushGetsReadLaterActionThatAddsTheContent() {
        val app = BaseApplication.getApplication()
        // The !! fails the test if no interceptor is registered.
        val interceptor = Batch.Push.getNotificationInterceptor()!!
        val extras = Bundle().apply { putString("content", """{"key":"k39","title":"La crue","url":"/isere/2024/05/01/direct-la-crue-de-l-isere"}""") }
        val builder = interceptor.getPushNotificationCompatBuilder(app,
            NotificationCompat.Builder(app, BatchPushHandler.DEFAULT_CHANNEL_ID), extras, 39)

        // single fails if no action, or more than one, carries the read-later label.
        val readLater = builder.mActions.single { it.title == app.getString(R.string.common_action_read_later) }
        readLater.actionIntent!!.send()

        // A count of exactly 1 expects the list to be empty beforehand.
        assertTrue(waitUntil { app.readLaterHelper.numberOfReadLater.value == 1 })
    }
}
