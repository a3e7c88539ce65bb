/*
 * A byte-sized transport code with a lenient lookup.
 */
package cn.galsalor.protocol.basic

/**
 * Transport of a media connection. On the wire one byte: 0 TCP, 1 UDP (the "isUdp" flag of NetInfo
 * and MediaNetAddress). TCP must stay ordinal 0 and UDP ordinal 1 (control/SocketTypeSwitchMap).
 */
enum class SocketType(val value: Int) {
    TCP(0),
    UDP(1);

    companion object {
        /**
         * Only 1 maps to UDP; 0, 2 or a negative value all give TCP.
         */
        fun valueOf(value: Int): SocketType = if (value == UDP.value) UDP else TCP
    }
}
