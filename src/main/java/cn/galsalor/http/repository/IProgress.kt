/*
 * Declares the single callback an upload body calls repeatedly as its bytes are written.
 */
package cn.galsalor.http.repository

/**
 * Progress of an upload, as FileUtils.asProgressRequestBody reports it while writing the body:
 * value is the file length, total the bytes written so far.
 */
interface IProgress {
    fun onProgress(value: Long, total: Long)
}
