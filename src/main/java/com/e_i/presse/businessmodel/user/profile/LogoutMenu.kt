package com.e_i.presse.businessmodel.user.profile

/** The entry of the profile screen that logs the user out. */
class LogoutMenu(label: String) : MenuBase(label)
