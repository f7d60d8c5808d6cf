package com.ei.observable

import com.ei.utils.ThreadUtils
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

object EiSchedulers {
    val io: Scheduler get() = Schedulers.io()

    /** The UI thread (RxAndroid is not on the class path: a scheduler over the main looper). */
    val ui: Scheduler by lazy { Schedulers.from(Executor { ThreadUtils.runOnUiThread { it.run() } }) }
}
