/*
 * The callback for ImageCompressor.compress. Every call runs on the thread that called compress.
 */
package lib.image.compress

/**
 * Progress of one ImageCompressor.compress call: start, then finish with the written file's path,
 * or error with a code and message.
 */
interface OnCompressChangeListener {
    fun onCompressStart()

    /**
     * ImageCompressor sends a single value here, "100", once the write has succeeded.
     */
    fun onCompressChange(progress: String)

    fun onCompressError(error: Int, message: String)

    fun onCompressFinish(path: String)
}
