/*
 * Carries one block of shared-screen image data with the overall screen version, the block's own
 * version and its offset in the block array. toString prints every byte of blockData.
 */
package app.question;

import java.util.Arrays;

public class ScreenShareHelper {
    /**
     * 屏幕共享总的图片版本号
     */
    public int screenVersion;
    /**
     * 图片块版本号
     */
    public int blockVersion;
    /**
     * 区块在块数组中的偏移
     */
    public short blockOffset;
    /**
     * 区块图片数据
     */
    public byte[] blockData;

    @Override
    public String toString() {
        return "ScreenShareHelper{" +
                "screenVersion=" + screenVersion +
                ", blockVersion=" + blockVersion +
                ", blockOffset=" + blockOffset +
                ", blockData=" + Arrays.toString(blockData) +
                '}';
    }
}
