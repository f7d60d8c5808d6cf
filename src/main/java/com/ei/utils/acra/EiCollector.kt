/*
 * Adds app-specific fields to each ACRA crash report, reading them from the application singleton
 * at collection time. Each value is stored under the name of an EiReportField constant.
 */
package com.ei.utils.acra

import android.content.Context
import android.os.Build

import com.ei.EIApplication

import org.acra.builder.ReportBuilder
import org.acra.collector.Collector
import org.acra.config.CoreConfiguration
import org.acra.data.CrashReportData

/**
 * This Collector is in charge of sending some application specific fields within the report.
 */
class EiCollector : Collector {

    override fun collect(context: Context, config: CoreConfiguration, reportBuilder: ReportBuilder, crashReportData: CrashReportData) {
        EIApplication.getApplication().run {
            val appName = "${logcrashAppName}($packageName)"
            crashReportData.put(EiReportField.APP_NAME.name, appName)
            // A missing user id or full name is reported as N/A rather than left null.
            crashReportData.put(EiReportField.USER_ID.name, logcrashUsername ?: "N/A")
            crashReportData.put(EiReportField.USER_NAME.name, logcrashUserFullName ?: "N/A")
            crashReportData.put(EiReportField.OS_VERSION.name, Build.VERSION.RELEASE)
            // The OS field is the fixed code AN, while the release and manufacturer come from
            // android.os.Build.
            crashReportData.put(EiReportField.OS.name, "AN")
            crashReportData.put(EiReportField.MANUFACTURER.name, Build.MANUFACTURER)
            crashReportData.put(EiReportField.USER_AUTHENTICATED.name, logcrashIsUserAuthenticated)
            crashReportData.put(EiReportField.USER_AUTHENTICATION_MODE.name, logcrashUserAuthenticationMode)
            crashReportData.put(EiReportField.USER_IS_ROOT.name, logcrashIsUserRoot)
            crashReportData.put(EiReportField.CONFIRMATION_MOBILE_ENROLLMENT_STATUS.name, logcrashConfirmationMobileEnrollmentStatus)
            crashReportData.put(EiReportField.USER_PREFERENCES.name, logcrashUserPreferences)
            // Diagnosis events are flattened into one string by the diagnosis helper manager at
            // the moment the report is collected.
            crashReportData.put(EiReportField.DIAGNOSIS_DATA.name, diagnosisHelperManager.getDiagnosisHelperObjectsEventsAsString())
        }
    }
}
