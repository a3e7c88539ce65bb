/*
 * Plain TextView subclass with the two standard constructors and no behavior of its own; stock
 * TextView relayout on a text change does the resizing.
 */
package cn.galsalor.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view CommonTitleView puts in its action groups (ResizeLayout); a change of its text
 * resizes it, and so the group.
 */
public class TextViewForResize extends TextView {
    public TextViewForResize(Context context) {
        super(context);
    }

    public TextViewForResize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
