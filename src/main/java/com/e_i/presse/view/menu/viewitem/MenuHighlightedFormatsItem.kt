package com.e_i.presse.view.menu.viewitem

/** The row of highlighted formats (video, gallery, podcast...). */
class MenuHighlightedFormatsItem(displayType: MenuDisplayType) : MenuItemBase(null, displayType)
