/*
 * Builds full award URLs from the controller's host plus each relative item path, and hands each
 * URL to the download handler on the IO dispatcher.
 */
package cn.galsalor.control

import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LiveRoomController.downloadAwardItems(items: List<String>, handler: AwardDownloadHandler) {
    try {
        val host = basicController.host
        repeat(items.size) { index ->
            withContext(Dispatchers.IO) {
                val url = URL("${host}${items[index]}").toString()
                handler(url)
            }
        }
    } catch (e: Exception) {
        // A failure such as a malformed URL stops the remaining items and is only printed.
        e.printStackTrace()
    }
}
