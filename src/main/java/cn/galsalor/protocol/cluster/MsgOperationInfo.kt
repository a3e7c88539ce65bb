/*
 * Describes an operation applied to another message. Defaults give an empty instance, and parse
 * reads the fields from a buffer.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class MsgOperationInfo(
        /**
         * 操作的目标消息id
         */
        val targetMsgId: Long = 0,
        /**
         * 操作的类型
         */
        val operation: Byte = 0,
        /**
         * 操作的参数
         */
        val option: String = ""
) : BaseMessage() {

    companion object {
        @JvmField
        val FACTORY = MsgOperationInfoFactory()
    }

    class MsgOperationInfoFactory {
        fun parse(buffer: ByteBuffer): MsgOperationInfo {
            val targetMsgId = buffer.getLong()
            val operation = buffer.get()
            // An 8-byte value between the operation and the option string is read only to skip it.
            buffer.getLong()
            val option = ProtocolUtils.readString(buffer)
            return MsgOperationInfo(targetMsgId, operation, option)
        }
    }
}
