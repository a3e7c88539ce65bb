package cn.galsalor.entity

import cn.galsalor.storage.database.entity.im.IMMessageEntity

/**
 * 消息转发时使用的包装类
 */
data class ForwardMessageWrapper(
    val msg: IMMessageEntity?
)
