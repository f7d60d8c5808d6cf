package com.e_i.presse.view.contentlist.viewholder.portal

/**
 * A holder the adapter keeps while it is on screen, to update it without a rebind (ads, polls, kiosk promo).
 */
interface HotUpdatable
