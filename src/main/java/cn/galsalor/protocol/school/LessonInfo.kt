/*
 * Pairs a course id with a class record belonging to that course.
 */
package cn.galsalor.protocol.school

data class LessonInfo(val courseId: Long,
                      val classInfo: ClassInfo)
