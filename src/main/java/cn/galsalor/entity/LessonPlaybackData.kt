/*
 * Playback state for one lesson, read from JSON and parcelable through @Parcelize. playNewTime
 * stays a nullable string and is never parsed into a time.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LessonPlaybackData(
        @SerializedName("clientClassId") var clientClassId: Long,
        @SerializedName("playNewTime") var playNewTime: String?,//回放视频播放的时间
        @SerializedName("topProcess") var topProcess: Int
) : Parcelable {
    override fun toString(): String {
        return "LessonPlaybackData(clientClassId=$clientClassId, playNewTime=$playNewTime, topProcess=$topProcess)"
    }
}
