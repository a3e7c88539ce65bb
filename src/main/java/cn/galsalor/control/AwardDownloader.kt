/*
 * Downloads an award image into the external pictures directory under its URL's file name,
 * skipping names already present, and logs the start and any non-null download result.
 */
package cn.galsalor.control

import cn.galsalor.utils.FileUtils
import cn.galsalor.utils.NetUtils
import java.io.File

internal class AwardDownloader(private val controller: AccountController): (String) -> Unit {

    override fun invoke(award: String) {
        // Takes the text after the last slash; a URL with no slash yields the whole string.
        val fileName = award.substring(award.lastIndexOf("/") + 1)
        if (! File(FileUtils.getExternalPicturesDir(), fileName).exists()) {
            controller.logInfo("Download Award -> 下载 [$fileName]:${award}")
            NetUtils.download(award, FileUtils.getExternalPicturesDir()!!, fileName) {
                it?.let {
                    controller.logInfo("Award: $fileName Download End -> $it")
                }
            }
        }
    }
}
