/*
 * Holds one lesson's playback details, filled by Gson from the JSON keys named in each
 * @SerializedName and passed between Android components as a Parcelable that @Parcelize generates.
 * The types nest as a chain: a ClassPlaybackInfo may carry one PlaybackVodInfo, which lists
 * PlaybackFileInfo recordings, each listing PlaySet entries. The classes only hold data, with the
 * equality, copy and parcel code that the data class and @Parcelize annotations generate.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Several JSON keys differ from their property names, such as lessonStarttime, chatroomStatus and
 * lessonData, so renaming a property leaves the wire format unchanged. The parcel is written in
 * constructor order, so sender and receiver need the same class layout.
 */
@Parcelize
data class ClassPlaybackInfo(
    @SerializedName("lessonId") var lessonId: Long,                 //课程计划id
    @SerializedName("lessonName") var lessonName: String?,              //课程名
    @SerializedName("lessonStarttime") var lessonStartTime: Long,            //开课时间
    @SerializedName("lessonEndtime") var lessonEndTime: Long,              //结束时间
    @SerializedName("courseLogo") var courseLogo: String?,             //课程封面
    @SerializedName("courseName") var courseName: String?,             //课程名
    @SerializedName("courseIntroduce") var courseIntroduce: String?,       //课程简介
    @SerializedName("schoolLogo") var schoolLogo: String?,             //机构logo
    @SerializedName("schoolName") var schoolName: String?,             //机构名
    @SerializedName("teacherId") var teacherId: Long,                //主讲老师id
    @SerializedName("teacherName") var teacherName: String?,           //主讲老师姓名
    @SerializedName("teacherAvatar") var teacherAvatar: String?,         //主讲老师头像
    @SerializedName("teacherBio") var teacherBio: String?,              //主讲老师简介
    @SerializedName("chatroomStatus") var chatRoomStatus: Int,             //聊天室状态
    @SerializedName("playNum") var playNum: Int,                   //直播点播观看人数
    @SerializedName("onlineNum") var onlineNum: Int,                //在线人数
    @SerializedName("showClassVideo") var showClassVideo: Int,           //是否显示课堂录像
    @SerializedName("avoidRecordReplay") var avoidRecordReplay: Int,
    @SerializedName("likeNum") var likeNum: Int,                   //点赞量
    @SerializedName("lessonStatus") var lessonStatus: Int,             //课程计划状态
    @SerializedName("lessonCode") var lessonCode: Int,               //直播码
    @SerializedName("lessonData") var vodInfo: PlaybackVodInfo? = null
) : Parcelable {

    // The JSON key lessonStatus maps to status here. liveStatus is -1 when an instance is built in
    // Kotlin without that argument.
    @Parcelize
    data class PlaybackVodInfo(
        @SerializedName("lessonStatus") var status: Int,                    //状态码
        @SerializedName("fileList") var files: List<PlaybackFileInfo> = emptyList(),      //录像视频文件列表
        @SerializedName("liveStatus") var liveStatus: Int = -1
    ) : Parcelable {

    }

    // Keys arrive capitalised. Size is kept as text and defaults to "0", while Duration is a plain
    // Int.
    @Parcelize
    data class PlaybackFileInfo(
        @SerializedName("CreateTime") var createTime: String? = "",
        @SerializedName("Duration") var duration: Int = 0,
        @SerializedName("EndTime") var endTime: String? = "",
        @SerializedName("FileId") var fileId: String? = "",
        @SerializedName("FileName") var fileName: String? = "",
        @SerializedName("Message") var message: String? = "",
        @SerializedName("Playset") var playSet: List<PlaySet> = emptyList(),
        @SerializedName("Size") var size: String? = "0",
        @SerializedName("SourceType") var sourceType: Int = 0,
        @SerializedName("StartTime") var startTime: String? = "",
        @SerializedName("Status") var status: String? = ""
    ) : Parcelable

    // One file can offer several PlaySet entries, each pairing a definition label with the URL for
    // that rendition.
    @Parcelize
    data class PlaySet(
        @SerializedName("Definition") var definition: String? = "",
        @SerializedName("Url") var url: String? = ""
    ) : Parcelable
}
