/*
 * Records whether screen sharing is on and a one-byte sharing type code.
 */
package app.question;

public class ScreenShareState {

    /**
     * 是否开启屏幕共享
     */
    public boolean active;
    /**
     * 共享类型
     */
    public byte code;

}
