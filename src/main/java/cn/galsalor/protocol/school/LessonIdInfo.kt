/*
 * Pairs a course id with the lesson ids requested under it.
 */
package cn.galsalor.protocol.school

data class LessonIdInfo(val courseId: Long,
                        val lessonIds: List<Long>)
