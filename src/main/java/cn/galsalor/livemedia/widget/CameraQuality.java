/*
 * Named capture presets, each holding a numeric type plus a width and height in pixels, read
 * through getters and printed by toString with all three values.
 */
package cn.galsalor.livemedia.widget;

public enum CameraQuality {
    /**
     * 默认清晰度，对应分辨率为 480x640
     */
    DEFAULT_DEFINITION(1, 640, 480),
    /**
     * 标清，即720P,对应分辨率为 1280*720
     */
    STANDARD_DEFINITION(2, 1280, 720),
    /**
     * 高清，对应分辨率为 1280*720
     */
    HIGH_DEFINITION(3, 1280, 720),
    /**
     * 超高清，对应分辨率为 1920*1280
     */
    ULTRA_HIGH_DEFINITION(4, 1920, 1280);

    private int type;
    private int width;
    private int height;

    CameraQuality(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The setters change the single enum constant shared by the whole process, so a new value is
     * seen by every user of that preset.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return super.toString() + "{ type = "+type+" , width = "+width+" , height = "+height+" }";
    }
}
