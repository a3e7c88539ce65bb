/*
 * Double-precision X and Y point; toString labels it PointEdb and lists both coordinates.
 */
package app.screenshare.draw;

public class PointCoordinate {

    /**
     * 点的X轴坐标
     */
    public double pointX;

    /**
     * 点的Y轴坐标
     */
    public double pointY;

    @Override
    public String toString() {
        return "PointEdb{" +
                "pointX=" + pointX +
                ", pointY=" + pointY +
                '}';
    }
}
