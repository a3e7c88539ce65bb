/*
 * Holds the per-role toolbar switches for a board skin, read from JSON through Gson and passed
 * between Android components as a Parcelable. The root object nests a Student and a Teacher
 * section, and the Teacher section nests a MiniTools block of individual tool flags. Each JSON key
 * is fixed by its SerializedName annotation. A property can therefore be renamed without changing
 * the JSON, but changing an annotation string stops existing JSON from matching. Every constructor
 * parameter has a default, so Kotlin also emits a no-argument constructor, which Gson uses; a key
 * missing from the input keeps the default given here.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and reads the constructor properties in declaration order, and the nested
 * Student and Teacher types must stay Parcelable for this to compile.
 */
@Parcelize
data class SkinBoardToolbarConfig(
        @SerializedName("student") var student : Student = Student(),
        @SerializedName("teacher") var teacher : Teacher = Teacher()
) : Parcelable {
    /**
     * Builds the text from the nested objects' own toString, so the result spells out every flag
     * down to the MiniTools block.
     */
    override fun toString(): String {
        return "SkinBoardToolbarConfig(student=$student, teacher=$teacher)"
    }

    /**
     * Student and Teacher each map their own "Chat" key, so the two chat flags are read
     * independently from the two sections.
     */
    @Parcelize
    data class Student(
            @SerializedName("Roster") var isRosterVisible : Boolean = true,
            @SerializedName("Chat") var isChat : Boolean = true             // 聊天栏
    ) : Parcelable {
        override fun toString(): String {
            return "Student(isRosterVisible=$isRosterVisible, isChat=$isChat)"
        }
    }

    /**
     * The key "MiniToolbox" feeds isMiniToolVisible, while the separate "MiniTools" key holds the
     * per-tool switches.
     */
    @Parcelize
    data class Teacher(
            @SerializedName("Chat") var isChat : Boolean = true,    // 聊天栏
            @SerializedName("MiniToolbox") var isMiniToolVisible : Boolean = true,
            @SerializedName("MiniTools") var miniTools : MiniTools = MiniTools()
    ) : Parcelable {
        override fun toString(): String {
            return "Teacher(isChat=$isChat, isMiniToolVisible=$isMiniToolVisible, miniTools=$miniTools)"
        }
    }

    /**
     * Of the 21 tools, 14 default to enabled. The other 7 default to disabled when their key is
     * absent: web share, VNC, reward ranking list, going to the small blackboard, random
     * selection, timer and web live chat. The keys "VncShow" and "PhoneCast" map to the properties
     * enableVnc and iosPhoneCast.
     */
    @Parcelize
    data class MiniTools(
            @SerializedName("LoadImage") var enableLoadImage : Boolean = true,                                         //加载图片
            @SerializedName("LoadBoardFile") var enableLoadBoardFile : Boolean = true,                                  //加载板书文件
            @SerializedName("SaveBoardFile") var enableSaveBoardFile : Boolean = true,                                  //保存板书文件
            @SerializedName("DesktopShare") var enableDesktopShare : Boolean = true,                                  //桌面共享
            @SerializedName("Clock") var enableClock : Boolean = true,                                       //时钟
            @SerializedName("Dice") var enableDice : Boolean = true,                                                 //骰子
            @SerializedName("SmallBlackboard") var enableSmallBlackboard : Boolean = true,                                  //小黑板
            @SerializedName("Responder") var enableResponder : Boolean = true,                                    //抢答器
            @SerializedName("AnswerDevice") var enableAnswerDevice : Boolean = true,                                    //答题器
            @SerializedName("TextCollaboration") var enableTextCollaboration : Boolean = true,                                    //文字协作
            @SerializedName("ScreenShare") var enableScreenShare : Boolean = true,                                     //屏幕广播
            @SerializedName("Marker") var enableMarker : Boolean = true,                        //标记笔
            @SerializedName("WebShare") var enableWebShare : Boolean = false,                               //网页共享
            @SerializedName("VncShow") var enableVnc : Boolean = false,                                                 //VNC共享
            @SerializedName("RewardRankingList") var enableRewardRankingList : Boolean = false,                                    //奖励榜单
            @SerializedName("GoSmallBlackboard") var enableGoSmallBlackboard : Boolean = false,                                                    //进入小黑板
            @SerializedName("RandomSelection") var enableRandomSelection : Boolean = false,                             //随机选择
            @SerializedName("HomeworkShare") var enableHomeworkShare : Boolean = true,                             //作业共享
            @SerializedName("Timer") var enableTimer : Boolean = false,                                    //倒计时
            @SerializedName("WebLiveChat") var webLiveChat : Boolean = false,                                    //WebLive聊天
            @SerializedName("PhoneCast") var iosPhoneCast : Boolean = true
    ) : Parcelable {
        // Lists all 21 flags by Kotlin property name rather than by JSON key, for example
        // iosPhoneCast rather than PhoneCast.
        override fun toString(): String {
            return "MiniTools(enableLoadImage=$enableLoadImage, enableLoadBoardFile=$enableLoadBoardFile, enableSaveBoardFile=$enableSaveBoardFile, enableDesktopShare=$enableDesktopShare, enableClock=$enableClock, enableDice=$enableDice, enableSmallBlackboard=$enableSmallBlackboard, enableResponder=$enableResponder, enableAnswerDevice=$enableAnswerDevice, enableTextCollaboration=$enableTextCollaboration, enableScreenShare=$enableScreenShare, enableMarker=$enableMarker, enableWebShare=$enableWebShare, enableVnc=$enableVnc, enableRewardRankingList=$enableRewardRankingList, enableGoSmallBlackboard=$enableGoSmallBlackboard, enableRandomSelection=$enableRandomSelection, enableHomeworkShare=$enableHomeworkShare, enableTimer=$enableTimer, webLiveChat=$webLiveChat, iosPhoneCast=$iosPhoneCast)"
        }
    }

}
