package cn.galsalor.protocol.decode

/**
 * One member in a cluster snapshot, in wire order: uid, time tag of the member info, member state.
 */
data class MemberSnapInfo(val uid: Long, val timeTag: Long, val state: Byte)
