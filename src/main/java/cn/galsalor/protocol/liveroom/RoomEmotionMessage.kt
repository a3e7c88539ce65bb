/*
 * Reads an emotion message from a ByteBuffer in fixed field order: three longs, the group byte,
 * the time int, the type byte, a length int covering name and image data, then a sequence long and
 * a length-prefixed appendix. Both sizes taken from the input pass through checkLength before any
 * array is allocated, so a corrupt length fails with BufferUnderflowException.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 表情消息
 *
 * @param courseId 课程号
 * @param sid      学校id
 * @param cid      班级id
 * @param groupId  分组号
 * @param time     时间
 * @param emoteType      表情类型
 * @param fileName       文件名字
 * @param data           图片数据
 * @param sequence       序列号
 * @param appendix       后缀，如没有，那么长度为0
 *
 */
data class RoomEmotionMessage(val courseId: Long, val sid: Long, val cid: Long, val groupId: Byte, val time: Int,val emoteType: Byte,
                              val fileName: String, val data: ByteArray, val sequence: Long, val appendix: ByteArray){
    companion object {
        fun fromBuffer(buffer: ByteBuffer): RoomEmotionMessage {
            val courseId = buffer.getLong()
            val sid = buffer.getLong()
            val cid = buffer.getLong()
            val groupId = buffer.get()
            val time = buffer.getInt()
            val emoteType = buffer.get()
            val len = buffer.getInt()
            val fileName = ProtocolUtils.readString(buffer)
            // len counts the file name bytes, one separator byte and the image data, as
            // RoomEmotionMessageSend writes it; e.g. len 106 with a 5-byte name leaves 106 - 5 - 1
            // = 100 data bytes.
            val realDataLen = checkLength(len - ProtocolUtils.getStringByteLength(fileName) - 1, buffer)
            val data = ByteArray(realDataLen)
            buffer.get(data)
            val sequence = buffer.getLong()
            val appendixLen = checkLength(buffer.getInt(), buffer)
            val appendix = ByteArray(appendixLen)
            buffer.get(appendix)
            return RoomEmotionMessage(courseId, sid, cid, groupId, time, emoteType, fileName, data, sequence, appendix)
        }

        private fun checkLength(length: Int, buffer: ByteBuffer): Int {
            // A negative value arises when len is smaller than the name length plus one.
            if (length < 0 || length > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            return length
        }

    }
}
