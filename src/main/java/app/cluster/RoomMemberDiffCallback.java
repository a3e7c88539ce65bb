package app.cluster;

import cn.galsalor.storage.database.entity.room.RoomMemberEntity;

/**
 * Adds nothing to its parent; all behaviour is inherited.
 */
public final class RoomMemberDiffCallback extends i.r.a.l_2.d<RoomMemberEntity> {
}
