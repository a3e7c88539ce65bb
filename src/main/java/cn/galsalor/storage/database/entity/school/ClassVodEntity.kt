package cn.galsalor.storage.database.entity.school

import android.os.Parcelable
import io.objectbox.annotation.Entity
import kotlinx.android.parcel.Parcelize

/**
 * 小班点播
 */
@Entity
@Parcelize
data class ClassVodEntity(
        var id: Long = 0,
        var sid: Long,  // 用户id
        var courseId: Long,  // 课程id
        var cid: Long,  // 班级id
        var timeTag: Long, // 班级修改标识, 用于提示客户端是否需要下载数据
        var activity: Int, // 活动标识,位标识类型有多个直播，回放，录制的功能
        // 当activity & (1 << 1) == 2 // 直播
        // 当activity & (1 << 0) == 1 // 回放
        // 当activity & (1 << 2) == 4 // 录制
        var upload: String?, // 准备上传的文件, 以 ';' 分隔的多个云盘文件id
        var download: String? // 已完成上传的文件, 以 ';' 分隔的多个教育云盘文件key
) : Parcelable {

    /**
     * Each bit is an independent flag, so several can hold at once: activity = 5 (0b101) means
     * playback and recording, but not live.
     */
    fun isLive() = activity and (1 shl 1) == (1 shl 1)

    fun isPlayBack() = activity and (1 shl 0) == (1 shl 0)

    fun isRecording() = activity and (1 shl 2) == (1 shl 2)
}
