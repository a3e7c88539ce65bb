/*
 * Wraps a nullable list of department entities in a ContactsEvent subtype.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.contacts.DepartmentEntity

data class DepartmentsUpdateEvent(val departments:List<DepartmentEntity>?):ContactsEvent()
