package cn.galsalor.protocol.account

/**
 * A user's personal configuration, in wire order: uid, two setting bytes, the time tag of the
 * settings and their flag bits (0 when the reply leaves them out).
 */
data class PersonalConfigInfo(
    val uid: Long,
    val setting1: Byte,
    val setting2: Byte,
    val timeTag: Long,
    val flags: Long
)
