/*
 * Singleton that returns the expired course count from a SnapshotController.
 */
package cn.galsalor.control

/**
 * 查询过期课程数量
 */
object ExpiryCountQuery : (SnapshotController) -> Long {
    override fun invoke(controller: SnapshotController): Long {
        return controller.getExpiryCourseCount()
    }
}
