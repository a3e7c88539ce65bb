/*
 * Holds a user-resource share record that Gson reads from JSON by key and that is Parcelable for
 * passing between Android components.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Its keys match the last seven properties of ShareFile, so both classes read those values from
 * the same JSON keys.
 */
@Parcelize
data class ShareTemplate(
    @SerializedName("user_id") var userId: Long,
    @SerializedName("user_resource_type") var userResourceType: Int,
    @SerializedName("user_resource_id") var userResourceId: Long,
    @SerializedName("user_resource_name") var userResourceName: String?,
    @SerializedName("add_time") var addTime: Int,
    //分享后的ID
    @SerializedName("share_id") var shareId: Long
): Parcelable
