/*
 * A single-method handle the caller keeps so it can stop the work later.
 */
package cn.galsalor.utils

/**
 * A running request or download that its starter may stop.
 */
interface Cancelable {
    fun cancel()
}
