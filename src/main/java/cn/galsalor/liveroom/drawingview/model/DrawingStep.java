/*
 * A history entry that ties a DrawingLayer to the brush, points and view used to draw it, plus
 * flags for undo: committed steps are finished, locked steps are never undone, and a Clear step
 * wipes earlier layers. The constructor only makes CreateLayer steps; other types are set
 * afterwards through stepType.
 */
package cn.galsalor.liveroom.drawingview.model;

import android.view.View;

import app.drawing.model.DrawingPath;
import cn.galsalor.liveroom.drawingview.brush.Brush;
import cn.galsalor.liveroom.drawingview.layer.DrawingLayerViewProtocol;

import java.util.UUID;

/**
 * One step of the board's history, acting on one layer.
 */
public class DrawingStep {

    public enum StepType {
        CreateLayer,
        DeleteLayer,
        Clear
    }

    public int stepId;
    public DrawingLayer drawingLayer;
    public StepType stepType;
    /** A locked step is not undone. */
    public boolean locked;
    /** The brush the step is drawn with (CreateLayer steps). */
    public Brush brush;
    /** The points drawn in this step. */
    public DrawingPath path;
    /** The view showing the step's layer, once it is on the board. */
    public DrawingLayerViewProtocol layerView;
    /** A committed step is finished: undo steps back over it instead of discarding it. */
    public boolean committed;
    /** The touch states the step is at, for its brush. */
    public Brush.PointerStates pointerStates;

    /**
     * A step that creates the layer {@code layerId} of the given type.
     */
    public DrawingStep(int stepId, UUID layerId, DrawingLayer.LayerType type) {
        this.stepId = stepId;
        // Each constructed step gets its own new DrawingLayer carrying layerId.
        this.drawingLayer = new DrawingLayer(layerId);
        this.drawingLayer.layerType = type;
        this.stepType = StepType.CreateLayer;
    }

    public DrawingPath getPath() {
        // The path is created on first use, so callers can append points without a null check; it
        // stays null until getPath runs or it is assigned directly.
        if (path == null) {
            path = new DrawingPath();
        }
        return path;
    }

    /**
     * A step still being drawn (not committed) can be cancelled.
     */
    public boolean canCancel() {
        return !committed;
    }

    /**
     * Z order of the step's layer view, 0 while it has none.
     */
    public int getZValue() {
        // getZ returns a float and the cast truncates it, so a z of 2.7 reads as 2; a layerView
        // that is null or not a View gives 0.
        return layerView instanceof View ? (int) ((View) layerView).getZ() : 0;
    }

    /**
     * A Clear step removes every layer drawn before it.
     */
    public boolean resetsLayers() {
        return stepType == StepType.Clear;
    }
}
