/*
 * Builds a fresh popup on each show call: a horizontal row of text items with dividers is measured
 * off-screen, then stacked with a triangle arrow above or below it and placed so the arrow points
 * at the anchor or the touch. Only one bubble is held at a time: show dismisses the previous one,
 * and an item click dismisses before notifying the listener. popupWindow and arrowUp describe the
 * bubble currently shown.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.live.view.TrianglePointerDrawable;

import java.util.List;

/**
 * A dark bubble with a row of actions (copy, withdraw, delete...) pointing at a long-pressed view:
 * above it, or below it (arrow up) when there is no room above.
 */
public class BubblePop {

    public interface PopupListListener {
        /**
         * Asked before showing; false shows nothing.
         */
        boolean showPopupList(View adapterView, View anchorView, int anchorPosition);

        /**
         * An action was clicked; {@code position} is its index in the list given to show.
         */
        void onPopupListClick(View anchorView, int anchorPosition, int position);
    }

    public final Context context;
    public PopupWindow popupWindow;
    /** The bubble sits below the anchor and its arrow points up. */
    public boolean arrowUp;
    public int backgroundColor = 0xE6202226;
    public int textColor = Color.WHITE;
    public int dividerColor = 0x66FFFFFF;

    public BubblePop(Context context) {
        this.context = context;
    }

    /**
     * Shows the actions for {@code anchorView}. With rawX and rawY both 0 the arrow points at the
     * anchor's centre, otherwise at the touch point (screen coordinates).
     */
    public void show(final View anchorView, final int anchorPosition, float rawX, float rawY,
                     List<String> items, final PopupListListener listener) {
        // Nothing happens for a null or empty list, and the listener can veto before any window is
        // built.
        if (items == null || items.isEmpty()) return;
        if (listener != null && !listener.showPopupList(anchorView, anchorView, anchorPosition)) return;
        // Closes any bubble still open, since popupWindow holds only one.
        dismiss();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dp = metrics.density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(4 * dp);
        row.setBackground(background);
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(dividerColor);
                // The divider is at least one pixel wide, even when density is below 1.
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(Math.max(1, (int) dp), ViewGroup.LayoutParams.MATCH_PARENT);
                dividerParams.topMargin = dividerParams.bottomMargin = (int) (8 * dp);
                row.addView(divider, dividerParams);
            }
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(textColor);
            item.setTextSize(14);
            item.setGravity(Gravity.CENTER);
            item.setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bubble is dismissed first so the listener can open another bubble from
                    // its callback without this one lingering.
                    dismiss();
                    if (listener != null) {
                        listener.onPopupListClick(anchorView, anchorPosition, position);
                    }
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Measuring with UNSPECIFIED gives the row's natural size before it is attached, which the
        // placement below needs.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        float arrowWidth = 12 * dp;
        float arrowHeight = 6 * dp;
        int width = row.getMeasuredWidth();
        // The window's height is the row's height plus the arrow strip.
        int height = row.getMeasuredHeight() + (int) arrowHeight;

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        float pointX;
        int anchorTop;
        int anchorBottom;
        if (rawX == 0f && rawY == 0f) {
            pointX = location[0] + anchorView.getWidth() / 2f;
            anchorTop = location[1];
            anchorBottom = location[1] + anchorView.getHeight();
        } else {
            pointX = rawX;
            // A touch point acts as a zero-height anchor, so the bubble sits directly above or
            // below it; a real touch at exactly (0, 0) is handled as the anchor-centre case.
            anchorTop = anchorBottom = (int) rawY;
        }
        // The bubble flips below when it would start above the screen's top edge, for example
        // anchorTop 40 with height 120.
        arrowUp = anchorTop - height < 0;

        int x = (int) (pointX - width / 2f);
        // The bubble is centred on the point, then kept on screen: width 300 on a 1080-pixel
        // screen at pointX 1000 gives 850, which is clamped to 780.
        x = Math.max(0, Math.min(x, metrics.widthPixels - width));
        int y = arrowUp ? anchorBottom : anchorTop - height;

        ImageView arrow = new ImageView(context);
        arrow.setImageDrawable(new TrianglePointerDrawable(this, backgroundColor, arrowWidth, arrowHeight));
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams((int) arrowWidth, (int) arrowHeight);
        // This is the arrow's offset within the bubble, clamped so it stays under the row. At
        // density 3 the arrow is 36 wide, so pointX 1000 and x 780 give 202, within the range 0 to
        // 264.
        arrowParams.leftMargin = (int) Math.max(0, Math.min(pointX - x - arrowWidth / 2, width - arrowWidth));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (arrowUp) {
            content.addView(arrow, arrowParams);
            content.addView(row);
        } else {
            content.addView(row);
            content.addView(arrow, arrowParams);
        }

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // The window is focusable, has a transparent background and allows outside touches, so
        // touching elsewhere closes it.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the window was already gone, so popupWindow is null after any dismiss.
        popupWindow = null;
    }
}
