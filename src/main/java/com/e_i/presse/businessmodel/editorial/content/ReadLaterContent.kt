package com.e_i.presse.businessmodel.editorial.content

import java.io.Serializable
import java.util.Date

/** A content kept to read later (or removed from the list) at date. */
class ReadLaterContent(val key: String, state: ReadLaterState, date: Date) : Serializable {
    var state: ReadLaterState = state
        private set
    var date: Date = date
        private set

    fun setState(state: ReadLaterState, date: Date) {
        this.state = state
        this.date = date
    }
}
