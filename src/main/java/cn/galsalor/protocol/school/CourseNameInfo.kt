/*
 * Plain value holder that pairs a course id and time tag with a nullable name.
 */
package cn.galsalor.protocol.school

data class CourseNameInfo(val courseId: Long, val timeTag: Long, val courseName: String?)
