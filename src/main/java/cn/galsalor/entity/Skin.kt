/*
 * Holds one skin's look and behaviour settings for the classroom screens, read from JSON by Gson
 * and passed between Android components as a Parcelable. Because every constructor parameter has a
 * default, Kotlin also emits a no-argument constructor, so Gson can build the object with these
 * defaults and then set only the keys present in the JSON.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Several properties use names that differ from their JSON keys (cloudDisk, upHandWindow,
 * liveToolbar, dropAuthority, dropCancelAuthority), so properties may be renamed freely but the
 * SerializedName strings must match the JSON. Only awardAnimation is nullable and defaults to
 * null, so readers must handle its absence. Parcelize needs every nested config type to be
 * parcelable too.
 */
@Parcelize
data class Skin(@SerializedName("title") var title :SkinImageItem = SkinImageItem(alpha = 0.8f, color = "#4E4E4E", name = "title"),//标题栏
                @SerializedName("background") var background :SkinImageItem = SkinImageItem(alpha = 1.0f, color = "#202020", name = "background"),//黑板背景
                @SerializedName("outBackground") var outBackground :SkinImageItem = SkinImageItem(alpha = 1.0f, color = "#000000", name = "outBackground"),//外背景
                @SerializedName("seat") var seat :SkinImageItem = SkinImageItem(alpha = 0.8f, color = "#4E4E4E", name = "seat"),//座位区
                @SerializedName("blackboard") var blackboard :SkinBlackBoardConfig = SkinBlackBoardConfig(),//黑板工具栏
                @SerializedName("awardAnimation") var awardAnimation :SkinAwardAnimationConfig? = null,//奖杯动画
                @SerializedName("boardToolbar") var boardToolbar :SkinBoardToolbarConfig = SkinBoardToolbarConfig(),//黑板左侧工具栏
                @SerializedName("chatWindow") var chatWindow :SkinChatWindowConfig = SkinChatWindowConfig(),//聊天窗口
                @SerializedName("classroomWindow") var classroomWindow :SkinClassRoomWindowConfig = SkinClassRoomWindowConfig(),//课堂信息窗口
                @SerializedName("clouddisk") var cloudDisk :SkinCloudDiskConfig = SkinCloudDiskConfig(),//云盘文档列表
                @SerializedName("commentWindow") var commentWindow :SkinCommentWindowConfig = SkinCommentWindowConfig(),//奖杯列表窗口
                @SerializedName("handsupWindow") var upHandWindow :SkinHandUpWindowConfig = SkinHandUpWindowConfig(),//举手列表窗口
                @SerializedName("headimageToolbar") var liveToolbar :SkinLiveToolbarConfig = SkinLiveToolbarConfig(),//头像工具栏
                @SerializedName("recordCountdown") var recordCountdown :SkinRecordCountDownConfig = SkinRecordCountDownConfig(),//录制倒计时
                @SerializedName("screenShare") var screenShare :SkinScreenShareConfig = SkinScreenShareConfig(),//共享屏窗口
                @SerializedName("dropBlackboardAuthority") var dropAuthority :Boolean = false,//让渡黑板权限
                @SerializedName("dropBackStageCancelAuthority") var dropCancelAuthority: Boolean = false,//放弃取消上台权
                @SerializedName("recordBitRatePlus") var recordBitRatePlus: Boolean = false,
                @SerializedName("echoCancellationDisabled") var echoCancellationDisabled: Boolean = false//是否关回音抵消
) : Parcelable
