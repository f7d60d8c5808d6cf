package com.ei.utils.acra

/**
 * The custom data that AcraExtension sets on the ErrorReporter for one report, under [key].
 */
enum class CustomDataFields(val key: String) {
    LEVEL("LEVEL"),
    DESCRIPTION("DESCRIPTION"),
    RETURN_CODE("RETURN_CODE")
}
