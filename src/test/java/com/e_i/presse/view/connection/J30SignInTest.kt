package com.e_i.presse.view.connection

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J30: the connection screen signs a backend user in with email and password and closes; a wrong password
 * and the Google stand-in sign no one in.
 */
@RunWith(RobolectricTestRunner::class)
class J30SignInTest {

    @Test
    fun j30_signInWithEmailAndPassword() {
        val backend = StandInBackend.start()
        backend.reset()
        val activity = launchHome().get()
        activity.userHasClickedOnConnectionButton()
        val shown = { activity.supportFragmentManager.findFragmentById(R.id.main_container) }
        assertTrue(waitFor { (shown() as? ConnectionFragment)?.view != null })
        val fragment = shown() as ConnectionFragment
        val view = fragment.requireView()
        val message = { fragment.childFragmentManager.findFragmentByTag("connection_message") }
        val userRepository = BaseApplication.getApplication().userRepository

        // Google's sign-in screen gives no account here: an error, no request, nobody connected.
        view.findViewById<View>(R.id.b_google).performClick()
        fragment.onActivityResult(9001, Activity.RESULT_OK, Intent())
        assertTrue(waitFor { message() != null })
        assertTrue(backend.requestsTo("oauthconnect").isEmpty())
        fragment.childFragmentManager.beginTransaction().remove(message()!!).commitNow()

        view.findViewById<EditText>(R.id.et_email).setText("lecteur@example.org")
        view.findViewById<EditText>(R.id.et_password).setText("faux")
        view.findViewById<View>(R.id.b_connect).performClick()
        assertTrue(waitFor { message() != null })
        assertTrue(shown() === fragment)
        assertNull(userRepository.getCurrentUserValue())
        fragment.childFragmentManager.beginTransaction().remove(message()!!).commitNow()

        val capabilities = backend.requestsTo("usercapabilities").size
        view.findViewById<EditText>(R.id.et_password).setText("motdepasse")
        view.findViewById<View>(R.id.b_connect).performClick()
        assertTrue(waitFor { shown() !is ConnectionFragment })
        assertEquals("lecteur@example.org", backend.requestsTo("gprf/connect").last().params["email"])
        assertTrue(userRepository.getCurrentUserValue() != null)
        // The signed-in user's capabilities are fetched again.
        assertTrue(waitFor { backend.requestsTo("usercapabilities").size > capabilities })
    }
}
