package cn.galsalor.protocol.school

/**
 * 班级点播Info
 */
data class ClassVodInfo(
    val cid: Long,
    val vodInfo: VodInfo?
)
