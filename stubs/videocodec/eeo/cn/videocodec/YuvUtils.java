/*
 * Stand-in for the vendor's software H.264 codec library eeo.cn.videocodec (native, not served by any
 * package registry): the YUV conversion, written in plain Java.
 */
package eeo.cn.videocodec;

/**
 * YUV helpers of the codec.
 */
public final class YuvUtils {
    private YuvUtils() {
    }

    /**
     * Converts an NV21 picture (srcWidth x srcHeight, as cameras and the screen recorder give) to I420 of
     * dstWidth x dstHeight, the encoder's input: the largest centred part of the source with the target's
     * aspect is scaled to the target size (nearest sample); mirror flips it left to right.
     * Target sizes are rounded down to even numbers.
     */
    public static byte[] convert(byte[] nv21, int srcWidth, int srcHeight, int dstWidth, int dstHeight, boolean mirror) {
        if (nv21 == null) {
            return null;
        }
        dstWidth &= ~1;
        dstHeight &= ~1;
        // centred crop with the target's aspect
        int cropW = srcWidth;
        int cropH = srcHeight;
        if ((long) srcWidth * dstHeight > (long) srcHeight * dstWidth) {
            cropW = (int) ((long) srcHeight * dstWidth / dstHeight);
        } else {
            cropH = (int) ((long) srcWidth * dstHeight / dstWidth);
        }
        int x0 = ((srcWidth - cropW) / 2) & ~1;
        int y0 = ((srcHeight - cropH) / 2) & ~1;
        byte[] out = new byte[dstWidth * dstHeight * 3 / 2];
        int uOffset = dstWidth * dstHeight;
        int vOffset = uOffset + uOffset / 4;
        int srcChroma = srcWidth * srcHeight;
        for (int y = 0; y < dstHeight; y++) {
            int sy = y0 + (int) ((long) y * cropH / dstHeight);
            for (int x = 0; x < dstWidth; x++) {
                int dx = mirror ? dstWidth - 1 - x : x;
                int sx = x0 + (int) ((long) dx * cropW / dstWidth);
                out[y * dstWidth + x] = nv21[sy * srcWidth + sx];
                if ((y & 1) == 0 && (x & 1) == 0) {
                    // NV21 chroma: interleaved V,U at half resolution
                    int c = srcChroma + (sy / 2) * srcWidth + (sx / 2) * 2;
                    int o = (y / 2) * (dstWidth / 2) + x / 2;
                    out[vOffset + o] = nv21[c];
                    out[uOffset + o] = nv21[c + 1];
                }
            }
        }
        return out;
    }
}
