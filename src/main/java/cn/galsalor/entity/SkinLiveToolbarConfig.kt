/*
 * Holds the live-class toolbar switches as Gson-mapped, Parcelable data, split into a teacher
 * group and a student group of boolean flags. Each group defaults to a fresh instance, so building
 * the config with no arguments fills in every flag's default.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkinLiveToolbarConfig
constructor(
        @SerializedName("teacher")
        var teacher:Teacher = Teacher(),
        @SerializedName("student")
        var student:Student = Student()
) : Parcelable
{
        // Teacher flags: ResetAll, MuteAll and DownStageAll default to true, while ReplaceAll,
        // RewardAll and AuthorityAll default to false.
        @Parcelize
        data class Teacher constructor(
                @SerializedName("ResetAll")
                var isResetAll:Boolean = true,

                @SerializedName("MuteAll")
                var isMuteAll:Boolean = true,

                @SerializedName("DownStageAll")
                var isDownStageAll:Boolean = true,

                @SerializedName("ReplaceAll")
                var isReplaceAll:Boolean = false,

                @SerializedName("RewardAll")
                var isRewardAll:Boolean = false,

                @SerializedName("AuthorityAll")
                var isAuthorityAll:Boolean = false
        ) : Parcelable

        // Student flags all default to true; their JSON keys mix lower-case and capitalised names,
        // so each must match the incoming key exactly.
        @Parcelize
        data class Student constructor(
                @SerializedName("authority")
                var isAuthority:Boolean = true,

                @SerializedName("Mute")
                var isMute:Boolean = true,

                @SerializedName("reward")
                var isReward:Boolean = true,

                @SerializedName("Stage")
                var isStage:Boolean = true
        ) : Parcelable
}
