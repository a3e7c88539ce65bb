/*
 * Copies the banned flag from each received room info into the shared boolean reference.
 */
package cn.galsalor.liveroom

import cn.galsalor.liveroom.entity.RoomBasicCompat
import kotlin.jvm.internal.Ref

class BannedStateUpdater(val bannedRef: Ref.BooleanRef) : (RoomBasicCompat) -> Unit {
    override fun invoke(info: RoomBasicCompat) {
        bannedRef.element = info.roomBasicInfo.isBanned
    }
}
