package cn.galsalor.entity

import android.os.Parcelable
import cn.galsalor.utils.AppUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkinChatWindowConfig
constructor(
    @SerializedName("QuestionVisible")
    var questionVisible: Boolean = true,
    @SerializedName("EnableSnapshot")
    var enableSnapshot: Boolean = true,
    @SerializedName("MinTimespan")
    var minTimeSpan: Int = 0
) : Parcelable {
    // Runs after the constructor assigns parameters, so it overrides a passed-in true; later
    // assignments are not checked.
    init {
        // Questions are always hidden in meetings
        if (AppUtils.isMeeting()) {
            questionVisible = false
        }
    }
}
