/*
 * Holds one page of a homework listing that Gson fills from JSON, matching each property to the
 * key in its SerializedName annotation. The outer class carries the counts and paging values, and
 * its "list" key fills homeworks with nested HomeWorkInfo records. Both classes use Parcelize, so
 * either can be written to and rebuilt from an Android Parcel.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parcel code from the constructor properties, so the homeworks list can only
 * be written because HomeWorkInfo is Parcelable too.
 */
@Parcelize
data class HomeWorkArrayInfo(
        @SerializedName("total")
        var total:Int,

        @SerializedName("schooltotal")
        var schooltotal:Int,

        @SerializedName("coursetotal")
        var coursetotal:Int,

        @SerializedName("page")
        var page:Int,

        @SerializedName("perpage")
        var perpage:Int,

        @SerializedName("list")
        var homeworks:List<HomeWorkInfo>):Parcelable {
    /**
     * One entry of the JSON "list" array. Ids and times are Long and counters are Int, while the
     * title, nickname, score and stu_* text fields are nullable String?, so readers of those
     * fields must handle null.
     */
    @Parcelize
    data class HomeWorkInfo(
            @SerializedName("homework_id")
            var homeworkId:Long,

            @SerializedName("course_id")
            var courseId:Long,

            @SerializedName("teacher_uid")
            var teacherUid:Long,

            @SerializedName("school_uid")
            var schoolUid:Long,

            @SerializedName("homework_title")
            var homeworkTitle:String?,

            @SerializedName("status")
            var status:Int,

            @SerializedName("is_open")
            var isOpen:Int,

            @SerializedName("score_type")
            var scoreType:Int,

            @SerializedName("end_time")
            var endTime:Long,

            @SerializedName("update_time")
            var updateTime:Long,

            @SerializedName("add_time")
            var addTime:Long,

            @SerializedName("num")
            var num:Int,

            @SerializedName("cnum")
            var cnum:Int,

            @SerializedName("unrnum")
            var unrnum:Int,

            @SerializedName("nickname")
            var nickname:String?,

            @SerializedName("stu_homework_status")
            var stuHomeworkStatus:String?,

            @SerializedName("stu_homework_reform")
            var stuHomeworkReform:String?,

            @SerializedName("stu_homework_readover")
            var stuHomeworkReadover:String?,

            @SerializedName("stu_homework_id")
            var stuHomeworkId:Long,

            @SerializedName("stu_homework_time")
            var stuHomeworkTime:String?,

            @SerializedName("score")
            var score:String?,

            @SerializedName("stu_score_type")
            var stuScoreType:String?,

            @SerializedName("read")
            var read:Int,

            @SerializedName("th_read")
            var thRead:Int):Parcelable {
        // Lists all 24 constructor properties by hand in the data-class format, so a newly added
        // property stays out of this text until it is added here.
        override fun toString(): String {
            return "HomeWorkInfo(homeworkId=$homeworkId, courseId=$courseId, teacherUid=$teacherUid, schoolUid=$schoolUid, homeworkTitle=$homeworkTitle, status=$status, isOpen=$isOpen, scoreType=$scoreType, endTime=$endTime, updateTime=$updateTime, addTime=$addTime, num=$num, cnum=$cnum, unrnum=$unrnum, nickname=$nickname, stuHomeworkStatus=$stuHomeworkStatus, stuHomeworkReform=$stuHomeworkReform, stuHomeworkReadover=$stuHomeworkReadover, stuHomeworkId=$stuHomeworkId, stuHomeworkTime=$stuHomeworkTime, score=$score, stuScoreType=$stuScoreType, read=$read, thRead=$thRead)"
        }


    }

    /**
     * The $homeworks template calls List.toString, which calls HomeWorkInfo.toString for each
     * entry, so the nested records appear in full.
     */
    override fun toString(): String {
        return "HomeWorkArrayInfo(total=$total, schooltotal=$schooltotal, coursetotal=$coursetotal, page=$page, perpage=$perpage, homeworks=$homeworks)"
    }

}
