/*
 * Reads a course time tag from a SnapshotController, passing the two stored ids in constructor
 * order.
 */
package cn.galsalor.control

class CourseTimeTagQuery(
    private val first: Long,
    private val second: Long,
) : (SnapshotController) -> Long {
    override fun invoke(controller: SnapshotController): Long {
        return controller.getCourseTimeTag(first, second)
    }
}
