/*
 * Plain holder for a screen action code, a dummy int, a user id, and a width and height, printed
 * by toString.
 */
package app.question.excel;

public class ScreenShare {
    public int screenAction;
    public int dummy;
    public long uid;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "ScreenShare{" + "screenAction=" + screenAction + ", dummy="
                + dummy + ", uid=" + uid + ", width=" + width + ", height="
                + height + '}';
    }
}
