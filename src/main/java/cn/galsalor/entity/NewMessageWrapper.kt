/*
 * Wraps a single message entity, which may be null.
 */
package cn.galsalor.entity

import cn.galsalor.storage.database.entity.im.IMMessageEntity

data class NewMessageWrapper(
    val msg: IMMessageEntity?
)
