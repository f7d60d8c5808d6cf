/*
 * Runs at most one background task per tile on a thread pool. submit cancels any earlier task for
 * the tile, wraps the new one in a FutureTask, records it in taskMap and hands it to the executor.
 * runTask waits 200 ms, marks the tile launched and gives the task a cancellation check and a
 * finish callback. A task counts as cancelled once its tile leaves taskMap or maps to a newer
 * future. cancelAll also replaces the executor, keeping the same queue and thread factory.
 */
package app.tiles

import app.tiling.TileSet.Tile
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class TileLoader {

    companion object {
        private val TAG: String = TileLoader::class.java.simpleName
        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        /**
         * One less than the CPU count, clamped to 2..4: 2 CPUs give 2, and 8 CPUs give 4 core
         * threads and 18 maximum.
         */
        private val CORE_POOL_SIZE = (CPU_COUNT - 1).coerceIn(2, 4)
        private val MAX_POOL_SIZE = CPU_COUNT * 2 + 2
    }

    private fun log(message: String, throwable: Throwable? = null) {
        // Logging is disabled.
    }

    /**
     * Shared across executor replacements, so thread numbers keep rising after cancelAll.
     */
    private class TileThreadFactory : ThreadFactory {
        private val threadCounter = AtomicInteger(1)
        override fun newThread(runnable: Runnable): Thread {
            return Thread(runnable, "$TAG #${threadCounter.getAndIncrement()}")
        }
    }

    private val queue: BlockingQueue<Runnable> = LinkedBlockingQueue()
    private val threadFactory = TileThreadFactory()
    private var corePoolSize = CORE_POOL_SIZE
    private var maxPoolSize = MAX_POOL_SIZE
    private var executor: ThreadPoolExecutor =
        ThreadPoolExecutor(
            corePoolSize,
            maxPoolSize,
            30,
            TimeUnit.SECONDS,
            queue,
            threadFactory
        )
    /**
     * Holds the current future for each tile; while a tile has an entry, its work is still wanted.
     */
    val taskMap = ConcurrentHashMap<Tile, Future<*>>()

    /**
     * Tiles whose task got past the start delay; used only to choose the log message in cancel.
     */
    private val launchedTiles = ConcurrentLinkedQueue<Tile>()

    fun cancelAll() {
        log("Cancelled: ${taskMap.keys}")
        taskMap.values.forEach { it.cancel(true) }
        taskMap.clear()
        launchedTiles.clear()
        // shutdownNow interrupts running workers and drains the shared queue, so the replacement
        // executor starts with an empty queue.
        executor.shutdownNow()
        executor =
            ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                30L,
                TimeUnit.SECONDS,
                queue,
                threadFactory
            )
    }

    fun cancel(tile: Tile) {
        if (!taskMap.containsKey(tile)) return
        val message = if (!launchedTiles.contains(tile)) {
            "Cancelled before launched: "
        } else "Cancelled: "
        log(message + tile)
        taskMap.remove(tile)?.cancel(true)
        launchedTiles.remove(tile)
    }

    fun submit(tile: Tile, task: (() -> Boolean, () -> Unit) -> Unit) {
        cancel(tile)
        lateinit var future: FutureTask<Unit>
        future = FutureTask(Callable {
            // The check also returns true once a newer submit has replaced this future; the finish
            // callback removes the entry only if it still maps to this future, so it cannot cancel
            // a newer task for the same tile.
            runTask(tile) { isCancelled, _ ->
                task({ isCancelled() || taskMap[tile] !== future },
                    { if (taskMap.remove(tile, future)) { launchedTiles.remove(tile); future.cancel(true) } })
            }
        })
        // Registered before execute, so the entry already exists when the task starts checking it.
        taskMap[tile] = future
        executor.execute(future)
    }

    private fun runTask(tile: Tile, task: (() -> Boolean, () -> Unit) -> Unit) {
        log("Planned: $tile")
        // A tile cancelled during this sleep is interrupted here and never reaches launchedTiles
        // or the task.
        Thread.sleep(200L)
        log("Launched: $tile; Remaining: ${taskMap.size}")
        launchedTiles.add(tile)
        var counter = 1
        // First callback reports whether the tile was cancelled, second one marks it finished
        task.invoke({ taskMap.containsKey(tile).not().also { log("Check: $tile; isCancelled: $it; ${counter++}") } },
            {
                log("Finished: $tile; Remaining: ${taskMap.size}")
                cancel(tile)
            })
    }
}
