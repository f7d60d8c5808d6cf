package com.e_i.presse.businessmodel.editorial.html

/**
 * Enumare listant les templates HTML disponibles.
 */
enum class TemplateType(val value: Int) {
    /**
     * Template global à toute les pages.
     */
    GLOBAL(0),

    /**
     * Template par défaut d'une image.
     * @see IMG pour utiliser une image chargée depuis un lien.
     * @see Image
     * @see ImageMedia
     */
    IMAGE(1),

    /**
     * Template d'affichage du chapeau d'un article.
     * @see BaseNativeArticle.mainDescription
     */
    STAND_FIRST(4),

    /**
     * Template d'affichage du paywall.
     */
    PAYWALL(5),

    /**
     * Template d'affichage de la liste des commentaires.
     */
    COMMENT_LIST(6),

    /**
     * Template d'affichage d'un commentaire.
     */
    COMMENT(7),

    /**
     * Template à afficher s'il n'y a aucun commentaire.
     */
    COMMENT_NO(8),

    /**
     * Template d'affichage de la liste des mots clés associés à un article.
     */
    TAG_LIST(11),

    /**
     * Template d'affichage d'un mot clé associé à un article.
     */
    TAG(12),

    /**
     * Template d'une image (Eg. <img src=\"MonImage\">).
     * @see IMAGE pour utiliser une image locale.
     * @see Image
     * @see ImageMedia
     */
    IMG(15),

    /**
     * Template du paywall essentiel.
     */
    ESSENTIAL_PAYWALL(17),

    /**
     * Template didomi.
     */
    DIDOMI(18),

    /**
     * Template des méta article.
     */
    META_ARTICLE(20),

    /**
     * Template des méta lecture HTML.
     */
    READING_META(23),

    /**
     * Template du headline au format HTML.
     */
    HEADLINE(24),

    /**
     * Template pooool.
     */
    POOOL(25),

    /**
     * Template de la liste des items du menu du portail.
     */
    PORTAL_MENU_LIST(26),

    /**
     * Template d'un item du menu du portail.
     */
    PORTAL_MENU_ITEM(27),

    /**
     * Template format HTML pour un bloc de partenaire publicitaire.
     */
    AD_PARTNER(28)
}
