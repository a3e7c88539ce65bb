/*
 * Returns the cluster members of the course named in an attendance list response, calling
 * ClusterController.getClusterMembers with that courseId and 0.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.AttendanceListResponse
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity

class ClassClusterMemberQuery(
    private val response: AttendanceListResponse,
) : (ClusterController) -> List<ClusterMemberEntity> {
    override fun invoke(controller: ClusterController): List<ClusterMemberEntity> {
        return controller.getClusterMembers(response.courseId, 0)
    }
}
