/*
 * Describes one screen source to control: a source uid, group id and screen id, plus a one-byte
 * option.
 */
package cn.galsalor.protocol.liveroom

data class MultiScreenDescControl(
    val screenSourceUid: Long,
    val groupId: Byte,
    val screenId: Int,
    val option: Byte
)
