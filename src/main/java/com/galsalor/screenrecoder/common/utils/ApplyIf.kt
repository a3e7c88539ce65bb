package com.galsalor.screenrecoder.common.utils

/**
 * Runs block on the receiver only when condition holds; returns the receiver either way.
 */
inline fun <T> T.applyIf(condition: Boolean, block: T.() -> Unit): T {
    if (condition) block()
    return this
}
