package com.e_i.presse.view.menu.viewitem

/** How a block of the burger menu is drawn: REGULAR rows have separators, ALT rows do not. */
enum class MenuDisplayType { REGULAR, ALT }
