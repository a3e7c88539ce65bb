/*
 * Wraps a single nullable school entity as a SchoolEvent.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.school.SchoolEntity

data class SchoolUpdateEvent(val school: SchoolEntity?):SchoolEvent()
