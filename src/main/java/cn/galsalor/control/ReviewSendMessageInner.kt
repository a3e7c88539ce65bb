/*
 * Decides whether a send may go ahead. For a valid cluster it runs onValid. Otherwise it moves the
 * read cursor, stores a local non-member message and gives that message to the callback.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.ImElemType
import cn.galsalor.storage.database.entity.im.MessageElem

/**
 * topicId and topicType are used only on the invalid path, to set the read cursor.
 */
internal fun ChatController.reviewSendMessageInner(clusterController: ClusterController,
    clusterId: Long, clusterType: Short, topicId: Long, topicType: Short,
    callback: ((IMMessageEntity?) -> Unit)?, onValid:()->Unit) {
    if(clusterController.isClusterValid(clusterId, clusterType)) {
        onValid.invoke()
    } else {
        requestSetAlreadyReadCursor(topicId, topicType, callback)
        // The element's type string is the enum name, so it matches the ImElemType passed to
        // createLocalMessage.
        val nonMemberElem = MessageElem(ImElemType.NON_MEMBER.name)
        val msg = createLocalMessage(clusterId, clusterType, ImElemType.NON_MEMBER, nonMemberElem)
        // The message is saved before the callback runs, so the callback receives an entity that
        // has already gone through saveMessage.
        messageDao.saveMessage(msg)
        callback?.invoke(msg)
    }
}
