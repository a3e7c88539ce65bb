package cn.galsalor.liveroom.drawingview.model;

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

    /**
     * A step that creates the layer {@code layerId} of the given type.
     */
    public DrawingStep(int stepId, UUID layerId, DrawingLayer.LayerType type) {
        this.stepId = stepId;
        this.drawingLayer = new DrawingLayer(layerId);
        this.drawingLayer.layerType = type;
        this.stepType = StepType.CreateLayer;
    }

    /**
     * A Clear step removes every layer drawn before it.
     */
    public boolean resetsLayers() {
        return stepType == StepType.Clear;
    }
}
