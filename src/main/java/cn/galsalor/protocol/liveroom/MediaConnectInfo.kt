/*
 * Plain value holder for a media connection's cid, courseId and sid identifiers, its client and
 * socket types, an OS flag byte and a client flag string.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.basic.ClientType
import cn.galsalor.protocol.basic.SocketType

data class MediaConnectInfo(val cid: Long,
                            val courseId: Long,
                            val sid: Long,
                            val clientType: ClientType,
                            val clientOsFlag: Byte, /* 客户端操作系统标识 */
                            val socketType: SocketType,
                            val clientFlag: String)
