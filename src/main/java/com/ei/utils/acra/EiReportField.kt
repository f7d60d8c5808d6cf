package com.ei.utils.acra

/**
 * The application specific fields that EiCollector adds to every report, keyed by their names.
 */
enum class EiReportField {
    APP_NAME,
    USER_ID,
    USER_NAME,
    OS_VERSION,
    OS,
    MANUFACTURER,
    USER_AUTHENTICATED,
    USER_AUTHENTICATION_MODE,
    USER_IS_ROOT,
    CONFIRMATION_MOBILE_ENROLLMENT_STATUS,
    USER_PREFERENCES,
    DIAGNOSIS_DATA
}
