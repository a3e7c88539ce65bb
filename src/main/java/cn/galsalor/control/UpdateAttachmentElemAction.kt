/*
 * Writes the data of a received file-share element to the given local path.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.FileShareMessage2
import cn.galsalor.utils.FileUtils

class UpdateAttachmentElemAction(
    private val filePath: String,
    private val elem: FileShareMessage2
) {

    suspend fun invoke() {
        FileUtils.writeFile(filePath, elem.data)
    }

}
