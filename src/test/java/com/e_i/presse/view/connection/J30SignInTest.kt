package com.e_i.presse.view.connection

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.FragmentTestHost
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * J30: the connection screen signs a backend user in with email and password; a wrong password
 * and the Google stand-in sign no one in.
 */
@RunWith(RobolectricTestRunner::class)
class J30SignInTest {

    class Host : FragmentTestHost(), ConnectionFragment.Listener {
        var connected = false
        override fun userHasBeenConnected() { connected = true }
        override fun userHasToValidateCgu(cguListener: CguFragment.CguFragmentListener) {}
        override fun userHasClickedOnCgu() {}
    }

    private fun ConnectionFragment.message() =
        childFragmentManager.findFragmentByTag("connection_message")

    @Test
    fun j30_signInWithEmailAndPassword() {
        val backend = StandInBackend.start()
        backend.reset()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = ConnectionFragment()
        host.show(fragment)
        val view = fragment.requireView()
        val userRepository = BaseApplication.getApplication().userRepository

        // Google's sign-in screen gives no account here: an error, no request, nobody connected.
        view.findViewById<View>(R.id.b_google).performClick()
        fragment.onActivityResult(9001, Activity.RESULT_OK, Intent())
        assertTrue(waitFor { fragment.message() != null })
        assertTrue(backend.requestsTo("oauthconnect").isEmpty())
        fragment.childFragmentManager.beginTransaction().remove(fragment.message()!!).commitNow()

        view.findViewById<EditText>(R.id.et_email).setText("lecteur@example.org")
        view.findViewById<EditText>(R.id.et_password).setText("faux")
        view.findViewById<View>(R.id.b_connect).performClick()
        assertTrue(waitFor { fragment.message() != null })
        assertFalse(host.connected)
        assertNull(userRepository.getCurrentUserValue())
        fragment.childFragmentManager.beginTransaction().remove(fragment.message()!!).commitNow()

        view.findViewById<EditText>(R.id.et_password).setText("motdepasse")
        view.findViewById<View>(R.id.b_connect).performClick()
        assertTrue(waitFor { host.connected })
        assertEquals("lecteur@example.org", backend.requestsTo("gprf/connect").last().params["email"])
        assertTrue(userRepository.getCurrentUserValue() != null)
    }
}
