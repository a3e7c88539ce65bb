/*
 * Sends cloud-disk operations to one of three Retrofit API interfaces. These cover folder and file
 * listing, copy, move, delete, rename, sharing, uploads and conversion status, and each result
 * comes back either by suspending or through a callback. Most operations come as a pair: the
 * suspend overload builds a Call and resolves it with awaitResult into a CallbackResult, and the
 * callback overload builds the same Call and passes it to enqueueRequest along with the caller's
 * function. Methods that take a type choose the API by number: 1 uses diskApi, 2 uses schoolApi, 3
 * uses folderApi, and any other value ends with code -100 and sends no request. Methods log their
 * arguments before building the request, and the two upload overloads that take a callback return
 * a Cancelable that wraps the enqueued Call.
 */
package cn.galsalor.http.repository

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.CloudClassResource
import cn.galsalor.entity.CloudDiskUsedVolume
import cn.galsalor.entity.CloudFileListResult
import cn.galsalor.entity.CloudFolder
import cn.galsalor.entity.CloudSchoolResource
import cn.galsalor.entity.CourseMessageCardResult
import cn.galsalor.entity.CreateFolderResult
import cn.galsalor.entity.ExamFolderAndFileList
import cn.galsalor.entity.FilesTransitionState
import cn.galsalor.entity.FolderBasicInfo
import cn.galsalor.entity.HomeWorkFolderListResponse
import cn.galsalor.entity.OpenShareFileResult
import cn.galsalor.entity.PubResSchoolUid
import cn.galsalor.entity.RootFolderId
import cn.galsalor.entity.ShareFile
import cn.galsalor.entity.SourceFile
import cn.galsalor.entity.TransFile
import cn.galsalor.entity.UploadFileResult
import cn.galsalor.entity.UploadImFileResult
import cn.galsalor.http.api.CloudApi
import cn.galsalor.http.api.CloudDiskFileApi
import cn.galsalor.http.api.HomeworkApi
import cn.galsalor.utils.Cancelable
import cn.galsalor.utils.FileUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import retrofit2.Call
import java.io.File

/**
 * The three injected API interfaces are the only network dependencies. In every method with a type
 * parameter, diskApi answers type 1, schoolApi type 2 and folderApi type 3.
 */
class CloudDiskRepository(
    private val diskApi: CloudApi,
    private val schoolApi: HomeworkApi,
    private val folderApi: CloudDiskFileApi
) : BaseRepository() {

    /**
     * The when yields the getTopFolderId Call from the API that matches type. For any other type,
     * the return sits inside the inlined run block, so it is a non-local return from this
     * function: the -100 result comes back directly and awaitResult is never reached.
     */
    suspend fun getRootFolderId(uid: Long, type: Int): CallbackResult<RootFolderId> =
        logger.run {
            info("获取用户根目录id ->type:$type uid:$uid")
            when (type) {
                1 -> diskApi.getTopFolderId(uid)
                2 -> schoolApi.getTopFolderId(uid)
                3 -> folderApi.getTopFolderId(uid)
                else -> return CallbackResult(-100, "不支持的类型")
            }
        }.awaitResult()

    /**
     * This is the callback form of the same lookup. For an unsupported type, function is invoked
     * synchronously on the caller's thread with code -100, and the method returns before
     * enqueueRequest, so no request is queued.
     */
    fun getRootFolderId(
        uid: Long,
        type: Int,
        function: (CallbackResult<RootFolderId>) -> Unit
    ) {
        logger.run {
            info("获取用户根目录id ->type:$type uid:$uid")
            when (type) {
                1 -> diskApi.getTopFolderId(uid)
                2 -> schoolApi.getTopFolderId(uid)
                3 -> folderApi.getTopFolderId(uid)
                else -> {
                    function(CallbackResult(-100, "不支持的类型"))
                    return
                }
            }.enqueueRequest(function)
        }
    }

    /**
     * Here type and sub do not choose an API; both are passed straight to
     * diskApi.getSubFolderList. The value returned by logger.info serves only as the let receiver,
     * which makes the log happen before the Call is created.
     */
    suspend fun getFolderList(uid: Long, folderId: Long, type: Int, sub: Int) =
        logger.info("获取文件夹列表 -> uid:$uid folderId:$folderId type:$type sub:$sub")
            .let { diskApi.getSubFolderList(uid, folderId, type, sub) }
            .awaitResult()

    fun getFolderList(
        uid: Long,
        folderId: Long,
        type: Int,
        sub: Int,
        function: (CallbackResult<List<CloudFolder>>) -> Unit
    ) {
        logger.info("获取文件夹列表 -> uid:$uid folderId:$folderId type:$type sub:$sub")
        diskApi.getSubFolderList(uid, folderId, type, sub).enqueueRequest(function)
    }

    /**
     * A shared exam resource is saved through folderApi, not diskApi. logInfo replaces
     * logger.info, and let discards its return value in the same way.
     */
    suspend fun saveExamResource(uid: Long, shareId: Long, folderType: Int, folderId: Long) =
        logInfo("保存分享的试题资源 uid:$uid shareId:$shareId folder:$folderType folderId:$folderId")
            .let { folderApi.saveExamResource(uid, shareId, folderType, folderId) }
            .awaitResult()

    fun saveExamResource(
        uid: Long,
        shareId: Long,
        folderType: Int,
        folderId: Long,
        function: (CallbackResult<Any>) -> Unit
    ) {
        logInfo("保存分享的试题资源 uid:$uid shareId:$shareId folder:$folderType folderId:$folderId")
        folderApi.saveExamResource(uid, shareId, folderType, folderId).enqueueRequest(function)
    }

    /**
     * The API takes shareType before fileId, so its argument order differs from this method's
     * parameters. Passing them in the method's order would send the file id as the share type.
     */
    suspend fun getShareFile(uid: Long, fileId: Long, shareType: Int) =
        logger.info("分享文件 -> uid:$uid fileId:$fileId shareType:$shareType")
            .let { folderApi.getShareFile(uid, shareType, fileId) }
            .awaitResult()

    fun getShareFile(
        uid: Long,
        fileId: Long,
        shareType: Int,
        function: (CallbackResult<ShareFile>) -> Unit
    ) {
        logger.info("分享文件 -> uid:$uid fileId:$fileId shareType:$shareType")
        folderApi.getShareFile(uid, shareType, fileId).enqueueRequest(function)
    }

    /**
     * logger.run with info inside evaluates to info's return value, so this chain works the same
     * as the logger.info(...).let chains elsewhere. ownerUid reaches saveSharedTemplate but is not
     * logged.
     */
    suspend fun saveHomeworkTemplate(
        uid: Long,
        shareId: Long,
        ownerUid: Long,
        folderType: Int,
        folderId: Long
    ) =
        logger.run { info("保存作业模板 -> uid:$uid shareId:$shareId folderType:$folderType folderId:$folderId") }
            .let {
                schoolApi.saveSharedTemplate(
                    uid,
                    shareId,
                    ownerUid,
                    folderType, folderId
                )
            }.awaitResult()

    fun saveHomeworkTemplate(
        uid: Long,
        shareId: Long,
        ownerUid: Long,
        folderType: Int,
        folderId: Long,
        function: (CallbackResult<Any>) -> Unit
    ) {
        logger.info("保存作业模板 -> uid:$uid shareId:$shareId folderType:$folderType folderId:$folderId")
        schoolApi.saveSharedTemplate(uid, shareId, ownerUid, folderType, folderId)
            .enqueueRequest(function)
    }

    /**
     * Type 2 expects targetFolderId last, after folderStr and fileStr, while types 1 and 3 take it
     * third. For example, copying into folder 9 sends (uid, folderId, 9, folderStr, fileStr) to
     * diskApi but (uid, folderId, folderStr, fileStr, 9) to schoolApi. folderStr and fileStr are
     * forwarded untouched.
     */
    suspend fun batchCopy(
        uid: Long,
        folderId: Long,
        targetFolderId: Long,
        folderStr: String,
        fileStr: String,
        type: Int
    ): CallbackResult<Any> = logger.info("批量复制 -> uid:$uid folderId:$folderId targetFolderId:$targetFolderId folderStr:$folderStr fileStr:$fileStr type:$type")
        .let {
            when (type) {
                1 -> diskApi.batchCopyto(
                    uid,
                    folderId,
                    targetFolderId,
                    folderStr,
                    fileStr
                )
                2 -> schoolApi.batchCopy(
                    uid,
                    folderId,
                    folderStr,
                    fileStr,
                    targetFolderId
                )
                3 -> folderApi.batchCopy(
                    uid, folderId, targetFolderId, folderStr, fileStr
                )
                else -> return CallbackResult(-100, "不支持的类型")
            }
        }.awaitResult()

    /**
     * This mirrors the suspend batchCopy, including the type 2 reordering. The when is an
     * expression whose chosen Call receives enqueueRequest, and the else branch calls function and
     * returns before that point.
     */
    fun batchCopy(
        uid: Long,
        folderId: Long,
        targetFolderId: Long,
        folderStr: String,
        fileStr: String,
        type: Int,
        function: (CallbackResult<Any>) -> Unit
    ) {
        logger.info("批量复制 -> uid:$uid folderId:$folderId targetFolderId:$targetFolderId folderStr:$folderStr fileStr:$fileStr type:$type")
        when (type) {
            1 -> diskApi.batchCopyto(uid, folderId, targetFolderId, folderStr, fileStr)
            2 -> schoolApi.batchCopy(uid, folderId, folderStr, fileStr, targetFolderId)
            3 -> folderApi.batchCopy(uid, folderId, targetFolderId, folderStr, fileStr)
            else -> {
                function(CallbackResult(-100, "不支持的类型"))
                return
            }
        }.enqueueRequest(function)
    }

    /**
     * Opening a share always goes through diskApi. No type is consulted, and the viewer uid,
     * shareId and the sharing user's shareUid are forwarded in that order.
     */
    suspend fun openShareFile(uid: Long, shareId: Long, shareUid: Long) =
        logger.info("打开分享的文件 -> uid:$uid shareId:$shareId shareUid:$shareUid")
            .let { diskApi.openSharedFile(uid, shareId, shareUid) }
            .awaitResult()

    fun openShareFile(
        uid: Long,
        shareId: Long,
        shareUid: Long,
        function: (CallbackResult<OpenShareFileResult>) -> Unit
    ) {
        logger.info("打开分享的文件 -> uid:$uid shareId:$shareId shareUid:$shareUid")
        diskApi.openSharedFile(uid, shareId, shareUid).enqueueRequest(function)
    }

    /**
     * This calls downloadSharedFileNew and hands its String payload to the callback. No file is
     * written by this class.
     */
    fun downloadSharedFile(
        uid: Long,
        shareId: Long,
        shareUid: Long,
        function: (CallbackResult<String>) -> Unit
    ) {
        logger.info("下载分享的文件 uid:$uid shareId:$shareId shareUid:$shareUid")
        diskApi.downloadSharedFileNew(uid, shareId, shareUid).enqueueRequest(function)
    }

    /**
     *  重命名文件
     */
    suspend fun renameFile(uid: Long, fileId: Long, fileName: String, type: Int, folderType: Int): CallbackResult<Any> =
        logger.info("重命名文件 ->type:$type uid:$uid fileId:$fileId fileName:$fileName").let {
            // folderType is used only by type 3. Type 2 calls updateHomeworkTemplateTitle with
            // fileName before fileId, so for that type the new name becomes a homework template
            // title.
            when (type) {
                1 -> diskApi.renameFile(uid, fileId, fileName)
                2 -> schoolApi.updateHomeworkTemplateTitle(uid, fileName, fileId)
                3 -> folderApi.renameFile(uid, fileId, folderType, fileName)
                else -> return CallbackResult(-100, "不支持的类型")
            }
        }.awaitResult()

    /**
     * The body is an expression of type Unit. Because let is inline, the return in the else branch
     * still exits renameFile itself, which skips enqueueRequest for unsupported types.
     */
    fun renameFile(
        uid: Long,
        fileId: Long,
        fileName: String,
        type: Int,
        folderType: Int,
        function: (CallbackResult<Any>) -> Unit
    ): Unit = logger.info("重命名文件 ->type:$type uid:$uid fileId:$fileId fileName:$fileName").let {
        when (type) {
            1 -> diskApi.renameFile(uid, fileId, fileName)
            2 -> schoolApi.updateHomeworkTemplateTitle(uid, fileName, fileId)
            3 -> folderApi.renameFile(uid, fileId, folderType, fileName)
            else -> {
                function(CallbackResult(-100, "不支持的类型"))
                return
            }
        }.enqueueRequest(function)
    }

    /**
     * 创建文件夹
     */
    suspend fun createFolder(uid: Long, folderId: Long, folderName: String, type: Int): CallbackResult<CreateFolderResult> =
        logger.info("创建文件夹 -> uid:$uid folderId:$folderId folderName:$folderName type:$type")
            .let {
                // All three APIs take (uid, folderId, folderName) in the same order, so type
                // changes only the receiver.
                when (type) {
                    1 -> diskApi.createFolder(uid, folderId, folderName)
                    2 -> schoolApi.createFolder(uid, folderId, folderName)
                    3 -> folderApi.createFolder(uid, folderId, folderName)
                    else -> return CallbackResult(-100, "不支持的类型")
                }
            }.awaitResult()

    /**
     * run is used instead of let on the log result. The two behave the same here because the
     * receiver is never read.
     */
    fun createFolder(
        uid: Long,
        folderId: Long,
        folderName: String,
        type: Int,
        function: (CallbackResult<CreateFolderResult>) -> Unit
    ): Unit = logger.info("创建文件夹 -> uid:$uid folderId:$folderId folderName:$folderName type:$type")
        .run {
            when (type) {
                1 -> diskApi.createFolder(uid, folderId, folderName)
                2 -> schoolApi.createFolder(uid, folderId, folderName)
                3 -> folderApi.createFolder(uid, folderId, folderName)
                else -> {
                    function(CallbackResult(-100, "不支持的类型"))
                    return
                }
            }.enqueueRequest(function)
        }

    /**
     * The file is wrapped in a progress-aware request body, placed in a multipart part named
     * Filedata with the file's own name, and uploaded to folderId through diskApi whatever the
     * source. toMediaTypeOrNull returns null instead of throwing when mimeType cannot be parsed,
     * and that null, like a null progress, is passed on to FileUtils.
     */
    suspend fun uploadFile(
        uid: Long,
        folderId: Long,
        mimeType: String,
        file: File,
        progress: IProgress?
    ): CallbackResult<UploadFileResult> {
        logger.info("上传文件 -> uid:$uid mimeType:$mimeType file:${file.name}")
        return FileUtils.asProgressRequestBody(
            file,
            mimeType.toMediaTypeOrNull(),
            progress
        ).let { body ->
            MultipartBody.Part.createFormData(
                "Filedata", file.name, body
            )
        }.let { part ->
            diskApi.uploadFile(uid, folderId, part)
        }.awaitResult()
    }

    /**
     * apply returns the Call itself after enqueueRequest, so UploadCancelable wraps the same Call
     * that was queued. Calling cancel on the returned object cancels that upload.
     */
    fun uploadFile(
        uid: Long, folderId: Long, mimeType: String,
        file: File, progress: IProgress?,
        function: (CallbackResult<UploadFileResult>) -> Unit
    ): Cancelable {
        logger.info("上传文件 -> uid:$uid mimeType:$mimeType file:${file.name}")
        return FileUtils.asProgressRequestBody(file, mimeType.toMediaTypeOrNull(), progress)
            .let { body ->
                MultipartBody.Part.createFormData("Filedata", file.name, body)
            }
            .let { part ->
                diskApi.uploadFile(uid, folderId, part)
            }
            .apply { enqueueRequest(function) }
            .let { UploadCancelable(it) }
    }

    /**
     * For type 3, folderApi exposes batchDelete, while types 1 and 2 use batchDel. All three take
     * (uid, folderId, folderStr, fileStr) in the same order, unlike copy and move.
     */
    suspend fun batchDelete(uid: Long, folderId: Long, folderStr: String, fileStr: String, type: Int): CallbackResult<Any> =
        logger.info("批量删除 -> uid:$uid folderId:$folderId folderStr:$folderStr fileStr:$fileStr type:$type")
            .let {
                when (type) {
                    1 -> diskApi.batchDel(uid, folderId, folderStr, fileStr)
                    2 -> schoolApi.batchDel(uid, folderId, folderStr, fileStr)
                    3 -> folderApi.batchDelete(uid, folderId, folderStr, fileStr)
                    else -> return CallbackResult(-100, "不支持的类型")
                }
            }.awaitResult()

    /**
     * Same dispatch as the suspend batchDelete. An unknown type reports -100 through function and
     * returns without a request.
     */
    fun batchDelete(
        uid: Long,
        folderId: Long,
        folderStr: String,
        fileStr: String,
        type: Int,
        function: (CallbackResult<Any>) -> Unit
    ): Unit =
        logger.info("批量删除 -> uid:$uid folderId:$folderId folderStr:$folderStr fileStr:$fileStr type:$type")
            .let {
                when (type) {
                    1 -> diskApi.batchDel(uid, folderId, folderStr, fileStr)
                    2 -> schoolApi.batchDel(uid, folderId, folderStr, fileStr)
                    3 -> folderApi.batchDelete(uid, folderId, folderStr, fileStr)
                    else -> {
                        function(CallbackResult(-100, "不支持的类型"))
                        return
                    }
                }.enqueueRequest(function)
            }

    /**
     * edaId and checkSum go to checkEdaLegal as given. The String result comes from the API, and
     * this class performs no local checksum comparison.
     */
    suspend fun checkEdaFile(uid: Long, edaId: Long, checkSum: String) =
        logger.info("检查eda文件 -> uid:$uid edaId:$edaId checkSum:$checkSum")
            .let { diskApi.checkEdaLegal(uid, edaId, checkSum) }
            .awaitResult()

    fun checkEdaFile(
        uid: Long,
        edaId: Long,
        checkSum: String,
        function: (CallbackResult<String>) -> Unit
    ) {
        logger.info("检查eda文件 -> uid:$uid edaId:$edaId checkSum:$checkSum")
        diskApi.checkEdaLegal(uid, edaId, checkSum).enqueueRequest(function)
    }

    /**
     * This requests a String for fileId from diskApi.downloadFile and passes it to the callback.
     * There is no suspend counterpart in this class.
     */
    fun downloadCloudFile(
        uid: Long,
        fileId: Long,
        function: (CallbackResult<String>) -> Unit
    ) {
        logger.info("下载云盘文件 uid:$uid fileId:$fileId")
        diskApi.downloadFile(uid, fileId).enqueueRequest(function)
    }

    /**
     * The payload type is nullable, ExamFolderAndFileList?, so a successful CallbackResult can
     * still carry null, and callers must handle that case.
     */
    suspend fun getSubFolderAndExamList(uid: Long, folderId: Long) =
        logger.info("获取某文件夹下的子文件夹及试题列表 uid:$uid folderId:$folderId")
            .let { folderApi.getSubFolderAndExamList(uid, folderId) }
            .awaitResult()

    fun getSubFolderAndExamList(
        uid: Long,
        folderId: Long,
        function: (CallbackResult<ExamFolderAndFileList?>) -> Unit
    ) {
        logger.info("获取某文件夹下的子文件夹及试题列表 uid:$uid folderId:$folderId")
        folderApi.getSubFolderAndExamList(uid, folderId).enqueueRequest(function)
    }

    /**
     * clusterId, clusterType, msgId, shareId and option are forwarded to diskApi.uploadFileMsg in
     * that order. clusterType is a Short, so callers holding an Int must narrow it first.
     */
    suspend fun uploadFileMsg(
        uid: Long,
        clusterId: Long,
        clusterType: Short,
        msgId: Long,
        shareId: Long,
        option: String
    ) = logInfo(
        "上传文件消息 uid$uid clusterId:$clusterId clusterType:$clusterType msgId:$msgId shareId:$shareId option:$option"
    ).let {
        diskApi.uploadFileMsg(
            uid,
            clusterId,
            clusterType,
            msgId,
            shareId,
            option
        )
    }.awaitResult()

    fun uploadFileMsg(
        uid: Long,
        clusterId: Long,
        clusterType: Short,
        msgId: Long,
        shareId: Long,
        option: String,
        function: (CallbackResult<Any>) -> Unit
    ) {
        logInfo("上传文件消息 uid$uid clusterId:$clusterId clusterType:$clusterType msgId:$msgId shareId:$shareId option:$option")
        diskApi.uploadFileMsg(uid, clusterId, clusterType, msgId, shareId, option)
            .enqueueRequest(function)
    }

    /**
     * Unlike uploadFile, this passes no folderId and no progress listener. asProgressRequestBody
     * receives only the file and media type, and the Filedata part is given to imUploadFile
     * through the named argument body.
     */
    suspend fun uploadImFile(uid: Long, mimeType: String, file: File) =
        logger.info(
            "上传IM文件 uid:$uid mimeType:$mimeType file:${file.name}"
        ).let {
            diskApi.imUploadFile(
                uid,
                body = FileUtils.asProgressRequestBody(
                    file, mimeType.toMediaTypeOrNull()
                ).let { body ->
                    MultipartBody.Part.createFormData(
                        "Filedata",
                        file.name, body
                    )
                }
            )
        }.awaitResult()

    /**
     * The Call is built the same way as in the suspend form, enqueued, and returned wrapped in
     * ImUploadCancelable so the caller can cancel the upload.
     */
    fun uploadImFile(
        uid: Long, mimeType: String, file: File,
        function: (CallbackResult<UploadImFileResult>) -> Unit
    ): Cancelable {
        logger.info("上传IM文件 uid:$uid mimeType:$mimeType file:${file.name}")
        return diskApi.imUploadFile(
            uid,
            body = FileUtils.asProgressRequestBody(file, mimeType.toMediaTypeOrNull())
                .let { body ->
                    MultipartBody.Part.createFormData(
                        "Filedata",
                        file.name, body
                    )
                }
        ).apply { enqueueRequest(function) }
            .let { ImUploadCancelable(it) }
    }

    /**
     * userFileId is a String here, unlike the Long ids used elsewhere in this class. content is
     * sent whole to editTextOnline.
     */
    suspend fun editOnlineTextFile(uid: Long, userFileId: String, content: String) =
        logger.info("编辑在线文本文件 -> uid:$uid userFileId:$userFileId content:$content")
            .let {
                diskApi.editTextOnline(uid, userFileId, content)
            }.awaitResult()

    fun editOnlineTextFile(
        uid: Long,
        userFileId: String,
        content: String,
        function: (CallbackResult<String>) -> Unit
    ) {
        logger.info("编辑在线文本文件 -> uid:$uid userFileId:$userFileId content:$content")
        diskApi.editTextOnline(uid, userFileId, content).enqueueRequest(function)
    }

    /**
     * fileIds is a single String and is forwarded as is. Only uid is logged, so the queried ids do
     * not appear in the log line.
     */
    suspend fun getFileConvertStatus(uid: Long, fileIds: String) =
        logger.info("获取文件转换状态 uid:$uid")
            .let { diskApi.getFilesTransitionState(uid, fileIds) }
            .awaitResult()

    /**
     * The callback receives a List of FilesTransitionState, typed the same as whatever
     * getFilesTransitionState declares.
     */
    fun getFileConvertStatus(
        uid: Long, fileIds: String,
        function: (CallbackResult<List<FilesTransitionState>>) -> Unit
    ) {
        logger.info("获取文件转换状态 uid:$uid")
        diskApi.getFilesTransitionState(uid, fileIds).enqueueRequest(function)
    }

    /**
     * This has only a suspend form. It reads the list of authorized school resources from diskApi
     * for uid.
     */
    suspend fun getAuthorizedResource(uid: Long) = logger.info("获取被授权的学校资源 uid:$uid")
        .let { diskApi.getAuthorizedResourceList(uid) }
        .awaitResult()

    /**
     * 获取学校资源机构id
     */
    fun getPublicResourceOrgUid(uid: Long, function: (CallbackResult<PubResSchoolUid>) -> Unit) {
        logger.info("获取公共资源机构UID -> uid:$uid")
        // The organization uid comes back as a PubResSchoolUid through the callback.
        diskApi.getPublicResourceSchoolUid(uid).enqueueRequest(function)
    }

    suspend fun getPublicResourceOrgUid(uid: Long) = logger.info("获取公共资源机构UID -> uid:$uid")
        .let { diskApi.getPublicResourceSchoolUid(uid) }.awaitResult()

    /**
     * 保存文件的文件
     */
    fun saveFileToFolder(
        uid: Long, shareId: Long, folderType: Int, folderId: Long,
        function: (CallbackResult<Any>) -> Unit
    ) {
        logger.run {
            // Inside logger.run, info runs first and then the request is enqueued. Shared files
            // are saved through diskApi.saveSharedFile, whereas saveExamResource uses folderApi.
            info("保存文件的文件 -> uid:$uid shareId:$shareId folderType:$folderType folderId:$folderId")

            diskApi.saveSharedFile(uid, shareId, folderType, folderId).enqueueRequest(function)
        }
    }

    suspend fun saveFileToFolder(uid: Long, shareId: Long, folderType: Int, folderId: Long) =
        logger.run {
            info("保存文件的文件 -> uid:$uid shareId:$shareId folderType:$folderType folderId:$folderId")
            // As the last expression of run, this Call becomes the block's value, and awaitResult
            // resolves it.
            diskApi.saveSharedFile(uid, shareId, folderType, folderId)
        }.awaitResult()

    /**
     * Type 2 again takes targetFolderId as the last argument. For example, moving items from
     * folder 4 to folder 7 sends (uid, 4, folderStr, fileStr, 7) to schoolApi and (uid, 4, 7,
     * folderStr, fileStr) to diskApi or folderApi.
     */
    suspend fun batchMove(
        uid: Long,
        folderId: Long,
        targetFolderId: Long,
        folderStr: String,
        fileStr: String,
        type: Int
    ): CallbackResult<Any> = logger.info("批量移动 -> uid:$uid folderId:$folderId targetFolderId:$targetFolderId folderStr:$folderStr fileStr:$fileStr type:$type")
        .let {
            when (type) {
                1 -> diskApi.batchMove(
                    uid,
                    folderId,
                    targetFolderId,
                    folderStr,
                    fileStr
                )
                2 -> schoolApi.batchMove(
                    uid,
                    folderId,
                    folderStr,
                    fileStr,
                    targetFolderId
                )
                3 -> folderApi.batchMove(
                    uid, folderId, targetFolderId, folderStr, fileStr
                )
                else -> return CallbackResult(-100, "不支持的类型")
            }
        }.awaitResult()

    /**
     * Callback form of batchMove with the same per-type argument order. An unsupported type yields
     * -100 through function and never reaches enqueueRequest.
     */
    fun batchMove(
        uid: Long,
        folderId: Long,
        targetFolderId: Long,
        folderStr: String,
        fileStr: String,
        type: Int,
        function: (CallbackResult<Any>) -> Unit
    ) {
        logger.info("批量移动 -> uid:$uid folderId:$folderId targetFolderId:$targetFolderId folderStr:$folderStr fileStr:$fileStr type:$type")
        when (type) {
            1 -> diskApi.batchMove(uid, folderId, targetFolderId, folderStr, fileStr)
            2 -> schoolApi.batchMove(uid, folderId, folderStr, fileStr, targetFolderId)
            3 -> folderApi.batchMove(uid, folderId, targetFolderId, folderStr, fileStr)
            else -> {
                function(CallbackResult(-100, "不支持的类型"))
                return
            }
        }.enqueueRequest(function)
    }

    /**
     * All three renameFolder endpoints share the argument order (uid, folderId, folderName), so
     * only the receiver varies. Any type outside 1 to 3 returns -100 directly.
     */
    suspend fun renameFolder(uid: Long, folderId: Long, folderName: String, type: Int): CallbackResult<Any> =
        logger.info("重命名文件夹 -> uid:$uid folderId:$folderId folderName:$folderName type:$type")
            .let {
                when (type) {
                    1 -> diskApi.renameFolder(uid, folderId, folderName)
                    2 -> schoolApi.renameFolder(uid, folderId, folderName)
                    3 -> folderApi.renameFolder(uid, folderId, folderName)
                    else -> return CallbackResult(-100, "不支持的类型")
                }
            }.awaitResult()

    fun renameFolder(
        uid: Long,
        folderId: Long,
        folderName: String,
        type: Int,
        function: (CallbackResult<Any>) -> Unit
    ): Unit = logger.info("重命名文件夹 -> uid:$uid folderId:$folderId folderName:$folderName type:$type")
        .let {
            when (type) {
                1 -> diskApi.renameFolder(uid, folderId, folderName)
                2 -> schoolApi.renameFolder(uid, folderId, folderName)
                3 -> folderApi.renameFolder(uid, folderId, folderName)
                else -> {
                    function(CallbackResult(-100, "不支持的类型"))
                    return
                }
            }.enqueueRequest(function)
        }

    /**
     * cid is passed as the second argument of diskApi.getClassCloudResource, and the callback form
     * types the result as CloudClassResource.
     */
    suspend fun getCourseCloudResource(uid: Long, cid: Long) =
        logger.info("获取课节云盘资源 -> uid:$uid cid:$cid")
            .let { diskApi.getClassCloudResource(uid, cid) }
            .awaitResult()

    fun getCourseCloudResource(
        uid: Long, cid: Long,
        function: (CallbackResult<CloudClassResource>) -> Unit
    ) {
        logger.info("获取课节云盘资源 -> uid:$uid cid:$cid")
        diskApi.getClassCloudResource(uid, cid).enqueueRequest(function)
    }

    /**
     * shareId and folder are Strings here and go to folderApi unchanged. The result type is
     * nullable, so a success can carry no payload.
     */
    suspend fun getCourseMessageCards(
        uid: Long,
        shareId: String,
        folder: String
    ): CallbackResult<CourseMessageCardResult?> {
        logInfo("获取课程消息卡列表 uid:$uid shareId:$shareId folder:$folder ")
        return folderApi.getCourseMessageCards(uid, shareId, folder).awaitResult()
    }

    fun getCourseMessageCards(
        uid: Long,
        shareId: String,
        folder: String,
        function: (CallbackResult<CourseMessageCardResult?>) -> Unit
    ) {
        logInfo("获取课程消息卡列表 uid:$uid shareId:$shareId folder:$folder ")
        folderApi.getCourseMessageCards(uid, shareId, folder).enqueueRequest(function)
    }


    /**
     * This calls diskApi.getSchoolFoldersList and types the result as CloudSchoolResource.
     */
    fun getSchoolCloudAuth(uid: Long, function: (CallbackResult<CloudSchoolResource>) -> Unit) {
        logger.info("获取机构云盘授权资源 -> uid:$uid")
        diskApi.getSchoolFoldersList(uid).enqueueRequest(function)
    }

    suspend fun getSchoolCloudAuth(uid: Long) =
        logger.info("获取机构云盘授权资源 -> uid:$uid")
            .let { diskApi.getSchoolFoldersList(uid) }
            .awaitResult()

    /**
     * The first argument is sid, not a user uid, and it is forwarded as the first argument of
     * getCourseCloudFolder. This method has only a suspend form.
     */
    suspend fun getCourseFolderInfo(sid: Long, courseId: Long) =
        logger.info("获取课程云盘资源 sid:$sid courseId:$courseId")
            .let { diskApi.getCourseCloudFolder(sid, courseId) }
            .awaitResult()

    /**
     * Usage is read from diskApi.getUsedVolume. The callback form delivers it as
     * CloudDiskUsedVolume.
     */
    suspend fun getCloudDiskUsage(uid: Long) = logger.info("获取云盘使用量 uid:$uid")
        .let { diskApi.getUsedVolume(uid) }
        .awaitResult()

    fun getCloudDiskUsage(
        uid: Long, function: (CallbackResult<CloudDiskUsedVolume>) -> Unit
    ) {
        logger.info("获取云盘使用量 uid:$uid")
        diskApi.getUsedVolume(uid).enqueueRequest(function)
    }

    /**
     * Despite the name, this calls diskApi.getFolderList, while getFolderList above calls
     * getSubFolderList. Its callback form yields a CloudFileListResult.
     */
    suspend fun getFileList(uid: Long, folderId: Long) =
        logger.info("获取文件列表 -> uid:$uid folderId:$folderId")
            .let { diskApi.getFolderList(uid, folderId) }
            .awaitResult()

    fun getFileList(
        uid: Long,
        folderId: Long,
        function: (CallbackResult<CloudFileListResult>) -> Unit
    ) {
        logger.info("获取文件列表 -> uid:$uid folderId:$folderId")
        diskApi.getFolderList(uid, folderId).enqueueRequest(function)
    }


    /**
     * This reads FolderBasicInfo for folderId from diskApi. The folder's source is not chosen by
     * type.
     */
    suspend fun getFolderInfo(uid: Long, folderId: Long) =
        logger.info("获取文件夹信息 -> uid:$uid folderId:$folderId")
            .let { diskApi.getFolderInfo(uid, folderId) }
            .awaitResult()

    fun getFolderInfo(
        uid: Long,
        folderId: Long,
        function: (CallbackResult<FolderBasicInfo>) -> Unit
    ) {
        logger.info("获取文件夹信息 -> uid:$uid folderId:$folderId")
        diskApi.getFolderInfo(uid, folderId).enqueueRequest(function)
    }

    /**
     * 获取作业模板文件夹 模板列表
     */
    suspend fun getHomeworkTemplateFolderList(
        uid: Long,
        folderId: Long
    ): CallbackResult<HomeWorkFolderListResponse?> =
        logger.info("获取作业模板文件夹 模板列表 $uid, folderId: $folderId ")
            .let { schoolApi.getFolderList(uid, folderId) }.awaitResult()

    /**
     * 获取作业模板文件夹 模板列表
     */
    fun getHomeworkTemplateFolderList(
        uid: Long, folderId: Long,
        function: (CallbackResult<HomeWorkFolderListResponse?>) -> Unit
    ) {
        // Homework template folders are read from schoolApi, and the payload may be null.
        logger.info("获取作业模板文件夹 模板列表 $uid, folderId $folderId ")
        schoolApi.getFolderList(uid, folderId).enqueueRequest(function)
    }


    /**
     * 获取云盘源文件地址
     */

    suspend fun getSourceFileUrl(uid: Long, fileId: Long) =
        logger.info("获取源文件地址 -> uid:$uid fileId:$fileId")
            .let { diskApi.getSourceFilePath(uid, fileId) }
            .awaitResult()

    /**
     * The source file location comes from getSourceFilePath and arrives typed as SourceFile.
     */
    fun getSourceFileUrl(
        uid: Long, fileId: Long,
        function: (CallbackResult<SourceFile>) -> Unit
    ) {
        logger.info("获取源文件地址 -> uid:$uid fileId:$fileId")
        diskApi.getSourceFilePath(uid, fileId).enqueueRequest(function)

    }

    /**
     * 获取转换后的文件
     */
    suspend fun getConvertedFile(uid: Long, fileId: Long) =
        logger.info("获取转换后的文件 -> uid:$uid fileId:$fileId")
            .let { diskApi.getTransFiles(uid, fileId) }
            .awaitResult()

    /**
     * The converted output for fileId comes from diskApi.getTransFiles and is typed TransFile.
     */
    fun getConvertedFile(
        uid: Long, fileId: Long,
        function: (CallbackResult<TransFile>) -> Unit
    ) {
        logger.info("获取转换后的文件 -> uid:$uid fileId:$fileId")
        diskApi.getTransFiles(uid, fileId).enqueueRequest(function)
    }

    /**
     * 分享文件
     */
    suspend fun getSharedFile(uid: Long, fileId: Long) =
        logger.info("分享文件 -> uid:$uid fileId:$fileId")
            .let { diskApi.shareFile(uid, fileId) }
            .awaitResult()

    /**
     * Four method names here produce a ShareFile. getShareFile uses folderApi.getShareFile, this
     * one uses diskApi.shareFile, getSharedFileDetail uses diskApi.imShareFile, and
     * getSharedFileInfo uses schoolApi.shareTemplate. Choose one by its endpoint, not its name.
     */
    fun getSharedFile(
        uid: Long,
        fileId: Long,
        function: (CallbackResult<ShareFile>) -> Unit
    ) {
        logger.info("分享文件 -> uid:$uid fileId:$fileId")
        diskApi.shareFile(uid, fileId).enqueueRequest(function)
    }

    /**
     * 分享文件
     */
    suspend fun getSharedFileDetail(uid: Long, fileId: Long) =
        logger.info("分享文件 uid:$uid fileId:$fileId")
            .let { diskApi.imShareFile(uid, fileId) }
            .awaitResult()

    /**
     * Same ShareFile result type as getSharedFile, but the Call comes from diskApi.imShareFile.
     */
    fun getSharedFileDetail(
        uid: Long,
        fileId: Long,
        function: (CallbackResult<ShareFile>) -> Unit
    ) {
        logger.info("分享文件 uid:$uid fileId:$fileId")
        diskApi.imShareFile(uid, fileId).enqueueRequest(function)
    }

    /**
     *  分享作业模板文件
     */
    suspend fun getSharedFileInfo(uid: Long, fileId: Long) =
        logger.info("分享文件 -> uid:$uid fileId:$fileId")
            .let { schoolApi.shareTemplate(uid, fileId) }
            .awaitResult()

    /**
     * 分享作业模板文件
     */
    fun getSharedFileInfo(
        uid: Long,
        fileId: Long,
        function: (CallbackResult<ShareFile>) -> Unit
    ) {
        // Template sharing goes through schoolApi.shareTemplate, although the log text is the same
        // as for the file sharing methods.
        logger.info("分享文件 -> uid:$uid fileId:$fileId")
        schoolApi.shareTemplate(uid, fileId).enqueueRequest(function)
    }

    /**
     * Adapts a Retrofit Call to the app's Cancelable. cancel forwards to Call.cancel on the held
     * Call, and the star projection lets it hold a Call of any result type.
     */
    class UploadCancelable(
        private val call: Call<*>
    ) : Cancelable {
        override fun cancel() = call.cancel()
    }

    /**
     * Behaves exactly like UploadCancelable, but it is a distinct class, and only the callback
     * form of uploadImFile returns it.
     */
    class ImUploadCancelable(
        private val call: Call<*>
    ) : Cancelable {
        override fun cancel() = call.cancel()
    }

}
