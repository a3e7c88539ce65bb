/*
 * Consumes a heartbeat body by reading and discarding one long, then one int: 12 bytes in all.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class HeartbeatResponse extends ReceivedMessage {

    @Override
    public void decode(ByteBuffer b) {
        b.getLong();
        b.getInt();
    }
}
