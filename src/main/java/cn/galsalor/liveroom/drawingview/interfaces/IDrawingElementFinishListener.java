/*
 * Callback that the owner of layer views implements to learn when an element has finished drawing.
 */
package cn.galsalor.liveroom.drawingview.interfaces;

import cn.galsalor.liveroom.drawingview.layer.DrawingLayerViewProtocol;

/**
 * Told when an element (a layer view) has been drawn to its end.
 */
public interface IDrawingElementFinishListener {
    void onDrawElementFinish(DrawingLayerViewProtocol view);
}
