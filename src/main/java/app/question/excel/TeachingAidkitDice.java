/*
 * Holds a dice tool's version, check number, position and a reserved int, and can copy them field
 * by field.
 */
package app.question.excel;

public class TeachingAidkitDice {
    /** 工具版本号 **/
    public byte version;
    /** 验证数据 **/
    public byte targetNumber;
    /** x 坐标 **/
    public int pointX;
    /** y 坐标 **/
    public int pointY;
    public int reserved;

    /**
     * Copies all five fields from the given dice, which must be non-null.
     */
    public void copyFrom(TeachingAidkitDice dice) {
        pointX = dice.pointX;
        pointY = dice.pointY;
        reserved = dice.reserved;
        version = dice.version;
        targetNumber = dice.targetNumber;
    }

    @Override
    public String toString() {
        return "TeachingAidkitDice : [  version =  " + version
                + ";  targetNumber =  " + targetNumber
                + ";  x =  " + pointX
                + ";  y =  " + pointY + "; ]";
    }
}
