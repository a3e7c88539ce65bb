/*
 * Plain pair of float coordinates; the no-argument constructor leaves both at 0, and toString
 * prints them as x and y.
 */
package app.drawing.model;

public class DrawingPoint {
    public float pointX;
    public float pointY;

    public DrawingPoint() {
    }

    public DrawingPoint(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    @Override
    public String toString() {
        return "DrawingPoint{" +
                "x=" + pointX +
                ", y=" + pointY +
                '}';
    }
}
