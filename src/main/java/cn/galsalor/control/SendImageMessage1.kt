/*
 * Generates a thumbnail for a local image on the controller's coroutine scope and passes its path
 * to the given block.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.utils.PictureUtils
import kotlinx.coroutines.launch

/**
 * 图片消息构建器，负责本地生成缩略图。
 */
internal class SendImageMessage1(
    private val controller: ChatController,
    var callback: CallbackBlock<Any?>? = null
) : (String, (String) -> Unit) -> Unit {

    override fun invoke(path: String, block: (String) -> Unit) = sendImageMessage(path, block)

    /** 生成图片缩略图，并将结果回调给上层。 */
    private fun sendImageMessage(path: String, block: (String) -> Unit) {
        controller.launch {
            val thumbPath = PictureUtils.exportThumbnail(path)
            when {
                // On failure the block is never called and the error goes to callback with code
                // -1; if callback is still null, the failure is dropped.
                thumbPath != null -> block(thumbPath)
                else -> callback?.invoke(CallbackResult<Any?>(-1, "导出缩略图失败", null))
            }
        }
    }
}
