/*
 * Continues a video share once an uploaded item id is known. It fetches the shared-file details
 * and sends a file message to the cluster, reporting each message update to the optional callback.
 * After a completed send, it links the message to the share on the cloud-disk repository. Failures
 * of the detail lookup are logged and passed on with the repository's code and text.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.ShareFile
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.storage.database.entity.im.MessageState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareVideoCallback(
    private val controller: ChatController,
    private val clusterId: Long,
    private val clusterType: Short,
    private val shareFileId: String,
    private val notifyPeers: Boolean,
    private val callback: ((CallbackResult<*>) -> Unit)?
) : (Long) -> Unit {

    override fun invoke(itemId: Long) {
        controller.logInfo("分享视频 -> $itemId")
        val repository = RemoteRepositoryManager.cloudDiskRepository
        repository.getSharedFileDetail(controller.currentUid, itemId) { result: CallbackResult<ShareFile?> ->
            if (result.isSuccess) {
                val shareFile = result.data
                // A successful lookup that returns no data ends here, with no message sent and no
                // callback call.
                if (shareFile != null) {
                    val fileName = shareFile.fileName + "." + shareFile.fileExtension
                    // The size is scaled by 1024, so a fileSize of 3 is sent as 3072.
                    val fileSize = 1024L * shareFile.fileSize
                    controller.sendFileMessage(
                        clusterId,
                        clusterType,
                        shareFile.shareId.toString(),
                        controller.currentUid,
                        fileName,
                        fileSize,
                        shareFileId,
                        notifyPeers
                    ) { message ->
                        callback?.invoke(CallbackResult(1, "", message))
                        // The link upload runs only for a completed send with positive message and
                        // share ids, and its result is only logged.
                        if (message.state == MessageState.SEND_COMPLETED && message.msgId > 0 && shareFile.shareId > 0) {
                            controller.launch(Dispatchers.IO) {
                                repository.uploadFileMsg(controller.currentUid, clusterId, clusterType, message.msgId, shareFile.shareId, "") { result: CallbackResult<Any?> ->
                                    controller.logInfo("uploadFileMsg clusterId:$clusterId clusterType:$clusterType msgId:${message.msgId} shareId:${shareFile.shareId} result:${result.result}")
                                }
                            }
                        }
                    }
                }
            } else {
                controller.logError("分享视频失败 -> code:$result")
                callback?.invoke(CallbackResult(result.result, result.msg, null))
            }
        }
    }

}
