/*
 * Bundles three executors: a single background thread for disk work, one that posts tasks to the
 * main looper, and a fixed pool of three threads for paging. The disk thread factory stores the
 * thread it creates in a shared static field. isDiskIOThread compares the calling thread against
 * that field, while isMainThread compares it with the main looper's thread.
 */
package com.e_i.presse.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

open class AppExecutors private constructor(
    @JvmField val diskIO: Executor,
    @JvmField val mainThread: Executor,
    @JvmField val pagingThread: Executor
) {

    constructor() : this(
        Executors.newSingleThreadExecutor(DiskIOThreadFactory()),
        MainThreadExecutor(),
        Executors.newFixedThreadPool(PARALLEL_EXECUTORS)
    )

    /**
     * Returns false until the disk executor has created its thread, because the factory field
     * starts as null.
     */
    fun isDiskIOThread(): Boolean = DiskIOThreadFactory.currentDiskIOThread != null
            && Thread.currentThread() === DiskIOThreadFactory.currentDiskIOThread

    fun isMainThread(): Boolean = Thread.currentThread() === Looper.getMainLooper().thread

    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

    class DiskIOThreadFactory : ThreadFactory {

        override fun newThread(r: Runnable): Thread {
            val thread = Thread(r)
            thread.name = "$THREADS_PREFIX$threadTag"
            thread.priority = THREADS_PRIORITY
            // The field is static and shared by every factory, so with several AppExecutors
            // instances it holds whichever disk thread was created last.
            currentDiskIOThread = thread
            return thread
        }

        companion object {

            private const val threadTag = 1
            var currentDiskIOThread: Thread? = null
        }
    }

    companion object {
        /**
         * Disk IO threads run at [Thread.NORM_PRIORITY].
         */
        private const val THREADS_PREFIX = "DiskIO"
        private const val THREADS_PRIORITY = Thread.NORM_PRIORITY

        /**
         * Number of threads in the paging pool.
         */
        private const val PARALLEL_EXECUTORS = 3
    }
}
