package com.ei.utils.acra

/**
 * Identifies a reported problem, so that its reports can be searched by their RETURN_CODE field.
 */
interface CrashIdentifier {
    fun returnCode(): CrashReturnCode
}

/**
 * The code of a reported problem and the severity its reports are sent with.
 */
data class CrashReturnCode(val code: Int, val severity: Loglevel)

/**
 * The identifier as one token: its type, its name for an enum constant, and its code,
 * e.g. "DefaultCrashIdentifier.DEFAULT.0".
 */
fun flatToString(identifier: CrashIdentifier): String {
    val name = if (identifier is Enum<*>) {
        "${identifier.declaringJavaClass.simpleName}.${identifier.name}"
    } else {
        identifier.javaClass.simpleName
    }
    return "$name.${identifier.returnCode().code}"
}
