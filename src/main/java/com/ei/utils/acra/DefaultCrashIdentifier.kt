package com.ei.utils.acra

/**
 * The identifier of reports sent without one of their own.
 */
enum class DefaultCrashIdentifier(private val returnCode: CrashReturnCode) : CrashIdentifier {
    DEFAULT(CrashReturnCode(0, Loglevel.ERROR));

    override fun returnCode(): CrashReturnCode = returnCode
}
