/*
 * A batch of message entities plus hasMore and isTimeout flags, both false by default.
 */
package cn.galsalor.entity

import cn.galsalor.storage.database.entity.im.IMMessageEntity

data class MoreMessage (
    val messages: List<IMMessageEntity>?,
    var hasMore: Boolean = false,
    var isTimeout: Boolean = false
)
