/*
 * Decodes an image file into a Bitmap downsampled so its longer side is about MAX_SIZE or less,
 * and returns null when the file is missing. It reads only the bounds first, works out a target
 * size that keeps the aspect ratio, then decodes again with a sample size taken from that scale.
 */
package app.live.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.galsalor.common.util.ScreenUtil;

import java.io.File;

public final class BitmapLoader {

    public static final int MAX_SIZE = ScreenUtil.dip2Px(160);

    public static final Bitmap loadScaledBitmap(String path) {
        File file = new File(path);
        if (file.exists()) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;
            // Example: a 1920x1080 image with MAX_SIZE 480 gives height 1080*480/1920 = 270 and
            // width 480, so both scales are 0.25 and inSampleSize is 4.
            boolean isWidthBigger = Math.max(width, height) == width;
            if (isWidthBigger) {
                if (width > MAX_SIZE) {
                    height = (height * MAX_SIZE) / width;
                    width = MAX_SIZE;
                }
            } else {
                if (height > MAX_SIZE) {
                    width = (width * MAX_SIZE) / height;
                    height = MAX_SIZE;
                }
            }
            // BitmapFactory reports -1 sizes when bounds decoding fails, and such values are
            // replaced by MAX_SIZE.
            width = width < 0 ? MAX_SIZE : width;
            height = height < 0 ? MAX_SIZE : height;
            float scaleWidth = ((float) width) / ((float) options.outWidth);
            float scaleHeight = ((float) height) / ((float) options.outHeight);
            float ratio = Math.min(scaleWidth, scaleHeight);
            options.inJustDecodeBounds = false;
            // The value is truncated to an int. An image already within MAX_SIZE keeps ratio 1 and
            // sample size 1.
            options.inSampleSize = (int) (1f / ratio);
            options.outWidth = (int) (options.outWidth * ratio);
            options.outHeight = (int) (options.outHeight * ratio);
            return BitmapFactory.decodeFile(path, options);
        }
        return null;
    }

}
