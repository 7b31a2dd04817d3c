package com.ss.android.network.threadpool

import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/**
 * A task for the app's pools: a subclass overrides [run], or a runnable is handed in. While it
 * runs, its thread bears the task's name. Network tasks ([apiTask]) go to the API pool, the
 * others to the common pool.
 */
open class ThreadPoolHelper @JvmOverloads constructor(
    private val target: Runnable? = null,
    private val name: String? = null,
    private val apiTask: Boolean = false
) : Runnable {

    constructor(name: String?) : this(null, name, false)

    override fun run() {
        target?.run()
    }

    private fun named(): Runnable = Runnable {
        val thread = Thread.currentThread()
        val oldName = thread.name
        if (!name.isNullOrEmpty()) thread.name = name
        try {
            this@ThreadPoolHelper.run()
        } finally {
            thread.name = oldName
        }
    }

    private fun pool(): ExecutorService =
        if (apiTask) SSThreadPoolProvider.API_EXECUTOR else SSThreadPoolProvider.COMMON_EXECUTOR

    fun start() {
        pool().execute(named())
    }

    fun launch() {
        pool().execute(named())
    }

    fun submit(): Future<*> {
        return pool().submit(named())
    }

    companion object {
        @JvmStatic
        fun execute(task: Runnable) = SSThreadPoolProvider.COMMON_EXECUTOR.execute(task)

        @JvmStatic
        fun submit(task: Runnable): Future<*> = SSThreadPoolProvider.COMMON_EXECUTOR.submit(task)
    }
}
