/*
 * Pans a target view inside its container and keeps it within bounds as its scale changes. The
 * first onDown records the view's size and position and the container's size. applyScale, called
 * with each new scale, works out how far the view may shift each way and pulls its translation
 * back when a resize carries it past those limits. onScroll moves the view through
 * scrollHorizontal and scrollVertical, which clamp translateX and translateY. onSingleTapUp clicks
 * the view only when the tap lands on its scaled, shifted area. TouchGestureDetector shares scale
 * and scrollDisabled with it.
 */
package app.live.view;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class DragGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final View target;
    public final ViewGroup container;
    /**
     * The last scale passed to applyScale, and 1.0 until then. TouchGestureDetector drops touches
     * while it is below 1.
     */
    public float scale;
    /**
     * Set until onDown runs, and set again when TouchGestureDetector sees a lift or cancel. While
     * it is set, onScroll pans nothing.
     */
    public boolean scrollDisabled;
    public boolean initialized;
    public int parentWidth;
    public int parentHeight;
    public float translateX;
    public float translateY;
    public int originalWidth;
    public int originalHeight;
    public float scaledWidth;
    public float scaledHeight;
    public float previousWidth;
    public float previousHeight;
    /**
     * The leftward limit: translateX may not go below -maxOffsetX. rightBound is the rightward
     * limit, and maxOffsetY and bottomBound do the same vertically.
     */
    public float maxOffsetX;
    public float maxOffsetY;
    public float rightBound;
    public float bottomBound;
    /**
     * When set, a view that fits the container on an axis is re-centred on that axis, and onScroll
     * pans only the axes where the view overflows.
     */
    public boolean scaleLocked;

    public DragGestureListener(View target, ViewGroup viewGroup) {
        this.target = target;
        this.container = viewGroup;
        scale = 1.0f;
        scrollDisabled = true;
    }

    /**
     * Needs onDown to have run once, since until then originalWidth and originalHeight are 0 and
     * every scaled size is 0.
     */
    public final void applyScale(float scale) {

        scaledWidth = originalWidth * scale;
        scaledHeight = originalHeight * scale;

        //horizontal check
        if (scaledWidth < parentWidth) {

            if (scaleLocked) {
                translateX = 0.0f;
                target.setTranslationX(0.0f);
            }

            // While the view fits, each limit is the gap on that side minus half the growth.
            // Example: left 100, width 400 and scale 1.5 give scaledWidth 600 and maxOffsetX 0.
            // When zooming in, an offset of -100 is shifted by half the growth, 100, to 0, flush
            // with the left edge.
            maxOffsetX = (target.getLeft() - (scaledWidth - originalWidth) / 2);
            rightBound = (container.getWidth() - target.getRight() - (scaledWidth - originalWidth) / 2);

            if (scale > this.scale && translateX < 0 && -translateX > maxOffsetX) {
                float diffPrevious = (scaledWidth - previousWidth) / 2;
                target.setTranslationX(target.getTranslationX() + diffPrevious);
                translateX += diffPrevious;
            } else if (scale > this.scale && translateX > 0 && translateX > rightBound) {
                float diffPrevious = (scaledWidth - previousWidth) / 2;
                target.setTranslationX(target.getTranslationX() - diffPrevious);
                translateX -= diffPrevious;
            }

        } else {
            // Once the view is wider than the container, each limit is half the growth minus the
            // gap on the opposite side. Zooming out then pulls an offset that lies past a limit
            // back by half the shrink.
            maxOffsetX = ((scaledWidth - originalWidth) / 2 - (container.getWidth() - target.getRight()));
            rightBound = ((scaledWidth - originalWidth) / 2 - target.getLeft());

            if (scale < this.scale && translateX < 0 && -translateX > maxOffsetX) {
                float diffPrevious = (previousWidth - scaledWidth) / 2;
                target.setTranslationX(target.getTranslationX() + diffPrevious);
                translateX += diffPrevious;
            } else if (scale < this.scale && translateX > 0 && translateX > rightBound) {
                float diffPrevious = (previousWidth - scaledWidth) / 2;
                target.setTranslationX(target.getTranslationX() - diffPrevious);
                translateX -= diffPrevious;
            }
        }

        //vertical check
        if (scaledHeight < parentHeight) {
            maxOffsetY = (target.getTop() - (scaledHeight - originalHeight) / 2);
            bottomBound = container.getHeight() - target.getBottom() - (scaledHeight - originalHeight) / 2;
            if (scaleLocked) {
                translateY = 0.0f;
                target.setTranslationY(0.0f);
            }

            if (scale > this.scale && translateY < 0 && -translateY > maxOffsetY) {
                float diffPrevious = (scaledHeight - previousHeight) / 2;
                target.setTranslationY(target.getTranslationY() + diffPrevious);
                translateY += diffPrevious;
            } else if (scale > this.scale && translateY > 0 && translateY > bottomBound) {
                float diffPrevious = (scaledHeight - previousHeight) / 2;
                target.setTranslationY(target.getTranslationY() - diffPrevious);
                translateY -= diffPrevious;
            }
        } else {
            maxOffsetY = ((scaledHeight - originalHeight) / 2 - (container.getHeight() - target.getBottom()));
            bottomBound = ((scaledHeight - originalHeight) / 2 - target.getTop());

            if (scale < this.scale && translateY < 0 && -translateY > maxOffsetY) {
                float diffPrevious = (previousHeight - scaledHeight) / 2;
                target.setTranslationY(target.getTranslationY() + diffPrevious);
                translateY += diffPrevious;
            } else if (scale < this.scale && translateY > 0 && translateY > bottomBound) {
                float diffPrevious = (previousHeight - scaledHeight) / 2;
                target.setTranslationY(target.getTranslationY() - diffPrevious);
                translateY -= diffPrevious;
            }
        }

        // The old scale is replaced only here because every branch above compares against it.
        // These sizes are the base for measuring growth on the next call.
        previousWidth = scaledWidth;
        previousHeight = scaledHeight;

        this.scale = scale;

        // At exactly 1.0 any pan is dropped, and the view returns to its laid-out place.
        if (scale == 1.0f) {
            translateX = 0.0f;
            translateY = 0.0f;
            target.setTranslationX(0);
            target.setTranslationY(0);
        }
    }

    public final void scrollHorizontal(float diffX) {

        // Moves freely while the result stays strictly between -maxOffsetX and rightBound, and
        // otherwise snaps to the limit it crossed. Example: limits -100 and 50, translateX -90 and
        // diffX -20 give -110, so translateX is set to -100. A result exactly on a limit, or a
        // diffX of 0, changes nothing.
        if ((diffX < 0 && translateX + diffX > -maxOffsetX) || (diffX > 0 && translateX + diffX < rightBound)) {
            translateX += diffX;
            target.setTranslationX(translateX);
        } else if (diffX < 0 && translateX + diffX < -maxOffsetX) {
            translateX = -maxOffsetX;
            target.setTranslationX(-maxOffsetX);
        } else {
            if (diffX > 0 && translateX + diffX > rightBound) {
                translateX = rightBound;
                target.setTranslationX(rightBound);
            }
        }
    }

    public final void scrollVertical(float diffY) {
        if ((diffY < 0 && translateY + diffY > -maxOffsetY) || (diffY > 0 && translateY + diffY < bottomBound)) {
            translateY += diffY;
            target.setTranslationY(translateY);
        } else if (diffY < 0 && translateY + diffY < -maxOffsetY) {
            translateY = -maxOffsetY;
            target.setTranslationY(-maxOffsetY);
        } else {
            if (diffY > 0 && translateY + diffY > bottomBound) {
                translateY = bottomBound;
                target.setTranslationY(bottomBound);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrollDisabled = false;

        // Sizes are captured only on the first touch and never refreshed, so later layout changes
        // are not seen.
        if (!initialized) {
            initialized = true;

            //init variables
            maxOffsetX = target.getLeft();
            maxOffsetY = target.getTop();
            rightBound = container.getWidth() - target.getRight();
            bottomBound = container.getHeight() - target.getBottom();

            originalWidth = target.getWidth();
            originalHeight = target.getHeight();
            previousWidth = originalWidth;
            previousHeight = originalHeight;

            scaledWidth = originalWidth;
            scaledHeight = originalHeight;

            parentWidth = container.getWidth();
            parentHeight = container.getHeight();
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // A scroll that comes after a release re-arms through onDown and moves nothing. The next
        // scroll event pans.
        if (scrollDisabled) {
            onDown(e1);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        // GestureDetector reports the old position minus the new one, so negating gives the
        // finger's direction of travel.
        distanceX *= -1;
        distanceY *= -1;

        if (scaleLocked || scale > 1) {

            //horizontal scroll
            if (scaledWidth > parentWidth) {
                scrollHorizontal(distanceX);
            }

            //vertical scroll
            if (scaledHeight > parentHeight) {
                scrollVertical(distanceY);
            }

        } else {
            scrollHorizontal(distanceX);
            scrollVertical(distanceY);
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // Finds the visible rectangle of the scaled, shifted view; an axis that overflows uses the
        // container's full range. Example: left 100, right 500 and width 400 scaled to 600 with
        // translateX 0 give left 0 and right 600.
        float left = scaledWidth > parentWidth ? 0 : target.getLeft() - (scaledWidth - originalWidth) / 2 + translateX;
        float top = scaledHeight > parentHeight ? 0 : target.getTop() - (scaledHeight - originalHeight) / 2 + translateY;
        float right = scaledWidth > parentWidth ? parentWidth : container.getWidth() - (container.getWidth() - target.getRight() - (scaledWidth - originalWidth) / 2) + translateX;
        float bottom = scaledHeight > parentHeight ? parentHeight : container.getHeight() - (container.getHeight() - target.getBottom() - (scaledHeight - originalHeight) / 2) + translateY;

        RectF bounds = new RectF(left, top, right, bottom);

        //user tapped on bounds of view
        if (bounds.contains(e.getX(), e.getY())) {
            target.performClick();
        }

        return super.onSingleTapUp(e);
    }
}
