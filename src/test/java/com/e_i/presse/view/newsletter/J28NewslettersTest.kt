package com.e_i.presse.view.newsletter

import backend.StandInBackend
import com.batch.android.Batch
import com.e_i.presse.BaseApplication
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J28: at the start the newsletters of the signed-in user are read (newl/getnewsletters) and the keys of those
 * the user subscribed to are registered with the push service, and again at each change of user.
 */
@RunWith(RobolectricTestRunner::class)
class J28NewslettersTest {

    @Test
    fun j28SubscribedNewslettersAreRegisteredAtStart() {
        val backend = StandInBackend.start().apply { reset() }
        Batch.User.editor().clearTagCollection("newsletters").save()
        val connection = BaseApplication.getApplication().userRepository.connectUser("lecteur@example.org", "motdepasse", false, true)
        connection.observeForever { }
        assertTrue(waitFor { connection.value?.isFinal == true })

        launchHome().use {
            assertTrue(waitFor { Batch.User.getTags("newsletters").isNotEmpty() })
            assertEquals(setOf("nl-matin"), Batch.User.getTags("newsletters"))
            assertEquals(1, backend.requestsTo("newl/getnewsletters").size)

            // A change of user reaches the newsletters: none after the logout, the user's again after a new sign-in (once
            // the start's session check has given the user back).
            val users = BaseApplication.getApplication().userRepository
            assertTrue(waitFor { users.getCurrentUserValue() !== connection.value?.data?.user })
            users.logoutUser().observeForever { }
            assertTrue(waitFor { Batch.User.getTags("newsletters").isEmpty() })
            users.connectUser("lecteur@example.org", "motdepasse", false, true).observeForever { }
            assertTrue(waitFor { Batch.User.getTags("newsletters") == setOf("nl-matin") })
        }
    }
}
