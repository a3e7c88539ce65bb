/*
 * Reacts when a drawn element is finished. It copies the layer's original top into its recent top
 * and writes the layer's original left back, the same steps as the inline listener in
 * PdfDocumentView.
 */
package app.document;

import cn.galsalor.liveroom.drawingview.interfaces.IDrawingElementFinishListener;
import cn.galsalor.liveroom.drawingview.layer.DrawingLayerViewProtocol;

public final class ElementFinishHandler implements IDrawingElementFinishListener {
    public final PptDocumentView host;

    public ElementFinishHandler(PptDocumentView host) {
        this.host = host;
    }

    @Override
    public final void onDrawElementFinish(DrawingLayerViewProtocol view) {
        float top = view.getOriginalTop();
        float left = view.getOriginalLeft();
        view.setRecentlyTop(top);
        view.setOriginalLeft(left);
    }
}
