/*
 * Loads images for the ClassIn SDK through Glide, turning each IClassInMediaLoader call into one
 * Glide request built from the given model, size and resource ids. The display methods bind the
 * request to an ImageView. downloadImage submits its request without a view and hands the drawable
 * to the callback. Size overrides are added only when both width and height are positive, and
 * listeners return false wherever Glide's own placeholder, error and display handling should still
 * run. Preview requests are passed on to ClassInSdkManager rather than loaded here.
 */
package cn.galsalor.classinsdk.support

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import cn.galsalor.classinsdk.ClassInSdkManager
import cn.galsalor.component.basic.glide.EEOImageUrl
import cn.galsalor.component.basic.glide.MaskTransformation
import cn.galsalor.loader.IClassInCallback
import cn.galsalor.loader.IClassInMediaLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class GlideClassInMedialLoader : IClassInMediaLoader {

    override fun displayImage(
        img: ImageView,
        source: Any?,
        thumbnail: Any?,
        width: Int,
        height: Int,
        placeholderId: Int,
        errorId: Int,
        callback: IClassInCallback?
    ) {
        // Both requests are created up front, but the thumbnail request is used only when
        // thumbnail is non-null.
        val imgRequest = Glide.with(img.context).load(source)
        val thumbRequest = Glide.with(img.context).load(thumbnail)
        val imgOptions = RequestOptions().error(errorId).placeholder(placeholderId).centerInside()
        // A size override is added only when width and height are both positive. For example,
        // 200x100 adds an override, while 0x100 leaves the size to Glide.
        val options = if (width > 0 && height > 0) imgOptions.apply(
            RequestOptions().override(width, height)
        ) else imgOptions.apply(RequestOptions())
        val request = imgRequest.apply(imgOptions)
        // The thumbnail request, with options applied, loads alongside the main request and is
        // shown until the full image is ready.
        val result =
            if (thumbnail != null) request.thumbnail(thumbRequest.apply(options)) else request
        result.listener(object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>,
                isFirstResource: Boolean
            ): Boolean {
                // The failure callback runs only when Glide supplies an exception. Returning false
                // still lets Glide show the error drawable.
                e?.run { callback?.onFail(this) }
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable?>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false after the callback lets Glide set the drawable on the ImageView
                // as usual.
                callback?.onSuccess(resource)
                return false
            }
        }).into(img)

    }

    override fun downloadImage(
        context: Context,
        source: Any?,
        width: Int,
        height: Int,
        callback: IClassInCallback
    ) {
        val s = if (source is String && !source.startsWith("http://") && !source.startsWith("https://")){
            EEOImageUrl(source)
        }else{
            source
        }
        var result = Glide.with(context).load(s)
        if (width > 0 && height > 0){
            result = result.apply(RequestOptions().override(width, height))
        }
        // No view is involved: submit() runs the load in the background, and the callback receives
        // the drawable.
        result.listener(object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>,
                isFirstResource: Boolean
            ): Boolean {
                e?.run { callback.onFail(this) }
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable?>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                if (resource != null) {
                    callback.onSuccess(resource)
                    // Returning true marks the resource as handled, so Glide does not pass it on
                    // to the submitted target.
                    return true
                }
                return false
            }
        }).submit()
    }

    override fun displayAvatar(img: ImageView, source: Any?, placeholderId: Int, maskId: Int) {
        // An EEOImageUrl whose cache key is empty is replaced by an empty string model. Any other
        // source is loaded as given.
        val s = if (source is EEOImageUrl && TextUtils.isEmpty(source.getCacheKey())) "" else source
        val roundRequest = Glide.with(img.context).load(s)
        // A positive maskId selects MaskTransformation with that resource. A zero or negative
        // maskId falls back to a circular crop.
        val mask =
            if (maskId > 0) MaskTransformation(maskId) else CircleCrop()
        // MultiTransformation applies CenterCrop first, then the mask. placeholderId serves as both
        // placeholder and error image.
        val round = RequestOptions.bitmapTransform(MultiTransformation<Bitmap>(CenterCrop(), mask))
            .error(placeholderId)
            .placeholder(placeholderId)
        roundRequest.apply(round).into(img)
    }

    override fun displayIcon(img: ImageView, source: Any?, width: Int, height: Int) {
        // Loads with Glide defaults: no placeholder, no error image and no size override.
        Glide.with(img.context).load(source)
            .into(img)
    }

    override fun displayPreview(
        context: Any?,
        source: Any?,
        sourceType: Int,
        index: Int,
        requestCode: Int
    ) {
        // Only sourceType 100 is handled; any other value does nothing.
        when (sourceType) {
            100 -> {
                (source as List<*>).let {
                    if (it.isNotEmpty() && context is Context) {
                        ClassInSdkManager.onPreview(context, it, index)
                    }
                }
            }
        }
    }

    override fun displayGif(img: ImageView, source: Any?, width: Int, height: Int) {
        Glide.with(img.context).asGif().load(source)
            .listener(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

            }).into(img)
    }


}
