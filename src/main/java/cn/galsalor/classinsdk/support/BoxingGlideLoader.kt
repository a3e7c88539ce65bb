/*
 * Adapts Glide to Boxing's media-loader interface by turning absolute paths into file URIs and
 * loading them into an ImageView. Thumbnails get an error drawable, a 300 ms cross-fade and a
 * fixed decode size. Raw images go through a listener that passes Glide's success or failure to
 * the optional Boxing callback.
 */
package cn.galsalor.classinsdk.support

import android.graphics.drawable.Drawable
import android.widget.ImageView

import cn.galsalor.classinsdk.R

import com.bilibili.boxing.loader.IBoxingCallback
import com.bilibili.boxing.loader.IBoxingMediaLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class BoxingGlideLoader : IBoxingMediaLoader {

    /**
     * width and height become Glide's override size, so the image is decoded at that size and not
     * at the view's measured size.
     */
    override fun displayThumbnail(img: ImageView, absPath: String, width: Int, height: Int) {
        val path = "file://${absPath}"
        Glide.with(img.context)
                .load(path)
                .apply(RequestOptions().centerInside().error(R.drawable.image_loading_fail))
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .apply(RequestOptions().centerCrop().override(width, height))
                .into(img)
    }

    override fun displayRaw(img: ImageView, absPath: String, width: Int, height: Int, callback: IBoxingCallback?) {
        val path = "file://${absPath}"
        // Returning true from either method tells Glide the result is handled, so Glide leaves the
        // target alone. This happens only when a callback exists; otherwise Glide shows the
        // drawable or the error itself.
        val listener = object : RequestListener<Drawable> {
            override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
            ): Boolean {
                if (resource != null && callback != null) {
                    // This is needed because returning true stops Glide from setting the drawable
                    // on the target.
                    img.setImageDrawable(resource)
                    callback.onSuccess()
                    return true
                }
                return false
            }

            override fun onLoadFailed(
                    exception: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
            ): Boolean {
                callback?.onFail(exception)
                return callback != null
            }
        }
        Glide.with(img.context)
                .load(path)
                .listener(listener)
                .into(img)
    }

    override fun displayVideo(videoPath: String) {
    }
}
