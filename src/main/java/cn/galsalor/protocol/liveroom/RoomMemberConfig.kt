/*
 * Plain data for room member settings; equals compares its byte arrays by reference.
 */
package cn.galsalor.protocol.liveroom

data class RoomMemberConfig(
    val userSettings: Long,
    val defaultOnCreate: Byte,
    val studentAutoSet: Byte,
    val maxSetNum: Int,
    val resetOnExit: Byte,
    val alwaysSetIdentitys: ByteArray,
    val alwaysResetIdentitys: ByteArray
)
