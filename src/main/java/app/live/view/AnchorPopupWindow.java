/*
 * Positions this popup next to an anchor view using numeric vertical and horizontal gravity codes.
 * showAtAnchor first measures the content view against the popup's own width and height, because
 * the measured size feeds every offset. It then shifts the x and y offsets and hands them to
 * showAsDropDown, which measures offsets from the anchor's bottom-left corner. Gravity codes that
 * match no case leave the offsets unchanged, so the popup drops below the anchor, left-aligned.
 */
package app.live.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 定位PopupWindow
 *
 */

public class AnchorPopupWindow extends PopupWindow {
    public AnchorPopupWindow() {
        super();
    }

    public AnchorPopupWindow(Context context) {
        super(context);
    }

    public void showAtAnchor(View anchor, int vertGravity, int horizGravity, int x, int y) {
        View contentView = getContentView();
        int width = getWidth();
        // A WRAP_CONTENT width is measured UNSPECIFIED so the content picks its own size; any
        // other width is forced EXACTLY.
        width = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(width), width != ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec
                .UNSPECIFIED);

        int height = getHeight();
        height = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(height), height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View
                .MeasureSpec.EXACTLY);

        // Measuring here is required: getMeasuredWidth and getMeasuredHeight would otherwise hold
        // stale or zero values.
        contentView.measure(width, height);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        switch (vertGravity) {
            case 4:
                // bottom edge level with the anchor's bottom
                y -= h;
                break;
            case 0:
                // centred on the anchor
                y -= h / 2 + anchor.getHeight() / 2;
                break;
            case 1:
                // above the anchor
                y -= h + anchor.getHeight();
                break;
            case 3:
                // top edge level with the anchor's top
                y -= anchor.getHeight();
                break;
        }
        switch (horizGravity) {
            case 1:
                // left of the anchor
                x -= w;
                break;
            case 0:
                // centred on the anchor
                x += anchor.getWidth() / 2 - w / 2;
                break;
            case 2:
                // right of the anchor
                x += anchor.getWidth();
                break;
            case 4:
                // right edge level with the anchor's right
                x -= w - anchor.getWidth();
                break;
        }
        // The final 0 is the gravity argument; the computed offsets alone place the popup.
        showAsDropDown(anchor, x, y, 0);
    }
}
