/*
 * Shows a poll row in a portal list as a two-colour headline followed by one of three layouts: a
 * list of options to vote on, a list of results, or a compact "see votes" link. bindView picks the
 * layout from the user's voting state and the poll's open, compact, protected and results flags.
 * The vote and results layouts each install a new OptionsAdapter and then share bindForFullMode.
 * An option click goes up to the Listener at most once per vote-mode binding. The saved result
 * comes back through voteHasBeenSaved, which updates the held PollItem in place and rebinds it.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.PollHelper
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.PollItem
import com.e_i.presse.view.common.ItemDecoration
import com.e_i.presse.view.common.LinkView
import com.e_i.presse.webservice.editorial.vote.VoteResult

class PollViewHolder private constructor(
    itemView: View,
    private val listener: Listener
) : PortalViewHolderBase<PollItem>(itemView), HotUpdatable, OptionsAdapter.Listener {

    interface Listener {
        fun userHasClickedOnVote(position: Int, optionPosition: Int)
        fun userHasClickedToSeeVote(position: Int)
    }

    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val seeVotesButton: LinkView? = itemView.findViewById(R.id.lv_see_votes)
    private val votedTextView: TextView? = itemView.findViewById(R.id.tv_voted)
    private val recyclerView: RecyclerView? = itemView.findViewById(R.id.rv_options)
    private val votesTextView: TextView? = itemView.findViewById(R.id.tv_votes)

    private var pollItem: PollItem? = null
    /**
     * Blocks repeated vote callbacks and is reset only when vote mode is bound, so later clicks
     * are ignored until the poll is rebound in vote mode.
     */
    private var userHasClickedOnVote = false

    init {
        recyclerView?.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        // Passes half of 10 dp in pixels as the first ItemDecoration argument; at a density of 3,
        // 10 dp is 30 px, so 15 px is passed.
        recyclerView?.addItemDecoration(ItemDecoration(10._toPixelFromDp(itemView.context)/2, 0))
        // Turned off so the inner options list takes no part in nested scrolling with the list
        // that contains it.
        recyclerView?.isNestedScrollingEnabled = false
    }

    override fun bindView(item: PollItem) {
        pollItem = item
        val textBuilder = SpannableStringBuilder()
        // The headline is coloured with R.color.main, and a non-null title is appended after a
        // single space in R.color.text; a null title leaves the headline alone with no trailing
        // space.
        textBuilder.append(item.headline, ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.main)), 0)
        item.title?.also {
            textBuilder.append(" ")
                .append(it, ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.text)), 0)
        }
        titleTextView?.text = textBuilder

        // Vote mode needs an unvoted, open, non-compact poll, and the poll must be unprotected or
        // the user signed in; for example, an open protected poll seen while signed out falls to
        // compact mode. A voted or closed poll shows results only if canDisplayResults is set, and
        // otherwise also goes to compact mode.
        if (!PollHelper.hasUserVotedForPoll(item.key) && item.isOpen) {
            if (!item.isCompact && (SessionData.isUserAuthenticated || !item.isProtected)) {
                userHasClickedOnVote = false
                bindForVoteMode(item)
            } else {
                bindForCompactMode(item)
            }
        } else {
            if (item.canDisplayResults) {
                bindForResultsMode(item)
            } else {
                bindForCompactMode(item)
            }
        }
    }

    /**
     * Hides the options list, the count and the voted label; the link button appears only when
     * moreLink is non-null, and a click reports this row's adapterPosition.
     */
    private fun bindForCompactMode(item: PollItem) {
        votedTextView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        votesTextView?.visibility = View.GONE
        if (item.moreLink != null) {
            seeVotesButton?.link = item.moreLink
            seeVotesButton?.visibility = View.VISIBLE
            skinTheme?.also { skinTheme ->
                seeVotesButton?.strokeColor = ColorStateList.valueOf(skinTheme.mainColor)
                seeVotesButton?.setTextColor(skinTheme.textColor)
            }
            seeVotesButton?.setOnClickListener {
                listener.userHasClickedToSeeVote(adapterPosition)
            }
        } else {
            seeVotesButton?.visibility = View.GONE
        }
    }

    /**
     * When forceHasVoted is true, the voted label shows even if PollHelper reports no vote for
     * this key. The label text comes from the pollItem field rather than the parameter, and falls
     * back to the string resource when its message is null.
     */
    private fun bindForFullMode(item: PollItem, forceHasVoted: Boolean = false) {
        recyclerView?.visibility = View.VISIBLE
        // Produces text such as "42 Votants" from the vote count.
        votesTextView?.text = "${item.totalNumberOfVotes} Votants"
        votesTextView?.visibility = View.VISIBLE
        votedTextView?.visibility = if (!PollHelper.hasUserVotedForPoll(item.key) && !forceHasVoted) View.GONE else View.VISIBLE
        votedTextView?.text = pollItem?.message ?: itemView.context.getString(R.string.portal_poll_has_voted)
        seeVotesButton?.visibility = View.GONE
        skinTheme?.also { skinTheme ->
            votedTextView?.setTextColor(skinTheme.darkerColor)
            votedTextView?.let { TextViewCompat.setCompoundDrawableTintList(it, ColorStateList.valueOf(skinTheme.darkerColor)) }
        }
    }

    /**
     * Uses the same adapter setup as vote mode except for the second argument, which is true here,
     * and the passed-through forceHasVoted.
     */
    private fun bindForResultsMode(item: PollItem, forceHasVoted: Boolean = false) {
        recyclerView?.adapter = OptionsAdapter(item.options, true, forceHasVoted, skinTheme, this)
        bindForFullMode(item, forceHasVoted)
    }

    private fun bindForVoteMode(item: PollItem) {
        recyclerView?.adapter = OptionsAdapter(item.options, false, false, skinTheme, this)
        bindForFullMode(item)
    }

    /**
     * Acts only when pollKey matches the poll held now, since this holder may have been rebound to
     * another poll. Options are matched to results by key, and options with no match keep their
     * old percent and count. The holder then rebinds in results mode with the voted label forced
     * on, or in compact mode.
     */
    fun voteHasBeenSaved(pollKey: String, voteResult: VoteResult) {
        pollItem?.also {
            if (pollKey == it.key) {
                it.totalNumberOfVotes = voteResult.count
                it.options.forEach { option ->
                    voteResult.options?.forEach { resultOption ->
                        if (option.key == resultOption.key) {
                            option.percent = resultOption.percent
                            option.count = resultOption.numberOfVotesReceived
                        }
                    }
                }
                it.message = voteResult.message
                if (it.canDisplayResults) {
                    bindForResultsMode(it, true)
                } else {
                    bindForCompactMode(it)
                }
            }
        }
    }

    override fun applySkin(skinTheme: SkinThemeHelper.SkinTheme) {
        itemView.setBackgroundColor(skinTheme.backgroundColor)
    }

    /**
     * Forwards only the first option click per binding, pairing this row's adapterPosition with
     * the option's position.
     */
    override fun userHasClickedOnOption(position: Int) {
        if (!userHasClickedOnVote) {
            listener.userHasClickedOnVote(adapterPosition, position)
            userHasClickedOnVote = true
        }
    }

    companion object {
        /**
         * Inflates portal_poll_layout into parent and wraps it with the given listener.
         */
        fun newInstance(parent: ViewGroup, listener: Listener): PollViewHolder {
            return PollViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_poll_layout),
                listener
            )
        }
    }
}
