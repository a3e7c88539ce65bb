/*
 * Groups byte constants for auth type, account type and repetition option as nested objects.
 */
package cn.galsalor.protocol.basic

object Common {
    object AuthType {
        const val ONE_TIME = 0x00.toByte()// 一次性TOKEN
        const val PLAIN_TEXT = 0x01.toByte() // 明文
        const val MD5_TEXT = 0x02.toByte() // MD5 的值
        const val PHPASS = 0x03.toByte() // PHPASS 的值
        /**
         * As a signed byte, 0xFF.toByte() equals -1.
         */
        const val XDF = 0xFF.toByte()
    }

    object AccountType {
        val TYPE_UID: Byte = 0
        /**
         * These are vars with private setters, so code outside the object can read them but not
         * change them.
         */
        var TYPE_ACCOUNT: Byte = 1
            private set
        var TYPE_MOBILE: Byte = 2
            private set
    }

    object RepetitionOption {
        val GIVE_UP_LOGIN: Byte = 0
        var KICK_OTHER_OFFLINE: Byte = 1
            private set
    }
}
