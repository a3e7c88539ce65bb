package cn.galsalor.protocol.basic

/**
 * Transport of a media connection. On the wire one byte, 1 for TCP (as ClientNetInfoReceived reads
 * it) and 0 for UDP. TCP must stay ordinal 0 and UDP ordinal 1 (control/SocketTypeSwitchMap).
 */
enum class SocketType(val value: Int) {
    TCP(1),
    UDP(0);

    companion object {
        fun valueOf(value: Int): SocketType = if (value == TCP.value) TCP else UDP
    }
}
