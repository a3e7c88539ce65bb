/*
 * Wraps a nullable list of class entities, stored under the name lessons, as a SchoolEvent.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.school.ClassEntity

data class ClassMultiUpdateEvent(val lessons:List<ClassEntity>?):SchoolEvent()
