/*
 * Builds a non-focusable popup whose only content is a centred hint TextView; the caller shows it,
 * and a tap on the text or anywhere outside closes it. Text size, colour and padding are fixed;
 * only the maximum size depends on the room.
 */
package app.pencolor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;

/**
 * Hint shown to the lecturer when the lesson is being recorded (RecordingPopupAction). Sized
 * against the room area (roomWidth x roomHeight); a tap on it or outside it closes it.
 */
public class AuthorizeCallbacks extends PopupWindow {
    public AuthorizeCallbacks(Context context, int roomWidth, int roomHeight) {
        super(context);
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.toast_bg);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(ScreenUtil.dip2Px(16), ScreenUtil.dip2Px(10), ScreenUtil.dip2Px(16), ScreenUtil.dip2Px(10));
        // Caps the hint at half the room width and a quarter of its height, e.g. a 1280 x 720 room
        // allows at most 640 x 180 pixels.
        textView.setMaxWidth(roomWidth / 2);
        textView.setMaxHeight(roomHeight / 4);
        textView.setText(R.string.class_room_recording_hint);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside touches to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Not focusable, so the popup leaves key and input focus with the window beneath it while
        // shown.
        setFocusable(false);
    }
}
