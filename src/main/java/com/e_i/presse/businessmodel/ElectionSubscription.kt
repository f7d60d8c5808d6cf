package com.e_i.presse.businessmodel

import java.io.Serializable

/**
 * The user's election-alert subscription to one town (or area) of an election: the push channels
 * (targets) it brings. Two subscriptions are the same when they name the same town of the same
 * election.
 */
class ElectionSubscription(val key: String, val name: String, val electionKey: String, val channelList: List<String>) : Serializable {

    override fun equals(other: Any?): Boolean =
        other is ElectionSubscription && key == other.key && electionKey == other.electionKey

    override fun hashCode(): Int = 31 * key.hashCode() + electionKey.hashCode()

    companion object {
        private const val serialVersionUID = 1L
    }
}
