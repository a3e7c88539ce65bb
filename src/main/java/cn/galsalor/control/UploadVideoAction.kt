package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.UploadImFileResult
import cn.galsalor.http.RemoteRepositoryManager
import java.io.File

class UploadVideoAction(
    private val controller: ChatController,
    private val filePath: String,
    private val shareCallback: ShareVideoCallback,
    private val uploadCallback: ((CallbackResult<*>) -> Unit)?
) : () -> Unit {

    override fun invoke() {
        controller.logInfo("上传视频 -> $filePath")
        val repository = RemoteRepositoryManager.cloudDiskRepository
        repository.uploadImFile(controller.currentUid, "video/*", File(filePath)) { result: CallbackResult<UploadImFileResult?> ->
            if (result.isSuccess) {
                // uploadCallback only hears about upload failures, since success results reach
                // callers through the share callback, and a success with no data stops silently.
                result.data?.let {
                    shareCallback.invoke(it.fileId)
                }
            } else {
                controller.logError("上传视频失败 -> code:$result msg:${result.msg}")
                uploadCallback?.invoke(CallbackResult(result.result, result.msg, null))
            }
        }
    }

}
