/*
 * Plain data holder for a version byte, three integer coordinates and a floating vertical offset,
 * all printed by toString.
 */
package app.question.excel;

public class AwardList {
    public byte version;
    public int pointX;
    public int pointY;
    public int pointZ;
    public double offsetY;

    @Override
    public String toString() {
        return "AwardLists{" + "version=" + version + ", x=" + pointX + ", y=" + pointY
                + ", z=" + pointZ + ", offsetY=" + offsetY + '}';
    }
}
