/*
 * Wraps a nullable list of class VOD entities in a SchoolEvent subtype.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.school.ClassVodEntity

data class ClassVodMultiUpdateEvent(val vods:List<ClassVodEntity>?):SchoolEvent()
