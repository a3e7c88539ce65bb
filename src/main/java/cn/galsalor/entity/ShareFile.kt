/*
 * Holds one shared-file record that Gson reads from JSON, with each property bound to its JSON key
 * through SerializedName. Parcelize generates the Parcelable code, so an instance can be passed
 * between Android components.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Keys that differ only in spelling stay separate properties. addtime is a String while add_time
 * is an Int, and shareId and share_id fill different fields. The last seven properties use the
 * same keys as ShareTemplate.
 */
@Parcelize
data class ShareFile(
    @SerializedName("shareId")
    var shareId: Long,
    @SerializedName("fileName")
    var fileName: String?,
    @SerializedName("fileExtension")
    var fileExtension: String?,
    @SerializedName("fileSize") var fileSize: Int = 0,
    @SerializedName("addtime") var addtime: String? = "",
    @SerializedName("path") var path: String? = "",
    @SerializedName("file") var file: String? = "",
    @SerializedName("shareUid") var shareUid: Long = 0,
    @SerializedName("uid") var uid: Long,
    @SerializedName("shareType") var shareType: Int,
    @SerializedName("resourceId") var resourceId: Long,
    @SerializedName("resourceName") var resourceName: String?,
    @SerializedName("shareTime") var shareTime: Int,
    @SerializedName("folderId") var folderId: Long,
    @SerializedName("user_id") var userId: Long,
    @SerializedName("user_resource_type") var userResourceType: Int,
    @SerializedName("user_resource_id") var userResourceId: Long,
    @SerializedName("user_resource_name") var userResourceName: String?,
    @SerializedName("add_time") var addTime: Int,
    //分享后的ID
    @SerializedName("share_id") var userResourceShareId: Long
): Parcelable
