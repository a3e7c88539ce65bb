package cn.galsalor.control

import cn.galsalor.entity.AuthorizedResource
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.CloudClassResource
import cn.galsalor.entity.CloudDiskUsedVolume
import cn.galsalor.entity.CloudFile
import cn.galsalor.entity.CloudFileListResult
import cn.galsalor.entity.CloudFolder
import cn.galsalor.entity.CloudSchoolResource
import cn.galsalor.entity.CreateFolderResult
import cn.galsalor.entity.FilesTransitionState
import cn.galsalor.entity.FolderBasicInfo
import cn.galsalor.entity.OpenShareFileResult
import cn.galsalor.entity.PubResSchoolUid
import cn.galsalor.entity.RootFolderId
import cn.galsalor.entity.ShareFile
import cn.galsalor.entity.SourceFile
import cn.galsalor.entity.TransFile
import cn.galsalor.entity.UploadFileResult
import cn.galsalor.entity.UploadImFileResult
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.http.repository.IProgress
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.Cancelable
import cn.galsalor.utils.toJson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 云盘
 */
class CloudDiskController : BaseController() {
    /**
     * Read once at construction and read again in onInit, so getPublicResource uses the login
     * current at initialisation.
     */
    private var loginId = AccountUtils.getCurrentLoginId()

    override fun onInit() {
        logInfo("CloudDisk Controller initialized with user $loginId")
        // The refresh comes after the log line, so the logged id is the one read at construction.
        loginId = AccountUtils.getCurrentLoginId()
    }

    /**
     * 搜索顶层文件夹id
     * @param uid 用户uid
     * @param type 用户类型 1-表示老师 2-表示学生
     * @return 成功则返回顶层文件夹id数据
     */
    suspend fun getRootFolderId(uid: Long, type: Int = 1): CallbackResult<RootFolderId> {
        // type defaults to 1, the teacher user type in the doc above.
        return RemoteRepositoryManager.cloudDiskRepository.getRootFolderId(uid, type)
    }

    /**
     * 搜索顶层文件夹id
     * @param uid 用户uid
     * @param type 用户类型 1-表示老师 2-表示学生
     * @param callback 成功则返回顶层文件夹id数据
     */
    fun getRootFolderId(uid: Long, type: Int = 1, callback: (CallbackResult<RootFolderId>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.getRootFolderId(uid, type, callback)
    }

    /**
     * 搜索文件列表
     * @param uid 用户uid
     * @param folderId 文件夹id
     * @param type 搜索类型 1-原始文件列表 2-模板文件列表
     * @return 成功则返回文件列表数据集
     */
    suspend fun getFileList(uid: Long, folderId: Long, type: Int = 1): CallbackResult<CloudFileListResult> {
        // This branch table is duplicated in getFiles below. Both must map types 1, 2 and 3 the
        // same way, or coroutine and callback callers will see different lists for the same
        // folder.
        if (type == 1) {
            // Type 1 returns the repository result as is. Types 2 and 3 are rebuilt into a
            // CloudFileListResult from a different response shape.
            return RemoteRepositoryManager.cloudDiskRepository.getFileList(uid, folderId)
        } else if (type == 2) {
            val response = RemoteRepositoryManager.cloudDiskRepository.getHomeworkTemplateFolderList(uid, folderId)
            // A missing data object or missing list becomes an empty list and total becomes 0. For
            // types 2 and 3 the returned data is therefore never null, even when the request
            // failed, so callers must check result rather than data.
            val rootFolder = response.data?.folderList?.map {
                CloudFolder(it.folderId, it.folderName.orEmpty(), it.sub, it.systemLock, upTime = it.updateTime)
            } ?: emptyList()
            val files = response.data?.homeworkList?.map {
                // The last argument, 2, tags these entries as homework templates. The blank name
                // part and zero sizes are placeholders because the template response has no such
                // fields.
                CloudFile(it.userTemplateId, it.homeworkTitle.orEmpty(), "", 0, it.updateTime, 0, 0, 2)
            } ?: emptyList()
            val total = response.data?.total ?: 0
            return CallbackResult(response.result, response.msg, CloudFileListResult(rootFolder.toMutableList(), files.toMutableList(), total))
        } else if (type == 3) {
            val response = RemoteRepositoryManager.cloudDiskRepository.getSubFolderAndExamList(uid, folderId)
            val rootFolder = response.data?.subFolders?.map {
                // Unlike the type 2 mapping, no systemLock value is passed here, so the
                // constructor default is used.
                CloudFolder(it.subfolderId, it.folderName.orEmpty(), it.hasSubfolders, upTime = it.addTime)
            } ?: emptyList()
            val files = response.data?.examTopics?.map {
                // The last argument, 3, tags these entries as exam topics. As with type 2, the
                // fields this response lacks are filled with blanks and zeros.
                CloudFile(it.topicId, it.topicName.orEmpty(), "", 0, it.addTime, 0, 0, 3)
            } ?: emptyList()
            val total = response.data?.totalNum ?: 0
            return CallbackResult(response.result, response.msg, CloudFileListResult(rootFolder.toMutableList(), files.toMutableList(), total))
        } else {
            // Unsupported types here use code 99019 with null data. saveResources and shareFile
            // report the same case as -100, so callers checking for it must know which method they
            // called.
            return CallbackResult(99019, "不支持的类型", null)
        }
    }

    /**
     * 搜索文件列表
     * @param uid 用户uid
     * @param folderId 文件夹id
     * @param type 搜索类型 1-原始文件列表 2-模板文件列表
     * @param callback 成功则返回文件列表数据集
     */
    fun getFiles(uid: Long, folderId: Long, type: Int = 1, callback: (CallbackResult<CloudFileListResult>) -> Unit) {
        // This mirrors getFileList branch for branch. The only difference is that the result goes
        // to the callback instead of being returned.
        if (type == 1) {
            RemoteRepositoryManager.cloudDiskRepository.getFileList(uid, folderId, callback)
        } else if (type == 2) {
            RemoteRepositoryManager.cloudDiskRepository.getHomeworkTemplateFolderList(uid, folderId) {
                val rootFolder = it.data?.folderList?.map { safe ->
                    CloudFolder(safe.folderId, safe.folderName.orEmpty(), safe.sub, safe.systemLock, upTime = safe.updateTime)
                } ?: emptyList()
                val files = it.data?.homeworkList?.map { safe ->
                    CloudFile(safe.userTemplateId, safe.homeworkTitle.orEmpty(), "", 0, safe.updateTime, 0, 0, 2)
                } ?: emptyList()
                val total = it.data?.total ?: 0
                // Result code and message come from the repository even on failure. The list part
                // is always present, possibly empty.
                callback(CallbackResult(it.result, it.msg, CloudFileListResult(rootFolder.toMutableList(), files.toMutableList(), total)))
            }
        } else if (type == 3) {
            RemoteRepositoryManager.cloudDiskRepository.getSubFolderAndExamList(uid, folderId) {
                val rootFolder = it.data?.subFolders?.map { safe ->
                    CloudFolder(safe.subfolderId, safe.folderName.orEmpty(), safe.hasSubfolders, upTime = safe.addTime)
                } ?: emptyList()
                val files = it.data?.examTopics?.map { safe ->
                    CloudFile(safe.topicId, safe.topicName.orEmpty(), "", 0, safe.addTime, 0, 0, 3)
                } ?: emptyList()
                val total = it.data?.totalNum ?: 0
                callback(CallbackResult(it.result, it.msg, CloudFileListResult(rootFolder.toMutableList(), files.toMutableList(), total)))
            }
        } else {
            // This is reported synchronously on the calling thread. The other branches report
            // through whatever thread the repository callback uses.
            callback(CallbackResult(99019, "不支持的类型", null))
        }
    }

    /**
     * 搜索文件夹列表
     * @param uid 用户uid
     * @param folderId 父文件夹id，默认0
     * @param type 类型 1.全部文件列表 2.教案列表 3 课件列表 4.试卷列表 5.教案同卷式版本列表 6、课件同卷式版本列表，不传默认为1
     * @param sub 是否查询子文件夹，0-不查询子文件夹 1-查询子夹
     * @return 成功则返回文件夹列表
     */
    suspend fun getFolderList(uid: Long, folderId: Long = 0, type: Int = 1, sub: Int = 1): CallbackResult<List<CloudFolder>> {
        // folderId 0 and sub 1 are defaults. Callers passing nothing list the top parent with its
        // subfolders.
        return RemoteRepositoryManager.cloudDiskRepository.getFolderList(uid, folderId, type, sub)
    }

    /**
     * 搜索文件夹列表
     * @param uid 用户uid
     * @param folderId 父文件夹id，默认0
     * @param type 类型 1.全部文件列表 2.教案列表 3 课件列表 4.试卷列表 5.教案同卷式版本列表 6、课件同卷式版本列表，不传默认为1
     * @param sub 是否查询子文件夹，0-不查询子文件夹 1-查询子夹
     * @param callback 成功则返回文件列表
     */
    fun getFolders(uid: Long, folderId: Long = 0, type: Int = 1, sub: Int = 1, callback: (CallbackResult<List<CloudFolder>>) -> Unit) {
        return RemoteRepositoryManager.cloudDiskRepository.getFolderList(uid, folderId, type, sub, callback)
    }

    /**
     * 生成原始文档/模板文档url
     * @param uid 用户userId
     * @param fileId 原始文档id/模板文档id
     * @return 成功则返回文档链接
     */
    suspend fun getSourceFile(uid: Long, fileId: Long): CallbackResult<SourceFile> {
        return RemoteRepositoryManager.cloudDiskRepository.getSourceFileUrl(uid, fileId)
    }

    /**
     * 生成原始文档/模板文档url
     * @param uid 用户userId
     * @param fileId 原始文档id/模板文档id
     * @param callback 成功则返回文档链接
     */
    fun getSourceFile(uid: Long, fileId: Long, callback: (CallbackResult<SourceFile>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.getSourceFileUrl(uid, fileId, callback)
    }

    /**
     * 生成模板文档阅读url
     * @param uid 用户userId
     * @param fileId 模板文档id
     * @return 成功则返回文档链接
     */
    suspend fun getTransFile(uid: Long, fileId: Long): CallbackResult<TransFile> {
        return RemoteRepositoryManager.cloudDiskRepository.getConvertedFile(uid, fileId)
    }

    /**
     * 生成模板文档阅读url
     * @param uid 用户userId
     * @param fileId 模板文档id
     * @param callback 成功则返回文档链接
     */
    fun getTransFile(uid: Long, fileId: Long, callback: (CallbackResult<TransFile>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.getConvertedFile(uid, fileId, callback)
    }

    /**
     * 获取文档转码状态
     * @param uid 用户userId
     * @param filesId 要查询的fileIds（为Long数组）
     * @return 成功则返回转码状态列表
     */
    suspend fun getFilesTransitionState(uid: Long, filesId: List<Long>): CallbackResult<List<FilesTransitionState>> {
        // The id list is serialised with toJson into a single string parameter. An empty list is
        // still sent, since nothing here checks for it.
        return RemoteRepositoryManager.cloudDiskRepository.getFileConvertStatus(uid, filesId.toJson())
    }

    /**
     * 获取文档转码状态
     * @param uid 用户userId
     * @param filesId 要查询的fileIds（为Long数组）
     * @param callback 成功则返回转码状态列表
     */
    fun getFilesTransitionState(uid: Long, filesId: List<Long>, callback: (CallbackResult<List<FilesTransitionState>>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.getFileConvertStatus(uid, filesId.toJson(), callback)
    }

    /**
     * 获取文件夹详细信息
     * @param uid 用户userId
     * @param folderId 文件夹folderId
     * @return 成功则返回文件夹信息
     */
    suspend fun getFolderInfo(uid: Long, folderId: Long): CallbackResult<FolderBasicInfo> {
        return RemoteRepositoryManager.cloudDiskRepository.getFolderInfo(uid, folderId)
    }

    /**
     * 获取文件夹详细信息
     * @param uid 用户userId
     * @param folderId 文件夹folderId
     * @param callback 成功则返回文件夹信息
     */
    fun getFolderInfo(uid: Long, folderId: Long, callback: (CallbackResult<FolderBasicInfo>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.getFolderInfo(uid, folderId, callback)
    }

    /**
     * 创建文件夹
     * @param uid 用户userId
     * @param folderId 父文件夹id，为空则使用默认顶层文件夹ID
     * @param folderName 要创建的文件夹名
     * @param type 创建文件夹类型，最新为1，历史使用：1-自建文件夹 2-考试
     * @return 成功则返回文件夹数据
     */
    suspend fun createFolder(uid: Long, folderId: Long, folderName: String, type: Int = 1): CallbackResult<CreateFolderResult> {
        // folderId is a non-null Long here, so the "为空" case in the doc cannot be expressed
        // through this method.
        return RemoteRepositoryManager.cloudDiskRepository.createFolder(uid, folderId, folderName, type)
    }

    /**
     * 创建文件夹
     * @param uid 用户userId
     * @param folderId 父文件夹id，为空则使用默认顶层文件夹ID
     * @param folderName 要创建的文件夹名
     * @param type 创建文件夹类型，最新为1，历史使用：1-自建文件夹 2-考试
     * @param callback 成功则返回文件夹数据
     */
    fun createFolder(uid: Long, folderId: Long, folderName: String, type: Int = 1, callback: (CallbackResult<CreateFolderResult>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.createFolder(uid, folderId, folderName, type, callback)
    }

    /**
     *  文件夹重命名
     * @param uid 用户userId
     * @param folderId 被重命名的文件夹id
     * @param folderName 重命名的文件夹名
     * @param type 创建文件夹类型，最新为1，历史使用：1-自建文件夹 2-考试
     * @return 成功则返回文件夹数据
     */
    suspend fun renameFolder(uid: Long, folderId: Long, folderName: String, type: Int = 1): CallbackResult<Any> {
        return RemoteRepositoryManager.cloudDiskRepository.renameFolder(uid, folderId, folderName, type)
    }

    /**
     *  文件夹重命名
     * @param uid 用户userId
     * @param folderId 被重命名的文件夹id
     * @param folderName 重命名的文件夹名
     * @param type 创建文件夹类型，最新为1，历史使用：1-自建文件夹 2-考试
     * @param callback 成功则返回文件夹数据
     */
    fun renameFolder(uid: Long, folderId: Long, folderName: String, type: Int = 1, callback: (CallbackResult<Any>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.renameFolder(uid, folderId, folderName, type, callback)
    }

    /**
     *  wps文件重命名
     *  @param uid 用户uid
     *  @param fileId 被重命名的文档id
     *  @param fileName 新的文档名称
     *  @param type 文档类型 1-原始文档/模板文档
     *  @param isResources 是否是名师资源 1- 是名师资源 0-不是名师资源,默认不传
     */
    suspend fun renameFile(uid: Long, fileId: Long, fileName: String, type: Int = 1, isResources: Int = 0): CallbackResult<Any> {
        return RemoteRepositoryManager.cloudDiskRepository.renameFile(uid, fileId, fileName, type, isResources)
    }

    /**
     *  wps文件重命名
     *  @param uid 用户uid
     *  @param fileId 被重命名的文档id
     *  @param fileName 新的文档名称
     *  @param type 文档类型 1-原始文档/模板文档
     *  @param isResources 是否是名师资源 1- 是名师资源 0-不是名师资源,默认不传
     *  @param callback 回执
     */
    fun renameFile(uid: Long, fileId: Long, fileName: String, type: Int = 1, isResources: Int = 0, callback: (CallbackResult<Any>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.renameFile(uid, fileId, fileName, type, isResources, callback)
    }

    /**
     * 批量复制文件和文件夹
     * @param uid 用户id
     * @param folderId 当前操作文件夹id
     * @param targetFolderId 目标文件夹id
     * @param folderStr 被复制的文件夹id（为Long数组） eg: [423345345,423345345,43434434]
     * @param fileStr 被复制的文件id (为Long数组） eg: [423345345,423345345,43434434]
     * @param type 类型 1 教案 2 课件，不传默认为1 教案
     * @return 成功则返回复制操作结果
     */
    suspend fun batchCopy(uid: Long, folderId: Long, targetFolderId: Long, folderStr: String, fileStr: String, type: Int = 1): CallbackResult<Any> {
        // folderStr and fileStr are passed through as raw text, so the caller must already have
        // built the array form shown in the doc. This differs from getFilesTransitionState, which
        // takes a List and serialises it itself.
        return RemoteRepositoryManager.cloudDiskRepository.batchCopy(uid, folderId, targetFolderId, folderStr, fileStr, type)
    }

    /**
     * 批量复制文件和文件夹
     * @param uid 用户id
     * @param folderId 当前操作文件夹id
     * @param targetFolderId 目标文件夹id
     * @param folderStr 被复制的文件夹id（为Long数组） eg: [423345345,423345345,43434434]
     * @param fileStr 被复制的文件id (为Long数组） eg: [423345345,423345345,43434434]
     * @param type 类型 1 教案 2 课件，不传默认为1 教案
     * @param callback 成功则返回复制操作结果
     */
    fun batchCopy(uid: Long, folderId: Long, targetFolderId: Long, folderStr: String, fileStr: String, type: Int = 1, callback: (CallbackResult<Any>) -> Unit) {
        return RemoteRepositoryManager.cloudDiskRepository.batchCopy(uid, folderId, targetFolderId, folderStr, fileStr, type, callback)
    }

    /**
     * 批量移动文件和文件夹
     * @param uid 用户id
     * @param folderId 当前所在目录
     * @param targetFolderId 目标文件夹id
     * @param folderStr 被移动的文件夹folderid（为Long数组） eg: [423345345,423345345,43434434]
     * @param fileStr 被移动的文件id数组（为Long数组） eg [1234123,343455343,34343434]
     * @param type 类型 1.全部 2.教案 3 课件 4.试卷 5.教案同卷式版本 6、课件同卷式版本，不传默认为1 全部
     */
    suspend fun batchMove(uid: Long, folderId: Long, targetFolderId: Long, folderStr: String, fileStr: String, type: Int = 1): CallbackResult<Any> {
        // As with batchCopy, both id strings must already be in array text form. Nothing here
        // validates or parses them.
        return RemoteRepositoryManager.cloudDiskRepository.batchMove(uid, folderId, targetFolderId, folderStr, fileStr, type)
    }

    /**
     * 批量移动文件和文件夹
     * @param uid 用户id
     * @param folderId 当前所在目录
     * @param targetFolderId 目标文件夹id
     * @param folderStr 被移动的文件夹folderid（为Long数组） eg: [423345345,423345345,43434434]
     * @param fileStr 被移动的文件id数组（为Long数组） eg [1234123,343455343,34343434]
     * @param type 类型 1.全部 2.教案 3 课件 4.试卷 5.教案同卷式版本 6、课件同卷式版本，不传默认为1 全部
     * @param callback 成功则返回操作结果
     */

    fun batchMove(uid: Long, folderId: Long, targetFolderId: Long, folderStr: String, fileStr: String, type: Int = 1, callback: (CallbackResult<Any>) -> Unit) {
        return RemoteRepositoryManager.cloudDiskRepository.batchMove(uid, folderId, targetFolderId, folderStr, fileStr, type, callback)
    }

    /**
     * 批量删除文件和文件夹
     * @param uid 用户id
     * @param folderId 当前所在目录
     * @param folderStr 被删除的文件夹folderid（为Long数组） eg: [423345345,423345345,43434434]
     * @param fileStr 被删除的文件id（为Long数组） eg:[42345345,45345345,3453453]
     * @param type 类型 1.全部 2.教案 3 课件 4.试卷 5.教案同卷式版本 6、课件同卷式版本，不传默认为1 教案
     */
    suspend fun batchDelete(uid: Long, folderId: Long, folderStr: String, fileStr: String, type: Int = 1): CallbackResult<Any> {
        // Both id strings are forwarded untouched. The default type here is 1, which the doc lists
        // as "all", even though its last line says 教案.
        return RemoteRepositoryManager.cloudDiskRepository.batchDelete(uid, folderId, folderStr, fileStr, type)
    }

    /**
     * 批量删除文件和文件夹
     * @param uid 用户id
     * @param folderId 当前所在目录
     * @param folderStr 被删除的文件夹folderid（为Long数组） eg: [423345345,423345345,43434434]
     * @param fileStr 被删除的文件id（为Long数组） eg:[42345345,45345345,3453453]
     * @param type 类型 1.全部 2.教案 3 课件 4.试卷 5.教案同卷式版本 6、课件同卷式版本，不传默认为1 教案
     * @param callback 返回操作结果
     */
    fun batchDelete(uid: Long, folderId: Long, folderStr: String, fileStr: String, type: Int = 1, callback: (CallbackResult<Any>) -> Unit) {
        return RemoteRepositoryManager.cloudDiskRepository.batchDelete(uid, folderId, folderStr, fileStr, type, callback)
    }

    /**
     * 云盘空间获取
     * @param uid 用户id
     */
    suspend fun getUsedVolume(uid: Long): CallbackResult<CloudDiskUsedVolume> {
        return RemoteRepositoryManager.cloudDiskRepository.getCloudDiskUsage(uid)
    }

    /**
     * 云盘空间获取
     * @param uid 用户id
     * @param callback 返回已使用文件查询结果
     */
    fun getUsedVolume(uid: Long, callback: (CallbackResult<CloudDiskUsedVolume>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.getCloudDiskUsage(uid, callback)
    }

    /**
     * 文件上传
     * @param uid  引用者uid
     * @param folderId 目标文件夹id
     * @param mimeType 文件类型（docx等）
     * @param file 目标文件
     * @param callback 回执
     */
    fun uploadFile(uid: Long, folderId: Long, mimeType: String, file: File, progress: IProgress?=null, callback: (CallbackResult<UploadFileResult>) -> Unit): Cancelable {
        // The returned Cancelable is the only handle for stopping the upload. progress may be null
        // when no progress reporting is needed.
        return RemoteRepositoryManager.cloudDiskRepository.uploadFile(uid, folderId, mimeType, file, progress, callback)
    }

    /**
     * 文件上传
     * @param uid 引用者uid
     * @param folderId 目标文件夹id
     * @param mimeType 文件类型（docx等）
     * @param file 目标文件
     * @return 上传结果
     */
    suspend fun uploadFile(uid: Long, folderId: Long, mimeType: String, file: File, progress: IProgress?=null): CallbackResult<UploadFileResult> {
        // This suspend form returns no Cancelable. Cancelling is left to the calling coroutine.
        return RemoteRepositoryManager.cloudDiskRepository.uploadFile(uid, folderId, mimeType, file, progress)
    }

    /**
     * 文件上传云盘
     * @param uid 用户id
     * @param mimeType 文档类型（docx等）
     * @param file 目标文件
     * @param callback 回执
     */
    fun uploadImFile(uid: Long, mimeType: String, file: File, callback: (CallbackResult<UploadImFileResult>) -> Unit): Cancelable {
        // Unlike uploadFile, no target folder or progress listener is taken.
        return RemoteRepositoryManager.cloudDiskRepository.uploadImFile(uid, mimeType, file, callback)
    }

    /**
     * 文件上传云盘
     * @param uid 用户id
     * @param mimeType 文档类型（docx等）
     * @param file 目标文件
     * @return 上传结果
     */
    suspend fun uploadImFile(uid: Long, mimeType: String, file: File): CallbackResult<UploadImFileResult> {
        return RemoteRepositoryManager.cloudDiskRepository.uploadImFile(uid, mimeType, file)
    }

    /**
     * 上传文件消息
     * @param uid 用户id
     * @param clusterId 会话id
     * @param clusterType 会话类型
     * @param msgId 消息id
     * @param shareId 分享id
     * @param option 附加参数
     * @return 回执
     */
    suspend fun uploadFileMsg(uid: Long, clusterId: Long, clusterType: Short, msgId: Long, shareId: Long, option: String): CallbackResult<Any> {
        return RemoteRepositoryManager.cloudDiskRepository.uploadFileMsg(uid, clusterId, clusterType, msgId, shareId, option)
    }

    /**
     * 上传文件消息
     * @param uid 用户id
     * @param clusterId 会话id
     * @param clusterType 会话类型
     * @param msgId 消息id
     * @param shareId 分享id
     * @param option 附加参数
     * @param callback 回执
     */
    fun uploadFileMsg(uid: Long, clusterId: Long, clusterType: Short, msgId: Long, shareId: Long, option: String, callback: (CallbackResult<Any>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.uploadFileMsg(uid, clusterId, clusterType, msgId, shareId, option, callback)
    }

    /**
     * 转存云盘文件到我的云盘
     * @param uid 用户id
     * @param shareId 转存的分享id
     * @param folderType 文件类型 1 原始文档 2 模板文档
     * @param folderId 文件存放的文件夹id 默认顶层文件夹
     * @return 回执
     */
    suspend fun saveShareFile(uid: Long, shareId: Long, folderType: Int = 1, folderId: Long = -1): CallbackResult<Any> {
        // The -1 default is forwarded unchanged. Per the parameter doc it means the default
        // top-level folder.
        return RemoteRepositoryManager.cloudDiskRepository.saveFileToFolder(uid, shareId, folderType, folderId)
    }

    /**
     * 转存云盘文件到我的云盘
     * @param uid 用户id
     * @param shareId 转存的分享id
     * @param folderType 文件类型 1 原始文档 2 模板文档
     * @param folderId 文件存放的文件夹id 默认顶层文件夹
     * @param callback 回执
     */
    fun saveShareFile(uid: Long, shareId: Long, folderType: Int = 1, folderId: Long = -1, callback: (CallbackResult<Any>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.saveFileToFolder(uid, shareId, folderType, folderId, callback)
    }

    /**
     * 转存云盘作业模板到我的云盘
     * @param uid 用户id
     * @param shareId 转存的分享id
     * @param shareUid 转存文件主人id
     * @param folderType 文件类型 1 原始文档 2 模板文档
     * @param folderId 文件存放的文件夹id 默认顶层文件夹
     * @return 回执
     */
    suspend fun saveSharedTemplate(uid: Long, shareId: Long, shareUid: Long, folderType: Int, folderId: Long = -1): CallbackResult<Any> {
        // The -1 default is forwarded unchanged, as in saveShareFile.
        return RemoteRepositoryManager.cloudDiskRepository.saveHomeworkTemplate(uid, shareId, shareUid, folderType, folderId)
    }

    /**
     * 转存云盘作业模板到我的云盘
     * @param uid 用户id
     * @param shareId 转存的分享id
     * @param shareUid 转存文件主人id
     * @param folderType 文件类型 1 原始文档 2 模板文档
     * @param folderId 文件存放的文件夹id 默认顶层文件夹
     * @param callback 回执
     */
    fun saveSharedTemplate(uid: Long, shareId: Long, shareUid: Long, folderType: Int, folderId: Long = -1, callback: (CallbackResult<Any>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.saveHomeworkTemplate(uid, shareId, shareUid, folderType, folderId, callback)
    }

    /**
     * 转存考试卷到我的云盘
     * @param uid 用户id
     * @param shareId 转存的分享id
     * @param folderType 文件类型 1 原始文档 2 模板文档
     * @param folderId 文件存放的文件夹id 默认顶层文件夹
     * @return 回执
     */
    suspend fun saveShareExam(uid: Long, shareId: Long, folderType: Int, folderId: Long = -1): CallbackResult<Any> {
        // The -1 default is forwarded unchanged, as in saveShareFile.
        return RemoteRepositoryManager.cloudDiskRepository.saveExamResource(uid, shareId, folderType, folderId)
    }

    /**
     * 转存考试卷到我的云盘
     * @param uid 用户id
     * @param shareId 转存的分享id
     * @param folderType 文件类型 1 原始文档 2 模板文档
     * @param folderId 文件存放的文件夹id 默认顶层文件夹
     * @param callback 回执
     */
    fun saveShareExam(uid: Long, shareId: Long, folderType: Int, folderId: Long = -1, callback: (CallbackResult<Any>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.saveExamResource(uid, shareId, folderType, folderId, callback)
    }

    /**
     * 资源转存统一接口
     * @param uid 用户id
     * @param shareId 转存的分享id
     * @param shareUid 分享人id
     * @param resourceType 资源类型 1 原始文档 2 模板文档 3 考试卷
     * @param folderType 选择保存文件类型 1 原始文档 2 模板文档
     * @param folderId 文件存放的文件夹id 默认顶层文件夹
     * @return 回执
     */
    suspend fun saveResources(uid: Long, resourceType: Int, shareId: Long, folderType: Int, folderId: Long = -1, shareUid: Long = 0): CallbackResult<Any> {
        // resourceType picks the repository call. shareUid is only used for type 2 templates, so
        // its default of 0 matters only there.
        return if (resourceType == 1)
            RemoteRepositoryManager.cloudDiskRepository.saveFileToFolder(uid, shareId, folderType, folderId)
        else if (resourceType == 2)
            RemoteRepositoryManager.cloudDiskRepository.saveHomeworkTemplate(uid, shareId, shareUid, folderType, folderId)
        else if (resourceType == 3)
            RemoteRepositoryManager.cloudDiskRepository.saveExamResource(uid, shareId, folderType, folderId)
        else
            CallbackResult(-100, "不支持的类型")
    }

    /**
     * 资源转存统一接口
     * @param uid 用户id
     * @param shareId 转存的分享id
     * @param shareUid 分享人id
     * @param resourceType 资源类型 1 原始文档 2 模板文档 3 考试卷
     * @param folderType 选择保存文件类型 1 原始文档 2 模板文档
     * @param folderId 文件存放的文件夹id 默认顶层文件夹
     * @param callback 回执
     */
    fun saveResources(uid: Long, resourceType: Int, shareId: Long, folderType: Int, folderId: Long = -1, shareUid: Long = 0, callback: (CallbackResult<Any>) -> Unit) {
        // Keep this in step with the suspend saveResources above. The same type numbers must map
        // to the same repository calls.
        if (resourceType == 1)
            RemoteRepositoryManager.cloudDiskRepository.saveFileToFolder(uid, shareId, folderType, folderId, callback)
        else if (resourceType == 2)
            RemoteRepositoryManager.cloudDiskRepository.saveHomeworkTemplate(uid, shareId, shareUid, folderType, folderId, callback)
        else if (resourceType == 3)
            RemoteRepositoryManager.cloudDiskRepository.saveExamResource(uid, shareId, folderType, folderId, callback)
        else
            callback(CallbackResult(-100, "不支持的类型"))
    }

    /**
     * 生成本地文档分享链接
     * @param uid 用户uid
     * @param fileId 文档id
     * @param type 文件分享的类型 默认为1
     * @param callback 成功后回调分享链接
     */
    fun shareFile(uid: Long, fileId: Long, type: Int = 1, shareType: Int = 0, callback: (CallbackResult<ShareFile>) -> Unit) {
        // shareType is only used by type 3. Types 1 and 2 ignore it.
        if (type == 1) {
            RemoteRepositoryManager.cloudDiskRepository.getSharedFile(uid, fileId, callback)
        } else if (type == 2) {
            RemoteRepositoryManager.cloudDiskRepository.getSharedFileInfo(uid, fileId, callback)
        } else if (type == 3) {
            RemoteRepositoryManager.cloudDiskRepository.getShareFile(uid, fileId, shareType, callback)
        } else {
            callback(CallbackResult(-100, "不支持的类型"))
        }
    }

    /**
     * 生成本地文档分享链接
     * @param uid 用户uid
     * @param fileId 文档id
     * @param type 文件分享的类型 默认为1
     * @return 成功返回分享链接
     */
    suspend fun shareFile(uid: Long, fileId: Long, type: Int = 1, shareType: Int = 0): CallbackResult<ShareFile> {
        // Keep this in step with the callback shareFile above. An unsupported type returns -100
        // and no data.
        if (type == 1) {
            return RemoteRepositoryManager.cloudDiskRepository.getSharedFile(uid, fileId)
        } else if (type == 2) {
            return RemoteRepositoryManager.cloudDiskRepository.getSharedFileInfo(uid, fileId)
        } else if (type == 3) {
            return RemoteRepositoryManager.cloudDiskRepository.getShareFile(uid, fileId, shareType)
        } else {
            return CallbackResult(-100, "不支持的类型")
        }
    }

    /**
     * 生成IM文件分享链接
     * @param uid 用户uid
     * @param fileId 文档id
     * @return 成功返回分享链接
     */
    suspend fun shareImFile(uid: Long, fileId: Long): CallbackResult<ShareFile> {
        return RemoteRepositoryManager.cloudDiskRepository.getSharedFileDetail(uid, fileId)
    }

    /**
     * 生成IM文件分享链接
     * @param uid 用户uid
     * @param fileId 文档id
     * @param callback 成功后回调分享链接
     */
    fun shareImFile(uid: Long, fileId: Long, callback: (CallbackResult<ShareFile>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.getSharedFileDetail(uid, fileId, callback)
    }

    /**
     * 校验EDA文档是否可以编辑(只开放EDA文档)
     * @param uid 用户id
     * @param edaId EDA文档id
     * @param checkSum 本地缓存文档的校验码，可以判断云盘文档是否是最新的
     */
    suspend fun checkEda(uid: Long, edaId: Long, checkSum: String): CallbackResult<String> {
        // checkSum is sent as given. Whether the cloud copy is newer is decided by the repository
        // response, not here.
        return RemoteRepositoryManager.cloudDiskRepository.checkEdaFile(uid, edaId, checkSum)
    }

    /**
     * 校验EDA文档是否可以编辑(只开放EDA文档)
     * @param uid 用户id
     * @param edaId EDA文档id
     * @param checkSum 本地缓存文档的校验码，可以判断云盘文档是否是最新的
     * @param callback 回执
     */
    fun checkEda(uid: Long, edaId: Long, checkSum: String, callback: (CallbackResult<String>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.checkEdaFile(uid, edaId, checkSum, callback)
    }

    /**
     * 编辑存用于文件编辑后更新文档
     * @param uid 用户id
     * @param userFileId 待编辑的文件id（模板文档id）
     * @param content 要存的内容
     * @param callback 回执
     */
    fun editCloudText(uid: Long, userFileId: String, content: String, callback: (CallbackResult<String>) -> Unit) {
        // userFileId is a String here, while other file ids in this controller are Long.
        RemoteRepositoryManager.cloudDiskRepository.editOnlineTextFile(uid, userFileId, content, callback)
    }

    /**
     * 编辑存用于文件编辑后更新文档
     * @param uid 用户id
     * @param userFileId 待编辑的文件id（模板文档id）
     * @param content 要存的内容
     * @return 回执
     */
    suspend fun editCloudText(uid: Long, userFileId: String, content: String): CallbackResult<String> {
        return RemoteRepositoryManager.cloudDiskRepository.editOnlineTextFile(uid, userFileId, content)
    }

    /**
     * 查看分享文件
     * @param uid 用户id
     * @param shareId 分享id
     * @param shareUid 文档主人uid
     * @param callback 回执
     */
    fun downloadSharedFileNew(uid: Long, shareId: Long, shareUid: Long, callback: (CallbackResult<String>) -> Unit) {
        // This callback form calls downloadSharedFile and yields a String. openShareFile below
        // yields an OpenShareFileResult for the same three arguments.
        RemoteRepositoryManager.cloudDiskRepository.downloadSharedFile(uid, shareId, shareUid, callback)
    }

    /**
     * 查看分享文件
     * @param uid 用户id
     * @param shareId 分享id
     * @param shareUid 文档主人uid
     * @return 回执
     */
    suspend fun openShareFile(uid: Long, shareId: Long, shareUid: Long): CallbackResult<OpenShareFileResult> {
        return RemoteRepositoryManager.cloudDiskRepository.openShareFile(uid, shareId, shareUid)
    }

    /**
     * 查看分享文件
     * @param uid 用户id
     * @param shareId 分享id
     * @param shareUid 文档主人uid
     * @param callback 回执
     */
    fun openShareFile(uid: Long, shareId: Long, shareUid: Long, callback: (CallbackResult<OpenShareFileResult>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.openShareFile(uid, shareId, shareUid, callback)
    }

    /**
     * 文件下载
     * @param uid 引用者uid
     * @param fileId 目标文档ID
     * @param callback 回执
     */
    fun downloadFile(uid: Long, fileId: Long, callback: (CallbackResult<String>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.downloadCloudFile(uid, fileId, callback)
    }

    /**
     * 获取云盘授权资源列表
     * @param uid 用户uid
     * @param callback 回执--授权资源数据
     */
    fun getAuthorizedResourceList(uid: Long, callback: (CallbackResult<AuthorizedResource>) -> Unit) {
        // Unlike most callback overloads here, this one goes through cloudDiskController instead
        // of calling the repository directly.
        cloudDiskController({
            it.getAuthorizedResourceList(uid, callback)
        })
    }

    /**
     * 获取云盘授权资源列表
     * @param uid 用户uid
     * @return 授权资源数据
     */
    suspend fun getAuthorizedResourceList(uid: Long): CallbackResult<AuthorizedResource> {
        return RemoteRepositoryManager.cloudDiskRepository.getAuthorizedResource(uid)
    }

    /**
     * 获取校园资源列表
     * @param uid 用户uid
     * @param callback 回执--校园资源数据
     */
    fun getSchoolResource(uid: Long, callback: (CallbackResult<CloudSchoolResource>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.getSchoolCloudAuth(uid, callback)
    }

    /**
     * 获取校园资源列表
     * @param uid 用户uid
     * @return 校园资源数据
     */
    suspend fun getSchoolResource(uid: Long): CallbackResult<CloudSchoolResource> {
        return RemoteRepositoryManager.cloudDiskRepository.getSchoolCloudAuth(uid)
    }

    /**
     * 获取班级云资料
     * @param uid 用户uid
     * @param cid 班级id
     * @param callback 回执--班级云资料数据
     */
    fun getClassResource(uid: Long, cid: Long, callback: (CallbackResult<CloudClassResource>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.getCourseCloudResource(uid, cid, callback)
    }

    /**
     * 获取班级云资料
     * @param uid 用户uid
     * @param cid 班级id
     * @return 班级云资料数据
     */
    suspend fun getClassResource(uid: Long, cid: Long): CallbackResult<CloudClassResource> {
        return RemoteRepositoryManager.cloudDiskRepository.getCourseCloudResource(uid, cid)
    }

    /**
     * 获取课程文件夹详情
     * @param sid 用户sid
     * @param courseId 课程id
     * @param callback 回执：成功则返回课堂类型:1-教案包 2-自建课程 3-云课堂 4-专题课(公开课)
     *
     */
    fun getCourseResource(sid: Long, courseId: Long, callback: (CallbackResult<FolderBasicInfo>) -> Unit) {
        // As with getAuthorizedResourceList, the callback form routes through cloudDiskController.
        // The suspend form below calls the repository directly.
        cloudDiskController({
            it.getCourseResource(sid, courseId, callback)
        })
    }

    /**
     * 获取课程文件夹详情
     * @param sid 用户sid
     * @param courseId 课程id
     * @return 回执：成功则返回课堂类型:1-教案包 2-自建课程 3-云课堂 4-专题课(公开课)
     *
     */
    suspend fun getCourseResource(sid: Long, courseId: Long): CallbackResult<FolderBasicInfo> {
        // sid is forwarded as the first repository argument in place of a uid.
        return RemoteRepositoryManager.cloudDiskRepository.getCourseFolderInfo(sid, courseId)
    }

    /**
     * 获取学校公共资源
     * @param callback 成功则返回公共资源文件夹
     */

    fun getPublicResource(callback: (CallbackResult<CloudFileListResult>) -> Unit) {
        // The three lookups below run one after another on the IO dispatcher, because each needs
        // the previous result: the public resource school uid, then that school's root folder id,
        // then the folder's file list. The callback is invoked only once, back on the main
        // dispatcher, with either the listing or the first failure.
        launch(Dispatchers.Main) {
            val result: CallbackResult<CloudFileListResult> = withContext(Dispatchers.IO) {
                // Uses the loginId field rather than a parameter, so the listing belongs to
                // whichever account was read at construction or in onInit.
                val schoolUidRes = getPublicResourceSchoolUid(loginId)
                if (!schoolUidRes.isSuccess) {
                    // On the first failed step, the error code and message are passed on unchanged
                    // and data is left empty. Later steps are not attempted.
                    return@withContext CallbackResult(schoolUidRes.result, schoolUidRes.msg)
                }
                // Relies on a successful result always carrying data. The same assumption applies
                // at the root folder and file list steps.
                val schoolUid = schoolUidRes.data!!.schoolUid

                // Uses the default type 1, so the school uid is looked up as a teacher-type user.
                val folderIdRes = getRootFolderId(schoolUid)
                if (!folderIdRes.isSuccess) {
                    return@withContext CallbackResult(folderIdRes.result, folderIdRes.msg)
                }
                val folderId = folderIdRes.data!!.folderId

                // Uses the default type 1, so only the plain file list is returned here, never
                // template or exam entries.
                val folders = getFileList(schoolUid, folderId)
                if (folders.isSuccess) {
                    // The data is re-wrapped in a new CallbackResult rather than returning the
                    // repository object itself.
                    CallbackResult(folders.result, folders.msg, folders.data!!)
                } else {
                    CallbackResult(folders.result, folders.msg)
                }
            }
            callback(result)
        }

    }

    /**
     * 获取学校公共资源uid
     * @param uid 用户id
     * @param callback 成功则返回公共资源uid
     */
    fun getPublicResourceSchoolUid(uid: Long, callback: (CallbackResult<PubResSchoolUid>) -> Unit) {
        RemoteRepositoryManager.cloudDiskRepository.getPublicResourceOrgUid(uid, callback)
    }

    /**
     * 获取学校公共资源uid
     * @param uid 用户id
     * @return 成功则返回公共资源uid
     */
    suspend fun getPublicResourceSchoolUid(uid: Long): CallbackResult<PubResSchoolUid> {
        return RemoteRepositoryManager.cloudDiskRepository.getPublicResourceOrgUid(uid)
    }

}
