/*
 * A listener that gets progress byte counts, then either the saved file path or a bare failure.
 */
package cn.galsalor.utils

/**
 * Progress and outcome of NetUtils.downloadBigFile (called on the main thread).
 */
interface DownloadCallback {
    /** total and current are byte counts. */
    fun onProgress(total: Long, current: Long)

    fun onFinish(filePath: String)

    fun onFail()
}
