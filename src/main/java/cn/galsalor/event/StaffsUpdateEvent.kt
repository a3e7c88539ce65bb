/*
 * Wraps a nullable list of staff entities in a ContactsEvent subtype.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.contacts.StaffEntity

data class StaffsUpdateEvent(val staffs:List<StaffEntity>?):ContactsEvent()
