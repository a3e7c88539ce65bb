/*
 * Holds one school record and decodes it in wire order: sid and time tag, then status, type,
 * authentication and attribute, then eight length-prefixed strings that are kept, one that is
 * skipped, and the creation time. parse leaves the buffer positioned just after the record, so
 * consecutive records can be read back to back.
 */
package cn.galsalor.protocol.school

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

data class SchoolInfo(val sid: Long,
                      val timeTag: Long,
                      /*学校状态*/
                      val status: Byte,
                      val type: Short,
                      /*是否认证*/
                      val authentication: Byte,
                      val attribute: Int,
                      /**学校所有者账号*/
                      val ownerUserName: String?,
                      /**学校所有者名字*/
                      val ownerTrueName: String?,
                      /**学校所有者身份证号*/
                      val ownerIDCard: String?,
                      /**学校所有者手机*/
                      val ownerMobile: String?,
                      val name: String?,
                      val photoUrl: String?,
                      val notice: String?,
                      val brief: String?,
                      val createTime: Int
) {
    companion object {
        /**
         * Reads are strictly sequential, so their order must match the wire; reordering any line
         * shifts every later field.
         */
        fun parse(buffer: ByteBuffer): SchoolInfo {
            val sid = buffer.long
            val timeTag = buffer.long
            val status = buffer.get()
            val type = buffer.short
            val authentication = buffer.get()
            val attribute = buffer.int
            val ownerUserName = ProtocolUtils.readString(buffer)
            val ownerTrueName = ProtocolUtils.readString(buffer)
            val ownerIDCard = ProtocolUtils.readString(buffer)
            val ownerMobile = ProtocolUtils.readString(buffer)
            val name = ProtocolUtils.readString(buffer)
            val photoUrl = ProtocolUtils.readString(buffer)
            val notice = ProtocolUtils.readString(buffer)
            val brief = ProtocolUtils.readString(buffer)
            // Read only to advance past a string that sits between brief and createTime; its value
            // is dropped.
            ProtocolUtils.readString(buffer)
            val createTime = buffer.int

            // The skipped string has no constructor slot, so the arguments run in read order
            // without that one.
            return SchoolInfo(sid, timeTag, status, type, authentication, attribute,
                    ownerUserName, ownerTrueName, ownerIDCard, ownerMobile,
                    name, photoUrl, notice, brief,
                    createTime)
        }
    }
}
