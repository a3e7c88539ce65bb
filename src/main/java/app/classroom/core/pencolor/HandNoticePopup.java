/*
 * Builds a wrap-sized, non-focusable popup whose only content is a white, centered 12sp TextView
 * on the hand-notice background; callers set its text through the public textView field.
 */
package app.classroom.core.pencolor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.live.view.AnchorPopupWindow;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;

/**
 * Small bubble beside the hand-up button: how many students raised their hand, or the hand-up hint.
 */
public class HandNoticePopup extends AnchorPopupWindow {
    public TextView textView;

    public HandNoticePopup(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.class_room_hand_notice);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(ScreenUtil.dip2Px(8), ScreenUtil.dip2Px(4), ScreenUtil.dip2Px(8), ScreenUtil.dip2Px(4));
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus off, showing the bubble does not take key input away from the window beneath
        // it.
        setOutsideTouchable(false);
        setFocusable(false);
    }
}
