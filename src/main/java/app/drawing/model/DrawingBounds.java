/*
 * Describes a rectangle by its edges and its size, all stored as floats.
 */
package app.drawing.model;

public class DrawingBounds {
    public float leftMargin;
    public float topMargin;
    public float rightMargin;
    public float bottomMargin;
    public float width;
    public float height;

    public DrawingBounds() {
    }

    /**
     * Derives the far edges from origin plus size, so x=10 and width=30 give rightMargin 40. The
     * no-argument constructor leaves every field at zero and keeps no such link.
     */
    public DrawingBounds(int x, int y, int width, int height) {
        this.leftMargin = x;
        this.topMargin = y;
        this.width = width;
        this.height = height;
        this.rightMargin = x + width;
        this.bottomMargin = y + height;
    }

    @Override
    public String toString() {
        return "DrawingImage{" +
                "leftMargin=" + leftMargin +
                ", topMargin=" + topMargin +
                ", rightMargin=" + rightMargin +
                ", bottomMargin=" + bottomMargin +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
