/*
 * Keeps an ordered list of drawing steps with a cursor on the current one, plus a layer counter
 * and a lookup by layer. New steps go through createStep or addStep, which discard everything
 * after the cursor before adding. Undo removes the current step and moves the cursor back.
 * getSteps creates the list lazily, and currentIndex and layerCount both start at -1 until a step
 * is added or reset runs.
 */
package app.drawing.model;

import cn.galsalor.liveroom.drawingview.model.DrawingLayer;
import cn.galsalor.liveroom.drawingview.model.DrawingStep;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 绘画历史
 */

public class DrawingHistory {
    /**
     * Set to 0 by reset or by a step whose resetsLayers() is true, and lowered by one when a
     * CreateLayer step is undone.
     */
    public int layerCount = -1;
    /**
     * Index in steps of the current step, where -1 means none; currentStep returns null whenever
     * it falls outside the list.
     */
    public int currentIndex = -1;
    public List<DrawingStep> steps;

    /**
     * Returns the first step in list order whose layer UUID equals layerID and which is not a
     * DeleteLayer step, or null when none matches.
     */
    public DrawingStep findStepByLayer(UUID layerID) {
        for (DrawingStep step : getSteps()) {
            if (step.drawingLayer.uuid.compareTo(layerID) == 0 && step.stepType != DrawingStep.StepType.DeleteLayer) {
                return step;
            }
        }
        return null;
    }


    /**
     * Numbers the new step one past the last step's stepId, or 0 for an empty list, so a list
     * ending at stepId 7 gives 8; the step is then added as a non-undo step.
     */
    public final DrawingStep createStep(UUID layerId, DrawingLayer.LayerType type) {
        int newStepId = 0;
        if (getSteps().size() > 0) {
            newStepId = getSteps().get(getSteps().size() - 1).stepId + 1;
        }
        DrawingStep step = new DrawingStep(newStepId, layerId, type);
        addStep(false, step);
        return step;
    }


    public void addStep(boolean from_undo, DrawingStep step) {
        // Drops the redo branch before adding: with 5 steps and currentIndex 2, indices 3 and 4
        // are removed.
        if (currentIndex != getSteps().size() - 1) {
            getSteps().subList(currentIndex + 1, getSteps().size()).clear();
        }
        // With from_undo the step is inserted at the cursor, shifting the current step up one, so
        // after the increment the cursor points at the previously current step; this needs
        // currentIndex of at least 0.
        if (from_undo) {
            getSteps().add(currentIndex, step);
        } else {
            getSteps().add(step);
        }
        currentIndex++;

        // Reset the layer count
        if (step.resetsLayers()) {
            layerCount = 0;
        }
    }

    /**
     * 是否有重复的操作
     */
    public boolean hasRedo() {
        return currentIndex < getSteps().size() - 1;
    }

    /**
     * 是否有可撤销的操作
     */
    public boolean hasUndo() {
        // Index 0 counts as the base, so the first step is never reported as undoable.
        return currentIndex > 0;
    }


    /**
     * Expects a current step, since a null currentStep() makes the locked check throw
     * NullPointerException. A locked step stays put; otherwise the step is removed from the list
     * rather than kept for redo.
     */
    public void undo() {
        if (currentStep().locked) return;
        if (currentStep().stepType == DrawingStep.StepType.CreateLayer) {
            layerCount--;
        }
        getSteps().remove(currentStep());
        currentIndex--;
    }

    /**
     * 获取当前的步骤
     */
    public DrawingStep currentStep() {
        if (getSteps().size() > currentIndex && currentIndex >= 0) {
            return getSteps().get(currentIndex);
        }
        return null;
    }


    public List<DrawingStep> getSteps() {
        if (steps == null) {
            steps = new ArrayList<>();
        }
        return steps;
    }


    /**
     * Keeps only the first step and puts the cursor on it. An existing but empty list throws here,
     * because subList(1, 0) is invalid.
     */
    public void reset() {
        layerCount = 0;
        currentIndex = 0;
        if (steps != null) {
            getSteps().subList(1, getSteps().size()).clear();
        }
    }


}
