/*
 * Uploads a local JPEG with an HTTP PUT to a monitor host, signed with an HMAC-SHA1 authorization
 * header. putObject sets the request headers, then hands the connection's headers to the companion
 * helpers: sortMapByKey orders them by key, and getUrlParamsByMap and getUrlKeysByMap turn them
 * into the strings the signature covers. uploadMonitorImg checks the stored credential expiry
 * against network time, and only calls putObject while that expiry is still ahead.
 */
package cn.galsalor.cos

import android.annotation.SuppressLint
import cn.galsalor.control.basicController
import cn.galsalor.control.liveRoomController
import cn.galsalor.utils.AccountUtils
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.TreeMap
import java.util.UUID

class CosUtils {

    /**
     * Holds the credential used by uploadMonitorImg; no code here assigns these fields, so they
     * keep their initial values unless changed elsewhere.
     */
    private var secretKey = ""
    private var secretId = ""
    /**
     * Expiry in seconds, compared against network time divided by 1000.
     */
    private var expTimestamp: Long = 0

    /**
     * Builds the "start;end" validity window in Unix seconds, lasting 7200 seconds; a start of
     * 1000 gives "1000;8200".
     */
    private fun getKeyTime(): String {
        val startTimestamp: Long = System.currentTimeMillis() / 1000
        val endTimestamp = 7200 + startTimestamp
        return "$startTimestamp;$endTimestamp"
    }

    /**
     * Returns silently if the file is missing, and prints any failure instead of throwing, so
     * callers get no result. The response code is read only to complete the exchange and is then
     * discarded.
     */
    @SuppressLint("SimpleDateFormat")
    fun putObject(filePath:String,secretKey:String,secretId:String,expTimeStamp:Long) {
        val xcosFile = File(filePath)
        if (xcosFile.exists()) {
            val simpleDateFormat = SimpleDateFormat("yyyyyMMdd")
            val currentNetworkTime = basicController { currentNetworkTime }
            // This path appears in both the URL and the signed http string, so the two must stay
            // identical.
            val cosUploadUrl = "/${simpleDateFormat.format(currentNetworkTime)}/${UUID.randomUUID()}.jpg"
            // A null host falls back to the fixed host in the next line.
            val mntHost = basicController { monitorImgUpload }
            //拼接上传Url地址
            val uploadUrl = "https://${mntHost ?: "mnt.upload.example"}$cosUploadUrl"
            var fileInputStream: FileInputStream? = null
            var outputStream: DataOutputStream? = null
            var httpURL: HttpURLConnection? = null
            try {
                val connection = URL(uploadUrl).openConnection() as HttpURLConnection
                httpURL = connection
                connection.requestMethod = "PUT"
                connection.connectTimeout = 30000
                connection.readTimeout = 30000
                connection.setRequestProperty("Content-Length", xcosFile.length().toString())
                connection.setRequestProperty("Content-Type", "image/jpeg")
                connection.setRequestProperty("Content-MD5", DigestUtils.getMD5(filePath))
                connection.setRequestProperty("Date", DateUtils.toString(currentNetworkTime))
                connection.setRequestProperty("User-Agent", xcosFile.length().toString())

                // The headers must be read before Authorization is added, so it stays out of the
                // signed list. They must also be read before connect(), because HttpURLConnection
                // rejects header access after connecting.
                val map = sortMapByKey(connection.requestProperties)
                //生成Format_Parameters
                val formatParameters = getUrlParamsByMap(map)
                //生成Format_Headers
                val formatHeaders = getUrlKeysByMap(map)
                // The same window serves as both q-sign-time and q-key-time below.
                val keyTime = getKeyTime()
                //生成 sign_key
                val signKey = DigestUtils.getHmacSha1(keyTime, secretKey)
                //拼接 http_string 并计算 string_to_sign
                val stringToSign = StringBuilder("sha1\n")
                    .append(keyTime)
                    .append("\n")
                    .append(DigestUtils.getSha1("put\n$cosUploadUrl\n\n$formatParameters\n"))
                    .append("\n")
                    .toString()
                //生成 signature
                val signature = DigestUtils.getHmacSha1(stringToSign, signKey)
                //拼接 Authorization
                val authorization = StringBuilder("q-sign-algorithm=sha1&q-ak=")
                    .append(secretId)
                    .append("&q-sign-time=")
                    .append(keyTime)
                    .append("&q-key-time=")
                    .append(keyTime)
                    .append("&q-header-list=")
                    .append(formatHeaders)
                    .append("&q-url-param-list=")
                    .append("")
                    .append("&q-signature=")
                    .append(signature)
                    .toString()
                connection.setRequestProperty("Authorization", authorization)

                connection.doOutput = true
                connection.connect()
                val dataOutputStream = DataOutputStream(connection.outputStream)
                outputStream = dataOutputStream
                fileInputStream = FileInputStream(xcosFile)
                fileInputStream.copyTo(dataOutputStream)
                dataOutputStream.flush()
                // Reading the response code makes the connection finish sending the body and wait
                // for the server's reply.
                connection.responseCode
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    fileInputStream?.close()
                    outputStream?.close()
                    httpURL?.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun uploadMonitorImg(filePath: String){
        // Network time is in milliseconds, so it is divided by 1000 to match the expiry. On expiry
        // only a new token is requested; putObject is not called in that branch.
        if(expTimestamp < basicController { currentNetworkTime } / 1000){
            // 凭证过期，重新获取临时凭证
            liveRoomController {
                getCosTempToken(AccountUtils.getCurrentLoginId()){ token ->
                    token.isSuccess
                }
            }

        }else{
            putObject(filePath,secretKey,secretId,expTimestamp)
        }
    }

    companion object {
        /**
         * 根据用户传进来的 map，生成 url-key-sort
         * 根据 map 的Key的值按照字符串逻辑排序
         */
        fun sortMapByKey(oriMap: Map<String, List<String>>): Map<String, List<String>> {
            // A TreeMap orders the keys by natural String order, which is case-sensitive. The map
            // it returns carries that order.
            val sortedMap: Map<String, List<String>> = TreeMap(oriMap)
            val entryList = ArrayList(sortedMap.entries)
            Collections.sort(entryList) { m1, m2 ->
                val key1: String = m1.key
                val key2: String = m2.key
                key1.compareTo(key2)
            }
            return sortedMap
        }

        /**
         * 根据用户传进来的 map，生成 Format_Headers 的 key 列表
         * @return 处理后的 String
         */
        fun getUrlKeysByMap(map: Map<String, List<String>>): String {
            val sb = StringBuffer()
            try {
                for ((key) in map) {
                    val rsKey = URLEncoder.encode(key, "utf-8")
                    sb.append(rsKey.lowercase(Locale.getDefault()))
                    sb.append(";")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var str = sb.toString()
            if (str.endsWith(";")) {
                str = str.substring(0, str.length - 1)
            }
            return str
        }

        /**
         * 根据用户传进来的 map，生成 key=value 形式的字符串
         * @return 处理后的 String
         */
        fun getUrlParamsByMap(map: Map<String, List<String>>): String {
            val sb = StringBuffer()
            try {
                for ((key, values) in map) {
                    //此处只处理了key-value 唯一的情况
                    val value = values[0]
                    // URLEncoder turns "/" into "%2F", so Content-Type image/jpeg becomes
                    // "content-type=image%2Fjpeg".
                    sb.append(URLEncoder.encode(key, "utf-8").lowercase(Locale.getDefault()))
                        .append("=").append(URLEncoder.encode(value, "utf-8")
                            .replace("+", "%20"))
                    sb.append("&")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var str = sb.toString()
            if (str.endsWith("&")) {
                str = str.substring(0, str.length - 1)
            }
            return str
        }


    }

}
