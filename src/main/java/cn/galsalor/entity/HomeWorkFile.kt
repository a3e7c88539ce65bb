/*
 * Holds one file record read from JSON, with each snake_case key mapped to a camelCase property,
 * and can be passed between Android components as a Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only the quoted SerializedName keys must match the JSON, so properties can be renamed freely;
 * the nullable strings tolerate missing keys.
 */
@Parcelize
data class HomeWorkFile(
    @SerializedName("file_id")
    val fileId: Long, @SerializedName("transition_state")
    val transitionState: Int, @SerializedName("moderation_state")
    val moderationState: Int, @SerializedName("file_size")
    val fileSize: Int, @SerializedName("file_extension")
    val fileExtension: String?,
    @SerializedName("file_save_path")
    val fileSavePath: String?, @SerializedName("file_save_name")
    val fileSaveName: String?, @SerializedName("transition_files")
    val transitionFiles: String?, @SerializedName("transition_data")
    val transitionData: String?, @SerializedName("support_transform")
    val supportTransform: Int
) : Parcelable
