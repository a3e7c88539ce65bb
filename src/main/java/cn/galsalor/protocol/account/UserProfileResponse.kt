/*
 * Decodes a 4-byte code and an 8-byte uid, then the profile record through UserGeneralInfo.read.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * One user's general info (cmd 50397201): result code and uid, then, on success only, one
 * UserGeneralInfo record, as each entry of UserListResponse.
 */
class UserProfileResponse : ReceivedMessage() {
    var resultCode: Int = 0
        private set
    var targetUid: Long = 0L
        private set
    var userProfile: UserGeneralInfo? = null
        private set

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        targetUid = buffer.long
        // On failure nothing more is read, and userProfile stays null.
        if (resultCode == SUCCESS_CODE) {
            userProfile = UserGeneralInfo.read(buffer)
        }
    }
}
