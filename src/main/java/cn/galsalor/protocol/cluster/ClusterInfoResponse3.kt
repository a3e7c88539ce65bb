/*
 * Decodes a result code, then parses cluster info from the rest of the buffer only when that code
 * is 0.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClusterInfoResponse3: ReceivedMessage() {

    var resultCode = 0
    lateinit var clusterInfo: ClusterInfo

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        when(resultCode) {
            // For a nonzero code clusterInfo stays uninitialised, so reading it throws.
            0 -> clusterInfo = ClusterInfo.parse(buffer)
            else -> {
            }
        }
    }
}
