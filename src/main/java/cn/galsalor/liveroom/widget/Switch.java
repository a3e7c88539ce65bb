/*
 * Subclasses SwitchCompat to offer a listener type whose callback receives this Switch instead of
 * the underlying CompoundButton.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch of the classroom settings; its listener is told which switch changed.
 */
public class Switch extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean isChecked);
    }

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // This is an overload, not an override. Passing null clears the superclass listener;
        // otherwise a lambda drops the button argument and forwards this view with the new state.
        super.setOnCheckedChangeListener(listener == null ? null : (button, checked) -> listener.onCheckedChanged(this, checked));
    }
}
