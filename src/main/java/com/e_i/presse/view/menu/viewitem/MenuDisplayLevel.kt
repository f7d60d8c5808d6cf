package com.e_i.presse.view.menu.viewitem

/** FIRST: an entry of a block; SECOND: an entry inside a folder. */
enum class MenuDisplayLevel { FIRST, SECOND }
