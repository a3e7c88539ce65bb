/*
 * Pairs a reply handler with the command and sequence it waits for; matches requires both to be
 * equal.
 */
package cn.galsalor.medusa.codec

internal data class ReceivedCallback(
        val command: Int, val sequence: Int, val timestamp: Long, val callback: (ReceivedMessage) -> Unit
) {
    fun matches(command: Int, sequence: Int): Boolean {
        return this.command == command && this.sequence == sequence
    }
}
