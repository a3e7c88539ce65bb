/*
 * Shares a single Typeface through a static field that any code may reassign.
 */
package app.drawing.font;

import android.graphics.Typeface;

public class TypefaceHolder {
    public static Typeface typeface;

}
