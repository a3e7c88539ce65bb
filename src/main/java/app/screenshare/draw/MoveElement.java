/*
 * Carries a move for one shape: its id bytes and its new X and Y position. It can be built empty
 * or copied field by field from a MoveElementBuilder.
 */
package app.screenshare.draw;

import java.util.Arrays;

public class MoveElement {

    /**
     * 图形ID
     */
    public byte[] shapeId;

    /**
     * 图形X轴坐标
     */
    public double positionX;

    /**
     * 图形Y轴坐标
     */
    public double positionY;

    public MoveElement(MoveElementBuilder builder) {
        // Takes the builder's shapeId array by reference, so later changes to that array show in
        // this element.
        shapeId = builder.shapeId;
        positionX = builder.positionX;
        positionY = builder.positionY;
    }

    public MoveElement() {
    }

    @Override
    public String toString() {
        return "MoveElement{" +
                "shapeId=" + Arrays.toString(shapeId) +
                ", positionX=" + positionX +
                ", positionY=" + positionY +
                '}';
    }

    /**
     * Mutable holder whose public fields are set directly before it is passed to the MoveElement
     * constructor.
     */
    public final static class MoveElementBuilder {
        public byte[] shapeId;//图形ID
        public double positionX;//图形X轴坐标
        public double positionY;//图形Y轴坐标

    }
}
