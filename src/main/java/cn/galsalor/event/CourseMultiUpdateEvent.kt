/*
 * Wraps a nullable list of course entities as a SchoolEvent, compared by value.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.school.CourseEntity

data class CourseMultiUpdateEvent(val courses:List<CourseEntity>?):SchoolEvent()
