/*
 * Holds one lesson's playback details as Gson reads them from JSON, with each @SerializedName
 * mapping a JSON key onto a Kotlin property, such as "lessonStarttime" onto lessonStartTime.
 * @Parcelize makes the class Parcelable, so it can be passed between Android components. The
 * nested stream info comes from the "lessonData" object.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MeetingPlaybackInfo(
    @SerializedName("lessonId") var lessonId: Long,
    @SerializedName("lessonName") var lessonName: String?,
    @SerializedName("lessonStarttime") var lessonStartTime: Long,
    @SerializedName("lessonEndtime") var lessonEndTime: Long,
    @SerializedName("courseLogo") var courseLogo: String?,
    @SerializedName("courseName") var courseName: String?,
    @SerializedName("courseIntroduce") var courseIntroduce: String?,
    @SerializedName("schoolLogo") var schoolLogo: String?,
    @SerializedName("schoolName") var schoolName: String?,
    @SerializedName("teacherId") var teacherId: Long,
    @SerializedName("teacherName") var teacherName: String?,
    @SerializedName("teacherAvatar") var teacherAvatar: String?,
    @SerializedName("teacherBio") var teacherBio: String?,
    @SerializedName("chatroomStatus") var chatRoomStatus: Int,
    @SerializedName("playNum") var playNum: Int,
    @SerializedName("onlineNum") var onlineNum: Int,
    @SerializedName("showClassVideo") var showClassVideo: Int,
    @SerializedName("likeNum") var likeNum: Int,
    @SerializedName("lessonStatus") var lessonStatus: Int,
    @SerializedName("lessonCode") var lessonCode: Int,
    @SerializedName("lessonData") var vodInfo: PlaybackVodInfo? = null
) : Parcelable {
    /**
     * Its status reads a "lessonStatus" key inside "lessonData", separate from the outer
     * lessonStatus. These defaults apply only to Kotlin calls. Gson finds no no-argument
     * constructor here and skips the constructor, so an absent key leaves null or 0, not "" or -1.
     */
    @Parcelize
    data class PlaybackVodInfo(
        @SerializedName("lessonStatus")
        var status: Int,
        @SerializedName("rtmp")
        var rtmp: String? = "",
        @SerializedName("hls")
        var hls: String? = "",
        @SerializedName("fileList")
        var files: List<String>? = emptyList(),
        @SerializedName("liveStatus")
        var liveStatus: Int = -1
    ) : Parcelable
}
