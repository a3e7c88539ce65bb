/*
 * Holds a single camera mode value, 0 by default.
 */
package app.question.excel;

public class WebCamGlobalData {
    public int mode = 0;

    @Override
    public String toString() {
        return "WebCamGlobalData : [  mode =  " + mode + "; ]";
    }
}
