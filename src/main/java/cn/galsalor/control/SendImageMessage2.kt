/*
 * Second stage of image sharing: given an uploaded file id, it fetches the shared-file detail,
 * builds a thumbnail through SendImageMessage1, copies it to the thumbnail path named after the
 * id, and sends the image message with the share id. After a completed send it records the message
 * against the share on the cloud disk in the background, and it reports the resulting message
 * through callback.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.storage.database.entity.im.MessageState
import cn.galsalor.utils.FileUtils
import cn.galsalor.utils.PictureUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 图片消息分享链路，获取共享文件信息后生成缩略图并发送图片消息。
 */
internal class SendImageMessage2(
    private val controller: ChatController,
    private val sender: SendImageMessage1,
    private val path: String,
    private val toUid: Long,
    private val clusterType: Short,
    private val fileName:String,
    private val extra1:Boolean,
    private val extra2:Boolean,
    var callback: CallbackBlock<Any?>? = null
) : (Long) -> Unit {

    override fun invoke(id: Long) = sendImageMessage(id)

    /** 根据文件 id 获取分享信息，发送图片消息。 */
    private fun sendImageMessage(id: Long) {
        controller.logInfo("分享图片 -> $id")
        RemoteRepositoryManager.cloudDiskRepository.getSharedFileDetail(controller.currentUid, id) { detail ->
            if (detail.isSuccess) {
                // If thumbnail export fails, SendImageMessage1 reports through its own callback
                // and this stage stops without calling its own callback.
                sender(path) { thumbPath ->
                    FileUtils.copyFile(thumbPath, PictureUtils.getThumbnailPath(id.toString()))

                    // A missing share id is sent as the string "0".
                    controller.sendImageMessage(
                        toUid,
                        clusterType,
                        detail.data?.shareId?.toString() ?: "0",
                        controller.currentUid,
                        id.toString(),
                        fileName,
                        extra1,
                        extra2
                    ) { message ->
                        if (message.state == MessageState.SEND_COMPLETED && message.msgId > 0 && (detail.data?.shareId ?: 0L) > 0) {
                            // The record is uploaded only when the send completed with a positive
                            // msgId and a positive share id; for example, a share id of 0 skips
                            // it.
                            controller.launch(Dispatchers.IO) {
                                RemoteRepositoryManager.cloudDiskRepository.uploadFileMsg(
                                    controller.currentUid,
                                    toUid,
                                    clusterType,
                                    message.msgId,
                                    detail.data?.shareId?: 0,
                                    ""
                                ) { result ->
                                    controller.logInfo("uploadFileMsg clusterId:${toUid} clusterType:${clusterType} msgId:${message.msgId} shareId:${detail.data?.shareId} result:${result.result}")
                                }
                            }
                        }
                        // Reports code 1 with the message even when its state is not
                        // SEND_COMPLETED, so callers must check message.state.
                        callback?.invoke(CallbackResult<Any?>(1, "", message))
                    }
                }
            } else {
                controller.logError("分享图片失败 -> code:$detail")
                callback?.invoke(CallbackResult<Any?>(detail.result, detail.msg, null))
            }
        }
    }
}
