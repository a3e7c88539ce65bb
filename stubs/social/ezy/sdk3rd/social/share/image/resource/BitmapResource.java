/*
 * Stand-in for sdk3rd social (ezy.sdk3rd.social): only the members the classroom's share calls use.
 */
package ezy.sdk3rd.social.share.image.resource;

import android.graphics.Bitmap;

/** An image already in memory. */
public class BitmapResource extends ImageResource {
    public final Bitmap bitmap;

    public BitmapResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
