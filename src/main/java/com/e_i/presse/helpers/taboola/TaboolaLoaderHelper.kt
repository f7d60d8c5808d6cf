/*
 * Loads Taboola widgets for one screen strictly one at a time, keyed by slot index. Callers
 * register items with addTaboolaItem. safeLoad then picks the lowest-indexed item not yet loaded,
 * builds or reuses its widget through TaboolaHelper, calls fetchContent and starts a timeout.
 * onLoadingComplete marks the item loaded and moves on to the next one. A timeout refetches the
 * same item until the retries are spent, then marks it loaded anyway and moves on. onDestroyView
 * resets the loaded flags and destroys the widgets so the next view rebuilds them.
 */
package com.e_i.presse.helpers.taboola

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup

import com.taboola.android.TaboolaWidget

import java.lang.ref.WeakReference
import java.sql.Timestamp
import java.util.Timer
import java.util.TimerTask

import com.e_i.presse.BaseApplication

class TaboolaLoaderHelper(context: Context) {
    /**
     * Milliseconds one fetch attempt may take before the timeout task fires.
     */
    private val TABOOLA_MAX_FETCH_TIME = 4000L
    /**
     * taboolaLoadingTry is 0 on the first fetch and rises by one per retry. Timeouts at 0, 1 and 2
     * refetch, and the one at 3 gives up, so each item gets at most four fetches.
     */
    private val TABOOLA_MAX_FETCH_RETRY = 3

    /**
     * Held weakly; once the context is gone, initTaboolaView builds nothing and returns null.
     */
    private val context: WeakReference<Context>
    var hasSubscription: Boolean = false
    private val taboolaViews = SparseArray<TaboolaWidget>()
    /**
     * Millisecond timestamp from construction, shared as viewId by every widget this instance
     * builds.
     */
    private val taboolaViewId: String
    private var taboolaLoadingTimer: Timer? = null
    private var taboolaLoadingTry = 0
    private val taboolaItems = SparseArray<TaboolaItem>()
    /**
     * Item whose fetch is in progress. Null means idle, which is what lets safeLoad(false) start
     * the next item.
     */
    private var loadingTaboolaItem: TaboolaItem? = null

    init {
        taboolaViewId = Timestamp(System.currentTimeMillis()).time.toString()
        this.context = WeakReference<Context>(context)
    }

    fun getTaboolaView(taboolaItem: TaboolaItem): TaboolaWidget? =
            if (taboolaViews.get(taboolaItem.index()) == null)
            initTaboolaView(taboolaItem, taboolaViewId) else taboolaViews.get(taboolaItem.index())

    private fun initTaboolaView(taboolaItem: TaboolaItem, taboolaViewId: String): TaboolaWidget? {
        var taboolaWidget: TaboolaWidget? = null
        // A null widget is stored as well, and it reads back as absent, so a later call tries to
        // build it again.
        if (context.get() != null && taboolaViews.get(taboolaItem.index()) == null) {
            taboolaWidget = if (taboolaItem.isFeed()) {
                // Feed slot 2 is the full feed, and slots 0 and 1 are the two inline article
                // blocks.
                if (taboolaItem.index() == 2) {
                    TaboolaHelper.getFeed(
                        context.get()!!, hasSubscription,
                        taboolaItem.relativePageUrl(), this.taboolaViewId
                    )
                } else {
                    TaboolaHelper.getDetailContentWidget(
                        taboolaItem.index() == 0, context.get()!!,
                        hasSubscription, taboolaItem.relativePageUrl(), this.taboolaViewId
                    )
                }
            } else {
                TaboolaHelper.getWidget(
                    context.get()!!, taboolaItem.index(), taboolaItem.isHomePage(),
                    taboolaItem.relativePageUrl(), taboolaViewId
                )
            }
            taboolaViews.put(taboolaItem.index(), taboolaWidget)
        }

        return taboolaWidget
    }

    private fun taboolaDidNotFetch(): TimerTask {
        // Runs on the Timer's own thread. It cancels that timer and then posts the retry-or-skip
        // decision to the main thread, where safeLoad also runs.
        return object : TimerTask() {
            override fun run() {
                if (taboolaLoadingTimer != null) {
                    taboolaLoadingTimer!!.cancel()
                    BaseApplication.getApplication().appExecutors.mainThread.execute(object : Runnable {
                        override fun run() {
                            // Give up on the current item once the retries are used up, otherwise fetch it again
                            if (taboolaLoadingTry >= TABOOLA_MAX_FETCH_RETRY) {
                                if (loadingTaboolaItem != null) {
                                    loadingTaboolaItem!!.setHasLoaded(true)
                                    loadingTaboolaItem = null
                                }

                                safeLoad(false)
                            } else {
                                safeLoad(true)
                            }
                        }
                    })
                }
            }
        }
    }

    fun addTaboolaItem(taboolaAdItem: TaboolaItem) {
        // The first item registered for an index is kept, and later duplicates are ignored.
        if (taboolaItems.get(taboolaAdItem.index()) == null) {
            taboolaItems.put(taboolaAdItem.index(), taboolaAdItem)
        }
    }

    /**
     * Clearing hasLoaded and the widget cache lets a later safeLoad rebuild and refetch every
     * slot. Each widget is first detached from its parent.
     */
    fun onDestroyView() {
        val taboolaItemCount = taboolaItems.size()
        for (i in 0..taboolaItemCount) {
            if (taboolaItems.get(i) != null) {
                taboolaItems.get(i).setHasLoaded(false)
            }
        }

        val taboolaViewCount = taboolaViews.size()
        for (i in 0..taboolaViewCount) {
            val widget = taboolaViews.get(i)
            widget?.let {
                if (widget.parent != null) {
                    (widget.parent as ViewGroup).removeView(widget)
                }
                widget.removeAllViews()
                widget.destroy()
            }
        }

        taboolaViews.clear()
    }

    /**
     * Called when the current widget's content has arrived. It stops the timeout and advances to
     * the next unloaded item.
     */
    fun onLoadingComplete() {
        if (taboolaLoadingTimer != null) {
            taboolaLoadingTimer!!.cancel()
        }

        if (loadingTaboolaItem != null) {
            loadingTaboolaItem!!.setHasLoaded(true)
            loadingTaboolaItem = null
        }
        safeLoad(false)
    }

    fun safeLoad(isRetry: Boolean) {
        // A retry reuses loadingTaboolaItem. A fresh call does nothing while another item is still
        // in progress.
        if (isRetry || loadingTaboolaItem == null) {
            if (!isRetry) {
                val taboolaItemCount = taboolaItems.size()
                (0..taboolaItemCount)
                    .firstOrNull { taboolaItems.get(it) != null && !taboolaItems.get(it).hasLoaded() }
                    ?.let { loadingTaboolaItem = taboolaItems.get(it) }
            }

            if (loadingTaboolaItem != null) {
                // The attempt counter restarts at 0 for each newly picked item.
                taboolaLoadingTry = if (isRetry) taboolaLoadingTry + 1 else 0
                val taboolaView: TaboolaWidget?
                if (taboolaViews.get(loadingTaboolaItem!!.index()) == null) {
                    taboolaView =
                        initTaboolaView(loadingTaboolaItem!!, taboolaViewId)
                } else {
                    taboolaView = taboolaViews.get(loadingTaboolaItem!!.index())
                }

                // If no widget could be built, no fetch and no timeout are started for this item.
                taboolaView?.let {
                    it.fetchContent()
                    // A new Timer is created for each attempt and is cancelled by either the
                    // timeout task or onLoadingComplete.
                    taboolaLoadingTimer = Timer()
                    taboolaLoadingTimer?.schedule(taboolaDidNotFetch(), TABOOLA_MAX_FETCH_TIME)
                }
            }
        }
    }
}
