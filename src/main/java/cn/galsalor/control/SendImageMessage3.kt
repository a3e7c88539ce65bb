/*
 * First stage of image sending: uploads the local file to the cloud disk and passes the returned
 * file id to SendImageMessage2. Upload errors go to callback with the server's result code and
 * message.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.utils.PictureUtils
import java.io.File

/**
 * 图片消息上传链路，最终把文件 id 传给分享链路。
 */
internal class SendImageMessage3(
    private val controller: ChatController,
    private val sender: SendImageMessage2,
    var callback: CallbackBlock<Any?>? = null
) : (String) -> Unit {

    override fun invoke(path: String) = sendImageMessage(path)

    /** 上传图片，将返回的 fileId 传给分享链路。 */
    private fun sendImageMessage(path: String) {
        controller.logInfo("上传图片 -> $path")
        // Uses image/jpeg when the MIME type cannot be determined.
        val mimeType = PictureUtils.getMimeType(path) ?: "image/jpeg"
        RemoteRepositoryManager.cloudDiskRepository.uploadImFile(
            controller.currentUid,
            mimeType,
            File(path)
        ) { res ->
            if (res.isSuccess) {
                // A successful response without data ends the chain silently, with no callback.
                res.data?.let { sender(it.fileId) }
            } else {
                controller.logError("上传图片失败 -> code:$res msg:${res.msg}")
                callback?.invoke(CallbackResult<Any?>(res.result, res.msg, null))
            }
        }
    }
}
