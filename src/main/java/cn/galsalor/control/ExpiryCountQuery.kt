package cn.galsalor.control

/**
 * 查询过期课程数量
 */
object ExpiryCountQuery : (SnapshotController) -> Long {
    override fun invoke(controller: SnapshotController): Long {
        // Returns the controller's latest school time tag as a Long.
        return controller.getLatestSchoolTimeTag()
    }
}
