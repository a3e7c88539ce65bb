package cn.galsalor.protocol.basic

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @param versionName 版本名
 * @param versionCode 版本号
 * @param fileName 文件名
 * @param forcedCodes 强制更新版本号
 * @param promptCodes 提示更新版本号
 * @param message 描述
 * @param googleDownloadUrl 谷歌下载地址
 * @param markets 市场列表
 * */
data class UpgradeDownloadInfo(
        @SerializedName("a") val versionName: String?,
        @SerializedName("b") val versionCode: Int,
        @SerializedName("c") val fileName: String?,
        @SerializedName("d") val forcedCodes: List<Int>?,
        @SerializedName("e") val promptCodes: List<Int>?,
        @SerializedName("f") val message: String?,
        @SerializedName("g") val googleDownloadUrl: String?,
        @SerializedName("k") val markets: List<String>?
) : Serializable
