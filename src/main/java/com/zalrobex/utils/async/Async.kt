package com.zalrobex.utils.async

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** The context a doAsync task runs in; its uiThread posts back to the main thread. */
class AsyncContext internal constructor()

/**
 * A cached pool starts a new thread when all are busy and reuses idle ones, so tasks never queue
 * behind each other.
 */
private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

/**
 * post returns false when the main looper is quitting, and the block then never runs.
 */
private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/** Runs the task on a background thread. */
fun doAsync(task: AsyncContext.() -> Unit): Future<Unit> = executor.submit<Unit> { AsyncContext().task() }

/** Runs the block on the main thread. */
fun AsyncContext.uiThread(block: () -> Unit): Boolean = mainHandler.post(block)
