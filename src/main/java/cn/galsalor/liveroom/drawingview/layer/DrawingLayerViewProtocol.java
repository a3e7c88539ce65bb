/*
 * Layer views are driven through this interface rather than through their concrete classes. Steps
 * flow in through appendWithDrawingStep and are kept for getDrawnSteps, so refreshWithDrawnSteps
 * can rebuild the picture from them. The position setters and page accessors keep a layer tied to
 * its document page as the board pages.
 */
package cn.galsalor.liveroom.drawingview.layer;

import cn.galsalor.liveroom.drawingview.model.DrawingStep;

import java.util.List;
import java.util.UUID;

/**
 * A view showing one layer of the board (a stroke, shape, text or image) and the steps drawn on it.
 * Documents also anchor a layer to one of their pages: its original position, the page it is on,
 * the page's top and the layer's top within that page.
 */
public interface DrawingLayerViewProtocol {
    /** Id of the layer, the same as its DrawingLayer's uuid. */
    UUID getLayerHierarchy();

    List<DrawingStep> getDrawnSteps();

    /** Adds the step (or its new points) to the layer and redraws it. */
    void appendWithDrawingStep(DrawingStep step);

    /** Redraws the layer from its drawn steps. */
    void refreshWithDrawnSteps();

    /** Whether the layer is being moved or resized by the user. */
    void setHandling(boolean handling);

    float getOriginalLeft();

    float getOriginalTop();

    void setOriginalLeft(float left);

    void setRecentlyTop(float top);

    void setFinalTop(float top);

    int getAtPresentPage();

    void setAtPresentPage(int page);
}
