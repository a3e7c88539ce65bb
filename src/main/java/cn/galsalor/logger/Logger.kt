/*
 * Writes tagged log lines to android.util.Log or, when LoggerFactory holds a delegate, to that
 * delegate instead. Each call reads the LoggerFactory switches at call time, so config changes
 * affect Logger instances that already exist.
 */
package cn.galsalor.logger

import android.util.Log

class Logger internal constructor(private var tag: String) {
    fun updateTag(tag: String) {
        this.tag = tag
    }

    /**
     * The lambda runs only when isDebug is on, and the message is still dropped if enableLog is
     * off.
     */
    fun debug(receive: () -> String) {
        if (LoggerFactory.isDebug) {
            debug(receive())
        }
    }

    fun debug(msg: String) {
        if (LoggerFactory.enableLog) {
            if (LoggerFactory.delegate == null) Log.d(tag, msg)
            else LoggerFactory.delegate?.debug(tag, msg)
        }
    }

    /**
     * Unlike the debug overload, this lambda is always evaluated, even when logging is disabled.
     */
    fun info(receive: () -> String) {
        info(receive())
    }

    fun info(msg: String) {
        if (LoggerFactory.enableLog) {
            if (LoggerFactory.delegate == null) Log.i(tag, msg)
            else LoggerFactory.delegate?.info(tag, msg)
        }
    }

    fun warn(msg: String) {
        if (LoggerFactory.enableLog) {
            if (LoggerFactory.delegate == null) Log.w(tag, msg)
            else LoggerFactory.delegate?.warn(tag, msg)
        }
    }

    fun error(msg: String) {
        if (LoggerFactory.enableLog) {
            if (LoggerFactory.delegate == null) Log.e(tag, msg)
            else LoggerFactory.delegate?.error(tag, msg)
        }
    }
}
