/*
 * Holds a skin's classroom-window switches in two groups, student and teacher. Gson fills each
 * field from the JSON key named in @SerializedName, and @Parcelize lets the whole tree be passed
 * between Android components. Every constructor parameter has a default, so the nested objects
 * always exist even when nothing is supplied for them.
 */
package cn.galsalor.entity

import android.os.Parcelable
import cn.galsalor.utils.AppUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkinClassRoomWindowConfig(
        @SerializedName("student")
        var student: Student = Student(),
        @SerializedName("teacher")
        var teacher: Teacher = Teacher()
) : Parcelable {

    @Parcelize
    data class Student(
            @SerializedName("FrontLock")
            var frontLock: Boolean = false,
            @SerializedName("ScreenMark")
            var screenMark: Boolean = false
    ) : Parcelable
    @Parcelize
    data class Teacher(
            @SerializedName("ExtendClassTime")
            var extendClassTime: Boolean = false,
            @SerializedName("CameraMirroring")
            var cameraMirroring: Boolean = false,
            @SerializedName("UploadMonitoringPicture")
            var isUploadMonitoringPicture: Boolean = true,
            @SerializedName("LockBlackboardElement")
            var isLockBlackboardElement: Boolean = false,
            @SerializedName("isWin7AeroThemeRecording")
            var isWin7AeroThemeRecording: Boolean = false,
            @SerializedName("MoveStudentOut")
            var isMoveStudentOut: Boolean = true

    ) : Parcelable {
        init {
            // In meeting mode, creating a Teacher forces extendClassTime on and monitoring uploads
            // off. Because init runs after the constructor parameters are assigned, this overrides
            // any values passed in.
            if (AppUtils.isMeeting()) {
                this.extendClassTime = true
                this.isUploadMonitoringPicture=false
            }
        }
    }
}
