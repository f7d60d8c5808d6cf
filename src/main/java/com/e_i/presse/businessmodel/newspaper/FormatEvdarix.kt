package com.e_i.presse.businessmodel.newspaper

/** The reader (evdarix) format of a dated edition: the archive downloaded by the app (mobileUrl) and its web version. */
class FormatEvdarix(isSecured: Boolean, isAllowed: Boolean, val mobileUrl: String, val webUrl: String) : FormatBase(isSecured, isAllowed)
