/*
 * Looks up a cluster member snapshot for the course that a given lesson belongs to. It passes
 * lesson.courseId, 0 and schoolController.loginId to SnapshotController.getClusterMemberSnapshot
 * and returns the nullable result.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class TransferCourseFilter(
    private val lesson: LessonSnapshotEntity,
    private val schoolController: SchoolController,
) : (SnapshotController) -> ClusterMemberSnapsEntity? {
    override fun invoke(controller: SnapshotController): ClusterMemberSnapsEntity? {
        return controller.getClusterMemberSnapshot(
            lesson.courseId,
            0,
            schoolController.loginId
        )
    }
}
