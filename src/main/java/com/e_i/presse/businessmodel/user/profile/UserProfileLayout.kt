package com.e_i.presse.businessmodel.user.profile

import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties

/** The profile screen: its titles, the messages shown on top, the blocks of entries and what analytics tags. */
class UserProfileLayout(
        val title: String,
        val toolbarTitle: String?,
        val messages: List<Message>?,
        val menuBlocks: List<MenuBlock>,
        val trackingInformations: TrackingInformations?
) {
    class Message(val label: String, val menu: MenuBase?, val pianoProperties: PianoAnalyticProperties?)

    class TrackingInformations(val url: String?, val pianoProperties: PianoAnalyticProperties?)
}
