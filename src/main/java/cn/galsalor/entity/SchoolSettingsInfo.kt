package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 描述：学校基础信息
 */
@Parcelize
data class SchoolSettingsInfo constructor(
    @SerializedName("SID")
    var schoolId: Long,                             //学校id
    @SerializedName("schoolProperty")
    var  schoolProperty:Int,                       //学校性质
    @SerializedName("maxSeatNum")
    var maxSeatNum: Int,                            //座位数上限
    @SerializedName("cloudVolume")
    var cloudVolume: Int,                           //云盘容量上限
    @SerializedName("schoolPrice")
    var schoolPrice: SchoolPriceInfo,               //价格
    @SerializedName("authStatus")
    var authStatus: Int,                            //认证状态
    @SerializedName("serviceVersion")
    var serviceVersion: Int=0,                      //服务版本
    @SerializedName("maxMeetingNum")
    var maxMeetingNum:Int=0,                        //最大会议人数
    @SerializedName("allowQuitCourse")
    var allowQuitCourse: Int=0,                     //普通成员是否可以退出课程
    @SerializedName("allowAnyoneJoin")
    var allowAnyoneJoin: Int=0,                     //普通成员是否可以通过邀请链接加入课程
    @SerializedName("allowAddFriend")
    var allowAddFriend: Int=0,                      //普通成员是否可以邀请同事
    @SerializedName("allowTeacherAddClass")
    var allowTeacherAddClass: Int=0,                //老师是否可以自己创建班级
    @SerializedName("clientAddClass")
    var clientAddClass: Int=0,                      //客户端是否可以加入班级
    @SerializedName("assistant")
    var assistant: Int=0,                           //是否关联家长
    @SerializedName("recordClass")
    var recordClass: Int=0,                         //是否录课
    @SerializedName("liveAndPlayback")
    var liveAndPlayback: Int=0,                     //直播和回放分离
    @SerializedName("courseStudentNum")
    var courseStudentNum: String="",                //默认课程学员数上限
    @SerializedName("courseAuditNum")
    var courseAuditNum: String="",                  //默认课程旁听人数上限
    @SerializedName("freeClassroomTimeLength")
    var freeClassroomTimeLength: Int,               //免费开课时长
    @SerializedName("freeMaxSeatNum")
    var freeMaxSeatNum: Int                         //免费开课人数上限
): Parcelable
