package com.e_i.presse.businessmodel.editorial.html

import java.io.Serializable

/**
 * Liste des templates HTML pour l'affichage d'un article.
 * Associe un [TemplateType] au template correspondant.
 */
class TemplateList : HashMap<TemplateType, String>(), Serializable {
    /**
     * Changing this value makes previously serialized template lists unreadable.
     */
    companion object {
        const val serialVersionUID = -3289280166117336193L
    }

    /**
     * These overrides only delegate to HashMap. Keys are TemplateType constants, so lookups never
     * depend on the enum's Int value.
     */
    override fun containsKey(key: TemplateType): Boolean {
        return super.containsKey(key)
    }

    override fun containsValue(value: String): Boolean {
        return super.containsValue(value)
    }

    /**
     * Returns null when no template was stored for the type, and every getter below inherits that.
     */
    override fun get(key: TemplateType): String? {
        return super.get(key)
    }

    /**
     * The default is returned only when no entry exists for the type.
     */
    override fun getOrDefault(key: TemplateType, defaultValue: String): String {
        return super.getOrDefault(key, defaultValue)
    }

    override fun remove(key: TemplateType): String? {
        return super.remove(key)
    }

    /**
     * Removes the entry only when the stored template equals value. Otherwise the map is unchanged
     * and false is returned.
     */
    override fun remove(key: TemplateType, value: String): Boolean {
        return super.remove(key, value)
    }

    /**
     * Retourne le template global.
     */
    fun getGlobalTemplate(): String? {
        return get(TemplateType.GLOBAL)
    }

    /**
     * Retourne le template d'une image.
     */
    fun getImageTemplate(): String? {
        return get(TemplateType.IMAGE)
    }

    /**
     * Retourne le template d'une image.
     * Permet d'avoir des images de tailles différentes et chargées depuis un lien.
     */
    fun getImgTemplate(): String? {
        // Reads IMG, which is a separate entry from IMAGE, so the two can hold different
        // templates.
        return get(TemplateType.IMG)
    }

    /**
     * Retourne le template du chapeau.
     */
    fun getStandFirstTemplate(): String? {
        return get(TemplateType.STAND_FIRST)
    }

    /**
     * Retourne le template du paywall.
     */
    fun getPaywallTemplate(): String? {
        return get(TemplateType.PAYWALL)
    }

    /**
     * Retourne le template de la liste de commentaires.
     */
    fun getCommentListTemplate(): String? {
        return get(TemplateType.COMMENT_LIST)
    }

    /**
     * Retourne le template d'un commentaire.
     */
    fun getCommentTemplate(): String? {
        return get(TemplateType.COMMENT)
    }

    /**
     * Retourne le template à afficher s'il n'y a pas de commentaires.
     */
    fun getNoCommentTemplate(): String? {
        return get(TemplateType.COMMENT_NO)
    }

    /**
     * Retourne le template de la liste des mots clés associés à un article.
     */
    fun getKeywordsTemplate(): String? {
        return get(TemplateType.TAG_LIST)
    }

    /**
     * Retourne le template d'un mot clé associé à un article.
     */
    fun getKeywordTemplate(): String? {
        return get(TemplateType.TAG)
    }

    /**
     * Retourne le template du paywall essentiel.
     */
    fun getEssentialPaywallTemplate(): String? {
        return get(TemplateType.ESSENTIAL_PAYWALL)
    }

    /**
     * Retourne le template didomi.
     */
    fun getDidomiTemplate(): String? {
        return get(TemplateType.DIDOMI)
    }

    /**
     * Retourne le template pooool.
     */
    fun getPooolTemplate(): String? {
        return get(TemplateType.POOOL)
    }

    /**
     * Retourne le template des méta arcticle.
     */
    fun getMetasTemplate(): String? {
        return get(TemplateType.META_ARTICLE)
    }

    /**
     * Retourne le template du menu du portail.
     */
    fun getPortalMenuTemplate(): String? {
        // Returns the item template, not the list template, which comes from
        // getPortalMenuListTemplate.
        return get(TemplateType.PORTAL_MENU_ITEM)
    }

    /**
     * Retourne le template de la liste des items du menu du portail.
     */
    fun getPortalMenuListTemplate(): String? {
        return get(TemplateType.PORTAL_MENU_LIST)
    }

    /**
     * Retourne le template représentant le headline tagggé.
     */
    fun getHeadLineTemplate(): String? {
        return get(TemplateType.HEADLINE)
    }

    /**
     * Retourne le template des méta lecture HTML.
     */
    fun getReadingMetaTemplate(): String? {
        return get(TemplateType.READING_META)
    }

    /**
     * Retourne le template d'un bloc de partenaire publicitaire.
     */
    fun getAdPartnerTemplate(): String? {
        return get(TemplateType.AD_PARTNER)
    }
}
