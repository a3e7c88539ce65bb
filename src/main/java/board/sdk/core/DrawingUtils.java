/*
 * Scales a normalised coordinate by the board dimension, e.g. x 0.25 on an 800-pixel-wide board
 * gives 200.0; values outside 0..1 are not clamped.
 */
package board.sdk.core;

/**
 * Board coordinates travel normalised (0..1 of the board's width or total height); these turn
 * them back into pixels of this board.
 */
public final class DrawingUtils {
    private DrawingUtils() {
    }

    public static float toPixelX(double x, int width) {
        return (float) (x * width);
    }

    public static float toPixelY(double y, int sumHeight) {
        return (float) (y * sumHeight);
    }
}
