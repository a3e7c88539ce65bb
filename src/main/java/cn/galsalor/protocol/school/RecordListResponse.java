/*
 * Decodes a result code and, on success, skips a long and parses a byte-counted run of entries
 * through SchoolAssistant.SchoolAssistantParser. Only the result code is kept.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class RecordListResponse extends ReceivedMessage {
    private int resultCode;

    public final int getResultCode() {
        return this.resultCode;
    }

    @Override
    public void decode(ByteBuffer b) {
        this.resultCode = b.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            b.getLong();
            // Masked with 255, the count runs from 0 to 255, so a byte of -128 means 128 entries.
            int recordCount = b.get() & 255;
            List arrayList = new ArrayList(recordCount);
            for (int i = 0; i < recordCount; i++) {
                arrayList.add(SchoolAssistant.SchoolAssistantParser.parse(b));
            }
            return;
        }
    }
}
