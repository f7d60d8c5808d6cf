package com.e_i.presse.businessmodel

import com.e_i.presse.businessmodel.globalconfiguration.CMPConfiguration
import java.io.Serializable

/**
 * Regroupe les paramètres de configuration globaux de l'application.
 *
 * @param partnerAdsSwitchOn Switch compte sponsorisé partenaire on ou off
 * @param nativeGamAdsSwitchOn Switch compte sponsorisé google native on ou off
 * @param webViewGamAdsSwitchOn Switch compte sponsorisé google webview on ou off
 * @param isPooolEnabled Flag d'activation Poool
 * @param isNewCustomerAreaEnabled Flag d'activation de la nouvelle version de l'espace client
 * @param isVideoPortalEnabled Flag d'activation du portail video
 * @param customerAreaHomepageUrl Url de la zone d'homepage de la nouvelle version de l'espace client
 * @param customerAreaHelpUrl Url d'aide de la nouvelle version de l'espace client
 * @param electionConfiguration Paramètres de l'élection en cour
 * @param cmpConfiguration Configuration de la CMP (Google Consent).
 * @param kioskPromoConfiguration Dictionnaire pour afficher ou masquer le label "promo" selon le magazine et le formulaire de kiosk activé
 * @param interstitialCapping Nombre d'article qu'il faut lire avant d'afficher une pub interstitielle
 */
class GlobalConfiguration(
    val partnerAdsSwitchOn: Boolean,
    val nativeGamAdsSwitchOn: Boolean,
    val webViewGamAdsSwitchOn: Boolean,
    val isPooolEnabled: Boolean,
    val isNewCustomerAreaEnabled: Boolean,
    val isVideoPortalEnabled: Boolean,
    val customerAreaHomepageUrl: String?,
    val customerAreaHelpUrl: String?,
    val electionConfiguration: ElectionConfiguration?,
    val cmpConfiguration: CMPConfiguration?,
    val kioskPromoConfiguration: Map<String, Int>?,
    val interstitialCapping: Int?,
) : Serializable {
    companion object {
        /**
         * Fixed stream id for Java serialization: a saved configuration whose id differs from this
         * one is rejected on reading. Change it only when older serialized configurations must
         * stop loading.
         */
        private const val serialVersionUID = -1235769857204472506L
    }
}
