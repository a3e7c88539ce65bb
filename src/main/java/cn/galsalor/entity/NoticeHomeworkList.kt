/*
 * Gson maps a homework notice response onto these types: the "stu" array becomes StudentNotice
 * entries and the "th" array becomes TeacherNotice entries, each with the homework's ids, title,
 * status flags, Int time values and per-entry counters. Only the two nested classes are
 * @Parcelize, so a single entry can be put into an Intent or Bundle, while the outer holder is not
 * Parcelable and must be passed some other way. Every property is bound to its JSON key through
 * @SerializedName, so renaming a Kotlin property keeps parsing intact, but editing an annotation
 * string silently stops that field from being filled.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Both lists are nullable because Gson leaves a property null when its key is missing from the
 * JSON, so callers must treat null and an empty list as separate cases. The keys "num", "cnum" and
 * "unrnum" map to the same property names in both nested classes, so code reading these counters
 * works the same for either role.
 */
data class NoticeHomeworkList(
        @SerializedName("stu")
        var student: List<StudentNotice>?,
        @SerializedName("th")
        var teacher: List<TeacherNotice>?
) {


    /**
     *  学生
     */

    @Parcelize
    data class StudentNotice(
            @SerializedName("uncnum")
            var uncnum: Int,
            @SerializedName("unrenum")
            var unrenum: Int,
            @SerializedName("client_course_id")
            var clientCourseId: Long,
            @SerializedName("homework_id")
            var homeworkId: Long,
            @SerializedName("course_id")
            var courseId: Long,
            @SerializedName("teacher_uid")
            var teacherUid: Long,
            @SerializedName("homework_title")
            var homeworkTitle: String?,

            @SerializedName("status")
            var status: Int,
            @SerializedName("is_open")
            var isOpen: Int,
            @SerializedName("end_time")
            var endTime: Int,
            @SerializedName("update_time")
            var updateTime: Int,
            @SerializedName("add_time")
            var addTime: Int,
            @SerializedName("stu_homework_id")
            var stuHomeworkId: Long,
            @SerializedName("stu_status")
            var stuStatus: Int,
            @SerializedName("warn")
            var warn: Int,
            @SerializedName("reform")
            var reform: Int,
            @SerializedName("student_uid")
            var studentUid: Int,
            @SerializedName("th_num")
            var thNum: Int,
            @SerializedName("num")
            var num: Int,
            @SerializedName("cnum")
            var cNum: Int,
            @SerializedName("unrnum")
            var unReadNum: Int
    ) : Parcelable


    /**
     * 老师
     */

    @Parcelize
    data class TeacherNotice(
            @SerializedName("num")
            var num: Int,
            @SerializedName("cnum")
            var cNum: Int,
            @SerializedName("unrnum")
            var unReadNum: Int,
            @SerializedName("client_course_id")
            var clientCourseId: Long,
            @SerializedName("homework_id")
            var homeworkId: Long,
            @SerializedName("course_id")
            var courseId: Long,
            @SerializedName("teacher_uid")
            var teacherUid: Long,
            @SerializedName("homework_title")
            var homeworkTitle: String?,

            @SerializedName("status")
            var status: Int,
            @SerializedName("is_open")
            var isOpen: Int,
            @SerializedName("end_time")
            var endTime: Int,
            @SerializedName("update_time")
            var updateTime: Int,
            @SerializedName("add_time")
            var addTime: Int,
            @SerializedName("hnum")
            var hnum: Int
    ) : Parcelable
}
