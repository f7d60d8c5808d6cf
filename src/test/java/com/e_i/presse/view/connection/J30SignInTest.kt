/*
 * Drives the connection screen under Robolectric against StandInBackend to check which inputs sign
 * a user in and what follows a sign-in. Each test launches the home activity, opens
 * ConnectionFragment in main_container and then waits with waitFor, because fragment transactions
 * and backend answers arrive asynchronously. The first test tries refused inputs before the right
 * password; the second covers the lost-password dialog, the terms page, and a session that
 * outlives a restart until logout. Message dialogs are child fragments tagged "connection_message"
 * and are removed after each check, so the next lookup finds only the new one.
 */
package com.e_i.presse.view.connection

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.view.purchase.InAppPurchaseFragment
import com.e_i.presse.view.purchase.installPlayStore
import com.e_i.presse.view.userprofile.UserProfileFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import io.piano.analytics.PianoAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J30: the connection screen signs a backend user in with email and password and closes; an empty field, a wrong
 * password and the Google stand-in sign no one in; the signed-in user's capabilities and datalayer (J33) follow.
 */
@RunWith(RobolectricTestRunner::class)
class J30SignInTest {

    @Test
    fun j30_signInWithEmailAndPassword() {
        val backend = StandInBackend.start()
        backend.reset()
        installPlayStore()
        val activity = launchHome().get()
        activity.userHasClickedOnConnectionButton()
        // A lambda rather than a value: the fragment in main_container is replaced as screens
        // change, so every call reads the current one.
        val shown = { activity.supportFragmentManager.findFragmentById(R.id.main_container) }
        // Waits until the fragment is attached and its view inflated; requireView just below would
        // throw before that.
        assertTrue(waitFor { (shown() as? ConnectionFragment)?.view != null })
        val fragment = shown() as ConnectionFragment
        val view = fragment.requireView()
        val message = { fragment.childFragmentManager.findFragmentByTag("connection_message") }
        val userRepository = BaseApplication.getApplication().userRepository

        // An empty field is refused with the screen's message.
        view.findViewById<View>(R.id.b_connect).performClick()
        // Waits for the dialog, not only the fragment, because a DialogFragment has no dialog
        // until it has started, and reading tv_message earlier would hit null.
        assertTrue(waitFor { (message() as? DialogFragment)?.dialog != null })
        assertEquals("Remplissez tous les champs.", (message() as DialogFragment).dialog!!.findViewById<TextView>(R.id.tv_message).text.toString())
        // commitNow removes the message synchronously, so the next wait on message() cannot pass
        // on this old dialog.
        fragment.childFragmentManager.beginTransaction().remove(message()!!).commitNow()

        // Google's sign-in screen gives no account here: an error in French, no request, nobody connected.
        view.findViewById<View>(R.id.b_google).performClick()
        // The result is handed straight to the fragment with code 9001 and an empty Intent, which
        // holds no account.
        fragment.onActivityResult(9001, Activity.RESULT_OK, Intent())
        assertTrue(waitFor { (message() as? DialogFragment)?.dialog != null })
        assertEquals("La connexion avec Google n'a pas abouti.", (message() as DialogFragment).dialog!!.findViewById<TextView>(R.id.tv_message).text.toString())
        assertTrue(backend.requestsTo("oauthconnect").isEmpty())
        fragment.childFragmentManager.beginTransaction().remove(message()!!).commitNow()

        view.findViewById<EditText>(R.id.et_email).setText("lecteur@example.org")
        view.findViewById<EditText>(R.id.et_password).setText("faux")
        view.findViewById<View>(R.id.b_connect).performClick()
        // Only the presence of a message is checked here; the identity check below shows the very
        // same fragment is still displayed.
        assertTrue(waitFor { message() != null })
        assertTrue(shown() === fragment)
        assertNull(userRepository.getCurrentUserValue())
        fragment.childFragmentManager.beginTransaction().remove(message()!!).commitNow()

        // Counted before the right password is sent, so the later wait passes only on a fetch made
        // after this sign-in.
        val capabilities = backend.requestsTo("usercapabilities").size
        view.findViewById<EditText>(R.id.et_password).setText("motdepasse")
        view.findViewById<View>(R.id.b_connect).performClick()
        assertTrue(waitFor { shown() !is ConnectionFragment })
        // The last gprf/connect request is the one just sent, and its email parameter must be the
        // address typed above.
        assertEquals("lecteur@example.org", backend.requestsTo("gprf/connect").last().params["email"])
        assertTrue(userRepository.getCurrentUserValue() != null)
        // The signed-in user's capabilities are fetched again.
        assertTrue(waitFor { backend.requestsTo("usercapabilities").size > capabilities })
        // So is the datalayer, whose entries go with the next screen's analytics.
        val datalayer = BaseApplication.getApplication().userTagManagerHelper
        // The datalayer's "connected" entry is compared as the string "true", the same form the
        // analytics check below expects.
        assertTrue(waitFor { datalayer.getUserDatalayer()?.xiti?.get("connected") == "true" })
        activity.userHasClickedOnSubscribeButton()
        assertTrue(waitFor { (shown() as? InAppPurchaseFragment)?.view != null })
        // The most recent page.display event comes from opening the purchase screen, so its
        // "connected" value shows the datalayer reached analytics.
        assertEquals("true", PianoAnalytics.getInstance(activity).sentEvents.last { it.name == "page.display" }.data["connected"])
    }

    @Test
    fun j30_lostPasswordTermsAndTheSessionUntilLogout() {
        val backend = StandInBackend.start().apply { reset() }
        // The controller is kept so the activity can be driven through pause, stop and destroy
        // later.
        val controller = launchHome()
        // A var, because the activity is replaced after the restart; the shown lambda reads this
        // variable, so it then looks in the new activity.
        var activity = controller.get()
        activity.userHasClickedOnConnectionButton()
        val shown = { activity.supportFragmentManager.findFragmentById(R.id.main_container) }
        assertTrue(waitFor { (shown() as? ConnectionFragment)?.view != null })
        val fragment = shown() as ConnectionFragment
        val view = fragment.requireView()

        view.findViewById<View>(R.id.tv_lost_password).performClick()
        val lost = { fragment.childFragmentManager.findFragmentByTag("lost_password") as? DialogFragment }
        // Waits until the dialog is showing, because AlertDialog.getButton returns null before
        // then.
        assertTrue(waitFor { lost()?.dialog?.isShowing == true })
        lost()!!.dialog!!.findViewById<EditText>(R.id.email_edittext).setText("nouveau@example.org")
        (lost()!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val message = { (fragment.childFragmentManager.findFragmentByTag("connection_message") as? DialogFragment)?.dialog }
        assertTrue(waitFor { message() != null })
        // The confirmation repeats the address typed into the dialog.
        assertEquals("Un e-mail a été envoyé à nouveau@example.org.", message()!!.findViewById<TextView>(R.id.tv_message).text.toString())

        // Terms not yet accepted: the terms page asks for them, then the connection goes through.
        view.findViewById<EditText>(R.id.et_email).setText("nouveau@example.org")
        view.findViewById<EditText>(R.id.et_password).setText("secret123")
        view.findViewById<View>(R.id.b_connect).performClick()
        assertTrue(waitFor { (shown() as? CguFragment)?.view != null })
        // No session yet: nobody is signed in until the terms are accepted.
        val userRepository = BaseApplication.getApplication().userRepository
        assertNull(userRepository.getCurrentUserValue())
        val accept = shown()!!.requireView().findViewById<View>(R.id.cgu_action_validate)
        // Clicked only once the button is shown and measured.
        assertTrue(waitFor { accept.isShown && accept.width > 0 })
        accept.performClick()
        // All three must hold together: both screens gone and the session flag set.
        assertTrue(waitFor { shown() !is CguFragment && shown() !is ConnectionFragment && SessionData.isUserAuthenticated })
        assertEquals("nouveau@example.org", userRepository.getCurrentUserValue()?.userName)
        // forceCGUValidation on the latest connect request shows that this connection carried the
        // terms acceptance.
        assertEquals("true", backend.requestsTo("gprf/connect").last().params["forceCGUValidation"])

        // After a restart (a new process keeps only the cookies), whoami keeps the session...
        controller.pause().stop().destroy()
        // Both in-memory markers are cleared, so a user found after the relaunch can only come
        // from asking the backend again.
        SessionData.isUserAuthenticated = false
        userRepository.setCurrentUser(null)
        activity = launchHome().get()
        assertTrue(waitFor { userRepository.getCurrentUserValue() != null && SessionData.isUserAuthenticated })
        activity.userHasClickedOnCustomerAreaButton()
        assertTrue(waitFor { (shown() as? UserProfileFragment)?.view != null })
        // ... until the logout of the account screen.
        (shown() as UserProfileFragment).userHasClickedOnLogout()
        assertTrue(waitFor { shown() !is UserProfileFragment })
        // Logout must reach the backend, and both session markers must be cleared afterwards.
        assertTrue(backend.requestsTo("e-services/logout").isNotEmpty())
        assertFalse(SessionData.isUserAuthenticated)
        assertNull(userRepository.getCurrentUserValue())
    }
}
