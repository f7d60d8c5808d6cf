package com.ei.utils.acra

import android.content.Context
import com.ei.R
import okhttp3.OkHttpClient
import org.acra.config.CoreConfiguration
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderFactory

/**
 * Creates the LogcrashSender that ACRA sends reports with, posting to the logcrash URL setting.
 */
class LogcrashSenderFactory : ReportSenderFactory {
    override fun create(context: Context, config: CoreConfiguration): ReportSender =
        LogcrashSender(context.getString(R.string.setting_logcrash_url), OkHttpClient())
}
