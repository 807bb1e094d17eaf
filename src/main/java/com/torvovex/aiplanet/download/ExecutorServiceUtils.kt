package com.torvovex.aiplanet.download

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs downloads on a small shared pool of background (daemon) threads.
 */
object ExecutorServiceUtils {

    private val mExecutor: ExecutorService = Executors.newFixedThreadPool(3) { runnable ->
        Thread(runnable, "download").apply { isDaemon = true }
    }

    fun execute(task: Runnable) {
        mExecutor.execute(task)
    }
}
