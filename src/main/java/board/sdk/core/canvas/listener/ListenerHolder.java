/*
 * Holds one board's event listeners as public fields that callers assign directly; sendFootPaths
 * is the only forwarding method here, and when no step listener is set it logs and drops the
 * footpaths.
 */
package board.sdk.core.canvas.listener;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingElementFinishListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingPhotoFinishListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingStepListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewLoadEdbListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewOperationListener;
import cn.galsalor.protocol.liveroom.FootPath;

import java.util.List;

/**
 * The listeners a board hands its events to; any of them may be unset.
 */
public class ListenerHolder {
    /**
     * Tag under which the missing-listener case is logged; callers may replace it per board.
     */
    public String logTag = "ListenerHolder";
    public IDrawingElementFinishListener elementFinishListener;
    public IDrawingStepListener stepListener;
    public IDrawingViewOperationListener operationListener;
    public IDrawingPhotoFinishListener photoFinishListener;
    public IDrawingViewLoadEdbListener edbLoadListener;

    /** Hands the footpaths to the step listener to be sent to the room. */
    public void sendFootPaths(List<FootPath> footPaths) {
        if (stepListener == null) {
            EOLogger.i(logTag, "callOnSendDrawingDelayMessage == NULL");
            return;
        }
        // The footpaths go over unchanged, list and order as given.
        stepListener.onSendDrawingDelayMessage(footPaths);
    }
}
