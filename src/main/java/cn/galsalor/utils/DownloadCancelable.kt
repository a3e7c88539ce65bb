/*
 * Cancels an OkHttp download call and deletes its partially written file when one was given.
 */
package cn.galsalor.utils

import java.io.File

import okhttp3.Call

class DownloadCancelable(private val call: Call, private val file: File? = null) : Cancelable {

    override fun cancel() {
        call.cancel()
        if (file != null && file.exists()) {
            file.delete()
        }
    }
}
