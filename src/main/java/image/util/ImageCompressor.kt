/*
 * Saves a Bitmap to disk as JPEG or PNG. It reports start, then either an error or progress and
 * the saved path, synchronously through an optional listener.
 */
package image.util

import android.graphics.Bitmap
import lib.image.compress.OnCompressChangeListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Writes a bitmap to a file as a compressed image and reports through the listener on the calling
 * thread.
 */
object ImageCompressor {
    /**
     * Sent to onCompressError when the bitmap is null.
     */
    const val ERROR_NO_BITMAP = 1
    /**
     * Sent to onCompressError for any IOException, including a write that compress reports as
     * failed.
     */
    const val ERROR_IO = 2

    /**
     * @param jpeg    JPEG when true, else PNG (quality is ignored for PNG)
     * @param quality 0..100
     * @param dir     folder of the output file, made when missing
     * @param name    output file name
     */
    @JvmStatic
    fun compress(jpeg: Boolean, quality: Int, dir: String, name: String, bitmap: Bitmap?, listener: OnCompressChangeListener?) {
        // Start is reported before the null check, so a null bitmap produces start then error, and
        // never finish.
        listener?.onCompressStart()
        if (bitmap == null) {
            listener?.onCompressError(ERROR_NO_BITMAP, "no bitmap")
            return
        }
        val out = File(dir, name)
        try {
            // The result of mkdirs is not checked. If the folder is still missing, opening the
            // stream throws FileNotFoundException, which is an IOException, and the error path
            // handles it.
            out.parentFile?.mkdirs()
            // use closes the stream whether compress succeeds, returns false or throws.
            val written = FileOutputStream(out).use {
                bitmap.compress(if (jpeg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, quality, it)
            }
            // A false return is turned into an IOException so every write failure goes through one
            // error path.
            if (!written) throw IOException("bitmap could not be written")
        } catch (e: IOException) {
            // A null exception message is sent as an empty string.
            listener?.onCompressError(ERROR_IO, e.message ?: "")
            return
        }
        // Progress is sent only once, as "100", and only after a successful write. finish follows
        // with the absolute path.
        listener?.onCompressChange("100")
        listener?.onCompressFinish(out.absolutePath)
    }
}
