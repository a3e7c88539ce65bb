/*
 * Maps a JSON listing for one exam folder into a Parcelable value: its id, a total count, child
 * folders and exam topics.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ExamFolderAndFileList(
    @SerializedName("folderId") val folderId: Long,
    @SerializedName("totalNum") val totalNum: Int,
    @SerializedName("subFolders") val subFolders: List<ExamSubFolder>,
    @SerializedName("examTopics") val examTopics: List<ExamTopic>
) : Parcelable
