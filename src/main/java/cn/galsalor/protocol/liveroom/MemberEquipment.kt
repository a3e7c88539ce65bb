package cn.galsalor.protocol.liveroom

/**
 * operation is nullable; the permission bits come from equipments alone.
 */
data class MemberEquipment(
	val courseId: Long,
	val sid: Long,
	val cid: Long,
	val targetUid: Long,
	val operation: OperationType?,
	val equipments: Long
) {

	// Bit 0 of equipments: camera allowed
	fun enableCamera(): Boolean = (equipments and 1L) != 0L

	// Bit 1 of equipments: microphone allowed
	fun enableMicrophone(): Boolean = (equipments and 2L) != 0L
}
