/*
 * Holds a nullable list of room members and extends no event base class.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.room.RoomMemberEntity

data class RoomMemberMultiUpdateEvent(val members:List<RoomMemberEntity>?)
