/*
 * Holds the course data an open classroom session needs, filled by Gson from the JSON keys named
 * in each SerializedName and passed between Android components as a Parcelable generated by the
 * Parcelize plugin. The outer class carries the school and course identifiers and display text,
 * and nests lists of Teacher and Student entries. Each nested type is itself Parcelable, so the
 * whole tree can travel in one Intent or Bundle. The constructor defaults both lists to empty
 * lists.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/*
 * 开放课堂上课要用到的课程信息
 */
@Parcelize
data class OpenCourseInfo (

        @SerializedName("schoolUid")
        var schoolUid: Long,  //学校UID

        @SerializedName("clientCourseId")
        var courseId: Long,  //课堂id

        @SerializedName("courseName")
        var courseName: String?,  //课堂名称

        @SerializedName("courseIntroduce")
        var courseIntro: String?,  //课堂描述

        @SerializedName("courseLogo")
        var courseLogo: String?,  //课堂logo

        @SerializedName("teachers")
        var teachers: List<Teacher> = listOf(),  //课堂老师数组

        @SerializedName("students")
        var students: List<Student> = listOf()

): Parcelable {

        /**
         * One teacher of the course, with a role flag kept as a plain Int read from the "identify"
         * key.
         */
        @Parcelize
        data class Teacher (

                @SerializedName("nickName")
                var nickName: String?,  //老师昵称

                @SerializedName("teacherLogo")
                var avatar: String?,  //老师logo

                @SerializedName("identify")
                var identify: Int,  //老师角色标识

                @SerializedName("teacherUid")
                var teacherUid: Long,  //老师id

                @SerializedName("teacherAccount")
                var teacherAccount: String?  //老师账号

        ): Parcelable

        /**
         * The student's id and account come from the "studentUid" and "studentAccount" keys but
         * are stored in properties named teacherUid and teacherAccount, so code reading a Student
         * must use those names.
         */
        @Parcelize
        data class Student (

                @SerializedName("nickName")
                var nickName: String?,  //学生昵称

                @SerializedName("studentLogo")
                var avatar: String?,  //学生logo

                @SerializedName("identify")
                var identify: Int,  //角色标识

                @SerializedName("studentUid")
                var teacherUid: Long,  //学生id

                @SerializedName("studentAccount")
                var teacherAccount: String?  //学生账号

        ): Parcelable
}
