/*
 * Wraps a nullable list of class members as a SchoolEvent, compared by value as a data class.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.school.ClassMemberEntity

data class ClassMemberMultiUpdateEvent(val members:List<ClassMemberEntity>?):SchoolEvent()
