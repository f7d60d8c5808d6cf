/*
 * Checks that a refresh of user capabilities asks the backend's usercapabilities endpoint. The
 * answer it loads must end essential status, set the Batch subscriber attribute to false, and
 * leave ads displayed.
 */
package com.e_i.presse.helpers

import backend.StandInBackend
import com.batch.android.Batch
import com.e_i.presse.BaseApplication
import com.e_i.presse.helpers.notification.BatchHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class J33UserCapabilitiesTest {

    @Test
    fun j33_capabilitiesComeFromTheBackendAndReachBatch() {
        val backend = StandInBackend.start()
        val helper = BaseApplication.getApplication().userCapabilitiesHelper

        helper.checkIfUserCapabilitiesShouldBeRefresh()
        // Loaded capabilities (none before: essential by default) say this reader is not essential.
        assertTrue(waitUntil { backend.requestsTo("usercapabilities").isNotEmpty() && !helper.handleHasEssential() })
        // The attribute is expected to be set to false, not just absent.
        assertEquals(false, Batch.User.getAttribute(BatchHelper.SUBSCRIBER_ATTRIBUTE))
        assertFalse(helper.handleAsSubscriber())
        assertTrue(helper.shouldAdsBeDisplayed())
    }
}
