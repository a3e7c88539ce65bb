/*
 * Decodes a reply that starts with a result code. Only when that code equals SUCCESS_CODE does it
 * go on to read a counted byte array of manager identities and then a counted list of member
 * configuration records, each built into a RoomMemberConfig. Any other code leaves
 * managerIdentitys and memberConfigs at their empty defaults. Each byte-array length prefix is
 * checked against the remaining bytes before allocation, so a negative or oversized count throws
 * BufferUnderflowException.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class RoomMemberSettingsConfigReceivedBody: ReceivedMessage() {

    var resultCode          : Int               = 0

    var managerIdentitys    : ByteArray         = ByteArray(0)

    var memberConfigs       : List<RoomMemberConfig> = emptyList()

    override fun decode(buffer: ByteBuffer) {
        this.resultCode = buffer.int
        if(resultCode == SUCCESS_CODE) {
            val count = buffer.int
            // The check runs before ByteArray(count), so a corrupt count such as Int.MAX_VALUE
            // fails at once instead of trying a huge allocation.
            if (count < 0 || count > buffer.remaining())
                throw BufferUnderflowException()
            val identitys = ByteArray(count)
            for(i in 0 until count)
                identitys[i] = buffer.get()

            this.managerIdentitys = identitys
            val listSize = buffer.int
            // The capacity is only a hint, clamped to the bytes left. A negative listSize gives an
            // empty loop and an empty list.
            val list = ArrayList<RoomMemberConfig>(listSize.coerceIn(0, buffer.remaining()))
            for(i in 0 until listSize) {
                // Each record has 23 fixed bytes (8+1+1+4+1+4+4) plus its two variable arrays,
                // read strictly in this order.
                val userSettings = buffer.long
                val defaultOnCreate = buffer.get()
                val studentAutoSet = buffer.get()
                val maxSetNum = buffer.int
                val resetOnExit = buffer.get()
                val alwaysSetCount = buffer.int
                if (alwaysSetCount < 0 || alwaysSetCount > buffer.remaining())
                    throw BufferUnderflowException()
                val alwaysSetIdentitys = ByteArray(alwaysSetCount)
                for(j in 0 until alwaysSetCount)
                    alwaysSetIdentitys[j] = buffer.get()

                val alwaysResetCount = buffer.int
                if (alwaysResetCount < 0 || alwaysResetCount > buffer.remaining())
                    throw BufferUnderflowException()
                val alwaysResetIdentitys = ByteArray(alwaysResetCount)
                for(k in 0 until alwaysResetCount)
                    alwaysResetIdentitys[k] = buffer.get()

                list.add(RoomMemberConfig(userSettings,
                    defaultOnCreate,
                    studentAutoSet,
                    maxSetNum,
                    resetOnExit,
                    alwaysSetIdentitys,
                    alwaysResetIdentitys))
            }

            this.memberConfigs = list
        }
    }
}
