/*
 * Sets a user config entity's read cursor to the message id fixed at construction.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity

// 更新已读游标消息 id
class ReadCursorUpdater(private val msgId: Long) :
	(ClusterUserConfigEntity) -> Unit {
	override operator fun invoke(entity: ClusterUserConfigEntity) {
		entity.readCursorMsgID = msgId
	}
}
