package com.e_i.presse.view.menu.viewitem

import com.e_i.presse.businessmodel.menu.MenuEdition

/** One edition of an editions folder; selected when it is the edition of the selected home. */
class MenuEditionItem(
    val title: String?,
    val subTitle: String?,
    val code: String,
    val image: String?,
    val selected: Boolean,
    val edition: MenuEdition
)
