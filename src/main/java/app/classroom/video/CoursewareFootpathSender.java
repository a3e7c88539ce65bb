/*
 * Callback that wraps the buffer's backing array in a single FootPath and sends it through the
 * LiveRoomController. The FootPath is keyed "courseware" plus the document's file ID and has a
 * zero short field. It is sent with flag 1 when sendFlag is set and 0 otherwise. array() returns
 * the whole backing array whatever the buffer's position or limit.
 */
package app.classroom.video;

import cn.galsalor.control.LiveRoomController;
import cn.galsalor.liveroom.document.DocumentWebApp;
import cn.galsalor.protocol.liveroom.FootPath;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CoursewareFootpathSender implements Function1 {
    public final int fileType;
    public final DocumentWebApp document;
    public final ByteBuffer buffer;
    public final boolean sendFlag;

    public CoursewareFootpathSender(int fileType, DocumentWebApp document, ByteBuffer buffer, boolean sendFlag) {
        this.fileType = fileType;
        this.document = document;
        this.buffer = buffer;
        this.sendFlag = sendFlag;
    }

    public final Object invoke(Object controller) {
        // The cast keeps only the low 8 bits; for example, a fileType of 300 becomes 44.
        byte type = (byte)this.fileType;
        String fileKey = "courseware".concat(this.document.getFileID());
        byte flag = this.sendFlag ? (byte)1 : (byte)0;
        ((LiveRoomController)controller).sendFootpath(FootPath.Companion.create(type, fileKey, (short)0, this.buffer.array()), flag);
        return Unit.INSTANCE;
    }
}
