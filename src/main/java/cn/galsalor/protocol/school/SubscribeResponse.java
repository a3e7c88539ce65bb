/*
 * Consumes a subscribe reply by reading and discarding an int, four longs and a byte: 37 bytes in
 * all.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class SubscribeResponse extends ReceivedMessage {

    @Override
    public void decode(ByteBuffer b) {
        b.getInt();
        b.getLong();
        b.getLong();
        b.getLong();
        b.getLong();
        b.get();
    }
}
