/*
 * Wraps one nullable IM message entity in a single-field data class.
 */
package cn.galsalor.entity

import cn.galsalor.storage.database.entity.im.IMMessageEntity

data class SendBackMessageWrapper(
    val msg: IMMessageEntity?
)
