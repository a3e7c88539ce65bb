/*
 * Logs the end of one award download, tagged with its file name, through the handler's controller.
 */
package cn.galsalor.control

class AwardDownloadEndCallback(private val handler: AwardDownloadHandler, private val fileName: String) : ((String?) -> Unit) {
    override fun invoke(result: String?) {
        // A null result logs nothing.
        if (result != null) {
            handler.controller.logInfo("Award: $fileName Download End -> $result")
        }
    }
}
