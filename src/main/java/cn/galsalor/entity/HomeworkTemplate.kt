/*
 * Holds one homework template entry, read from JSON and Parcelable, including the folder it
 * belongs to.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * isDel, addTime and updateTime keep the raw Int values from the JSON, with no conversion to
 * Boolean or dates here.
 */
@Parcelize
data class HomeworkTemplate(
    @SerializedName("user_template_id")
    var userTemplateId: Long,
    @SerializedName("user_id")
    var userId: Long,
    @SerializedName("homework_t_id")
    var homeworkTId: Long,
    @SerializedName("folder_id")
    var folderId: Long,
    @SerializedName("homework_title")
    var homeworkTitle: String?,
    @SerializedName("version")
    var version: Int,
    @SerializedName("is_del")
    var isDel: Int,
    @SerializedName("add_time")
    var addTime: Int,
    @SerializedName("update_time")
    var updateTime: Int,

    ): Parcelable
