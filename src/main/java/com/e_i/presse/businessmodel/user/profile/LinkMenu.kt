package com.e_i.presse.businessmodel.user.profile

/** An entry of the profile screen opening a page: a link, or a page of the customer area. */
class LinkMenu(label: String, val type: Type, val url: String) : MenuBase(label)
