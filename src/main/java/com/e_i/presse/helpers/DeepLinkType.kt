package com.e_i.presse.helpers

/**
 * What a link leads to, as sorted by NavigationHelper.analyzeLink.
 */
enum class DeepLinkType {
    DIVERTO,
    EXTERNAL,
    NONE,
    VIDEO_PLAYLIST,
    VIDEO_CONTENT,
    VIDEO_PORTAL,
    LIST,
    KIOSK,
    ELECTION,
    PSO_DETAIL,
    PSO_SEARCH,
    CONTENT,
    ENTITY,
    CUSTOMER_AREA,
    CUSTOMER_AREA_HOME,
    INAPP_PURCHASE_WEB_MOBILE
}
