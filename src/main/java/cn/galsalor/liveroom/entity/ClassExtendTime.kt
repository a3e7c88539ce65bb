/*
 * Holds a class id with its begin and end times, read by Gson from JSON keys of the same names.
 */
package cn.galsalor.liveroom.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ClassExtendTime(
        @SerializedName("clientClassId") val clientClassId: Long,
        @SerializedName("classBtime") val classBtime: Long,
        @SerializedName("classEtime") val classEtime: Long
) : Serializable
