/*
 * Callers pass the remaining milliseconds and display the returned CharSequence as is, so styled
 * text is allowed.
 */
package cn.galsalor.liveroom.widget;

/**
 * Turns the time left on a countdown into the text shown.
 */
public interface ITextFormatter {
    CharSequence formatText(long millisUntilFinished);
}
