/*
 * Returns the unended lesson count from a SnapshotController as a Long.
 */
package cn.galsalor.control

object LatestVodTimeTagQuery : (SnapshotController) -> Long {
    override fun invoke(controller: SnapshotController): Long {
        return controller.unEndLessonCount()
    }
}
