/*
 * Decodes a result code and, on success, consumes three longs, a byte and a string so the position
 * moves past the body. Only the code is kept.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;

public final class ResultCodeResponse extends ReceivedMessage {
    private int resultCode;

    public final int getResultCode() {
        return this.resultCode;
    }

    @Override
    public void decode(ByteBuffer b) {
        this.resultCode = b.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            b.getLong();
            b.getLong();
            b.getLong();
            b.get();
            ProtocolUtils.readString(b);
            return;
        }
    }
}
