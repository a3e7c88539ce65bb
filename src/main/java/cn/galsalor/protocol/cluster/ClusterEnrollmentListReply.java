/*
 * Decodes a reply listing enrollment applications. decode reads an int result code first and
 * parses the rest only when that code equals getSUCCESS_CODE(); otherwise the list stays the empty
 * list set in the constructor.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ClusterEnrollmentListReply extends ReceivedMessage {
    private int resultCode;
    private List<EnrollmentApplyInfo> enrollmentApplyList;

    public ClusterEnrollmentListReply() {
        this.enrollmentApplyList = CollectionsKt.emptyList();
    }

    public List<EnrollmentApplyInfo> getEnrollmentApplyList() {
        return this.enrollmentApplyList;
    }

    @Override
    public void decode(ByteBuffer buffer) {
        this.resultCode = buffer.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            // A long and a short come before the count and are read only to move the buffer
            // position past them.
            buffer.getLong();
            buffer.getShort();
            short count = buffer.getShort();
            ArrayList<EnrollmentApplyInfo> enrollmentApplyList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Java evaluates arguments left to right, so each entry on the wire is a long,
                // then whatever ProtocolUtils.readString consumes, then two ints.
                enrollmentApplyList.add(new EnrollmentApplyInfo(buffer.getLong(), ProtocolUtils.readString(buffer), buffer.getInt(), buffer.getInt()));
            }
            this.enrollmentApplyList = enrollmentApplyList;
        }
    }
}
