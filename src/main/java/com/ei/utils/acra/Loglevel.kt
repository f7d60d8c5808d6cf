package com.ei.utils.acra

/**
 * Severity of a report, sent in its LEVEL custom field as [levelString].
 */
enum class Loglevel(val levelString: String) {
    DEBUG("DEBUG"),
    INFO("INFO"),
    WARNING("WARNING"),
    ERROR("ERROR"),
    FATAL("FATAL")
}
