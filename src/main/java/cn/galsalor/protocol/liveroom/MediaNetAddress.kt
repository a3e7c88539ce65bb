/*
 * Media endpoint made of a UDP flag byte, an IP packed in an int and a port.
 */
package cn.galsalor.protocol.liveroom

/**
 * A Short port shows values above 32767 as negative numbers.
 */
data class MediaNetAddress(val isUdp: Byte, val ip: Int, val port: Short)
