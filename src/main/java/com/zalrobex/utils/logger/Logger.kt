package com.zalrobex.utils.logger

import android.util.Log as AndroidLog

/**
 * The SDK's logger. Java reads the default one as the static field `Logger.Log`; `tag` gives one
 * that logs under another tag.
 */
class Logger private constructor(private val tag: String) {

    /**
     * Returns a new Logger each call. The receiver's own tag is not changed.
     */
    fun tag(tag: String): Logger = Logger(tag)

    fun info(message: String) {
        AndroidLog.i(tag, message)
    }

    fun error(error: Throwable, message: String) {
        AndroidLog.e(tag, message, error)
    }

    companion object {
        @JvmField
        val Log = Logger("WeplanSdk")
    }
}
