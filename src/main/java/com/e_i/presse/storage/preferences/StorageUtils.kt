/*
 * Builds and hands out the Gson instances that the storage classes in this package use to turn
 * objects into JSON strings and back, together with the text keys they store under. Each Gson is
 * created on the first read of its property, kept in a private nullable cache field and returned
 * from then on, so repeated reads share one instance. The specialised instances differ in which
 * polymorphic base types and custom serializers they know about, so a value should be read with
 * the same instance it was written with or the JSON may not match.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.businessmodel.editorial.content.ReadLaterState
import com.e_i.presse.businessmodel.editorial.history.HistorySettings
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuEditionsFolder
import com.e_i.presse.businessmodel.menu.MenuExternal
import com.e_i.presse.businessmodel.menu.MenuFolder
import com.e_i.presse.businessmodel.menu.MenuHighlightedFormats
import com.e_i.presse.businessmodel.menu.MenuLastContent
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.menu.MenuLocationList
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.businessmodel.newspaper.DownloadedBookPdfProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedPagePdfProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.core.utils.RuntimeTypeAdapterFactory
import com.e_i.presse.storage.serializer.DateSerializer
import com.e_i.presse.storage.serializer.HistorySettingsSerializer
import com.e_i.presse.storage.serializer.KeywordBlockLayoutSerializer
import com.e_i.presse.storage.serializer.ReadLaterSateSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date

/**
 * Holds only a companion object; callers reach its members through StorageUtils directly without
 * creating an instance.
 */
class StorageUtils {

    companion object {

        /**
         * Null until genericGson is first read; after that it holds the one plain Gson that the
         * property returns.
         */
        private var genericGsonCache: Gson? = null
        /**
         * A Gson with no adapters or factories registered, so objects are written and read purely
         * by their declared field types; the home layout, template, timeline and user action
         * storages use it.
         */
        val genericGson: Gson
            get() {
                if (genericGsonCache == null)
                    genericGsonCache = Gson()

                return genericGsonCache!!
            }

        private var downloadedProductGsonCache: Gson? = null
        val downloadedProductGson: Gson
            get() {
                if (downloadedProductGsonCache == null) {
                    // Registers each concrete downloaded product class under its own label, so a
                    // value declared as DownloadedProductBase can be written and later rebuilt as
                    // the right subclass; changing a label would stop JSON already stored under
                    // the old label from matching.
                    val typeFactory = RuntimeTypeAdapterFactory.of(DownloadedProductBase::class.java)
                            .registerSubtype(DownloadedEvdarixProduct::class.java, "-4354362933583346236")
                            .registerSubtype(DownloadedPdfProduct::class.java, "-5799063335526897095")
                            .registerSubtype(DownloadedBookPdfProduct::class.java, "-3613998633978352693")
                            .registerSubtype(DownloadedPagePdfProduct::class.java, "7839433556847923716")

                    // Dates inside downloaded products go through DateSerializer instead of Gson's
                    // default date handling, so these strings should only be read back with this
                    // instance.
                    downloadedProductGsonCache = GsonBuilder()
                            .registerTypeAdapterFactory(typeFactory)
                            .registerTypeAdapter(Date::class.java, DateSerializer())
                            .create()
                }
                return downloadedProductGsonCache!!
            }

        private var menuGsonCache: Gson? = null
        val menuGson: Gson
            get() {
                if (menuGsonCache == null) {
                    // Nine menu subclasses share MenuBase as their base, each with its own label,
                    // so menu values declared as MenuBase keep their concrete class across a save
                    // and a load.
                    val menuFactory = RuntimeTypeAdapterFactory.of(MenuBase::class.java)
                            .registerSubtype(MenuFolder::class.java, "-3992788320487167707")
                            .registerSubtype(MenuLastContent::class.java, "6588884876324762003")
                            .registerSubtype(MenuListContent::class.java, "-6970546628142666303")
                            .registerSubtype(MenuLocationList::class.java, "5849053230719046330")
                            .registerSubtype(MenuExternal::class.java, "6551575312804833199")
                            .registerSubtype(MenuListByBlock::class.java, "-7866353629706066704")
                            .registerSubtype(MenuEditionsFolder::class.java, "-4595911251262047065")
                            .registerSubtype(MenuHighlightedFormats::class.java, "4232099388466116210")
                            .registerSubtype(MenuPortal::class.java, "7454029018820163521")

                    // A second factory handles any BlockLayoutBase values met while menu JSON is
                    // processed, with KeywordBlockLayout as its one registered subtype; the same
                    // label appears again in pageTemplateGson.
                    val blockLayoutFactory = RuntimeTypeAdapterFactory.of(BlockLayoutBase::class.java)
                            .registerSubtype(KeywordBlockLayout::class.java, "-563512417107309855")
                    // No Date adapter is registered here, unlike in downloadedProductGson.
                    menuGsonCache = GsonBuilder()
                            .registerTypeAdapterFactory(menuFactory)
                            .registerTypeAdapterFactory(blockLayoutFactory)
                            .create()
                }

                return menuGsonCache!!
            }

        private var pageTemplateGsonCache: Gson? = null
        val pageTemplateGson: Gson
            get() {
                if (pageTemplateGsonCache == null) {
                    // ScreenLayout is registered as a subtype of itself next to FrontPageLayout,
                    // so both the base class and the front page subclass get a label of their own.
                    val screenLayoutFactory = RuntimeTypeAdapterFactory.of(ScreenLayout::class.java)
                            .registerSubtype(ScreenLayout::class.java, "-5791291676507969170")
                            .registerSubtype(FrontPageLayout::class.java, "-3793136752511072223")

                    val blockLayoutFactory = RuntimeTypeAdapterFactory.of(BlockLayoutBase::class.java)
                            .registerSubtype(KeywordBlockLayout::class.java, "-563512417107309855")

                    // KeywordBlockLayout has both a dedicated KeywordBlockLayoutSerializer and a
                    // label in blockLayoutFactory; the serializer is registered first, ahead of
                    // the two factories.
                    pageTemplateGsonCache = GsonBuilder()
                            .registerTypeAdapter(KeywordBlockLayout::class.java, KeywordBlockLayoutSerializer())
                            .registerTypeAdapterFactory(screenLayoutFactory)
                            .registerTypeAdapterFactory(blockLayoutFactory)
                            .create()
                }

                return pageTemplateGsonCache!!
            }

        private var historySettingsGsonCache: Gson? = null
        val historySettingsGson: Gson
            get() {
                if (historySettingsGsonCache == null) {
                    // Only HistorySettings.Duration gets custom handling, through
                    // HistorySettingsSerializer; every other type is handled as in genericGson.
                    historySettingsGsonCache =
                        GsonBuilder()
                            .registerTypeAdapter(
                                HistorySettings.Duration::class.java,
                                HistorySettingsSerializer()
                            )
                            .create()
                }

                return historySettingsGsonCache!!
            }

        private var readLaterContentGsonCache: Gson? = null
        val readLaterContentGson: Gson
            get() {
                if (readLaterContentGsonCache == null) {
                    // Same pattern as historySettingsGson, with ReadLaterSateSerializer as the
                    // only adapter, registered for ReadLaterState.
                    readLaterContentGsonCache =
                        GsonBuilder()
                            .registerTypeAdapter(
                                ReadLaterState::class.java,
                                ReadLaterSateSerializer()
                            )
                            .create()
                }

                return readLaterContentGsonCache!!
            }

        /**
         * Keys under which the storage classes keep their serialized strings, each returned from a
         * getStorageKey override; the text itself identifies the stored data, so renaming a value
         * such as "purcharse_scenario" leaves data saved earlier under the old text.
         */
        const val DOWNLOADED_PRODUCTS_STORAGE_KEY = "editions"
        const val MAIN_MENU_KEY = "main_menu"
        const val MAIN_MENU_FOLDER_STATE_KEY = "main_menu_folder_state"
        const val HORIZONTAL_MENU_KEY = "horizontal_menu"
        const val HOME_LAYOUT_STORAGE_KEY = "home_layout"
        const val SELECTED_HOME_LAYOUT_STORAGE_KEY = "selected_home_layout"
        const val SELECTED_FRONT_PAGE_STORAGE_KEY = "selected_front_page"
        const val NAVIGATION_HISTORY_STORAGE_KEY = "navigation_history"
        const val USER_EMAIL_STORAGE_KEY = "user_email"
        const val USER_PASSWORD_STORAGE_KEY = "user_password"
        const val KIOSK_CONSULTATION_KEY = "kiosk_lastconsultation"
        const val TIMELINE_STORAGE_KEY = "timeline"
        const val USER_CAPABILITIES_STORAGE_KEY = "user_capabilities"
        const val QUALIFICATION_MODE_KEY = "qualification_mode"
        const val PSO_CATEGORIES_KEY = "pso_categories"
        const val FAVORITE_EDITION_STORAGE_KEY = "edition_favorite"
        const val BATCH_CHANNELS_STORAGE_KEY = "batch_channels"
        const val RATE_CAMPAIGN_STORAGE_KEY = "rate_campaign"
        const val APPLICATION_VERSION_STORAGE_KEY = "application_version"
        const val NOTIFICATION_MODELS_STORAGE_KEY = "notification_models"
        const val USER_CUSTOM_PAGE_UPDATE_DATE_STORAGE_KEY =
            "user_custom_page_update_date"
        const val USER_CUSTOM_PAGE_STORAGE_KEY = "user_custom_page"
        const val ELECTION_SUBSCRIPTION_STORAGE_KEY = "election_subscription"
        const val ELECTION_PROMOTION_STORAGE_KEY = "election_promotion"
        const val ANONYMOUS_ACCOUNT_STORAGE_KEY = "anonymous_account"
        const val PURCHASE_SCENARIO_STORAGE_KEY = "purcharse_scenario"
        const val PURCHASE_ORDER_STORAGE_KEY = "purchase_order"
        const val USER_ZOOM_LEVEL_STORAGE_KEY = "user_zoom"
        const val USER_THEME_STORAGE_KEY = "user_theme"
        const val RGPD_OPT_OUT_KEY = "opt_out"
        const val TEMPLATE_STORAGE_KEY = "content_template"
        const val READ_LATER_STORAGE_KEY = "read_later"
        const val USER_INTERACTION_STORAGE_KEY = "user_interaction"
        const val HISTORY_SETTINGS_STORAGE_KEY = "history_settings"
    }
}
