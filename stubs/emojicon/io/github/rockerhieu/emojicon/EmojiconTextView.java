/*
 * Stand-in for rockerhieu emojicon's EmojiconTextView (io.github.rockerhieu:emojicon). The served
 * 1.4.x AAR extends the old support library's android.support.v7.widget.AppCompatTextView, which
 * this androidx app does not carry; this one extends androidx's AppCompatTextView. Emoji are drawn
 * by the system font (the library's setUseSystemDefault(true) behaviour); the callers only set text.
 */
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiconTextView extends AppCompatTextView {
    public EmojiconTextView(Context context) {
        super(context);
    }

    /**
     * This stub passes attrs only to AppCompatTextView and does not read the library's emojicon
     * size attributes.
     */
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
