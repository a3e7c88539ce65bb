/*
 * Defines the abstract brush the board draws with and the small types that travel with each draw:
 * touch states packed as bits, the options of a drawing call, and the frame it returns. A subclass
 * turns a DrawingPath into pixels in drawPath and reports the area it covers as a Frame.
 * DrawingOptions carries the pointer bits built by PointerStates, and those bits come from
 * DrawingPointerState.state(). copy gives a step its own brush object, so later changes to the
 * board's brush leave that step alone.
 */
package cn.galsalor.liveroom.drawingview.brush;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.drawing.model.DrawingPath;

/**
 * Base of the board's brushes: draws a path on a canvas and returns the frame it covers.
 */
public abstract class Brush implements Cloneable {

    /**
     * A copy with the same settings, so a step keeps its colour and size when the board's brush
     * is changed for the next one.
     */
    public Brush copy() {
        try {
            // Object.clone makes a shallow copy: primitive settings are duplicated, but any object
            // fields stay shared with the original.
            return (Brush) super.clone();
        } catch (CloneNotSupportedException e) {
            // Brush implements Cloneable, so this line cannot be reached; the checked exception
            // becomes an error instead of being declared.
            throw new AssertionError(e);
        }
    }

    /**
     * Draws the path (unless options ask for the frame only or the canvas is null) and returns
     * the area it covers.
     */
    public abstract Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingOptions options);

    /**
     * Touch states of a stroke; each is one bit of {@link DrawingOptions#pointerState}.
     */
    public enum DrawingPointerState {
        TouchDown,
        TouchMoving,
        TouchUp,
        ForceFinish;

        /**
         * The bits follow declaration order (TouchDown 1, TouchMoving 2, TouchUp 4, ForceFinish
         * 8), so reordering or inserting constants changes every stored value.
         */
        public int state() {
            return 1 << ordinal();
        }
    }

    /**
     * A set of touch states, as the bits {@link DrawingOptions#pointerState} takes.
     */
    public static class PointerStates {
        public int state;

        public PointerStates(DrawingPointerState[] states) {
            // An empty array leaves state at 0, and a repeated state changes nothing because the
            // bits are ORed.
            for (DrawingPointerState s : states) {
                state |= s.state();
            }
        }

        public boolean contains(DrawingPointerState s) {
            return (state & s.state()) == s.state();
        }
    }

    /**
     * How a path is to be drawn.
     */
    public static class DrawingOptions {
        /** DrawingPointerState bits. */
        public int pointerState;
        /** Only work out the frame, draw nothing. */
        public boolean fetchFrameOnly;
        /** Move the drawing so the frame's top-left corner is the origin. */
        public boolean offset;
        /** The stroke is finished. */
        public boolean end;

        public boolean isFetchFrameOnly() {
            return fetchFrameOnly;
        }

        public boolean shouldOffset() {
            return offset;
        }

        public boolean shouldEnd() {
            return end;
        }
    }

    /**
     * The area a drawn path covers.
     */
    public static class Frame extends RectF {
        public Frame(float left, float top, float right, float bottom) {
            super(left, top, right, bottom);
        }

        public Frame(RectF rect) {
            super(rect);
        }

        public static Frame EmptyFrame() {
            return new Frame(0, 0, 0, 0);
        }
    }
}
