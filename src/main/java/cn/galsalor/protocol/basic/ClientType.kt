/*
 * Maps the client type word to a constant, with PC as the fallback.
 */
package cn.galsalor.protocol.basic

/**
 * 客户端类型. On the wire the type sits in the top byte of an int (Android mobile 4 → 4 shl 24, as
 * AppUtils.getClientType() sends it). The roster picks its icon by ordinal: 0 PC (Windows or Mac by
 * OS flag), 1 iPhone, 2 iPad, 4 Android phone, 5 and 6 pads.
 */
enum class ClientType(val value: Int) {
    PC(0 shl 24),
    IPHONE(1 shl 24),
    IPAD(2 shl 24),
    OTHER(3 shl 24),
    ANDROID_MOBILE(4 shl 24),
    ANDROID_PAD(5 shl 24),
    PAD(6 shl 24);

    companion object {
        /**
         * An unknown value counts as PC.
         */
        fun valueOf(value: Int): ClientType = values().firstOrNull { it.value == value } ?: PC
    }
}
