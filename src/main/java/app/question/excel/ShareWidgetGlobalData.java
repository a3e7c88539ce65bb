/*
 * Holds two byte flags, full screen and minimized, both 0 by default and printed by toString.
 */
package app.question.excel;

public class ShareWidgetGlobalData {
    public byte fullScreen = 0;
    public byte isMinimize = 0;

    @Override
    public String toString() {
        return "ShareWidgetGlobalData{" + "fullScreen=" + fullScreen + ", isMinimize=" + isMinimize + '}';
    }
}
