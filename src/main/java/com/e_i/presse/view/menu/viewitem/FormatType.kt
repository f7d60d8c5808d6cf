package com.e_i.presse.view.menu.viewitem

/** The highlighted content formats the menu and the multimedia lists show. */
enum class FormatType { VIDEO, PODCAST, GALLERY, DESINFOX, LONG_FORMAT }
