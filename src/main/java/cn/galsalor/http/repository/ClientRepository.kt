/*
 * Sends client diagnostics and feedback to the server: device self-check parameters, client log
 * files, network info, suggestion text and suggestion images. Each operation has a suspend form
 * and a callback form. Both forms build the same request and get a call from ClientApi or
 * ClientDeviceApi. The suspend form passes that call to awaitResult and returns the
 * CallbackResult, while the callback form passes it to enqueueRequest, which hands the result to
 * the callback. Self-check values are read from ControlFactory.mBasicController at call time.
 */
package cn.galsalor.http.repository

import android.os.Build
import android.os.SystemClock
import cn.galsalor.control.ControlFactory
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.UploadImageResult
import cn.galsalor.http.api.ClientApi
import cn.galsalor.http.api.ClientDeviceApi
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.FileUtils
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 客户端相关 Repository
 */
class ClientRepository(
    private val api: ClientApi,
    private val suggestApi: ClientDeviceApi
) : BaseRepository() {

    /**
     * Builds the string map shared by both uploadAutoCheck forms. Ten keys are always set: system,
     * server, client IP, cloud disk, device id, CPU, infoSource, sendNum, version and deviceType.
     * Seven device keys are added only when classId is positive. For example, the callback form's
     * default classId of 0 yields a map with no classId, Camera, Microphone, HeadPhone or EEO_*
     * entries.
     */
    private fun getAutoCheckParams(
        infoSource: Int,
        classId: Long,
        camera: Int,
        videoDeviceName: String,
        microphone: Int,
        audioDeviceName: String,
        headPhone: Int,
        audioOutputName: String
    ): HashMap<String, String> {
        val paraps = HashMap<String, String>()
        paraps["OperatingSystem"] = "Android ${Build.VERSION.RELEASE}"
        paraps["ServerName"] = ControlFactory.mBasicController.basicServerName
        paraps["ClientIP"] = ControlFactory.mBasicController.pubClientAdress
        paraps["CloudDisk"] = ControlFactory.mBasicController.cloudName
        paraps["Mac"] = AppUtils.getDeviceUniqueIdentifyCode(
            ControlFactory.mBasicController.context
        )
        paraps["CPU"] =
            AppUtils.getReportCpuInfo(ControlFactory.mBasicController.context)
        logger.debug { "上传 CPU ：${paraps["CPU"]}" }
        paraps["infoSource"] = infoSource.toString()
        // sendNum is whole seconds since boot, so an elapsedRealtime of 3,725,400 ms gives "3725";
        // the toInt narrowing only matters after about 68 years of uptime.
        paraps["sendNum"] = (SystemClock.elapsedRealtime() / 1000).toInt().toString()
        paraps["ClassInVersion"] =
            AppUtils.getVersionName(ControlFactory.mBasicController.context)
        // deviceType is a fixed "4", the same number sent as clientType in the log-upload remark.
        paraps["deviceType"] = "4"
        // 仅在有课堂时附带设备信息
        if (classId > 0L) {
            paraps["classId"] = classId.toString()
            paraps["Camera"] = camera.toString()
            paraps["EEO_VIDEO_DEVICE_NAME"] = videoDeviceName
            paraps["Microphone"] = microphone.toString()
            paraps["EEO_AUDIO_DEVICE_NAME"] = audioDeviceName
            paraps["HeadPhone"] = headPhone.toString()
            paraps["EEO_AUDIO_OUTPUT_NAME"] = audioOutputName
        }
        return paraps
    }

    suspend fun uploadAutoCheck(
        uid: Long,
        infoSource: Int,
        classId: Long,
        camera: Int,
        videoDeviceName: String,
        microphone: Int,
        audioDeviceName: String,
        headPhone: Int,
        audioOutputName: String
    ): CallbackResult<String> {
        logger.debug { "上传设备自检信息 infoSource:$infoSource" }
        val paraps = getAutoCheckParams(
            infoSource, classId, camera, videoDeviceName, microphone,
            audioDeviceName, headPhone, audioOutputName
        )
        // awaitResult turns the call into the returned CallbackResult; the callback forms below
        // build the same requests and give them to enqueueRequest instead.
        return awaitResult(api.uploadAutoCheck(uid, paraps))
    }

    suspend fun uploadClientLog(
        uid: Long,
        account: String,
        logType: Int,
        logFilePath: String
    ): CallbackResult<String> {
        logger.info("上传客户端日志 uid:$uid logType:$logType")
        val file = File(logFilePath)
        // The log file is sent from logFilePath as an application/octet-stream part named logFile,
        // with the file's own name; OkHttp reads the file when the body is written, not here.
        val requestBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("logFile", file.name, requestBody)
        // remark is JSON text built by hand, such as {"clientType":4, "clientVersion":"<version
        // name>"}, and is sent as a plain form field.
        val remark = "{\"clientType\":4, \"clientVersion\":\"${AppUtils.getVersionName()}\"}"
        val remarkBody = MultipartBody.Part.createFormData("remark", remark)
        // A null filename makes account an ordinary form field with an explicit text/plain body
        // rather than a file part.
        val accountBody = MultipartBody.Part.createFormData(
            "account", null,
            account.toRequestBody("text/plain".toMediaTypeOrNull())
        )
        return awaitResult(api.uploadClientLog(uid, logType, accountBody, remarkBody, part))
    }

    suspend fun uploadNetworkInfo(
        uid: Long,
        account: String,
        networkType: Long,
        networkInfo: String
    ): CallbackResult<String> {
        logger.debug { "上传网路信息 $uid $account $networkType $networkInfo" }
        return awaitResult(api.uploadNetworkInfo(uid, account, networkType, networkInfo))
    }

    suspend fun addSuggest(
        uid: Long,
        content: String,
        name: String,
        phone: String,
        email: String,
        remark: String
    ): CallbackResult<String> {
        logger.debug { "意见反馈" }
        return awaitResult(suggestApi.addSuggest(uid, content, name, phone, email, remark))
    }

    suspend fun uploadSuggestImage(
        uid: Long,
        imgUrl: String
    ): CallbackResult<UploadImageResult> {
        logger.info("上传意见反馈图片 imgUrl:$imgUrl")
        // imgUrl is used as a local file path, and the part is declared image/jpeg whatever the
        // file's real format.
        val file = File(imgUrl)
        val requestBody = FileUtils.asProgressRequestBody(file, "image/jpeg".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("imageData", file.name, requestBody)
        return awaitResult(suggestApi.uploadSuggestImage(uid, body))
    }

    // ========= 回调方式 =========

    fun uploadAutoCheck(
        uid: Long,
        infoSource: Int,
        classId: Long = 0,
        camera: Int = 0,
        videoDeviceName: String = "",
        microphone: Int = 0,
        audioDeviceName: String = "",
        headPhone: Int = 0,
        audioOutputName: String = "",
        callback: (CallbackResult<String>) -> Unit
    ) {
        logger.debug { "上传设备自检信息 infoSource:$infoSource" }
        val paraps = getAutoCheckParams(
            infoSource, classId, camera, videoDeviceName, microphone,
            audioDeviceName, headPhone, audioOutputName
        )
        // The default arguments above let callers send a self-check with no classroom data, and
        // enqueueRequest delivers the result to callback instead of returning it.
        enqueueRequest(api.uploadAutoCheck(uid, paraps), callback)
    }

    fun uploadClientLog(
        uid: Long,
        account: String,
        logType: Int,
        logFilePath: String,
        callback: (CallbackResult<String>) -> Unit
    ) {
        // Unlike the suspend form, this log line also records the account.
        logger.info("上传客户端日志 uid:$uid account:$account logType:$logType")
        val file = File(logFilePath)
        val requestBody =
            file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("logFile", file.name, requestBody)
        val remark = "{\"clientType\":4, \"clientVersion\":\"${AppUtils.getVersionName()}\"}"
        val remarkBody = MultipartBody.Part.createFormData("remark", remark)
        val accountBody = MultipartBody.Part.createFormData(
            "account", null,
            account.toRequestBody("text/plain".toMediaTypeOrNull())
        )
        enqueueRequest(api.uploadClientLog(uid, logType, accountBody, remarkBody, part), callback)
    }

    fun uploadNetworkInfo(
        uid: Long,
        account: String,
        networkType: Long,
        networkInfo: String,
        callback: (CallbackResult<String>) -> Unit
    ) {
        logger.debug { "上传网路信息 $uid $account $networkType $networkInfo" }
        enqueueRequest(api.uploadNetworkInfo(uid, account, networkType, networkInfo), callback)
    }

    fun addSuggest(
        uid: Long,
        content: String,
        name: String,
        phone: String,
        email: String,
        remark: String,
        callback: (CallbackResult<String>) -> Unit
    ) {
        logger.debug { "意见反馈" }
        enqueueRequest(suggestApi.addSuggest(uid, content, name, phone, email, remark), callback)
    }

    fun uploadSuggestImage(
        uid: Long,
        imgUrl: String,
        callback: (CallbackResult<UploadImageResult>) -> Unit
    ) {
        logger.info("上传意见反馈图片 imgUrl:$imgUrl")
        val file = File(imgUrl)
        val requestBody = FileUtils.asProgressRequestBody(file, "image/jpeg".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("imageData", file.name, requestBody)
        enqueueRequest(suggestApi.uploadSuggestImage(uid, body), callback)
    }
}
