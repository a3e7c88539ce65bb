/*
 * Decodes a list of users' general info, keeping the biz code and flag from the header and
 * dropping entries whose code is not SUCCESS_CODE.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class UserListResponse: ReceivedMessage() {
    var bizCode: Short = 0
        private set
    var flag: Short = 0
        private set
    lateinit var userList: List<UserGeneralInfoExt>

    override fun decode(buffer: ByteBuffer) {
        // The leading 4-byte int is read and discarded.
        buffer.int
        bizCode = buffer.short
        flag = buffer.short
        val list = ArrayList<UserGeneralInfoExt>()
        // The count is an unsigned byte, from 0 to 255.
        val count = buffer.get().toInt() and 0xff
        for (i in 0 until count) {
            val code = buffer.int
            val uid = buffer.long
            // The info body is read only on success, so a failed entry consumes just its 4-byte
            // code and 8-byte uid.
            if (code == SUCCESS_CODE) {
                list.add(
                    UserGeneralInfoExt(
                        uid,
                        UserGeneralInfo.read(buffer)
                    )
                )
            }
        }
        userList = list.toList()
    }
}
