package com.e_i.presse.businessmodel.menu

/** How a folder of the burger menu shows its entries: folded list, or matrix. */
enum class FolderDisplayType { FOLD, MATRIX }
