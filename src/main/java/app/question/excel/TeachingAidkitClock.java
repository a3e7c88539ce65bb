/*
 * Holds a timer tool's version, reserved values and preset remaining time.
 */
package app.question.excel;

public class TeachingAidkitClock {
    public byte version;
    public int reserved1;
    public int reserved2;
    public int reserved3;
    /** 计时器预设剩余时间 **/
    public long targetTime;

    /**
     * Two clocks are equal when their targetTime matches. Version and reserved fields are ignored,
     * and null or other types are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof TeachingAidkitClock) {
            return ((TeachingAidkitClock)o).targetTime == targetTime;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "TeachingAidkitClock : [  version =  " + version
                + ";  targetTime =  " + targetTime + "; ]";
    }
}
