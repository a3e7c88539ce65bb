/*
 * Stand-in for sdk3rd social (ezy.sdk3rd.social): only the members the classroom's share calls use.
 */
package ezy.sdk3rd.social.share.image.resource;

import android.content.Context;

/** An image from the app's drawables; decode asks for it to be decoded to a bitmap when sent. */
public class ResIdResource extends ImageResource {
    public final Context context;
    public final int resId;
    public final boolean decode;

    public ResIdResource(Context context, int resId, boolean decode) {
        this.context = context;
        this.resId = resId;
        this.decode = decode;
    }
}
