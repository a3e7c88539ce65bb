/*
 * Records a read cursor for one cluster in two places: the cluster controller, when one exists,
 * and the stored conversation, which is loaded by union id, updated and written back.
 */
package cn.galsalor.control

import cn.galsalor.utils.AppUtils

class SetAlreadyCursorAction(
    private val controller: ChatController,
    private val clusterId: Long,
    private val clusterType: Short,
    private val readCursor: Long
) {

    suspend fun invoke() {
        controller.controlFactory.mClusterController?.let { clusterController: ClusterController ->
            clusterController.updateReadCursor(clusterId, clusterType, readCursor)
        }
        controller.messageDao.getConversation(AppUtils.getUnionId(clusterId, clusterType))?.let { session ->
            session.readCursorMsgId = readCursor
            controller.messageDao.insertConversation(session)
        }
    }

}
