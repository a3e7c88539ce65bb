/*
 * Subclass of EOWebView that passes both constructors straight through and adds no settings or
 * behavior of its own.
 */
package cn.galsalor.component.basic.common;

import android.content.Context;
import android.util.AttributeSet;

/** The web view of the interactive courseware (edu) and EDV windows; set up as EOWebView. */
public class EEOWebView extends EOWebView {
    public EEOWebView(Context context) {
        super(context);
    }

    public EEOWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
