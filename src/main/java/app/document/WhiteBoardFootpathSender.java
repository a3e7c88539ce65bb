/*
 * Kotlin function object for the live-room controller. It sends one footpath for the owning PDF
 * view, built from byte 1, the id "WhiteBoard-" followed by the file ID, short 0 and an empty byte
 * array, with flag byte 0, then returns Unit.
 */
package app.document;

import cn.galsalor.control.LiveRoomController;
import cn.galsalor.protocol.liveroom.FootPath;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WhiteBoardFootpathSender implements Function1 {

    public final PdfDocumentView owner;

    @Override
    public final Object invoke(Object obj) {
        BaseDocumentView document = owner;
        LiveRoomController controller = (LiveRoomController) obj;
        int outCode = PdfDocumentView.NO_STATE;
        controller.sendFootpath(FootPath.Companion.create((byte) 1, "WhiteBoard-".concat(document.getFileID()), (short) 0, new byte[0]), (byte) 0);
        return Unit.INSTANCE;
    }

    public WhiteBoardFootpathSender(PdfDocumentView documentView) {
        owner = documentView;
    }
}
