/*
 * A view that captures touches to resize a DocumentLayout by dragging one of its corners.
 * ACTION_DOWN records the layout's current edges and classifies the touch point with
 * resolveTouchRegion. ACTION_MOVE shifts the grabbed corner's two edges by the raw pointer delta
 * and clamps them to the minimum size and top margin. It then reports the new bounds to the
 * layout's temporary listener and view listener and asks the layout to relayout. ACTION_UP or
 * ACTION_CANCEL clears the direction and reports the end of the move. The owner must enable
 * dragTouch first, or every touch is declined.
 */
package app.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.galsalor.common.util.ScreenUtil;

/**
 * 白板拖拽控制
 */
@SuppressLint("ViewConstructor")
public class DocumentDragView extends View {

    /**
     * The layout being resized. Every accepted gesture calls its getDocumentTemporaryListener()
     * and getDocumentViewListener(), so both must be non-null once dragTouch is on.
     */
    public DocumentLayout documentView;

    /**
     * Holds the code from resolveTouchRegion: 17 to 20 for the four corners, 25 for the top strip,
     * 32 for elsewhere. It is reset to 0 when the gesture ends.
     */
    public int dragDirection;//拖动的方向
    /**
     * Values are in pixels. The move clamps keep width and height from ever dropping below these
     * two fields.
     */
    public int minimumWidth = 361;//最小宽度
    public int minimumHeight = 276;//最小高度
    public boolean dragTouch;
    /**
     * Raw screen coordinates of the previous event. Each move adds only the change since the last
     * event, not since the down.
     */
    public int lastRawX;
    public int lastRawY;
    /**
     * The smallest top edge allowed. Only the two top-corner cases clamp to it.
     */
    public int topMargin;

    //移动前左上右下坐标
    public int startLeft;
    /**
     * All four edges are updated on every move, so during a drag they hold the current bounds and
     * no longer the starting ones.
     */
    public int startTop;
    public int startRight;
    public int startBottom;

    public DocumentDragView(Context context, DocumentLayout documentView) {
        super(context);
        this.documentView = documentView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the touch on to views underneath. Size type 19 or a cleared
        // dragTouch disables resizing entirely.
        if (documentView.getDocumentSizeType() == 19 || !dragTouch) {
            return false;
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            //获取左上右下
            startLeft = documentView.getLeft();
            // Right and bottom come from the requested layout width and height, not from the last
            // laid-out right and bottom edges.
            startRight = documentView.getLeft() + documentView.getLayoutParams().width;
            startTop = documentView.getTop();
            startBottom = documentView.getTop() + documentView.getLayoutParams().height;
            lastRawY = (int) event.getRawY();
            lastRawX = (int) event.getRawX();
            //判断拖拽点
            dragDirection = resolveTouchRegion(documentView, (int) event.getX(), (int) event.getY());
            // Declining ACTION_DOWN for the top strip or a non-corner point means this view
            // receives no further events of that gesture.
            if (dragDirection == 25) {
                return false;
            } else if (dragDirection == 32) {
                return false;
            } else {
                // Only corner touches reach this point. The listener gets the starting bounds, and
                // the layout is flagged as being touched for the rest of the gesture.
                documentView.getDocumentTemporaryListener().onMoveStart(documentView, startLeft, startTop, startRight, startBottom);
                documentView.setTouching(true);
            }
        }

        if (action == MotionEvent.ACTION_MOVE) {
            documentView.setTouching(true);
            //相对上次触摸位置的偏移
            int offsetX = (int) event.getRawX() - lastRawX;
            int offsetY = (int) event.getRawY() - lastRawY;
            switch (dragDirection) {
                case 17://左上
                    startLeft += offsetX;
                    // Pins the left edge so the width is exactly minimumWidth. With startRight 800
                    // and minimum 361, startLeft can be at most 439.
                    if (startRight - startLeft < minimumWidth) {
                        startLeft = startRight - minimumWidth;
                    }
                    startTop += offsetY;
                    // The minimum-height check runs after this top-margin check, so when both
                    // apply, the minimum height decides the final top.
                    if (startTop < topMargin) {
                        startTop = topMargin;
                    }
                    if (startBottom - startTop < minimumHeight) {
                        startTop = startBottom - minimumHeight;
                    }
                    break;
                case 18://右上
                    startRight += offsetX;
                    if (startRight - startLeft < minimumWidth) {
                        startRight = startLeft + minimumWidth;
                    }
                    startTop += offsetY;
                    if (startTop < topMargin) {
                        startTop = topMargin;
                    }
                    if (startBottom - startTop < minimumHeight) {
                        startTop = startBottom - minimumHeight;
                    }
                    break;
                case 19://左下
                    // The bottom corners never compare against topMargin, and nothing caps how far
                    // the bottom or right edges can grow.
                    startLeft += offsetX;
                    if (startRight - startLeft < minimumWidth) {
                        startLeft = startRight - minimumWidth;
                    }
                    startBottom += offsetY;
                    if (startBottom - startTop < minimumHeight) {
                        startBottom = startTop + minimumHeight;
                    }
                    break;
                case 20://右下
                    startRight += offsetX;
                    if (startRight - startLeft < minimumWidth) {
                        startRight = startLeft + minimumWidth;
                    }
                    startBottom += offsetY;
                    if (startBottom - startTop < minimumHeight) {
                        startBottom = startTop + minimumHeight;
                    }
                    break;
            }
            // The temporary listener gets the four edges, while the view listener gets left, top,
            // width and height. The layout's onLayoutChanged runs after both.
            if (dragDirection != 25) {
                documentView.getDocumentTemporaryListener().onMoving(documentView, startLeft, startTop, startRight, startBottom);
                documentView.getDocumentViewListener().onDocumentViewZoomSize(documentView.self, startLeft, startTop, startRight - startLeft, startBottom - startTop);
                documentView.onLayoutChanged();
                //缩到最小尺寸
                if (startRight - startLeft == minimumWidth && startBottom - startTop == minimumHeight) {
                    documentView.setDocumentSizeType(17);
                }
            }
            // Stored after processing, so the next move's offset is relative to this event.
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Code 0 matches no switch case, so edges stay fixed until the next accepted down.
            dragDirection = 0;
            documentView.setTouching(false);
            documentView.getDocumentTemporaryListener().onMoveEnd(documentView, startLeft, startTop, startRight, startBottom);
        }

        return true;
    }

    /**
     * 判断拖动点
     */
    public int resolveTouchRegion(View view, final int x, final int y) {
        // Tests four edgeMargin-sized corner squares in the order top-left, top-right,
        // bottom-left, bottom-right, and the first match wins. Example: with an edgeMargin of 48
        // px and a 600×400 layout, x 590 and y 10 give 600−590 = 10 < 48 and 10 < 48, so the
        // result is 18.
        int left = view.getLeft();
        int right = view.getRight();
        int bottom = view.getBottom();
        int top = view.getTop();

        if (x < DocumentConstants.edgeMargin && y < DocumentConstants.edgeMargin) {//左上
            return 17;
        }
        if (y < DocumentConstants.edgeMargin && (right - left - x) < DocumentConstants.edgeMargin) {//右上
            return 18;
        }
        if (x < DocumentConstants.edgeMargin && (bottom - top - y) < DocumentConstants.edgeMargin) {//左下
            return 19;
        }
        if ((right - left - x) < DocumentConstants.edgeMargin && (bottom - top - y) < DocumentConstants.edgeMargin) {//右下
            return 20;
        }
        // Reached only outside the corners. The 20 dp top strip is bounded by this drag view's
        // measured width, not by the layout's.
        if (x > 0 && x < getMeasuredWidth() && y < ScreenUtil.dip2Px(20)) { //顶部
            return 25;
        }
        return 32;
    }

    public void setDocumentViewMinimumWidth(int minimumWidth) {
        this.minimumWidth = minimumWidth;
    }

    public void setDocumentViewMinimumHeight(int minimumHeight) {
        this.minimumHeight = minimumHeight;
    }

    public void setDragTouch(boolean dragTouch) {
        this.dragTouch = dragTouch;
    }

    public void setDragDirection(int dragDirection) {
        this.dragDirection = dragDirection;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
