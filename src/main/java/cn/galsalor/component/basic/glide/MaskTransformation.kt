/*
 * Glide bitmap transformation keyed by a mask drawable id: transform draws the mask first, then
 * draws the source over it with SRC_IN. equals, hashCode and the disk cache key all depend on the
 * class id and maskId, so Glide reuses results only for the same mask.
 */
package cn.galsalor.component.basic.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.core.content.ContextCompat
import cn.galsalor.classin.contextholder.EOContextHolder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Cuts the image to the shape of the drawable [maskId]: the mask is drawn over the whole
 * image, and only the image's pixels under the mask's opaque ones are kept.
 */
class MaskTransformation(private val maskId: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Sized to the source rather than outWidth and outHeight, so the output keeps the input's
        // dimensions.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val context: Context = EOContextHolder.app()
        val mask = ContextCompat.getDrawable(context, maskId)
        val canvas = Canvas(result)
        // If the drawable cannot be loaded, nothing is drawn underneath. SRC_IN then keeps no
        // pixels, and the result is fully transparent.
        mask?.setBounds(0, 0, width, height)
        mask?.draw(canvas)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // SRC_IN keeps source pixels only where the destination, which is the mask, has alpha, and
        // scales them by that alpha.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + maskId).toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is MaskTransformation && other.maskId == maskId

    override fun hashCode(): Int = ID.hashCode() + maskId * 10

    companion object {
        private const val ID = "cn.galsalor.component.basic.glide.MaskTransformation"
    }
}
