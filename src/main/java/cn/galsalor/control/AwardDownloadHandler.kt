/*
 * Turns an award URL into a file in the external pictures directory, and logs and starts a
 * download only when that file is absent.
 */
package cn.galsalor.control

import cn.galsalor.utils.FileUtils
import cn.galsalor.utils.NetUtils
import java.io.File

class AwardDownloadHandler(val controller: LiveRoomController): ((String) -> Unit) {
    override fun invoke(url: String) {
        // Takes the text after the last slash, so "h/a/b.png" gives "b.png"; a URL with no slash
        // is used whole.
        val fileName = url.substring(url.lastIndexOf("/") + 1)
        val file = File(FileUtils.getExternalPicturesDir(), fileName)
        if (!file.exists()) {
            controller.logInfo("Download Award -> 下载 [$fileName]:$url")
            NetUtils.download(url, file.parentFile, fileName, AwardDownloadEndCallback(this, fileName))
        }
    }
}
