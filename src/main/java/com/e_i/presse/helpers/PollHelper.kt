package com.e_i.presse.helpers

import androidx.lifecycle.LiveData

/**
 * The polls the user has voted in (their keys, from the votes saved by ContentRepository).
 */
object PollHelper {

    private val votedPollKeys = HashSet<String>()

    /**
     * Follows the saved votes; must be called on the main thread.
     */
    fun initialize(allVoteKeys: LiveData<List<String>>) {
        allVoteKeys.observeForever { keys ->
            synchronized(votedPollKeys) {
                votedPollKeys.clear()
                keys?.let { votedPollKeys.addAll(it) }
            }
        }
    }

    fun hasUserVotedForPoll(pollKey: String?): Boolean =
        pollKey != null && synchronized(votedPollKeys) { votedPollKeys.contains(pollKey) }
}
