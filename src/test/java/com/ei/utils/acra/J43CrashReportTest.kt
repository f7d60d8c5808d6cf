package com.ei.utils.acra

import android.app.job.JobScheduler
import android.content.Context
import android.util.Base64
import backend.StandInBackend
import org.acra.ACRA
import org.acra.config.CoreConfiguration
import org.acra.sender.SendingConductor
import org.acra.util.BundleWrapper
import org.acra.util.IOUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class J43CrashReportTest {

    @Test
    fun j43_silentExceptionIsPostedAsAnEncryptedForm() {
        val backend = StandInBackend.start()
        val before = backend.requestsTo("/ws/logcrash").size
        ACRA.getErrorReporter().handleSilentException(IllegalStateException("boom"), "while testing", DefaultCrashIdentifier.DEFAULT)

        // The system's part: run the sending job that ACRA scheduled, as JobSenderService does.
        val app = RuntimeEnvironment.getApplication()
        val job = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs.single()
        val config = IOUtils.deserialize(CoreConfiguration::class.java, job.extras.getString("acraConfig"))!!
        SendingConductor(app, config).sendReports(false, BundleWrapper.wrap(job.extras))

        val form = backend.requestsTo("/ws/logcrash").drop(before).single().params
        assertTrue(form.keys.containsAll(EiReportField.values().map { it.name } + listOf("STACK_TRACE", "CUSTOM_DATA", "AES_KEY", "IV")))
        assertEquals("1", form["_WSVERSION"])
        // values: AES (whole blocks) then Base64 then hex; the AES key and IV wrapped with the 2048-bit RSA key
        fun decoded(value: String) = Base64.decode(String(value.chunked(2).map { it.toInt(16).toByte() }.toByteArray()), Base64.DEFAULT)
        assertEquals(0, decoded(form.getValue("OS")).size % 16)
        assertTrue(decoded(form.getValue("STACK_TRACE")).size > 16 * 10)
        assertEquals(256, decoded(form.getValue("AES_KEY")).size)
        assertEquals(256, decoded(form.getValue("IV")).size)
    }

    @Test
    fun silentExceptionOnceIsReportedOnceAndLeavesNoCustomData() {
        val reporter = ACRA.getErrorReporter()
        val exception = IllegalStateException("twice")
        reporter.handleSilentExceptionOnce(exception, "same", DefaultCrashIdentifier.DEFAULT)
        reporter.handleSilentExceptionOnce(exception, "same", DefaultCrashIdentifier.DEFAULT)
        val reports = RuntimeEnvironment.getApplication().getDir("ACRA-approved", Context.MODE_PRIVATE).listFiles()!!
        assertEquals(1, reports.size)
        assertTrue(CustomDataFields.values().all { reporter.getCustomData(it.key) == null })
    }
}
