/*
 * Collects drawing points in order in a lazily created list, skipping a point that exactly repeats
 * the previous one.
 */
package app.drawing.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘画路径
 */

public class DrawingPath {
    public List<DrawingPoint> points;


    public List<DrawingPoint> getPoints() {
        if (points == null) {
            points = new ArrayList<>();
        }
        return points;
    }

    /**
     * Returns false without adding when the coordinates equal the last point's, e.g. (3,4) after
     * (3,4); repeats that are not adjacent are kept.
     */
    public boolean addPoint(DrawingPoint point) {
        if (getPoints().size() > 0) {
            DrawingPoint lastPoint = getPoints().get(getPoints().size() - 1);
            if (lastPoint.pointX == point.pointX && lastPoint.pointY == point.pointY) {
                return false;
            }
        }
        getPoints().add(point);
        return true;
    }

}
