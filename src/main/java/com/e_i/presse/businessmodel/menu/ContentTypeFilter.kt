package com.e_i.presse.businessmodel.menu

/** The content type a "last contents" menu entry lists. */
enum class ContentTypeFilter { ALL, ARTICLE, AUDIO, EXTERNAL, GALLERY, LIVE, RICH_CONTENT, SURVEY, VIDEO }
