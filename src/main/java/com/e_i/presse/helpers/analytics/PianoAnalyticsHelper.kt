/*
 * Turns app screens, clicks, purchases, paywalls and in-app messages into analytics events and
 * sends them through one PianoAnalytics tracker held by this object. Each public tag method builds
 * a property map from constant keys and values and hands it to a low-level sender: tagScreen for
 * page displays, and tagEvent or tagEvents for everything else. Each page display stores a page
 * context, and later non-page events inherit it. A notification campaign stored in advance is
 * attached to the next page display only. Nothing is sent until initialize has succeeded, privacy
 * mode and user id follow setXitiMode and setUserXtId, and a purchase must be preceded by
 * tagInAppProductCheckout because both read the shared cart id.
 */
package com.e_i.presse.helpers.analytics

import android.content.Context
import android.net.Uri
import android.text.Html

import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.helpers.notification.BatchTrackingProperties
import com.e_i.presse.utils.ContentUtils
import com.e_i.presse.view.utils.DateToStringUtils
import com.ei.utils.Log

import io.piano.analytics.Configuration
import io.piano.analytics.Event
import io.piano.analytics.PianoAnalytics

import java.util.Date
import java.util.UUID

/**
 * Utilitaire de tracking des écrans / events avec PianoAnalytics.
 */
object PianoAnalyticsHelper {
    const val PUBLICATION_DATE_DIMENSION_KEY = "dimension22"

    const val DATE_FORMAT = "yyyy/MM/dd HH:mm:ss"

    private const val ALTERNATE_CONTENT_VAL_DETAIL = "selection apps"
    private const val ALTERNATE_CONTENT_VAL_NAME = "Clic Sélection abonnés"
    private const val ALTERNATE_CONTENT_VAL_TYPE_ALL = "voir tout"
    private const val ALTERNATE_CONTENT_VAL_TYPE_ARTICLE = "article"
    private const val AT_PROPERTIES_PREFIX = "at_"
    private const val BLOC_ITEM_VAL_CLICK_NAME = "Clic Blocs"
    private const val CITY_SEARCH_SCREEN_URL = "/citylist"
    private const val CITY_SEARCH_VAL_NAME = "Rechercher une commune"
    private const val COMMENT_VAL_ADD_COMMENT_CLICK_TEXT = "Valider"
    private const val COMMENT_VAL_ADD_COMMENT_CONTENT_DETAIL_CLICK_TEXT = "Ajouter un commentaire"
    private const val COMMENT_VAL_CLICK_NAME = "Commentaires"
    private const val COMMENT_VAL_READ_CLICK_TEXT = "Lire"
    private const val COMMENT_VAL_READ_MORE_COMMENT_CONTENT_DETAIL_CLICK_TEXT = "Lire plus de commentaires"
    private const val COMMON_PROP_CLICK = "click"
    private const val COMMON_PROP_CLICK_CHAPTER1 = "click_chapter1"
    private const val COMMON_PROP_CLICK_CHAPTER2 = "click_chapter2"
    private const val COMMON_PROP_CLICK_ITEM_DETAIL = "click_item_detail"
    private const val COMMON_PROP_CLICK_ITEM_TYPE = "click_item_type"
    private const val COMMON_PROP_CLICK_TEXT = "click_text"
    private const val COMMON_PROP_CLICK_URL = "click_url"
    private const val COMMON_PROP_COLOR_MODE = "color_mode"
    private const val COMMON_PROP_EVENT_URL = "event_url"
    private const val COMMON_PROP_GOAL_TYPE = "goal_type"
    private const val COMMON_PROP_LENGHT_ARTICLE = "longueur_article"
    private const val COMMON_PROP_NAVIGATION_METHOD = "navigation_method"
    private const val COMMON_PROP_PAGE = "page"
    private const val COMMON_PROP_PAGE_CHAPTER1 = "page_chapter1"
    private const val COMMON_PROP_PAGE_CHAPTER2 = "page_chapter2"
    /**
     * Always joined with a space on each side where it is used, so block "Sport" and folder "Foot"
     * give "Sport :: Foot".
     */
    private const val COMMON_PROP_SEPARATOR = "::"
    private const val COMMON_PROP_SOURCE_CAMPAIGN = "src_campaign"
    private const val COMMON_PROP_SOURCE_CONTENT = "src_content"
    private const val COMMON_PROP_SOURCE_CREATION = "src_creation"
    private const val COMMON_PROP_SOURCE_FORCE = "src_force"
    private const val COMMON_PROP_SOURCE_MEDIUM = "src_medium"
    private const val COMMON_PROP_SOURCE_TERM = "src_term"
    private const val COMMON_VAL_CLICK_ON_KEYWORD = "Clic Mots clés"
    private const val COMMON_VAL_DOWNLOAD = "Télécharger"
    private const val COMMON_VAL_HOME = "Une"
    private const val COMMON_VAL_KIOSK = "Kiosque"
    private const val COMMON_VAL_PDF_DOWNLOAD = "Télécharger un pdf"
    private const val CONNECTION_SCREEN_URL = "/e-services/Login"
    private const val CONNECTION_VAL_BUTTON = "bouton"
    private const val CONNECTION_VAL_CREATION_ACCOUNT = "Création de compte"
    private const val CONNECTION_VAL_CREATION_ACCOUNT_ACTION = "créer un compte"
    private const val CONNECTION_VAL_CREATION_ACCOUNT_STEP1 = "etape 1"
    private const val CONNECTION_VAL_FACEBOOK = "connexion avec facebook"
    private const val CONNECTION_VAL_FORM = "envoi formulaire"
    private const val CONNECTION_VAL_GOOGLE = "connexion avec google"
    private const val CONNECTION_VAL_LINK = "Lien"
    private const val CONNECTION_VAL_NAME = "Se connecter"
    private const val CONNECTION_VAL_PASSWORD_FORGOTTEN = "Mot de passe oublié"
    private const val CONTENT_TYPE_DIMENSION_KEY = "dimension26"
    private const val DIDOMI_SETTINGS_SCREEN_URL = "/settings/rgpd"
    private const val DIM15_VAL_CITIES = "Communes"
    private const val DIM15_VAL_CONNECTION = "E-services"
    private const val DIM15_VAL_IN_APP_PURCHASE = "Abonnement"
    private const val DIM15_VAL_LIBRA = "Libra"
    private const val DIM15_VAL_MENU = "Menu"
    private const val DIM15_VAL_MY_NEWS = "Mes actus"
    private const val DIM15_VAL_PROFILE = "Espace client"
    private const val DIM15_VAL_PSO = "Pour Sortir"
    private const val DIM15_VAL_RATING = "Notation"
    private const val DIM15_VAL_READER = "Liseuse"
    private const val DIM15_VAL_READ_LATER = "A lire plus tard"
    private const val DIM15_VAL_SEARCH = "Recherche"
    private const val DIM15_VAL_SETTINGS = "Reglage"
    private const val DIM24_VAL_CONNECTION = "Connexion"
    private const val DIM24_VAL_LIBRA = "Liste avis"
    private const val DIM24_VAL_LIST = "Liste"
    private const val DIM24_VAL_PRODUCT = "product"
    private const val DIM24_VAL_PSO = "Détail événement"
    private const val DIM24_VAL_READER = "liseuse"
    private const val DIM24_VAL_STANDARD = "standard"
    private const val DISPLAY_SETTINGS_SCREEN_URL = "/settings/affichage"
    private const val ECOMMERCE_PROP_CART_CURRENCY = "cart_currency"
    private const val ECOMMERCE_PROP_CART_DISTINCT_QUANTITY = "cart_nbdistinctproduct"
    private const val ECOMMERCE_PROP_CART_ID = "cart_id"
    private const val ECOMMERCE_PROP_CART_PRICE = "cart_turnovertaxincluded"
    private const val ECOMMERCE_PROP_CART_PRICE_TAX_FREE = "cart_turnovertaxfree"
    private const val ECOMMERCE_PROP_CART_QUANTITY = "cart_quantity"
    private const val ECOMMERCE_PROP_PRODUCT = "product"
    private const val ECOMMERCE_PROP_PRODUCT_BRAND = "product_brand"
    private const val ECOMMERCE_PROP_PRODUCT_CART_CREATION = "product_cartcreation"
    private const val ECOMMERCE_PROP_PRODUCT_CAT1 = "product_category1"
    private const val ECOMMERCE_PROP_PRODUCT_CAT2 = "product_category2"
    private const val ECOMMERCE_PROP_PRODUCT_CAT3 = "product_category3"
    private const val ECOMMERCE_PROP_PRODUCT_CURRENCY = "product_currency"
    private const val ECOMMERCE_PROP_PRODUCT_DISCOUNT = "product_discount"
    private const val ECOMMERCE_PROP_PRODUCT_ID = "product_id"
    private const val ECOMMERCE_PROP_PRODUCT_PRICE = "product_pricetaxincluded"
    private const val ECOMMERCE_PROP_PRODUCT_PRICE_TAX_FREE = "product_pricetaxfree"
    private const val ECOMMERCE_PROP_PRODUCT_QUANTITY = "product_quantity"
    private const val ECOMMERCE_PROP_PRODUCT_VARIANT = "product_variant"
    private const val ECOMMERCE_PROP_TRANSACTION_ID = "transaction_id"
    private const val ECOMMERCE_PROP_TRANSACTION_PAYMENT_MODE = "payment_mode"
    private const val ECOMMERCE_VAL_PAYMENT_MODE = "In-app purchase"
    private const val ECOMMERCE_VAL_QUANTITY = 1
    private const val ELECTION_NOTIFICATION_SETTINGS_SCREEN_URL_BASE = "/settings/elections/%s"
    /**
     * Wildcard event name used in initialize so that the exempt privacy mode lets every event name
     * through.
     */
    private const val EVENTS_ALL = "*"
    private const val EVENT_ACTION = "click.action"
    private const val EVENT_CART_PAYMENT = "cart.payment"
    private const val EVENT_DOWNLOAD = "click.download"
    private const val EVENT_NAVIGATION = "click.navigation"
    private const val EVENT_PAGE_DISPLAY = "page.display"
    private const val EVENT_PRODUCT_ADD = "product.add_to_cart"
    private const val EVENT_PRODUCT_DISPLAY = "product.display"
    private const val EVENT_PRODUCT_PURCHASED = "product.purchased"
    private const val EVENT_PUBLISHER_CLICK = "publisher.click"
    private const val EVENT_PUBLISHER_DISPLAY = "publisher.impression"
    private const val EVENT_SEARCH_CLICK = "internal_search_result.click"
    private const val EVENT_SEARCH_DISPLAY = "internal_search_result.display"
    private const val EVENT_SELF_PROMOTION_CLICK = "self_promotion.click"
    private const val EVENT_SELF_PROMOTION_DISPLAY = "self_promotion.impression"
    private const val EVENT_SWITCH_THEME = "switch.color_mode"
    private const val EVENT_TRANSACTION_CONFIRMED = "transaction.confirmation"
    private const val FRONT_PAGE_NAME_DIMENSION_KEY = "dimension35"
    private const val FRONT_PAGE_SETTINGS_SCREEN_URL = "/settings/une"
    private const val FUNERAL_SCREEN_URL = "/obseques"
    private const val GENERIC_MODULE_KIOSQUE_EDITION_NAME = "Kiosque edition"
    private const val GENERIC_MODULE_TOOL_BAR_NAME = "Tool bar"
    private const val GENERIC_MODULE_VAL_NAME = "Bloc autopromo redac"
    private const val HEADER_CONTENT_VAL = "Article"
    private const val HEADER_CONTENT_VAL_FOLDER = "dossier"
    /**
     * Filled with the one-based position of a folder item, so the first item (index 0) becomes
     * "lien 1".
     */
    private const val HEADER_CONTENT_VAL_FOLDER_ITEM_BASE = "lien %s"
    private const val HEADER_CONTENT_VAL_FOLDER_READ_MORE = "voir le dossier"
    private const val HEADER_CONTENT_VAL_FOLDER_READ_MORE_TEXT = "voir tout"
    private const val HEADER_CONTENT_VAL_MAIN = "article principal"
    private const val HEADER_CONTENT_VAL_NAME = "clic affichage premier article"
    private const val HEADER_CONTENT_VAL_REGULAR = "chapo"
    private const val HISTORY_SETTINGS_SCREEN_URL = "/settings/historique"
    private const val INAPP_SCREEN_URL = "/nos-offres-abonnements-app"
    private const val IN_APP_MESSAGE_VAL_ADVERTISER = "Batch"
    private const val IN_APP_MESSAGE_VAL_MAIN_BUTTON = "Bouton 1"
    private const val IN_APP_MESSAGE_VAL_NAME = "Message In App"
    private const val IN_APP_MESSAGE_VAL_SECONDARY_BUTTON = "Bouton 2"
    private const val IN_APP_PURCHASE_RESTORE_VAL_CAMPAIGN = "Abonnement inapp actif - statut compte"
    private const val IN_APP_PURCHASE_RESTORE_VAL_CHANGE_ACCOUNT = "Changer de compte"
    private const val IN_APP_PURCHASE_RESTORE_VAL_CONNECTED = "Connecté"
    private const val IN_APP_PURCHASE_RESTORE_VAL_CONNECT_ACCOUNT = "Se connecter pour lier compte et abonnement"
    private const val IN_APP_PURCHASE_RESTORE_VAL_NO_CONNECTED = "Non connecté"
    private const val IN_APP_PURCHASE_RESTORE_VAL_RIGHTS_USER = "Restauration des droits"
    private const val IN_APP_PURCHASE_VAL_NAME = "Achat In App"
    private const val KIOSK_EDITION_SETTINGS_SCREEN_URL = "/settings/edition_favorite"
    private const val KIOSK_PROMO_VAL_NAME = "Mise en avant du kiosque"
    private const val KIOSK_PROMO_VAL_NO_SUBSCRIBER = "Non abonné"
    private const val KIOSK_PROMO_VAL_SCROLL = "Scroll"
    private const val KIOSK_PROMO_VAL_SUBSCRIBER = "Abonné"
    private const val KIOSK_SCREEN_URL = "/kiosk"
    private const val LIBRARY_SCREEN_URL = "/bibliotheque"
    private const val LISTLINK_VAL_CLICK_NAME = "Clic Pictoliens"
    private const val MAIN_THEMATIC_DIMENSION_KEY = "dimension15"
    private const val MENU_HORIZONTAL_ITEM_VAL_NAME = "Menu horizontal"
    private const val MENU_ITEM_VAL_CLICK_NAME = "Clic Menu"
    private const val MENU_ITEM_VAL_CONNECTION = "Se connecter"
    private const val MENU_ITEM_VAL_EDITION = "edition"
    private const val MENU_ITEM_VAL_EDITION_DESELECTION_NAME = "Supprimer édition favorite"
    private const val MENU_ITEM_VAL_EDITION_SELECTION_NAME = "Choisir édition favorite"
    private const val MENU_ITEM_VAL_EXTERNAL_LINK = "lien externe"
    private const val MENU_ITEM_VAL_FOLD = "Plier"
    private const val MENU_ITEM_VAL_GOAL_TYPE = "Secondary goals"
    private const val MENU_ITEM_VAL_HIGHLIGHTED = "format specifique"
    private const val MENU_ITEM_VAL_LAST_CONTENT = "derniers contenus"
    private const val MENU_ITEM_VAL_LEGAL_INFORMATIONS = "Mentions légales"
    private const val MENU_ITEM_VAL_LIST = "Liste"
    private const val MENU_ITEM_VAL_LIST_BY_BLOCK = "rubrique"
    private const val MENU_ITEM_VAL_LIST_CONTENT = "liste de contenus"
    private const val MENU_ITEM_VAL_LOG_OUT = "Se deconnecter"
    private const val MENU_ITEM_VAL_NAME = "Menu"
    private const val MENU_ITEM_VAL_PORTAL_LINK = "portail"
    private const val MENU_ITEM_VAL_PORTAL_LINK_CLICK_NAME = "Clic Menu événementiel"
    private const val MENU_ITEM_VAL_PROFILE = "Mon espace client"
    private const val MENU_ITEM_VAL_SEARCH = "Rechercher un article"
    private const val MENU_ITEM_VAL_SETTINGS = "Reglage"
    private const val MENU_ITEM_VAL_SWIPE_NAME = "Swipe"
    private const val MENU_ITEM_VAL_UNFOLD = "Deplier"
    private const val MENU_SCREEN_URL = "/menu"
    private const val EVDARIX_PROP_DATE = "evdarix_parution_date"
    private const val EVDARIX_PROP_EDITION = "evdarix_edition"
    private const val EVDARIX_PROP_ORIENTATION = "evdarix_page_orientation"
    private const val EVDARIX_PROP_PAGE_NUMBER = "evdarix_page_number"
    private const val EVDARIX_PROP_RUBRIC = "evdarix_article_rubric"
    private const val EVDARIX_PROP_TITLE = "evdarix_article_title"
    private const val EVDARIX_PROP_TOTAL_PAGE_NUMBER = "evdarix_edition_total_pages"
    private const val EVDARIX_VAL_NAME = "Liseuse"
    private const val MYNEWS_SCREEN_URL = "/mesactus"
    private const val MY_NEWS_SIZE_DIMENSION_KEY = "dimension36"
    private const val NAVIGATION_METHOD_VAL_RELOAD = "reload"
    private const val NAVIGATION_METHOD_VAL_SLIDER = "slider"
    private const val NAVIGATION_METHOD_VAL_VIEW = "view"
    private const val NOTIFICATION_SETTINGS_SCREEN_URL = "/settings/notification"
    private const val NOTIFICATION_VAL_ACTIVATE = "Activer les notifications"
    private const val NOTIFICATION_VAL_DEACTIVATE = "Désactiver les notifications"
    private const val NOTIFICATION_VAL_OPENING = "Notification Push"
    private const val NOTIFICATION_VAL_SUBSCRIBE = "s’inscrire"
    private const val NOTIFICATION_VAL_SUBSCRIPTION = "Inscription notification"
    private const val NOTIFICATION_VAL_SWITCH_BUTTON = "bouton switch"
    private const val NOTIFICATION_VAL_UNSUBSCRIBE = "se désinscrire"
    private const val NUMBER_OF_CONTENTS_DIMENSION_KEY = "dimension41"
    private const val OBITUARY_SCREEN_URL = "/avis-de-deces"
    private const val ONSITEAD_PROP_ADVERTISER = "onsitead_advertiser"
    private const val ONSITEAD_PROP_CAMPAIGN = "onsitead_campaign"
    private const val ONSITEAD_PROP_CATEGORY = "onsitead_category"
    private const val ONSITEAD_PROP_CREATION = "onsitead_creation"
    private const val ONSITEAD_PROP_FORMAT = "onsitead_format"
    private const val ONSITEAD_PROP_TYPE = "onsitead_type"
    private const val ONSITEAD_PROP_URL = "onsitead_url"
    private const val ONSITEAD_PROP_VARIANT = "onsitead_variant"
    private const val ONSITEAD_VAL_CREATION_ACCOUNT_POST_IN_APP = "Création de compte post achat inapp"
    private const val ONSITEAD_VAL_DATA = "Data"
    private const val ONSITEAD_VAL_EDITO = "Edito"
    private const val ONSITEAD_VAL_EVENT_MODE = "Mode événementiel"
    private const val ONSITEAD_VAL_PUBLISHER = "Publisher"
    private const val ONSITEAD_VAL_SELFPROMOTION = "Self promotion"
    private const val PAGE_TYPE_DIMENSION_KEY = "dimension24"
    private const val PAYWALL_VAL_ACQUISITION = "Acquisition"
    private const val PAYWALL_VAL_CLICK_TEXT_EI = "Bouton EI"
    private const val PAYWALL_VAL_CLICK_TEXT_POOOL = "Bouton Poool"
    private const val PAYWALL_VAL_CONNECTION = "je-me-connecte"
    private const val PAYWALL_VAL_EI = "EuroInformation"
    private const val PAYWALL_VAL_NAME = "Paywall"
    private const val PAYWALL_VAL_POOOL = "Poool"
    private const val PAYWALL_VAL_PRODUCT = "découvrez-nos-offres"
    /**
     * The first %s receives the edition code and the second the edition date, formatted by
     * DateToStringUtils with slashes in UTC.
     */
    private const val PDF_READER_SCREEN_URL_BASE = "/pdf/%s/%s"
    private const val PROFILE_EDITION_DIMENSION_KEY = "dimension44"
    private const val PROFILE_SCREEN_URL = "/espace-client/accueil"
    private const val RATING_SCREEN_URL = "/rate"
    private const val READ_LATER_SCREEN_URL = "/mes-articles-a-lire-plus-tard"
    private const val READ_LATER_VAL_ADD_ACTION = "enregister"
    private const val READ_LATER_VAL_CLICK_ITEM_DETAIL_CONTENT_DETAIL_NAME = "Détail de contenu"
    private const val READ_LATER_VAL_CLICK_ITEM_DETAIL_CONTENT_LIST_NAME = "Liste de contenu"
    private const val READ_LATER_VAL_CLICK_ITEM_DETAIL_FOLDER_NAME = "Dossier"
    private const val READ_LATER_VAL_CLICK_ITEM_DETAIL_NOTIFICATION_NAME = "Notification"
    private const val READ_LATER_VAL_CLICK_ITEM_DETAIL_RELATED_CONTENT_NAME = "Contenus liés"
    private const val READ_LATER_VAL_CLICK_NAME = "Clic à lire plus tard"
    private const val READ_LATER_VAL_DELETE_ACTION = "retirer"
    private const val RECOLLECTION_VAL_CMP_BUTTON = "Modifiez vos choix"
    private const val RECOLLECTION_VAL_CONNECTION_BUTTON = "Connectez-vous"
    private const val RECOLLECTION_VAL_FOLDED = "plié"
    private const val RECOLLECTION_VAL_FOLD_BUTTON = "Pourquoi voyez-vous ce message"
    private const val RECOLLECTION_VAL_NAME = "Consentement - Bandeau solution alternative"
    private const val RECOLLECTION_VAL_SUBSCRIBE_BUTTON = "Je m'abonne"
    private const val RECOLLECTION_VAL_UNFOLDED = "déplié"
    private const val SEARCH_PROP_KEYWORD = "ise_keyword"
    private const val SEARCH_PROP_PAGE = "ise_page"
    private const val SEARCH_PROP_RANK = "ise_click_rank"
    private const val SEARCH_SCREEN_URL = "/recherche"
    private const val SETTINGS_INAPP_SCREEN_URL = "/settings/achatinapp"
    private const val SETTINGS_SCREEN_URL = "/settings"
    private const val SHARE_BUTTON_VAL_CLICK_NAME = "Partager la page"
    /**
     * In convertTrackingProperties, utm_source is renamed to this key instead of simply getting
     * the src_ prefix.
     */
    private const val SRC_DETAIL_TRACKING_PROPERTIES = "src_detail"
    private const val STC_DEVICE_KEY = "stc/device"
    private const val SUBSCRIPTION_VAL_CLICK = "CTA abonnement"
    private const val TAB_BAR_VAL_NAME = "Tabbar"
    private const val TAB_BAR_VAl_HEADLINE = "A la une"
    private const val TAB_BAR_VAl_KIOSK = "Journal"
    private const val TAB_BAR_VAl_KIOSK_URL = "/kiosk"
    private const val TAB_BAR_VAl_MENU = "Menu"
    private const val TAB_BAR_VAl_MENU_URL = "/menu"
    private const val TAB_BAR_VAl_MY_NEWS = "Mes Actus"
    private const val TAB_BAR_VAl_MY_NEWS_URL = "/mesactus"
    private const val TAB_BAR_VAl_TIMELINE = "Fil Info"
    private const val TAB_BAR_VAl_TIMELINE_URL = "/fil-info"
    private const val THEME_VAL_AUTO = "no preference"
    private const val THEME_VAL_DARK = "dark"
    private const val THEME_VAL_LIGHT = "light"
    /**
     * Any page property whose key starts with this prefix makes tagScreen add src_force true,
     * unless src_force is already present.
     */
    private const val TRACKING_PROPERTIES_PREFIX = "src_"
    private const val USER_EDITION_VAL_DEFAULT = "Edition nationale"
    private const val UTM_CONTENT_TRACKING_PROPERTIES = "utm_content"
    private const val UTM_PROPERTIES_PREFIX = "utm_"
    private const val UTM_SOURCE_TRACKING_PROPERTIES = "utm_source"
    private const val UTM_TERM_TRACKING_PROPERTIES = "utm_term"
    private const val VIDEO_CONTENT_VAL_LOAD_MORE_VIDEOS = "Charger plus de vidéos"
    private const val VIDEO_CONTENT_VAL_WATCH_MORE_VIDEOS = "Regarder plus de vidéos"

    /**
     * The five utm query names kept by extractTrackingPropertiesInTheUri. Other utm_ names are
     * dropped there, while any name starting with at_ is kept by prefix.
     */
    private val UTM_TAG_TRACKING_LIST = listOf("utm_campaign", UTM_CONTENT_TRACKING_PROPERTIES, "utm_medium", UTM_SOURCE_TRACKING_PROPERTIES, UTM_TERM_TRACKING_PROPERTIES)

    /**
     * Privacy mode names as strings, passed to the tracker in initialize and setXitiMode. EXEMPT
     * is also the configured default mode.
     */
    private val PRIVACY_EXEMPT = PianoAnalytics.PrivacyVisitorMode.EXEMPT.stringValue()

    private val PRIVACY_OPTOUT = PianoAnalytics.PrivacyVisitorMode.OPTOUT.stringValue()

    private val PRIVACY_OPTINT = PianoAnalytics.PrivacyVisitorMode.OPTIN.stringValue()

    /**
     * Set by initialize. tagEvent, tagEvents and the user-id helpers check isInitialized together
     * with isReady, so their calls made before initialize are dropped rather than failing.
     */
    private lateinit var tracker: PianoAnalytics
    /**
     * Last user id given to setUserXtId. It is kept even while tracking is not authorized, so
     * setXitiMode can apply it later.
     */
    private var userXtId: String? = null
    /**
     * Set by setXitiMode. setUserXtId forwards a new id to the tracker only while this is true.
     */
    private var userAuthorizedXiti: Boolean = false
    /**
     * True only after the configuration was applied and every privacy rule was registered without
     * an exception. While false, nothing is sent.
     */
    private var isReady: Boolean = false

    /**
     * Page context of the last page.display event: its dimension*, page, event_url and
     * longueur_article values. tagEvent and tagEvents merge it into every later non-page event.
     */
    private var pageProperties: MutableMap<String, Any>? = null
    /**
     * Page of the previous page display. tagScreen compares it with the new page to choose
     * navigation_method "view" or "reload".
     */
    private var lastPageDisplayPageUrl: String? = null
    /**
     * Campaign source properties captured when a notification is opened. They are added to the
     * next page display and then cleared, so they apply exactly once.
     */
    private var notificationProperties: MutableMap<String, Any>? = null

    /**
     * Cart id created by tagInAppProductCheckout and read with !! by the cart and purchase
     * builders. It is reset to null after a purchase.
     */
    private var cartId: UUID? = null

    /////////////////////
    // INITIALISATION //
    /////////////////////

    fun initialize(applicationContext: Context) {
        // Points the shared tracker at the collect domain and site from ApplicationData, with
        // EXEMPT as the default privacy mode, then registers what each privacy mode may keep.
        try {
            tracker = PianoAnalytics.getInstance(applicationContext)

            val configuration = Configuration.Builder()
                .withCollectDomain(ApplicationData.getXitiCollectDomain())
                .withPrivacyDefaultMode(PRIVACY_EXEMPT)
                .withSite(ApplicationData.getXitiSiteIdKey())
                .build()
            tracker.setConfiguration(configuration)

            // Marked ready before the privacy rules are registered. If any rule call below throws,
            // the catch resets this to false and no event is ever sent.
            isReady = true

            // Visitor storage is kept in exempt mode, and the stc/device property in exempt and
            // opt-out modes. All events, plus the color mode and edition properties, are allowed
            // in exempt mode.
            tracker.privacyIncludeStorageKey(PianoAnalytics.PrivacyStorageFeature.VISITOR, arrayOf(PRIVACY_EXEMPT))
            tracker.privacyIncludeProperty(STC_DEVICE_KEY, arrayOf(PRIVACY_EXEMPT, PRIVACY_OPTOUT))
            tracker.privacyIncludeEvent(EVENTS_ALL, arrayOf(PRIVACY_EXEMPT))
            tracker.privacyIncludeProperties(arrayOf(COMMON_PROP_COLOR_MODE, PROFILE_EDITION_DIMENSION_KEY), arrayOf(PRIVACY_EXEMPT))
        }
        catch (e: Exception) {
            // The failure is only logged; later calls see isReady false and send nothing.
            Log.e(e)
            isReady = false
        }
    }

    /**
     * Opt-out takes precedence over authorization: (authorized=true, optOut=true) selects OPTOUT
     * and removes the user id. Authorized without opt-out selects OPTIN and re-applies the stored
     * userXtId; otherwise EXEMPT is selected and the user id removed. The tracker is used here
     * without the isInitialized check, so initialize must have run first.
     */
    fun setXitiMode(isXitiAuthorized: Boolean, isUserOptOut: Boolean) {
        userAuthorizedXiti = isXitiAuthorized

        if (isUserOptOut) {
            tracker.privacySetMode(PRIVACY_OPTOUT)
            clearXtId()
        } else if (userAuthorizedXiti) {
            tracker.privacySetMode(PRIVACY_OPTINT)
            setXtId(userXtId)
        } else {
            tracker.privacySetMode(PRIVACY_EXEMPT)
            clearXtId()
        }
    }

    /**
     * Stores the id in every case, but forwards it to the tracker only while tracking is
     * authorized. Otherwise setXitiMode applies it once authorization is given.
     */
    fun setUserXtId(xtId: String?) {
        userXtId = xtId
        if (userAuthorizedXiti) {
            setXtId(xtId)
        }
    }

    /**
     * Sets the edition once on the tracker as dimension44, with true as the third setProperty
     * argument, rather than adding it to each event map. A null or empty name falls back to
     * "Edition nationale".
     */
    fun setUserEdition(editionName: String?) {
        if (this::tracker.isInitialized && isReady) {
            tracker.setProperty(PROFILE_EDITION_DIMENSION_KEY, if (editionName.isNullOrEmpty()) USER_EDITION_VAL_DEFAULT else editionName, true)
        }
    }

    /**
     * Stored on the tracker as color_mode, either "light" or "dark". initialize lets this property
     * through in exempt mode.
     */
    fun setColorMode(darkMode: Boolean) {
        if (this::tracker.isInitialized && isReady) {
            tracker.setProperty(COMMON_PROP_COLOR_MODE, if (darkMode) THEME_VAL_DARK else THEME_VAL_LIGHT, true)
        }
    }

    ////////////////////////////////
    // MENU DE NAVIGATION INFERIEUR //
    ////////////////////////////////

    fun tagTabBarHeadline(frontPageRelativeUrl: String) {
        // Each tab-bar method sends a click.navigation event whose click_text is the tab label and
        // whose click_url is the destination. Only the headline tab takes its destination, the
        // front-page URL, from the caller.
        tagTabBar(TAB_BAR_VAl_HEADLINE, frontPageRelativeUrl)
    }

    fun tagTabBarKiosk() {
        tagTabBar(TAB_BAR_VAl_KIOSK, TAB_BAR_VAl_KIOSK_URL)
    }

    fun tagTabBarMenu() {
        tagTabBar(TAB_BAR_VAl_MENU, TAB_BAR_VAl_MENU_URL)
    }

    fun tagTabBarMyNews() {
        tagTabBar(TAB_BAR_VAl_MY_NEWS, TAB_BAR_VAl_MY_NEWS_URL)
    }

    fun tagTabBarTimeline() {
        tagTabBar(TAB_BAR_VAl_TIMELINE, TAB_BAR_VAl_TIMELINE_URL)
    }

    /////////////////
    // ÉCRAN MENU //
    /////////////////

    fun tagMenuScreen() {
        // Sets dimension15 to "Menu". tagScreenWithFirstChapter then derives page_chapter1 "menu"
        // from "/menu".
        val pageProperties = setPageProperties(DIM15_VAL_MENU)
        tagScreenWithFirstChapter(MENU_SCREEN_URL, pageProperties)
    }

    fun tagMenuListByBlock(name: String, url: String, blockName: String?, folderName: String?) {
        // The base map sets click, click_text, click_url and the block/folder detail. Only
        // click_item_type differs between these menu methods.
        val properties = getMenuBaseProperties(name, url, blockName, folderName)
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = MENU_ITEM_VAL_LIST_BY_BLOCK
        tagNavigation(properties)
    }

    fun tagMenuHighlighted(name: String, url: String, blockName: String?, folderName: String?) {
        val properties = getMenuBaseProperties(name, url, blockName, folderName)
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = MENU_ITEM_VAL_HIGHLIGHTED
        tagNavigation(properties)
    }

    fun tagMenuLastContent(name: String, url: String, blockName: String?, folderName: String?) {
        val properties = getMenuBaseProperties(name, url, blockName, folderName)
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = MENU_ITEM_VAL_LAST_CONTENT
        tagNavigation(properties)
    }

    fun tagMenuListContent(name: String, url: String, blockName: String?, folderName: String?) {
        val properties = getMenuBaseProperties(name, url, blockName, folderName)
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = MENU_ITEM_VAL_LIST_CONTENT
        tagNavigation(properties)
    }

    fun tagMenuPortal(name: String, url: String, blockName: String?, folderName: String?) {
        val properties = getMenuBaseProperties(name, url, blockName, folderName)
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = MENU_ITEM_VAL_PORTAL_LINK
        tagNavigation(properties)
    }

    fun tagMenuExternal(name: String, url: String, blockName: String?, folderName: String?) {
        val properties = getMenuBaseProperties(name, url, blockName, folderName)
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = MENU_ITEM_VAL_EXTERNAL_LINK
        tagNavigation(properties)
    }

    fun tagMenuSearch() {
        // The base map without arguments adds click "Clic Menu" and click_item_detail "Menu".
        // click_text then names the fixed menu entry.
        val properties = getMenuBaseProperties()
        properties[COMMON_PROP_CLICK_TEXT] = MENU_ITEM_VAL_SEARCH
        tagNavigation(properties)
    }

    fun tagMenuProfile() {
        val properties = getMenuBaseProperties()
        properties[COMMON_PROP_CLICK_TEXT] = MENU_ITEM_VAL_PROFILE
        tagNavigation(properties)
    }

    fun tagMenuSettings() {
        val properties = getMenuBaseProperties()
        properties[COMMON_PROP_CLICK_TEXT] = MENU_ITEM_VAL_SETTINGS
        tagNavigation(properties)
    }

    fun tagMenuConnection() {
        val properties = getMenuBaseProperties()
        properties[COMMON_PROP_CLICK_TEXT] = MENU_ITEM_VAL_CONNECTION
        tagNavigation(properties)
    }

    fun tagMenuLogOut() {
        val properties = getMenuBaseProperties()
        properties[COMMON_PROP_CLICK_TEXT] = MENU_ITEM_VAL_LOG_OUT
        tagNavigation(properties)
    }

    fun tagMenuEdition(name: String, url: String, blockName: String?, folderName: String?) {
        val properties = getMenuBaseProperties(name, url, blockName, folderName)
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = MENU_ITEM_VAL_EDITION
        tagNavigation(properties)
    }

    /**
     * Selection sends a click.action with the edition code as click_text and goal_type "Secondary
     * goals". Deselection below sends the same shape without goal_type.
     */
    fun tagMenuEditionSelection(code: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = MENU_ITEM_VAL_EDITION_SELECTION_NAME
        properties[COMMON_PROP_CLICK_TEXT] = code
        properties[COMMON_PROP_GOAL_TYPE] = MENU_ITEM_VAL_GOAL_TYPE
        tagAction(properties)
    }

    fun tagMenuEditionDeselection(code: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = MENU_ITEM_VAL_EDITION_DESELECTION_NAME
        properties[COMMON_PROP_CLICK_TEXT] = code
        tagAction(properties)
    }

    fun tagMenuLegalInformations() {
        val properties = getMenuBaseProperties()
        properties[COMMON_PROP_CLICK_TEXT] = MENU_ITEM_VAL_LEGAL_INFORMATIONS
        tagNavigation(properties)
    }

    /**
     * The detail always contains the separator, even with a null block: (null, "Foot") gives " ::
     * Foot". Fold and unfold differ only in click_item_type and are sent as actions, not
     * navigations.
     */
    fun tagMenuFolderFold(blockName: String?, folderName: String) {
        val properties = getMenuBaseProperties()
        properties[COMMON_PROP_CLICK_TEXT] = folderName
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = MENU_ITEM_VAL_FOLD
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = "${blockName ?: ""} $COMMON_PROP_SEPARATOR $folderName"
        tagAction(properties)
    }

    fun tagMenuFolderUnfold(blockName: String?, folderName: String) {
        val properties = getMenuBaseProperties()
        properties[COMMON_PROP_CLICK_TEXT] = folderName
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = MENU_ITEM_VAL_UNFOLD
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = "${blockName ?: ""} $COMMON_PROP_SEPARATOR $folderName"
        tagAction(properties)
    }

    /**
     * Horizontal-menu click and swipe share the same keys and differ only in click_item_detail.
     * event_url is the source page made absolute by getEventUrl.
     */
    fun tagHorizontalMenuClick(title: String, url: String, sourceUrl: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = MENU_ITEM_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = MENU_HORIZONTAL_ITEM_VAL_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    fun tagHorizontalMenuSwipe(title: String, url: String, sourceUrl: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = MENU_ITEM_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = MENU_ITEM_VAL_SWIPE_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    fun tagClickOnLinkInMenu(title: String, url: String, sourceUrl: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = MENU_ITEM_VAL_PORTAL_LINK_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    /**
     * contentIndex is zero-based: index 0 gives click_item_type "Article :: 1".
     */
    fun tagContentOpeningInPortal(title: String, url: String, sourceUrl: String, contentIndex: Int, trackingDetails: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = BLOC_ITEM_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = "Article :: ${(contentIndex + 1)}"
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = trackingDetails
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    /**
     * Same click name as tagContentOpeningInPortal, but with the fixed item type "Liste" and the
     * caller's tracking details.
     */
    fun tagMoreLink(label: String,  url: String, sourceUrl: String, trackingDetails: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = BLOC_ITEM_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = label
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = MENU_ITEM_VAL_LIST
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = trackingDetails
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    /**
     * detail is added only when it is neither null nor empty; otherwise the key is absent from the
     * event.
     */
    fun tagListLinkClick(title: String, url: String, sourceUrl: String, detail: String?) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = LISTLINK_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        if (detail?.isNotEmpty() == true) {
            properties[COMMON_PROP_CLICK_ITEM_DETAIL] = detail
        }
        tagNavigation(properties)
    }

    /**
     * No event_url is set here. tagEvent adds the last page display's event_url, if there is one.
     */
    fun tagHomeConnectionButton() {
        val properties = LinkedHashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = MENU_ITEM_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = MENU_ITEM_VAL_CONNECTION
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = COMMON_VAL_HOME
        tagNavigation(properties)
    }

    ///////////////////////
    // ÉCRAN CONNEXION //
    ///////////////////////

    fun tagConnectionScreen(customProperties: Map<String, String>?) {
        // The connection screen gets dimension15 "E-services" and dimension24 "Connexion".
        // tagScreen converts the caller's custom properties' tracking keys.
        val pageProperties = setPageProperties(DIM15_VAL_CONNECTION, DIM24_VAL_CONNECTION)
        tagScreen(CONNECTION_SCREEN_URL, pageProperties, null, customProperties)
    }

    /**
     * Facebook, Google and form logins share click "Se connecter" and use the login screen as
     * event_url; only the item type and text differ.
     */
    fun tagFacebookConnection() {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = CONNECTION_VAL_NAME
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = CONNECTION_VAL_BUTTON
        properties[COMMON_PROP_CLICK_TEXT] = CONNECTION_VAL_FACEBOOK
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(CONNECTION_SCREEN_URL)
        tagAction(properties)
    }

    fun tagGoogleConnection() {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = CONNECTION_VAL_NAME
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = CONNECTION_VAL_BUTTON
        properties[COMMON_PROP_CLICK_TEXT] = CONNECTION_VAL_GOOGLE
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(CONNECTION_SCREEN_URL)
        tagAction(properties)
    }

    fun tagRegularConnection() {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = CONNECTION_VAL_NAME
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = CONNECTION_VAL_FORM
        properties[COMMON_PROP_CLICK_TEXT] = CONNECTION_VAL_NAME
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(CONNECTION_SCREEN_URL)
        tagAction(properties)
    }

    /**
     * Same keys as the login clicks, but sent as click.navigation rather than click.action.
     */
    fun tagPasswordForgotten() {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = CONNECTION_VAL_NAME
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = CONNECTION_VAL_LINK
        properties[COMMON_PROP_CLICK_TEXT] = CONNECTION_VAL_PASSWORD_FORGOTTEN
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(CONNECTION_SCREEN_URL)
        tagNavigation(properties)
    }

    fun tagClickCreationUserAccount() {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = CONNECTION_VAL_CREATION_ACCOUNT
        properties[COMMON_PROP_CLICK_TEXT] = CONNECTION_VAL_CREATION_ACCOUNT_ACTION
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = CONNECTION_VAL_FORM
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = CONNECTION_VAL_CREATION_ACCOUNT_STEP1
        tagAction(properties)
    }

    /**
     * Sent as self_promotion.click, where tagSelfPromotionClick adds onsitead_type "Self
     * promotion". click_url is the login screen path, not an absolute URL.
     */
    fun tagClickOnCreateAccountButtonInInAppScreen(buttonLabel: String) {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = ONSITEAD_VAL_CREATION_ACCOUNT_POST_IN_APP
        properties[COMMON_PROP_CLICK_URL] = CONNECTION_SCREEN_URL
        properties[COMMON_PROP_CLICK_TEXT] = buttonLabel
        tagSelfPromotionClick(properties)
    }

    /**
     * Reports a successful account creation as a navigation click with two click chapters, not as
     * a screen or conversion event.
     */
    fun userHasSuccessfullyCreatedAnAccount() {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = IN_APP_PURCHASE_VAL_NAME
        properties[COMMON_PROP_CLICK_CHAPTER1] = "Inciter compte"
        properties[COMMON_PROP_CLICK_CHAPTER2] = "Creation reussie"
        tagNavigation(properties)
    }

    //////////////
    // ÉCRAN DE RECHERCHE //
    //////////////

    fun tagSearchScreen(pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?) {
        // The caller's PianoAnalyticProperties object gets dimension15 and dimension24 written in
        // place before the screen is tagged.
        val pageProperties = setPageProperties(DIM15_VAL_SEARCH, DIM24_VAL_LIST, pianoAnalyticProperties)
        tagScreen(SEARCH_SCREEN_URL, pageProperties, dimensions, null)
    }

    //////////////////////////////////
    // ÉCRAN DE DÉTAIL DE CONTENU//
    //////////////////////////////////

    fun tagHeaderContentOpening(url: String, title: String, sourceUrl: String) {
        // Header, folder-item, folder-header and read-more clicks share the same click name.
        // click_item_type separates regular headers from folders, and click_item_detail gives the
        // position.
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = HEADER_CONTENT_VAL_NAME
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = HEADER_CONTENT_VAL_REGULAR
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = HEADER_CONTENT_VAL_MAIN
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    fun tagFolderContentOpening(contentIndex: Int, url: String, title: String, sourceUrl: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = HEADER_CONTENT_VAL_NAME
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = HEADER_CONTENT_VAL_FOLDER
        // contentIndex 0 becomes "lien 1", index 2 becomes "lien 3".
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = HEADER_CONTENT_VAL_FOLDER_ITEM_BASE.format((contentIndex + 1))
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    fun tagFolderHeaderContentOpening(url: String, title: String, sourceUrl: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = HEADER_CONTENT_VAL_NAME
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = HEADER_CONTENT_VAL_FOLDER
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = HEADER_CONTENT_VAL_MAIN
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    fun tagFolderReadMore(url: String, sourceUrl: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = HEADER_CONTENT_VAL_NAME
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = HEADER_CONTENT_VAL_FOLDER
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = HEADER_CONTENT_VAL_FOLDER_READ_MORE
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_CLICK_TEXT] = HEADER_CONTENT_VAL_FOLDER_READ_MORE_TEXT
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    fun tagAlternateContentClick(title: String) {
        // The base map sets click, click_text and detail "selection apps". The two methods only
        // switch click_item_type between article and view-all.
        val properties = getAlternateContentBaseProperties(title)
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = ALTERNATE_CONTENT_VAL_TYPE_ARTICLE
        tagNavigation(properties)
    }

    fun tagAlternateContentViewAll(title: String) {
        val properties = getAlternateContentBaseProperties(title)
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = ALTERNATE_CONTENT_VAL_TYPE_ALL
        tagNavigation(properties)
    }

    //////////////////////////////////////
    // ÉCRAN DE PROFIL UTILISATEUR //
    //////////////////////////////////////

    fun tagProfileScreen() {
        // The profile home is tagged with dimension15 only; dimension24 is not set.
        val pageProperties = setPageProperties(DIM15_VAL_PROFILE)
        tagScreen(PROFILE_SCREEN_URL, pageProperties, null, null)
    }

    fun tagUserProfileScreen(url: String, pianoAnalyticProperties: PianoAnalyticProperties?) {
        // Uses the caller's properties as they are, without setPageProperties, and passes
        // event_url explicitly. It is the same value tagScreen would otherwise add by default.
        tagScreen(url, pianoAnalyticProperties, null, mapOf(COMMON_PROP_EVENT_URL to getEventUrl(url)))
    }

    fun tagUserProfileMessageClick(url: String, pianoAnalyticProperties: PianoAnalyticProperties?) {
        // Click and display build the same base map. Only the display path adds the user's xiti
        // values a second time, in tagSelfPromotionDisplay.
        tagSelfPromotionClick(getUserProfileMessageBaseProperties(url, pianoAnalyticProperties))
    }

    fun tagUserProfileMessageDisplay(url: String, pianoAnalyticProperties: PianoAnalyticProperties?) {
        tagSelfPromotionDisplay(getUserProfileMessageBaseProperties(url, pianoAnalyticProperties))
    }

    ///////////////////////////////////////
    // ÉCRAN DE PARAMÈTRES //
    ///////////////////////////////////////

    fun tagSettingsScreen(customProperties: Map<String, String>?) {
        // Every settings screen sets dimension15 "Reglage"; they differ only in page URL and in
        // whether custom properties are passed.
        val pageProperties = setPageProperties(DIM15_VAL_SETTINGS)
        tagScreen(SETTINGS_SCREEN_URL, pageProperties, null, customProperties)
    }

    fun tagInAppSettingsScreen() {
        val pageProperties = setPageProperties(DIM15_VAL_SETTINGS)
        tagScreen(SETTINGS_INAPP_SCREEN_URL, pageProperties, null, null)
    }


    fun tagDisplaySettingsScreen(customProperties: Map<String, String>?) {
        val pageProperties = setPageProperties(DIM15_VAL_SETTINGS)
        tagScreen(DISPLAY_SETTINGS_SCREEN_URL, pageProperties, null, customProperties)
    }

    fun tagDidomiSettingsScreen() {
        val pageProperties = setPageProperties(DIM15_VAL_SETTINGS)
        tagScreen(DIDOMI_SETTINGS_SCREEN_URL, pageProperties, null, null)
    }

    fun tagKioskEditionSettingsScreen() {
        val pageProperties = setPageProperties(DIM15_VAL_SETTINGS)
        tagScreen(KIOSK_EDITION_SETTINGS_SCREEN_URL, pageProperties, null, null)
    }

    fun tagNotificationSettingsScreen(customProperties: Map<String, String>?) {
        val pageProperties = setPageProperties(DIM15_VAL_SETTINGS)
        tagScreen(NOTIFICATION_SETTINGS_SCREEN_URL, pageProperties, null, customProperties)
    }

    fun tagElectionNotificationSettingsScreen(electionKey: String) {
        val pageProperties = setPageProperties(DIM15_VAL_SETTINGS)
        // Election key "x" gives the page "/settings/elections/x"; the key is not checked or
        // encoded.
        val screenUrl = ELECTION_NOTIFICATION_SETTINGS_SCREEN_URL_BASE.format(electionKey)
        tagScreen(screenUrl, pageProperties, null, null)
    }

    fun tagHistorySettingsScreen() {
        val pageProperties = setPageProperties(DIM15_VAL_SETTINGS)
        tagScreen(HISTORY_SETTINGS_SCREEN_URL, pageProperties, null, null)
    }

    fun tagFrontPageSettingsScreen(customProperties: Map<String, String>?) {
        val pageProperties = setPageProperties(DIM15_VAL_SETTINGS)
        tagScreen(FRONT_PAGE_SETTINGS_SCREEN_URL, pageProperties, null, customProperties)
    }

    /**
     * The activation pair and the channel pair all go through the private overload: true gives
     * "s’inscrire", false gives "se désinscrire", and the second argument becomes
     * click_item_detail.
     */
    fun tagNotificationActivation() {
        tagNotificationSubscription(true, NOTIFICATION_VAL_ACTIVATE)
    }

    fun tagNotificationDeactivation() {
        tagNotificationSubscription(false, NOTIFICATION_VAL_DEACTIVATE)
    }

    fun tagNotificationSubscription(channelLabel: String) {
        tagNotificationSubscription(true, channelLabel)
    }

    fun tagNotificationUnsubscription(channelLabel: String) {
        tagNotificationSubscription(false, channelLabel)
    }

    /**
     * LinkedHashMap keeps the keys in insertion order. The event is sent as a click.action.
     */
    private fun tagNotificationSubscription(subscribe: Boolean, detail: String) {
        val properties = LinkedHashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = NOTIFICATION_VAL_SUBSCRIPTION
        properties[COMMON_PROP_CLICK_TEXT] = if (subscribe) NOTIFICATION_VAL_SUBSCRIBE else NOTIFICATION_VAL_UNSUBSCRIBE
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = NOTIFICATION_VAL_SWITCH_BUTTON
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = detail
        tagAction(properties)
    }

    //////////////////////////////////////
    // CONTENT DETAIL SCREEN //
    //////////////////////////////////////

    fun tagContentDetailScreen(content: ContentBase, customProperties: Map<String, String>?) {
        // The page is the content's own URL. The chapters come from the main keyword's URL through
        // ContentUtils, and the content's properties and dimensions are used as given.
        tagScreen(content.relativeUrl, getSectionFromUrl(content.mainKeyword.relativeUrl), getKeywordFromUrl(content.mainKeyword.relativeUrl), content.pianoAnalyticProperties, customProperties, content.dimensions)
    }

    //////////////////////////////////////
    // CONTENT GALLERY SCREEN //
    //////////////////////////////////////

    fun tagContentGalleryScreen(content: ContentBase) {
        // Named keywordRelativeUrl but holds the content's own URL, which becomes the page.
        val keywordRelativeUrl = content.relativeUrl
        val section = getSectionFromUrl(content.mainKeyword.relativeUrl)
        val keyword = getKeywordFromUrl(content.mainKeyword.relativeUrl)
        val pianoAnalyticProperties = content.pianoAnalyticProperties
        // Setting navigation_method to "slider" here stops tagScreen from choosing "view" or
        // "reload". The value stays on the content's property object afterwards. With null
        // properties, no navigation method is forced.
        pianoAnalyticProperties?.put(COMMON_PROP_NAVIGATION_METHOD, NAVIGATION_METHOD_VAL_SLIDER)
        tagScreen(keywordRelativeUrl, section, keyword, pianoAnalyticProperties, null, content.dimensions)
    }

    //////////////////////////////////////
    // VIDEO SCREEN //
    //////////////////////////////////////

    fun tagVideoContentDetailScreen(url: String, pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?, trackingProperties: Map<String, Any>?) {
        // Passes the caller's objects straight to tagScreen, where the trackingProperties keys are
        // converted.
        tagScreen(url, pianoAnalyticProperties, dimensions, trackingProperties)
    }

    fun tagClickOnLoadMoreSuggestedVideoContents(label: String, url: String) {
        // Both suggested-video clicks take event_url from the page context. They differ in click
        // name and in whether click_text is a label or a video title.
        val properties = LinkedHashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = VIDEO_CONTENT_VAL_LOAD_MORE_VIDEOS
        properties[COMMON_PROP_CLICK_TEXT] = label
        properties[COMMON_PROP_CLICK_URL] = url
        tagNavigation(properties)
    }

    fun tagClickOnSuggestedVideoContent(videoTitle: String, url: String) {
        val properties = LinkedHashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = VIDEO_CONTENT_VAL_WATCH_MORE_VIDEOS
        properties[COMMON_PROP_CLICK_TEXT] = videoTitle
        properties[COMMON_PROP_CLICK_URL] = url
        tagNavigation(properties)
    }

    //////////////////////////////////////
    // CONTENT LIST SCREEN //
    //////////////////////////////////////

    fun tagContentListScreen(keywordRelativeUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?, frontPageName: String? = null, page: Int? = null, customProperties: Map<String, String>? = null) {
        // The front-page name becomes dimension35 only when it is non-empty and the caller
        // supplied a property object; it is written into that object.
        frontPageName?.also { name ->
            if (pianoAnalyticProperties != null && name.isNotEmpty()) {
                pianoAnalyticProperties.put(FRONT_PAGE_NAME_DIMENSION_KEY, name)
            }
        }
        // Copies the custom properties so that event_url can be added without changing the
        // caller's map.
        val properties: MutableMap<String, Any> = when (customProperties) {
            null -> LinkedHashMap()
            else -> customProperties.toMutableMap()
        }
        // Page 2 gives the absolute keyword URL followed by "?page=2" as event_url, while the page
        // stays the relative URL. No second chapter is passed here, unlike
        // tagLastContentListScreen.
        properties[COMMON_PROP_EVENT_URL] = getPagedEventUrl(keywordRelativeUrl, page)
        tagScreen(keywordRelativeUrl, getSectionFromUrl(keywordRelativeUrl), null, pianoAnalyticProperties, properties, dimensions)
    }

    fun tagLastContentListScreen(keywordRelativeUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?, customProperties: Map<String, String>?) {
        val section = getSectionFromUrl(keywordRelativeUrl)
        val keyword = getKeywordFromUrl(keywordRelativeUrl)
        val properties: MutableMap<String, Any> = when (customProperties) {
            null -> LinkedHashMap()
            else -> customProperties.toMutableMap()
        }
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(keywordRelativeUrl)
        tagScreen(keywordRelativeUrl, section, keyword, pianoAnalyticProperties, properties, dimensions)
    }

    ///////////////////////////////////
    // MES ACTUS /
    ///////////////////////////////////

    fun tagMyNewsScreen(pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?, numberOfBlocks: Int) {
        // dimension36 holds the block count as a string; for example, 4 blocks give "4".
        val pageProperties = setPageProperties(DIM15_VAL_MY_NEWS, DIM24_VAL_LIST, pianoAnalyticProperties)
        pageProperties.put(MY_NEWS_SIZE_DIMENSION_KEY, numberOfBlocks.toString())
        tagScreen(MYNEWS_SCREEN_URL, pageProperties, dimensions, null)
    }

    fun tagLibraFuneralsScreen() {
        // Both obituary screens use the same dimensions. tagScreenWithFirstChapter gives
        // page_chapter1 "obseques" or "avis-de-deces".
        val pageProperties = setPageProperties(DIM15_VAL_LIBRA, DIM24_VAL_LIBRA)
        tagScreenWithFirstChapter(FUNERAL_SCREEN_URL, pageProperties)
    }

    fun tagLibraObituariesScreen() {
        val pageProperties = setPageProperties(DIM15_VAL_LIBRA, DIM24_VAL_LIBRA)
        tagScreenWithFirstChapter(OBITUARY_SCREEN_URL, pageProperties)
    }

    ///////////////////////////////////
    // ACHAT KIOSQUE //
    ///////////////////////////////////

    fun tagLibraryScreen() {
        // Library and kiosk share dimension15 "Kiosque". Each gets page_chapter1 from its URL
        // without the leading slash.
        val pageProperties = setPageProperties(COMMON_VAL_KIOSK)
        tagScreenWithFirstChapter(LIBRARY_SCREEN_URL, pageProperties)
    }

    ///////////////////////////////////
    // ÉCRAN KIOSQUE //
    ///////////////////////////////////

    fun tagKioskScreen(customProperties: Map<String, String>?) {
        val pageProperties = setPageProperties(COMMON_VAL_KIOSK)
        tagScreenWithFirstChapter(KIOSK_SCREEN_URL, pageProperties, customProperties)
    }

    // Mise en avant du Kiosque
    fun tagKioskPromoDisplay(screenUrl: String, isSubscriber: Boolean, pianoProperties: PianoAnalyticProperties?) {
        // Only dimension15 and dimension24 are copied from the screen's properties, so the promo
        // carries the screen's theme and type but none of its other dimensions.
        val properties = getKioskPromoBaseProperties(isSubscriber)
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(screenUrl)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties.filter { it.key == MAIN_THEMATIC_DIMENSION_KEY || it.key == PAGE_TYPE_DIMENSION_KEY })
        }
        tagSelfPromotionDisplay(properties)
    }

    /**
     * The scroll is sent as click.navigation without the promo base map, unlike the display and
     * click variants.
     */
    fun tagKioskPromoScroll(screenUrl: String, pianoProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = KIOSK_PROMO_VAL_NAME
        properties[COMMON_PROP_CLICK_TEXT] = KIOSK_PROMO_VAL_SCROLL
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(screenUrl)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties.filter { it.key == MAIN_THEMATIC_DIMENSION_KEY || it.key == PAGE_TYPE_DIMENSION_KEY })
        }
        tagNavigation(properties)
    }

    fun tagKioskPromoMoreClick(buttonText: String, screenUrl: String, isSubscriber: Boolean, pianoProperties: PianoAnalyticProperties?) {
        val properties = getKioskPromoBaseProperties(isSubscriber)
        properties[COMMON_PROP_CLICK_TEXT] = buttonText
        properties[COMMON_PROP_CLICK_URL] = KIOSK_SCREEN_URL
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(screenUrl)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties.filter { it.key == MAIN_THEMATIC_DIMENSION_KEY || it.key == PAGE_TYPE_DIMENSION_KEY })
        }
        tagSelfPromotionClick(properties)
    }

    fun tagKioskPromoProductClick(productName: String, productUrl: String, screenUrl: String, position: Int, isSubscriber: Boolean, pianoProperties: PianoAnalyticProperties?) {
        val properties = getKioskPromoBaseProperties(isSubscriber)
        properties[COMMON_PROP_CLICK_TEXT] = productName
        properties[COMMON_PROP_CLICK_URL] = productUrl
        // The position is stored as an Int, not as a string.
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = position
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(screenUrl)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties.filter { it.key == MAIN_THEMATIC_DIMENSION_KEY || it.key == PAGE_TYPE_DIMENSION_KEY })
        }
        tagSelfPromotionClick(properties)
    }

    // Journal PDF
    fun tagPdfReaderScreen(editionCode: String, editionDate: Date) {
        // The date part of the page comes from DateToStringUtils in its compact UTC slash form. No
        // chapter is sent for this screen.
        val pageProperties = setPageProperties( DIM15_VAL_READER, DIM24_VAL_READER)
        val screenUrl = PDF_READER_SCREEN_URL_BASE.format(editionCode, DateToStringUtils.getCompactDateUtcWithSlashFormat(editionDate) )
        tagScreen(screenUrl, pageProperties, null, null)
    }

    fun tagPdfDownloadFromKiosk(url: String, productName: String, date: String) {
        // click_text is "Kiosque" and the detail is "<date> :: <product>", built from the caller's
        // two strings.
        val properties = getPdfDownloadBaseProperties(url)
        properties[COMMON_PROP_CLICK_TEXT] = COMMON_VAL_KIOSK
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = "$date $COMMON_PROP_SEPARATOR $productName"
        tagDownload(properties)
    }

    /**
     * Free links get no click_text; paid ones get "Télécharger". A null or empty title leaves
     * click_item_detail out.
     */
    fun tagPdfDownloadFromContentDetail(url: String, title: String?, isFreeLink: Boolean) {
        val properties = getPdfDownloadBaseProperties(url)
        if (!isFreeLink) {
            properties[COMMON_PROP_CLICK_TEXT] = COMMON_VAL_DOWNLOAD
        }
        if (!title.isNullOrEmpty()) {
            properties[COMMON_PROP_CLICK_ITEM_DETAIL] = title
        }
        tagDownload(properties)
    }

    // Journal Evdarix
    fun tagEvdarixScreen(editionUrl: String) {
        // For the reader screen, dimension15 and dimension24 both name the reader, and the
        // caller's edition URL is the page.
        val pageProperties = setPageProperties(EVDARIX_VAL_NAME, DIM24_VAL_READER)
        tagScreen(editionUrl, pageProperties, null, null)
    }

    /**
     * Sends one click.navigation per displayed reader page. Rubric and title are optional, page
     * counts are sent as Int, and the date is sent in the compact UTC dash form.
     */
    fun tagEvdarixReaderPageDisplay(url: String, rubric: String?, title: String?, edition:String, totalPageNumber: Int, pageNumber: Int, orientation: String, date: Date) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = EVDARIX_VAL_NAME
        properties[COMMON_PROP_CLICK_URL] = url
        if (!rubric.isNullOrEmpty()) {
            properties[EVDARIX_PROP_RUBRIC] = rubric
        }
        if (!title.isNullOrEmpty()) {
            // Html.fromHtml strips the markup: page 3 with title "<b>Sport</b>" gives "P3 |
            // Sport".
            properties[EVDARIX_PROP_TITLE] = "P$pageNumber | ${Html.fromHtml(title, 0)}"
        }
        properties[EVDARIX_PROP_EDITION] = edition
        properties[EVDARIX_PROP_TOTAL_PAGE_NUMBER] = totalPageNumber
        properties[EVDARIX_PROP_PAGE_NUMBER] = pageNumber
        properties[EVDARIX_PROP_ORIENTATION] = orientation
        properties[EVDARIX_PROP_DATE] = DateToStringUtils.getCompactDateUtcWithDashFormat(date)
        tagNavigation(properties)
    }

    ///////////////////////////
    // ACHAT IN APP //
    ///////////////////////////

    fun tagInAppPurchaseScreen(customProperties: Map<String, String>?) {
        // dimension24 is "product", and dimension26 is set to "standard" on the same object.
        val pageProperties = setPageProperties(DIM15_VAL_IN_APP_PURCHASE, DIM24_VAL_PRODUCT)
        pageProperties.put(CONTENT_TYPE_DIMENSION_KEY, DIM24_VAL_STANDARD)
        tagScreen(INAPP_SCREEN_URL, pageProperties, null, customProperties)
    }

    fun tagInAppPurchaseAccountScreen() {
        val pageProperties = setPageProperties(DIM15_VAL_IN_APP_PURCHASE)
        // The campaign is added to a map that holds only dimension15 at this point.
        pageProperties[ONSITEAD_PROP_CAMPAIGN] = ONSITEAD_VAL_CREATION_ACCOUNT_POST_IN_APP
        // Sent directly through tagEvent with the literal event name. Unlike
        // tagSelfPromotionDisplay, this adds neither onsitead_type nor the user's xiti values.
        tagEvent("self_promotion.impression", pageProperties)
    }

    /**
     * Change-offer clicks from the kiosk and from the paywall differ only in click_chapter2.
     */
    fun tagClickOnChangeOfferInKiosk() {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = IN_APP_PURCHASE_VAL_NAME
        properties[COMMON_PROP_CLICK_CHAPTER1] = "Ouvrir aide essentiel"
        properties[COMMON_PROP_CLICK_CHAPTER2] = COMMON_VAL_KIOSK
        tagNavigation(properties)
    }

    fun tagClickOnChangeOfferInPaywall() {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = IN_APP_PURCHASE_VAL_NAME
        properties[COMMON_PROP_CLICK_CHAPTER1] = "Ouvrir aide essentiel"
        properties[COMMON_PROP_CLICK_CHAPTER2] = PAYWALL_VAL_NAME
        tagNavigation(properties)
    }

    fun tagInAppProductDisplay(tagInformations: List<Product.TagInformation>) {
        // Each product becomes its own product.display event, and each gets the page context
        // separately; an empty list sends nothing.
        val products = tagInformations.map { getProductProperties(it) }
        tagEcommerceDisplayProducts(products)
    }

    /**
     * The eight restoration methods pair an onsitead creation with a connection variant and send
     * it as a self-promotion display or click. UC1 pairs connect-account with not connected, UC2
     * rights restoration with not connected, UC3 change-account with connected, and UC4 rights
     * restoration with connected.
     */
    fun tagInAppMessageDialogPurchaseRestorationDisplayUC1() {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_PURCHASE_RESTORE_VAL_CAMPAIGN
        properties[ONSITEAD_PROP_CREATION] = IN_APP_PURCHASE_RESTORE_VAL_CONNECT_ACCOUNT
        properties[ONSITEAD_PROP_VARIANT] = IN_APP_PURCHASE_RESTORE_VAL_NO_CONNECTED
        tagSelfPromotionDisplay(properties)
    }

    fun tagInAppMessageDialogPurchaseRestorationUC1ValidateClick() {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_PURCHASE_RESTORE_VAL_CAMPAIGN
        properties[ONSITEAD_PROP_CREATION] = IN_APP_PURCHASE_RESTORE_VAL_CONNECT_ACCOUNT
        properties[ONSITEAD_PROP_VARIANT] = IN_APP_PURCHASE_RESTORE_VAL_NO_CONNECTED
        tagSelfPromotionClick(properties)
    }

    fun tagInAppMessageDialogPurchaseRestorationDisplayUC2() {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_PURCHASE_RESTORE_VAL_CAMPAIGN
        properties[ONSITEAD_PROP_CREATION] = IN_APP_PURCHASE_RESTORE_VAL_RIGHTS_USER
        properties[ONSITEAD_PROP_VARIANT] = IN_APP_PURCHASE_RESTORE_VAL_NO_CONNECTED
        tagSelfPromotionDisplay(properties)
    }

    fun tagInAppMessageDialogPurchaseRestorationUC2ValidateClick() {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_PURCHASE_RESTORE_VAL_CAMPAIGN
        properties[ONSITEAD_PROP_CREATION] = IN_APP_PURCHASE_RESTORE_VAL_RIGHTS_USER
        properties[ONSITEAD_PROP_VARIANT] = IN_APP_PURCHASE_RESTORE_VAL_NO_CONNECTED
        tagSelfPromotionClick(properties)
    }

    fun tagInAppMessageDialogPurchaseRestorationDisplayUC3() {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_PURCHASE_RESTORE_VAL_CAMPAIGN
        properties[ONSITEAD_PROP_CREATION] = IN_APP_PURCHASE_RESTORE_VAL_CHANGE_ACCOUNT
        properties[ONSITEAD_PROP_VARIANT] = IN_APP_PURCHASE_RESTORE_VAL_CONNECTED
        tagSelfPromotionDisplay(properties)
    }

    fun tagInAppMessageDialogPurchaseRestorationUC3ValidateClick() {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_PURCHASE_RESTORE_VAL_CAMPAIGN
        properties[ONSITEAD_PROP_CREATION] = IN_APP_PURCHASE_RESTORE_VAL_CHANGE_ACCOUNT
        properties[ONSITEAD_PROP_VARIANT] = IN_APP_PURCHASE_RESTORE_VAL_CONNECTED
        tagSelfPromotionClick(properties)
    }

    fun tagInAppMessageDialogPurchaseRestorationDisplayUC4() {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_PURCHASE_RESTORE_VAL_CAMPAIGN
        properties[ONSITEAD_PROP_CREATION] = IN_APP_PURCHASE_RESTORE_VAL_RIGHTS_USER
        properties[ONSITEAD_PROP_VARIANT] = IN_APP_PURCHASE_RESTORE_VAL_CONNECTED
        tagSelfPromotionDisplay(properties)
    }

    fun tagInAppMessageDialogPurchaseRestorationUC4ValidateClick() {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_PURCHASE_RESTORE_VAL_CAMPAIGN
        properties[ONSITEAD_PROP_CREATION] = IN_APP_PURCHASE_RESTORE_VAL_RIGHTS_USER
        properties[ONSITEAD_PROP_VARIANT] = IN_APP_PURCHASE_RESTORE_VAL_CONNECTED
        tagSelfPromotionClick(properties)
    }

    /**
     * Requires a prior tagInAppProductCheckout. getCartProperties reads cartId with !!, and that
     * NullPointerException reaches the caller because no try surrounds this line. The cart values
     * plus transaction id and payment mode form the transaction.confirmation properties.
     */
    fun tagInAppProductPurchase(transactionId: String, tagInformation: Product.TagInformation) {
        // Copies the cart map into a HashMap so the transaction keys can be added.
        val cartProperties = HashMap<String, Any>(getCartProperties(tagInformation))
        cartProperties[ECOMMERCE_PROP_TRANSACTION_ID] = transactionId
        cartProperties[ECOMMERCE_PROP_TRANSACTION_PAYMENT_MODE] = ECOMMERCE_VAL_PAYMENT_MODE
        tagEcommercePurchaseConfirmed(getProductProperties(tagInformation), cartProperties)
        // Cleared after sending, so a second purchase needs a new checkout and a new cart id.
        cartId = null
    }

    ///////////////////////////////////
    // NOS OFFRES / PAYWALL //
    ///////////////////////////////////

    fun tagClickOnSubscribeButtonOnHomeScreen(buttonLabel: String, sourceUrl: String) {
        // Every subscribe-button method sends click "CTA abonnement" with click_url set to the
        // offers screen path. click_item_detail names where the button sits.
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = SUBSCRIPTION_VAL_CLICK
        properties[COMMON_PROP_CLICK_TEXT] = buttonLabel
        properties[COMMON_PROP_CLICK_URL] = INAPP_SCREEN_URL
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = COMMON_VAL_HOME
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    /**
     * The menu variant fixes event_url to the menu screen instead of taking a source URL.
     */
    fun tagClickOnSubscribeButtonOnMenu(buttonLabel: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = SUBSCRIPTION_VAL_CLICK
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = DIM15_VAL_MENU
        properties[COMMON_PROP_CLICK_URL] = INAPP_SCREEN_URL
        properties[COMMON_PROP_CLICK_TEXT] = buttonLabel
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(MENU_SCREEN_URL)
        tagNavigation(properties)
    }

    /**
     * The kiosk-edition variant puts the edition label in click_text and "Kiosque edition" in the
     * detail.
     */
    fun tagClickOnSubscribeButtonOnKioskEdition(kioskEditionLabel: String, sourceUrl: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = SUBSCRIPTION_VAL_CLICK
        properties[COMMON_PROP_CLICK_TEXT] = kioskEditionLabel
        properties[COMMON_PROP_CLICK_URL] = INAPP_SCREEN_URL
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = GENERIC_MODULE_KIOSQUE_EDITION_NAME
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    fun tagClickOnSubscribeButtonOnKiosk(buttonLabel: String, sourceUrl: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = SUBSCRIPTION_VAL_CLICK
        properties[COMMON_PROP_CLICK_TEXT] = buttonLabel
        properties[COMMON_PROP_CLICK_URL] = INAPP_SCREEN_URL
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = COMMON_VAL_KIOSK
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    fun tagClickOnSubscribeButtonOnPaywall(sourceUrl: String, isPooolPaywall: Boolean) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = SUBSCRIPTION_VAL_CLICK
        properties[COMMON_PROP_CLICK_URL] = INAPP_SCREEN_URL
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = PAYWALL_VAL_NAME
        // Paywall clicks carry no caller label; click_text only tells which of the two paywalls
        // was shown.
        properties[COMMON_PROP_CLICK_TEXT] = if (isPooolPaywall) PAYWALL_VAL_CLICK_TEXT_POOOL else PAYWALL_VAL_CLICK_TEXT_EI
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    fun tagClickOnSubscribeButtonOnToolBar(buttonLabel: String, sourceUrl: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = SUBSCRIPTION_VAL_CLICK
        properties[COMMON_PROP_CLICK_TEXT] = buttonLabel
        properties[COMMON_PROP_CLICK_URL] = INAPP_SCREEN_URL
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = GENERIC_MODULE_TOOL_BAR_NAME
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagNavigation(properties)
    }

    fun tagPaywallDisplay() {
        // Paywall display and clicks share the publisher base map. Clicks add click_item_type for
        // the chosen target, offers or login.
        val properties = getPaywallBaseProperties()
        tagPublisherDisplay(properties)
    }

    fun tagPaywallClickProduct() {
        val properties = getPaywallBaseProperties()
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = PAYWALL_VAL_PRODUCT
        tagPublisherClick(properties)
    }

    fun tagPaywallClickConnection() {
        val properties = getPaywallBaseProperties()
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = PAYWALL_VAL_CONNECTION
        tagPublisherClick(properties)
    }

    fun tagPortalScreen(portalUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?, page: Int?) {
        // The page number only affects event_url; the page property stays portalUrl.
        tagScreen(portalUrl, pianoAnalyticProperties, null, mapOf(COMMON_PROP_EVENT_URL to getPagedEventUrl(portalUrl, page)))
    }

    fun tagRecollectionDisplay() {
        // The display always reports the unfolded format, while the clicks report whatever fold
        // state the caller passes.
        val properties = getRecollectionBaseProperties(false)
        tagPublisherDisplay(properties)
    }

    fun tagRecollectionFoldButton(folded: Boolean) {
        val properties = getRecollectionBaseProperties(folded)
        properties[COMMON_PROP_CLICK_TEXT] = RECOLLECTION_VAL_FOLD_BUTTON
        tagPublisherClick(properties)
    }

    fun tagRecollectionSubscribeButton(folded: Boolean) {
        val properties = getRecollectionBaseProperties(folded)
        properties[COMMON_PROP_CLICK_TEXT] = RECOLLECTION_VAL_SUBSCRIBE_BUTTON
        tagPublisherClick(properties)
    }

    fun tagRecollectionConnectionButton(folded: Boolean) {
        val properties = getRecollectionBaseProperties(folded)
        properties[COMMON_PROP_CLICK_TEXT] = RECOLLECTION_VAL_CONNECTION_BUTTON
        tagPublisherClick(properties)
    }

    fun tagRecollectionCMPButton(folded: Boolean) {
        val properties = getRecollectionBaseProperties(folded)
        properties[COMMON_PROP_CLICK_TEXT] = RECOLLECTION_VAL_CMP_BUTTON
        tagPublisherClick(properties)
    }

    fun tagPooolPaywallDisplay(scenario: String, widget: String) {
        // scenario and widget become onsitead_creation and onsitead_format. The click variant also
        // adds the button as click_item_type.
        val properties = getPooolPaywallBaseProperties()
        properties[ONSITEAD_PROP_CREATION] = scenario
        properties[ONSITEAD_PROP_FORMAT] = widget
        tagPublisherDisplay(properties)
    }

    fun tagPooolPaywallClick(scenario: String, widget: String, button: String) {
        val properties = getPooolPaywallBaseProperties()
        properties[ONSITEAD_PROP_CREATION] = scenario
        properties[ONSITEAD_PROP_FORMAT] = widget
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = button
        tagPublisherClick(properties)
    }

    fun tagUserChangeThemeSetting(theme: Int) {
        // 1 : thème clair, 2 : thème sombre, sinon pas de préférence
        val themeValue = when (theme) {
            1 -> THEME_VAL_LIGHT
            2 -> THEME_VAL_DARK
            else -> THEME_VAL_AUTO
        }
        // Sent through tagEvent with a literal name equal to EVENT_SWITCH_THEME and only the
        // color_mode key. It does not change the tracker-level value set by setColorMode.
        tagEvent("switch.color_mode", mapOf(COMMON_PROP_COLOR_MODE to themeValue))
    }

    ///////////////////////////////////
    // ÉCRAN DE NOTATION //
    ///////////////////////////////////

    fun tagRatingScreen() {
        val pageProperties = setPageProperties(DIM15_VAL_RATING)
        tagScreen(RATING_SCREEN_URL, pageProperties, null, null)
    }

    ///////////////////////////////////
    // ÉCRAN DE COMMUNE //
    ///////////////////////////////////

    fun tagCitySearchScreen() {
        val pageProperties = setPageProperties(DIM15_VAL_CITIES)
        tagScreen(CITY_SEARCH_SCREEN_URL, pageProperties, null, null)
    }

    /**
     * Sent as navigation with the city's relative URL. No event_url is set, so the page context
     * supplies it.
     */
    fun tagCitySearchCityClick(cityName: String, relativeUrl: String) {
        val properties = LinkedHashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = CITY_SEARCH_VAL_NAME
        properties[COMMON_PROP_CLICK_TEXT] = cityName
        properties[COMMON_PROP_CLICK_URL] = relativeUrl
        tagNavigation(properties)
    }

    ///////////////////////////////////
    // ÉCRAN DE SORTIR/PSO //
    ///////////////////////////////////

    fun tagPsoSearch(searchUrl: String, customProperties: Map<String, String>?) {
        // The search and detail screens here use the caller's URL as page; dimension24 separates
        // the list from the event detail.
        val pageProperties = setPageProperties(DIM15_VAL_PSO, DIM24_VAL_LIST)
        tagScreen(searchUrl, pageProperties, null, customProperties)
    }

    fun tagPsoDetail(detailUrl: String, customProperties: Map<String, String>?) {
        val pageProperties = setPageProperties(DIM15_VAL_PSO, DIM24_VAL_PSO)
        tagScreen(detailUrl, pageProperties, null, customProperties)
    }

    ///////////////////////////////////
    // ÉCRAN D'ARTICLES ENREGISTRES //
    ///////////////////////////////////

    fun tagReadLaterScreen(numberOfContents: Int, customProperties: Map<String, String>?) {
        val pageProperties = setPageProperties(DIM15_VAL_READ_LATER, DIM24_VAL_LIST)
        // dimension41 holds the saved-content count as a string.
        pageProperties.put(NUMBER_OF_CONTENTS_DIMENSION_KEY, numberOfContents.toString())
        tagScreen(READ_LATER_SCREEN_URL, pageProperties, null, customProperties)
    }

    /**
     * The read-later click methods share keys. They differ in click_item_detail, which tells where
     * the button was, and in whether screen properties and event_url are sent. addAction true
     * gives "enregister", false gives "retirer".
     */
    fun tagClickOnReadLaterInRelatedContent(title: String, url: String, addAction: Boolean, sourceUrl: String, pianoProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = READ_LATER_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = if (addAction) READ_LATER_VAL_ADD_ACTION else READ_LATER_VAL_DELETE_ACTION
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = READ_LATER_VAL_CLICK_ITEM_DETAIL_RELATED_CONTENT_NAME
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        if (pianoProperties != null) {
            // Screen properties are merged last, so any key of the same name in them overrides the
            // values set above.
            properties.putAll(pianoProperties)
        }
        tagAction(properties)
    }

    fun tagClickOnReadLaterButtonInContentList(title: String, url: String, addAction: Boolean, sourceUrl: String, pianoProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = READ_LATER_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = if (addAction) READ_LATER_VAL_ADD_ACTION else READ_LATER_VAL_DELETE_ACTION
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = READ_LATER_VAL_CLICK_ITEM_DETAIL_CONTENT_LIST_NAME
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties)
        }
        tagAction(properties)
    }

    fun tagClickOnReadLaterButtonInFolder(title: String, url: String, addAction: Boolean, sourceUrl: String, pianoProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = READ_LATER_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = if (addAction) READ_LATER_VAL_ADD_ACTION else READ_LATER_VAL_DELETE_ACTION
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = READ_LATER_VAL_CLICK_ITEM_DETAIL_FOLDER_NAME
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties)
        }
        tagAction(properties)
    }

    /**
     * The notification variant always reports an add action and sends neither event_url nor screen
     * properties.
     */
    fun tagClickOnReadLaterButtonInNotification(title: String, url: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = READ_LATER_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = READ_LATER_VAL_ADD_ACTION
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = READ_LATER_VAL_CLICK_ITEM_DETAIL_NOTIFICATION_NAME
        tagAction(properties)
    }

    fun tagClickOnReadLaterButtonInContentDetail(title: String, url: String, addAction: Boolean, pianoProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = READ_LATER_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = if (addAction) READ_LATER_VAL_ADD_ACTION else READ_LATER_VAL_DELETE_ACTION
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = READ_LATER_VAL_CLICK_ITEM_DETAIL_CONTENT_DETAIL_NAME
        // In content detail, event_url is built from the content URL itself rather than from a
        // separate source page.
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(url)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties)
        }
        tagAction(properties)
    }

    ///////////////////
    // Commentaires //
    ///////////////////

    fun tagClickOnCommentButton(url: String, pianoProperties: PianoAnalyticProperties?) {
        // Comment, share and read-more clicks merge the screen properties last and use the content
        // URL, made absolute, as event_url.
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = COMMENT_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = COMMENT_VAL_READ_CLICK_TEXT
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(url)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties)
        }
        tagAction(properties)
    }

    fun tagClickOnAddCommentButton(url: String, pianoProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = COMMENT_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = COMMENT_VAL_ADD_COMMENT_CLICK_TEXT
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = CONNECTION_VAL_FORM
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(url)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties)
        }
        tagAction(properties)
    }

    fun tagClickOnShareButton(url: String, pianoProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = SHARE_BUTTON_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(url)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties)
        }
        tagAction(properties)
    }

    /**
     * Keyword clicks set no event_url either, so they rely on the page context.
     */
    fun tagClickOnRelatedKeyword(label: String, url: String) {
        val properties = LinkedHashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = COMMON_VAL_CLICK_ON_KEYWORD
        properties[COMMON_PROP_CLICK_TEXT] = label
        properties[COMMON_PROP_CLICK_URL] = url
        tagNavigation(properties)
    }

    fun tagClickOnReadMoreCommentButtonInContentDetail(url: String, pianoProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = COMMENT_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = COMMENT_VAL_READ_MORE_COMMENT_CONTENT_DETAIL_CLICK_TEXT
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(url)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties)
        }
        tagAction(properties)
    }

    fun tagClickOnAddCommentButtonInContentDetail(url: String, pianoProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = COMMENT_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = COMMENT_VAL_ADD_COMMENT_CONTENT_DETAIL_CLICK_TEXT
        properties[COMMON_PROP_CLICK_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(url)
        if (pianoProperties != null) {
            properties.putAll(pianoProperties)
        }
        tagAction(properties)
    }

    /**
     * For pinned content in event mode, the title becomes onsitead_creation and the target URL
     * onsitead_url. The overload merges the screen properties before onsitead_type is forced.
     */
    fun tagClickOnPinnedContent(title: String, url: String, sourceUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = ONSITEAD_VAL_EVENT_MODE
        properties[ONSITEAD_PROP_CATEGORY] = ONSITEAD_VAL_EDITO
        properties[ONSITEAD_PROP_CREATION] = title
        properties[ONSITEAD_PROP_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagSelfPromotionClick(properties, pianoAnalyticProperties)
    }

    fun tagDisplayOfPinnedContent(title: String, url: String, sourceUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?) {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_CAMPAIGN] = ONSITEAD_VAL_EVENT_MODE
        properties[ONSITEAD_PROP_CATEGORY] = ONSITEAD_VAL_EDITO
        properties[ONSITEAD_PROP_CREATION] = title
        properties[ONSITEAD_PROP_URL] = url
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(sourceUrl)
        tagSelfPromotionDisplay(properties, pianoAnalyticProperties)
    }

    ///////////////////////////////////
    // AUTRES ÉCRANS //
    ///////////////////////////////////

    fun tagThemedScreen(screenUrl: String,  pianoAnalyticProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?) {
        tagScreen(screenUrl, pianoAnalyticProperties, dimensions, null)
    }


    fun tagClickGenericModule(moduleTitle: String?, buttonLabel: String, buttonUrl: String, moduleIndex: Int) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = GENERIC_MODULE_VAL_NAME
        // moduleIndex is used as given, whereas the portal content index is shifted by one: 2
        // gives "bloc 2". A null title gives an empty detail.
        properties[COMMON_PROP_CLICK_ITEM_TYPE] = "bloc $moduleIndex"
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = moduleTitle ?: ""
        properties[COMMON_PROP_CLICK_URL] = buttonUrl
        properties[COMMON_PROP_CLICK_TEXT] = buttonLabel
        tagNavigation(properties)
    }

    fun tagInAppMessageDisplayed(batchTrackingProperties: BatchTrackingProperties) {
        val campaignEventDataModelProperties = HashMap<String, Any>()
        // The variant is "<title> <body>" and is set only when the body is non-null. A null title
        // leaves a leading space, as in " Promo".
        batchTrackingProperties.campaignBody?.also {
            campaignEventDataModelProperties[ONSITEAD_PROP_VARIANT] = "${batchTrackingProperties.campaignTitle ?: ""} $it"
        }
        batchTrackingProperties.campaignLabel?.also { campaignEventDataModelProperties[ONSITEAD_PROP_CATEGORY] = it }
        batchTrackingProperties.campaignName?.also { campaignEventDataModelProperties[ONSITEAD_PROP_CREATION] = it }
        campaignEventDataModelProperties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_MESSAGE_VAL_NAME
        campaignEventDataModelProperties[ONSITEAD_PROP_ADVERTISER] = IN_APP_MESSAGE_VAL_ADVERTISER
        tagPublisherDisplay(campaignEventDataModelProperties)
    }

    fun tagInAppMessageClicked(batchTrackingProperties: BatchTrackingProperties) {
        val campaignEventDataModelProperties = HashMap<String, Any>()
        batchTrackingProperties.campaignBody?.also {
            campaignEventDataModelProperties[ONSITEAD_PROP_VARIANT] = "${batchTrackingProperties.campaignTitle ?: ""} $it"
        }
        batchTrackingProperties.campaignLabel?.also { campaignEventDataModelProperties[ONSITEAD_PROP_CATEGORY] = it }
        batchTrackingProperties.campaignName?.also { campaignEventDataModelProperties[ONSITEAD_PROP_CREATION] = it }
        batchTrackingProperties.ctaName?.also { campaignEventDataModelProperties[COMMON_PROP_CLICK_TEXT] = it }
        batchTrackingProperties.campaignDeeplink?.also { campaignEventDataModelProperties[COMMON_PROP_CLICK_URL] = it }
        // isDismissAction selects "Bouton 2", otherwise "Bouton 1". The CTA name and the deeplink
        // are added only when non-null.
        campaignEventDataModelProperties[COMMON_PROP_CLICK_ITEM_TYPE] = if (batchTrackingProperties.isDismissAction) IN_APP_MESSAGE_VAL_SECONDARY_BUTTON else IN_APP_MESSAGE_VAL_MAIN_BUTTON
        campaignEventDataModelProperties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_MESSAGE_VAL_NAME
        campaignEventDataModelProperties[ONSITEAD_PROP_ADVERTISER] = IN_APP_MESSAGE_VAL_ADVERTISER
        campaignEventDataModelProperties[ONSITEAD_PROP_CAMPAIGN] = IN_APP_MESSAGE_VAL_NAME
        tagPublisherClick(campaignEventDataModelProperties)
    }

    /**
     * The overloads keyed by message id send self-promotion events rather than publisher ones.
     * Their click variant stores ctaName under click_url.
     */
    fun tagInAppMessageDisplayed(messageId: String) {
        val mutableMap = HashMap<String, Any>()
        mutableMap[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_SELFPROMOTION
        mutableMap[ONSITEAD_PROP_CAMPAIGN] = IN_APP_MESSAGE_VAL_NAME
        mutableMap[ONSITEAD_PROP_CREATION] = messageId
        tagSelfPromotionDisplay(mutableMap)
    }

    fun tagInAppMessageClicked(messageId: String, ctaName: String) {
        val mutableMap = HashMap<String, Any>()
        mutableMap[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_SELFPROMOTION
        mutableMap[ONSITEAD_PROP_CAMPAIGN] = IN_APP_MESSAGE_VAL_NAME
        mutableMap[ONSITEAD_PROP_CREATION] = messageId
        mutableMap[COMMON_PROP_CLICK_URL] = ctaName
        tagSelfPromotionClick(mutableMap)
    }


    ////////////////////////
    // MÉTHODES UTILITAIRES //
    ////////////////////////

    fun addTrackingPropertiesInTheUrl(url: String, trackingProperties: Map<String, String>): String {
        // Existing query parameters are dropped and replaced by trackingProperties, while path and
        // fragment stay: "/a?x=1" with {utm_source=push} gives "/a?utm_source=push".
        // appendQueryParameter encodes each key and value.
        val builder = Uri.parse(url).buildUpon()

        builder.clearQuery()

        trackingProperties.map { builder.appendQueryParameter(it.key, it.value) }

        return builder.toString()
    }

    fun extractTrackingPropertiesInTheUri(uri: Uri?): List<String>? {
        // Returns only the utm names listed in UTM_TAG_TRACKING_LIST and names starting with
        // "at_", sorted; a null uri gives null. For example, "?page=2&utm_source=a&at_medium=b"
        // gives ["at_medium", "utm_source"].
        return uri?.queryParameterNames?.filter { UTM_TAG_TRACKING_LIST.contains(it) || it.startsWith(AT_PROPERTIES_PREFIX) }?.sorted()
    }

    /**
     * Stores the campaign of an opened notification for the next page display instead of sending
     * it now. The keys already use src_ names, so no conversion applies, and src_force true is set
     * explicitly. Each campaign field is added only when non-null, and a later call replaces the
     * whole stored map.
     */
    fun addTrackingNotificationCampaignProperties(batchTrackingProperties: BatchTrackingProperties) {
        val campaignEventDataModelProperties = HashMap<String, Any>()
        campaignEventDataModelProperties[COMMON_PROP_SOURCE_MEDIUM] = NOTIFICATION_VAL_OPENING
        batchTrackingProperties.campaignBody?.also {
            // The campaign is "<title> <body>", with a leading space when the title is null.
            campaignEventDataModelProperties[COMMON_PROP_SOURCE_CAMPAIGN] = "${batchTrackingProperties.campaignTitle ?: ""} $it"
        }
        batchTrackingProperties.campaignLabel?.also { campaignEventDataModelProperties[COMMON_PROP_SOURCE_TERM] = it }
        batchTrackingProperties.campaignName?.also { campaignEventDataModelProperties[COMMON_PROP_SOURCE_CONTENT] = it }
        batchTrackingProperties.campaignId?.also { campaignEventDataModelProperties[COMMON_PROP_SOURCE_CREATION] = it }

        campaignEventDataModelProperties[COMMON_PROP_SOURCE_FORCE] = true

        notificationProperties = campaignEventDataModelProperties
    }

    /**
     * Same one-shot storage, holding only medium, title, id and src_force. It replaces any
     * campaign stored by addTrackingNotificationCampaignProperties.
     */
    fun tagNotificationOpening(notificationTitle: String, notificationId: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_SOURCE_MEDIUM] = NOTIFICATION_VAL_OPENING
        properties[COMMON_PROP_SOURCE_CAMPAIGN] = notificationTitle
        properties[COMMON_PROP_SOURCE_CREATION] = notificationId
        properties[COMMON_PROP_SOURCE_FORCE] = true

        notificationProperties = properties
    }

    ////////////////////////////
    // MÉTHODES DE TRACKING BAS NIVEAU  //
    ////////////////////////////

    private fun tagEcommerceDisplayProducts(propertyList: List<Map<String, Any>>) {

        propertyList.forEach {
            tagEvent(EVENT_PRODUCT_DISPLAY, it)
        }
    }

    /**
     * Adds the cart id and product_cartcreation true to the product, then sends
     * product.add_to_cart and cart.payment together; mapOf keeps that order.
     * tagInAppProductCheckout sets cartId just before calling this, so the !! finds a value.
     */
    private fun tagEcommerceCheckoutProducts(productSourceProperties: MutableMap<String, Any>, cartProperties: Map<String, Any>) {
        productSourceProperties[ECOMMERCE_PROP_CART_ID] = cartId!!
        productSourceProperties[ECOMMERCE_PROP_PRODUCT_CART_CREATION] = true

        val events = mapOf(
                Pair(EVENT_PRODUCT_ADD, productSourceProperties),
                Pair(EVENT_CART_PAYMENT, cartProperties)
        )

        tagEvents(events)
    }

    /**
     * Copies the cart id and the transaction id into the product so both events share them.
     * transactionProperties must contain transaction_id, or the !! throws. product.purchased is
     * sent before transaction.confirmation.
     */
    private fun tagEcommercePurchaseConfirmed(productSourceProperties: MutableMap<String, Any>, transactionProperties: Map<String, Any>) {
        productSourceProperties[ECOMMERCE_PROP_CART_ID] = cartId!!
        productSourceProperties[ECOMMERCE_PROP_TRANSACTION_ID] = transactionProperties[ECOMMERCE_PROP_TRANSACTION_ID]!!

        val events = mapOf(
                Pair(EVENT_PRODUCT_PURCHASED, productSourceProperties),
                Pair(EVENT_TRANSACTION_CONFIRMED, transactionProperties)
        )

        tagEvents(events)
    }

    /**
     * tagDownload, tagAction and tagNavigation only pick the event name; the map reaches tagEvent
     * unchanged.
     */
    private fun tagDownload(properties: Map<String, Any>) {
        tagEvent(EVENT_DOWNLOAD, properties)
    }

    private fun tagAction(properties: Map<String, Any>) {
        tagEvent(EVENT_ACTION, properties)
    }

    private fun tagNavigation(properties: Map<String, Any>) {
        tagEvent(EVENT_NAVIGATION, properties)
    }

    private fun tagTabBar(name: String, destination: String) {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = TAB_BAR_VAL_NAME
        properties[COMMON_PROP_CLICK_TEXT] = name
        properties[COMMON_PROP_CLICK_URL] = destination
        tagNavigation(properties)
    }

    /**
     * The publisher and self-promotion senders write onsitead_type into the caller's map after the
     * caller's values, so that key always matches the event family sent.
     */
    private fun tagPublisherDisplay(properties: MutableMap<String, Any>) {
        properties[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_PUBLISHER
        tagEvent(EVENT_PUBLISHER_DISPLAY, properties)
    }

    private fun tagPublisherClick(properties: MutableMap<String, Any>) {
        properties[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_PUBLISHER
        tagEvent(EVENT_PUBLISHER_CLICK, properties)
    }

    private fun tagSelfPromotionClick(properties: MutableMap<String, Any>) {
        properties[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_SELFPROMOTION
        tagEvent(EVENT_SELF_PROMOTION_CLICK, properties)
    }

    /**
     * Screen properties go in first, so the type set by the single-argument overload still wins.
     */
    private fun tagSelfPromotionClick(properties: MutableMap<String, Any>, pianoAnalyticProperties: PianoAnalyticProperties?) {
        pianoAnalyticProperties?.also { properties.putAll(it) }
        tagSelfPromotionClick(properties)
    }

    private fun tagSelfPromotionDisplay(properties: MutableMap<String, Any>) {
        properties[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_SELFPROMOTION
        // The user's xiti values are added after the caller's keys and override same-named ones.
        // Self-promotion clicks do not get them.
        properties.putAll(getAllUserDimensions())
        tagEvent(EVENT_SELF_PROMOTION_DISPLAY, properties)
    }

    private fun tagSelfPromotionDisplay(properties: MutableMap<String, Any>, pianoAnalyticProperties: PianoAnalyticProperties?) {
        pianoAnalyticProperties?.also { properties.putAll(it) }
        tagSelfPromotionDisplay(properties)
    }

    /**
     * The search display reports keyword and result page under the ise_ keys, with the search
     * screen as event_url. The click variant below also adds the result rank.
     */
    fun tagSearch(searchedText: String, resultPageNumber: Int) {
        val properties = HashMap<String, Any>()
        properties[SEARCH_PROP_KEYWORD] = searchedText
        properties[SEARCH_PROP_PAGE] = resultPageNumber
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(SEARCH_SCREEN_URL)
        tagEvent(EVENT_SEARCH_DISPLAY, properties)
    }

    fun tagSearchResultClick(searchedText: String, resultPageNumber: Int, resultPosition: Int) {
        val properties = HashMap<String, Any>()
        properties[SEARCH_PROP_KEYWORD] = searchedText
        properties[SEARCH_PROP_PAGE] = resultPageNumber
        properties[SEARCH_PROP_RANK] = resultPosition
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(SEARCH_SCREEN_URL)
        tagEvent(EVENT_SEARCH_CLICK, properties)
    }

    /**
     * Derives page_chapter1 by removing only the first slash: "/kiosk" gives "kiosk", "/a/b" gives
     * "a/b", and a page without a leading slash is used unchanged.
     */
    private fun tagScreenWithFirstChapter(page: String, pianoAnalyticProperties: PianoAnalyticProperties? = null, properties: Map<String, Any>? = null) {
        tagScreen(page, if (page.startsWith("/")) page.replaceFirst("/", "") else page, null, pianoAnalyticProperties, properties)
    }

    /**
     * Short form used by most screens: it sends no chapters and reorders the arguments for the
     * full overload.
     */
    private fun tagScreen(page: String, pianoProperties: PianoAnalyticProperties?, dimensions: AnalyticsDimensions?, properties: Map<String, Any>?) {
        tagScreen(page, null, null, pianoProperties, properties, dimensions)
    }

    /**
     * Builds the page.display map in a fixed order, where each step can override earlier keys:
     * page and chapters, screen properties, user xiti values, converted custom properties, default
     * event_url, stored notification source, src_force and navigation_method. After sending, it
     * records the page and passes the dimensions to a second screen-view helper. Any exception is
     * logged and ends the call.
     */
    private fun tagScreen(page: String, firstChapter: String? = null, secondChapter: String? = null,
                          pianoAnalyticProperties: PianoAnalyticProperties? = null,
                          properties: Map<String, Any>? = null,
                          dimensions: AnalyticsDimensions? = null) {
        try {
            val pageProperties = linkedMapOf<String, Any>()

            pageProperties[COMMON_PROP_PAGE] = page
            firstChapter?.also { pageProperties[COMMON_PROP_PAGE_CHAPTER1] = it }
            secondChapter?.also { pageProperties[COMMON_PROP_PAGE_CHAPTER2] = it }

            pianoAnalyticProperties?.also { pageProperties.putAll(it) }

            // A new AnalyticsDimensions is used when none is given. Otherwise the caller's object
            // receives the user's ga values in place below.
            val screenDimensions = dimensions ?: AnalyticsDimensions()

            // The user datalayer may be null, in which case both personalised maps are empty.
            val userDatalayer = BaseApplication.getApplication().userTagManagerHelper.getUserDatalayer()

            val personalisedProperties = userDatalayer?.xiti ?: emptyMap()
            val personalisedDimensions = userDatalayer?.ga ?: emptyMap()

            pageProperties.putAll(personalisedProperties)
            // The ga values go only to the dimensions for the second helper, while the xiti values
            // go into the page event itself.
            screenDimensions.putAll(personalisedDimensions)

            // Custom properties pass through convertTrackingProperties, so their utm_ and at_ keys
            // become src_ keys. They override earlier keys of the same name.
            properties?.also { pageProperties.putAll(convertTrackingProperties(it)) }

            // Ajout automatique de l'url de l'event pour le tracking
            if  (!pageProperties.containsKey(COMMON_PROP_EVENT_URL)) {
                // event_url defaults to the page made absolute by getEventUrl, unless screen or
                // custom properties already set one.
                pageProperties[COMMON_PROP_EVENT_URL] = getEventUrl(page)
            }

            // Ajout automatique des propriétés stockées à l'ouverture d'une notification
            notificationProperties?.also {
                // Notification source values override everything above and are used by this one
                // page display. The field is cleared even if tagEvent then sends nothing.
                pageProperties.putAll(it)
                notificationProperties = null
            }

            // Forçage de la source dès qu'une propriété de source est présente
            if (pageProperties.keys.any { it.startsWith(TRACKING_PROPERTIES_PREFIX) } && pageProperties[COMMON_PROP_SOURCE_FORCE] == null) {
                // For example, custom properties {utm_campaign=x} yield src_campaign, so src_force
                // becomes true. A stored notification map already carries src_force and is left as
                // it is.
                pageProperties[COMMON_PROP_SOURCE_FORCE] = true
            }

            // Ajout automatique de la propriété de mode de navigation pour la page
            if (!pageProperties.containsKey(COMMON_PROP_NAVIGATION_METHOD)) {
                // The same page twice in a row gives "reload", and any other page gives "view". A
                // value already set by the caller, such as the gallery's "slider", is kept.
                pageProperties[COMMON_PROP_NAVIGATION_METHOD] = if (page != lastPageDisplayPageUrl) NAVIGATION_METHOD_VAL_VIEW else NAVIGATION_METHOD_VAL_RELOAD
            }

            tagEvent(EVENT_PAGE_DISPLAY, pageProperties)

            // Updated even when tagEvent sent nothing because the tracker was not ready.
            lastPageDisplayPageUrl = page

            // Called after the page event, with the dimensions that now include the user's ga
            // values.
            WeboramaAnalyticsHelper.tagScreenView(page, screenDimensions)
        }
        catch (e: Exception) {
            Log.e(e)
        }
    }

    /**
     * Sends one event if the tracker is ready and otherwise drops it silently. A page.display map
     * becomes the new page context. Any other event gets the last page context merged after its
     * own keys, so context values such as page and event_url override the event's values.
     */
    private fun tagEvent(eventName: String, properties: Map<String, Any>) {
        if (this::tracker.isInitialized && isReady) {
            try {
                val finalProperties = properties.toMutableMap()
                if (eventName != EVENT_PAGE_DISPLAY) {
                    finalProperties.putAll(getPageContext())
                }
                else {
                    setPageContext(finalProperties)
                }
                // Registers the caller's keys with privacyIncludeProperties before sending,
                // without naming privacy modes.
                exemptDimensions(properties.keys.toTypedArray())
                tracker.sendEvent(Event(eventName, finalProperties))
            }
            catch (e: Exception) {
                // Exceptions while building or sending are logged and swallowed, so callers never
                // see them.
                Log.e(e)
            }
        }
    }

    /**
     * Batch counterpart of tagEvent: it builds every Event first, then adds or records the page
     * context per event in map order, and sends all of them in one sendEvents call. A page.display
     * inside a batch would replace the context for the events after it.
     */
    private fun tagEvents(events: Map<String, Map<String, Any>>) {
        if (this::tracker.isInitialized && isReady) {
            try {
                val eventsList = mutableListOf<Event>()
                events.forEach { event ->
                    exemptDimensions(event.value.keys.toTypedArray())
                    eventsList.add(Event(event.key, event.value))
                }

                eventsList.forEach { event ->
                    if (event.name != EVENT_PAGE_DISPLAY) {
                        event.data.putAll(getPageContext())
                    } else {
                        setPageContext(event.data)
                    }
                }

                tracker.sendEvents(eventsList)
            } catch (e: Exception) {
                // If building throws, sendEvents is not reached, so no event of the batch is sent.
                Log.e(e)
            }
        }
    }

    /////////////////////////////////
    // MÉTHODES UTILITAIRES PRIVÉES //
    /////////////////////////////////

    private fun getMenuBaseProperties(): MutableMap<String, Any> {
        // Base for fixed menu entries: click "Clic Menu" and detail "Menu". Callers add
        // click_text.
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = MENU_ITEM_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = DIM15_VAL_MENU
        return properties
    }

    private fun getMenuBaseProperties(name: String, url: String, blockName: String?, folderName: String?): MutableMap<String, Any> {
        val properties = HashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = MENU_ITEM_VAL_CLICK_NAME
        properties[COMMON_PROP_CLICK_TEXT] = name
        properties[COMMON_PROP_CLICK_URL] = url
        // The detail is the block alone, or "block :: folder" when a folder is given: ("Sport",
        // "Foot") gives "Sport :: Foot", ("Sport", "") gives "Sport", and (null, null) gives "".
        val detail = blockName ?: ""
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = if (folderName.isNullOrEmpty()) detail else "$detail $COMMON_PROP_SEPARATOR $folderName"
        return properties
    }

    private fun getPdfDownloadBaseProperties(url: String): MutableMap<String, Any> {
        val properties = LinkedHashMap<String, Any>()
        properties[COMMON_PROP_CLICK] = COMMON_VAL_PDF_DOWNLOAD
        properties[COMMON_PROP_CLICK_URL] = url
        return properties
    }

    /**
     * The variant reflects subscription state: true gives "Abonné", false gives "Non abonné".
     */
    private fun getKioskPromoBaseProperties(isSubscriber: Boolean): MutableMap<String, Any> {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_SELFPROMOTION
        properties[ONSITEAD_PROP_CATEGORY] = ONSITEAD_VAL_DATA
        properties[ONSITEAD_PROP_CAMPAIGN] = KIOSK_PROMO_VAL_NAME
        properties[ONSITEAD_PROP_VARIANT] = if (isSubscriber) KIOSK_PROMO_VAL_SUBSCRIBER else KIOSK_PROMO_VAL_NO_SUBSCRIBER
        return properties
    }

    /**
     * folded true gives format "plié", false gives "déplié".
     */
    private fun getRecollectionBaseProperties(folded: Boolean): MutableMap<String, Any> {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_PUBLISHER
        properties[ONSITEAD_PROP_CATEGORY] = ONSITEAD_VAL_DATA
        properties[ONSITEAD_PROP_CAMPAIGN] = RECOLLECTION_VAL_NAME
        properties[ONSITEAD_PROP_FORMAT] = if (folded) RECOLLECTION_VAL_FOLDED else RECOLLECTION_VAL_UNFOLDED
        return properties
    }

    /**
     * Copies the user datalayer's xiti map. A null datalayer or a null map gives an empty result.
     */
    private fun getAllUserDimensions(): MutableMap<String, Any> {
        val props = HashMap<String, Any>()
        val userDatalayer = BaseApplication.getApplication().userTagManagerHelper.getUserDatalayer()
        userDatalayer?.let {
            val xiti = userDatalayer.xiti
            xiti?.let{
                for ((k, v) in xiti) {
                    props[k] = v
                }
            }
        }
        return props
    }

    /**
     * Creation and advertiser both get the same constant. The other paywall base below sets no
     * creation, and its callers fill it with the scenario.
     */
    private fun getPaywallBaseProperties(): MutableMap<String, Any> {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_PUBLISHER
        properties[ONSITEAD_PROP_CATEGORY] = PAYWALL_VAL_ACQUISITION
        properties[ONSITEAD_PROP_CAMPAIGN] = PAYWALL_VAL_NAME
        properties[ONSITEAD_PROP_CREATION] = PAYWALL_VAL_EI
        properties[ONSITEAD_PROP_ADVERTISER] = PAYWALL_VAL_EI
        return properties
    }

    /**
     * Order matters here: screen properties first, then event_url, then the user's xiti values,
     * which override any screen property of the same name.
     */
    private fun getUserProfileMessageBaseProperties(url: String, pianoProperties: PianoAnalyticProperties?): MutableMap<String, Any> {
        val properties = linkedMapOf<String, Any>()
        properties[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_SELFPROMOTION
        if (pianoProperties != null) {
            properties.putAll(pianoProperties)
        }
        properties[COMMON_PROP_EVENT_URL] = getEventUrl(url)
        val userDatalayer = BaseApplication.getApplication().userTagManagerHelper.getUserDatalayer()
        userDatalayer?.let {
            val xiti = userDatalayer.xiti
            xiti?.let{
                for ((k, v) in xiti) {
                    properties[k] = v
                }
            }
        }
        return properties
    }

    private fun getPooolPaywallBaseProperties(): MutableMap<String, Any> {
        val properties = HashMap<String, Any>()
        properties[ONSITEAD_PROP_TYPE] = ONSITEAD_VAL_PUBLISHER
        properties[ONSITEAD_PROP_CATEGORY] = PAYWALL_VAL_ACQUISITION
        properties[ONSITEAD_PROP_CAMPAIGN] = PAYWALL_VAL_NAME
        properties[ONSITEAD_PROP_ADVERTISER] = PAYWALL_VAL_POOOL
        return properties
    }

    private fun getAlternateContentBaseProperties(title: String): MutableMap<String, Any> {
        val properties = linkedMapOf<String, Any>()
        properties[COMMON_PROP_CLICK] = ALTERNATE_CONTENT_VAL_NAME
        properties[COMMON_PROP_CLICK_TEXT] = title
        properties[COMMON_PROP_CLICK_ITEM_DETAIL] = ALTERNATE_CONTENT_VAL_DETAIL
        return properties
    }


    /**
     * Quantity is always 1; every other product field comes straight from tagInformation.
     */
    private fun getProductProperties(tagInformation: Product.TagInformation): MutableMap<String, Any> {
        return mutableMapOf(
                ECOMMERCE_PROP_PRODUCT_ID to tagInformation.id,
                ECOMMERCE_PROP_PRODUCT to tagInformation.product,
                ECOMMERCE_PROP_PRODUCT_BRAND to tagInformation.brand,
                ECOMMERCE_PROP_PRODUCT_PRICE to tagInformation.price,
                ECOMMERCE_PROP_PRODUCT_PRICE_TAX_FREE to tagInformation.priceTaxFree,
                ECOMMERCE_PROP_PRODUCT_CAT1 to tagInformation.category1,
                ECOMMERCE_PROP_PRODUCT_CAT2 to tagInformation.category2,
                ECOMMERCE_PROP_PRODUCT_CAT3 to tagInformation.category3,
                ECOMMERCE_PROP_PRODUCT_VARIANT to tagInformation.variant,
                ECOMMERCE_PROP_PRODUCT_DISCOUNT to tagInformation.discount,
                ECOMMERCE_PROP_PRODUCT_CURRENCY to tagInformation.currency,
                ECOMMERCE_PROP_PRODUCT_QUANTITY to ECOMMERCE_VAL_QUANTITY
        )
    }

    /**
     * The cart mirrors a single product: price and currency come from tagInformation, and quantity
     * and distinct-product count are both 1. Because cartId is read with !!, this must follow
     * tagInAppProductCheckout.
     */
    private fun getCartProperties(tagInformation: Product.TagInformation) : MutableMap<String, Any> {
        return mutableMapOf(
                ECOMMERCE_PROP_CART_ID to cartId!!,
                ECOMMERCE_PROP_CART_CURRENCY to tagInformation.currency,
                ECOMMERCE_PROP_CART_PRICE to tagInformation.price,
                ECOMMERCE_PROP_CART_PRICE_TAX_FREE to tagInformation.priceTaxFree,
                ECOMMERCE_PROP_CART_QUANTITY to ECOMMERCE_VAL_QUANTITY,
                ECOMMERCE_PROP_CART_DISTINCT_QUANTITY to ECOMMERCE_VAL_QUANTITY
        )
    }

    /**
     * A null page, 0 or 1 gives the bare event URL. Page 3 gives the event URL with "?page=3"
     * appended.
     */
    private fun getPagedEventUrl(inputUrl: String, page: Int?): String {
        // Negative page numbers also give the bare event URL.
        val eventUrl = getEventUrl(inputUrl)
        return if (page == null || page <= 1) eventUrl else "$eventUrl?page=$page"
    }

    /**
     * Prefixes the website base URL unless the input already contains it anywhere: "/kiosk"
     * becomes base plus "/kiosk", and a full site URL is returned unchanged. Containment, not a
     * prefix check, decides.
     */
    private fun getEventUrl(inputUrl: String): String {
        return if (!inputUrl.contains(ApplicationData.getWebsiteBaseUrl())) {
            "${ApplicationData.getWebsiteBaseUrl()}$inputUrl"
        } else {
            inputUrl
        }
    }

    private fun getSectionFromUrl(relativeUrl: String): String {
        return ContentUtils.getSectionFromRelativeUrl(relativeUrl)
    }

    private fun getKeywordFromUrl(relativeUrl: String): String {
        return ContentUtils.getKeywordFromRelativeUrl(relativeUrl)
    }

    /**
     * Keeps only keys starting with "dimension" and the exact keys page, event_url and
     * longueur_article. Chapters, navigation_method and src_ keys are not carried to later events.
     * The stored map replaces the previous context.
     */
    private fun setPageContext(pageDisplayProperties: Map<String, Any>) {
        val pageContext = linkedMapOf<String, Any>()
        pageDisplayProperties.toList().forEach { property ->
            if (property.first.startsWith("dimension") || property.first == COMMON_PROP_PAGE || property.first == COMMON_PROP_EVENT_URL || property.first == COMMON_PROP_LENGHT_ARTICLE) {
                pageContext[property.first] = property.second
            }
        }
        pageProperties = pageContext
    }

    private fun getPageContext(): Map<String, Any> {
        // Returns a copy, so callers' putAll cannot change the stored context. The result is empty
        // before the first page display.
        return pageProperties?.toMap() ?: mapOf()
    }

    /**
     * Always clears first, so a null or empty id leaves the tracker with no user. Any other id is
     * then passed to setUser.
     */
    private fun setXtId(xtId: String?) {
        clearXtId()
        if (this::tracker.isInitialized && isReady && xtId.isNullOrEmpty().not()) {
            tracker.setUser(xtId)
        }
    }

    private fun clearXtId() {
        if (this::tracker.isInitialized && isReady) {
            tracker.deleteUser()
        }
    }

    /**
     * Does nothing until initialize has succeeded.
     */
    private fun exemptDimensions(dimensionKeys: Array<String>) {
        if (this::tracker.isInitialized && isReady) {
            tracker.privacyIncludeProperties(dimensionKeys)
        }
    }

    /**
     * Writes into the given object when one is passed, so the caller's instance is changed and
     * returned; otherwise a new one is created. dimension15 is always overwritten, while
     * dimension24 is set only when pageCategory is not null.
     */
    private fun setPageProperties(mainThematic: String, pageCategory: String? = null, pianoAnalyticProperties: PianoAnalyticProperties? = null): PianoAnalyticProperties {
        val properties = pianoAnalyticProperties ?: PianoAnalyticProperties()

        properties.put(MAIN_THEMATIC_DIMENSION_KEY, mainThematic)

        if (pageCategory != null) {
            properties.put(PAGE_TYPE_DIMENSION_KEY, pageCategory)
        }

        return properties
    }

    /**
     * Keys are sorted, then renamed. utm_term and utm_content get the src_ prefix (src_utm_term),
     * and utm_source becomes src_detail. Other keys have utm_ and at_ replaced by src_:
     * utm_campaign gives src_campaign, at_medium gives src_medium. The first value for a renamed
     * key wins, and every utm_ key is also kept under its own name.
     */
    private fun convertTrackingProperties(trackingProperties: Map<String, Any>): MutableMap<String, Any> {
        val properties = linkedMapOf<String, Any>()
        trackingProperties.toSortedMap().forEach { property ->
            val key = when (property.key) {
                UTM_TERM_TRACKING_PROPERTIES, UTM_CONTENT_TRACKING_PROPERTIES -> TRACKING_PROPERTIES_PREFIX + property.key
                UTM_SOURCE_TRACKING_PROPERTIES -> property.key.replace(property.key, SRC_DETAIL_TRACKING_PROPERTIES)
                else -> property.key.replace(UTM_PROPERTIES_PREFIX, TRACKING_PROPERTIES_PREFIX)
                        .replace(AT_PROPERTIES_PREFIX, TRACKING_PROPERTIES_PREFIX)
            }
            // Because keys are sorted, at_campaign comes before utm_campaign, so the at_ value is
            // the one stored under src_campaign.
            if (!properties.containsKey(key)) {
                properties[key] = property.value
            }
            // For example, {utm_source=push} yields both src_detail=push and utm_source=push.
            if (property.key.startsWith(UTM_PROPERTIES_PREFIX)) {
                properties[property.key] = property.value
            }
        }
        return properties
    }

    /**
     * Starts a new cart: a fresh random UUID replaces any previous cart id, then
     * product.add_to_cart and cart.payment are sent. tagInAppProductPurchase must follow for the
     * purchase events to carry this same id.
     */
    fun tagInAppProductCheckout(tagInformation: Product.TagInformation) {
        cartId = UUID.randomUUID()

        tagEcommerceCheckoutProducts(getProductProperties(tagInformation), getCartProperties(tagInformation))
    }
}
