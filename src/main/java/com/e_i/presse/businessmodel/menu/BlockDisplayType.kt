package com.e_i.presse.businessmodel.menu

/** How a block of the burger menu is drawn: regular, or alternate ("diff"). */
enum class BlockDisplayType { REGULAR, ALT }
