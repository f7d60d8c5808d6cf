/*
 * Holds two tests. The first signs a user in, obtains UserProfileFragmentViewModel from the
 * activity through its Factory, and drives it directly. Each LiveData is observed before its
 * action is called, and the test then polls for a final result. The second shows
 * DatePickerFragment in DateHost and recreates the activity. It then checks that the restored
 * dialog still holds its date and reports the confirmed date to the new host.
 */
package com.e_i.presse.view.profile

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.core.view.DialogFragmentBase
import com.e_i.presse.view.FragmentTestHost
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * J31: the profile form's view model (no screen of the first commit hosts it) reads the signed-in user's form
 * (gprf/getform), saves it (gprf/setform), changes the password and looks towns up by postcode.
 */
@RunWith(RobolectricTestRunner::class)
class J31ProfileFormTest {

    /**
     * The empty observer keeps the LiveData active so its value gets set; apply returns the same
     * LiveData for chaining.
     */
    private fun <T> LiveData<T>.observed() = apply { observeForever { } }

    @Test
    fun j31ProfileFormLoadsAndSaves() {
        val backend = StandInBackend.start().apply { reset() }
        val activity = launchHome().get()
        val signIn = BaseApplication.getApplication().userRepository.connectUser("lecteur@example.org", "motdepasse", false, true)
        signIn.observeForever { }
        // The connection LiveData is observed so the sign-in runs, and the wait requires success
        // rather than just a final state.
        check(waitFor { signIn.value?.isSuccess == true })
        // Scoped to the activity, so every get on this activity returns the same view model.
        val form = ViewModelProvider(activity, UserProfileFragmentViewModel.Factory(BaseApplication.getApplication()))
            .get(UserProfileFragmentViewModel::class.java)

        val user = form.user.observed()
        val mode = form.formMode.observed()
        form.updateForm()
        assertTrue(waitFor { user.value?.isFinal == true && mode.value != null })
        val profile = user.value!!.data!!.user!!.profile!!
        assertEquals("Lecteur", profile.lastName)
        assertEquals(1, mode.value)

        // The profile from the loaded result is edited in place and submitted as part of that same
        // user.
        profile.lastName = "Lecteur-Martin"
        profile.zipcode = "38500"
        val submission = form.formSubmission.observed()
        form.submitUserData(user.value!!.data!!.user, null, true)
        // The wait ends on any final result; success is asserted on the next line.
        assertTrue(waitFor { submission.value?.peekContent()?.isFinal == true })
        assertTrue(submission.value!!.peekContent().isSuccess)
        // single requires exactly one setform request since the reset, and that request carries
        // the new last name.
        assertEquals("Lecteur-Martin", backend.requestsTo("gprf/setform").single().params["lastName"])
        // Reloading reads the saved form back from the backend, which must now hold both edits.
        form.updateForm()
        assertTrue(waitFor { user.value?.isFinal == true && user.value!!.data?.user?.profile?.lastName == "Lecteur-Martin" })
        assertEquals("38500", user.value!!.data!!.user!!.profile!!.zipcode)

        // A wrong current password is refused; the right one changes it.
        val password = form.passwordChange.observed()
        form.modifyUserPassword("mauvais", "nouveau123")
        assertTrue(waitFor { password.value?.isFinal == true })
        assertFalse(password.value!!.isSuccess)
        form.modifyUserPassword("motdepasse", "nouveau123")
        // passwordChange serves both attempts, so this wait also requires success; otherwise the
        // failed value from the first attempt would end it at once.
        assertTrue(waitFor { password.value?.isFinal == true && password.value!!.isSuccess })

        val towns = form.frenchTowns.observed()
        // The partial postcode 3813 must match exactly one town, 38130.
        form.updateFrenchTowns("3813")
        assertTrue(waitFor { towns.value != null })
        assertEquals(listOf("38130"), towns.value!!.map { it.postalCode })
    }

    /** The host of the form's date picker. */
    class DateHost : FragmentTestHost(), DatePickerFragment.DatePickerFragmentListener {
        /**
         * The last date the picker reported; null until the positive button is pressed.
         */
        var date: Date? = null
        override fun userHasSetDate(date: Date) { this.date = date }
        /**
         * Dismissal is not needed by this test, so nothing is done.
         */
        override fun userHasDismissedDialog(dialogFragmentBase: DialogFragmentBase) {}
    }

    @Test
    fun j31DatePickerKeepsItsDateAndListenerThroughARotation() {
        val controller = Robolectric.buildActivity(DateHost::class.java).setup()
        // GregorianCalendar months are zero-based, hence Calendar.MARCH rather than 3.
        val birthday = GregorianCalendar(1990, Calendar.MARCH, 14).time
        DatePickerFragment.newInstance(birthday, controller.get()).show(controller.get().supportFragmentManager, "date")
        // Running the pending transactions adds the dialog fragment before the recreation, so
        // there is something for it to restore.
        controller.get().supportFragmentManager.executePendingTransactions()
        // recreate replaces the activity, and controller.get() then returns the new DateHost, to
        // which the fragment is restored.
        controller.recreate()
        // This is a lambda so that each call reads the fragment manager of the current activity.
        val picker = { controller.get().supportFragmentManager.findFragmentByTag("date") as? DatePickerFragment }
        assertTrue(waitFor { picker()?.dialog != null })
        val dialog = picker()!!.dialog as DatePickerDialog
        // DatePicker months are also zero-based, which is why they are compared with
        // Calendar.MARCH.
        assertEquals(listOf(1990, Calendar.MARCH, 14), dialog.datePicker.run { listOf(year, month, dayOfMonth) })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The date reaches the new host instance, which shows that the listener was linked again
        // after the recreation.
        assertTrue(waitFor { controller.get().date != null })
        assertEquals(14, Calendar.getInstance().apply { time = controller.get().date!! }.get(Calendar.DAY_OF_MONTH))
    }
}
