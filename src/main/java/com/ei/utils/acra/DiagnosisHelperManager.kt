package com.ei.utils.acra

/**
 * Gathers the diagnosis events that EiCollector adds to a report. The framework records none:
 * an application overrides it to report its own.
 */
open class DiagnosisHelperManager {
    open fun getDiagnosisHelperObjectsEventsAsString(): String = ""
}
