/*
 * Writes an audio message's raw data to the given file path.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.AudioMessage
import cn.galsalor.utils.FileUtils

fun writeAttachmentFile(filePath: String, audioMessage: AudioMessage) {
    FileUtils.writeFile(filePath, audioMessage.data)
}
