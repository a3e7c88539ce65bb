package cn.galsalor.http

import com.google.gson.annotations.SerializedName

/**
 * Api response class represents the server response, it deserializes the data from json to Java Object.
 *
 * Api响应类用于反序列化api返回的数据
 */
data class ApiResponse<T>(
    @SerializedName("data") val data: T?,
    @SerializedName("error_info") val errorInfo: ErrorInfo
)
