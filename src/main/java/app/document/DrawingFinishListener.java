/*
 * When a drawing element finishes, it reads the layer view's original top and left. It writes the
 * top into the view's recent top and writes the left back into its original left, so only the
 * recent top actually takes a new value.
 */
package app.document;

import cn.galsalor.liveroom.drawingview.interfaces.IDrawingElementFinishListener;
import cn.galsalor.liveroom.drawingview.layer.DrawingLayerViewProtocol;

public final class DrawingFinishListener implements IDrawingElementFinishListener {
    public final HomeworkPhotoDocument owner;

    public DrawingFinishListener(HomeworkPhotoDocument owner) {
        this.owner = owner;
    }

    @Override
    public final void onDrawElementFinish(DrawingLayerViewProtocol view) {
        float originalTop = view.getOriginalTop();
        float originalLeft = view.getOriginalLeft();
        view.setRecentlyTop(originalTop);
        view.setOriginalLeft(originalLeft);
    }
}
