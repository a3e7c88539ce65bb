/*
 * Describes a school type read from JSON. Gson maps each serialized key to a property, and
 * @Parcelize generates the Parcelable code so instances can travel in Bundles and Intents.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * labels has no default value, so every constructor call must pass the map.
 */
@Parcelize
data class SchoolTypeInfo(
    @SerializedName("sn")
    var sn:String? = "",
    @SerializedName("value")
    var value:String? = "",
    @SerializedName("enable")
    var enable:Boolean = false,
    @SerializedName("labels")
    var labels:Map<String, String>
):Parcelable {
    /**
     * Holds one nullable label per locale key, each empty by default.
     */
    @Parcelize
    data class TypeLabel(
        @SerializedName("zh-CN")
        var zhCn:String? = "",
        @SerializedName("zh-TW")
        var zhTw:String? = "",
        @SerializedName("en")
        var en:String? = "",
        @SerializedName("ko")
        var ko:String? = "",
        @SerializedName("ja")
        var ja:String? = "",
        @SerializedName("vi")
        var vi:String? = "",
        @SerializedName("es")
        var es:String? = "",
    ):Parcelable
}
