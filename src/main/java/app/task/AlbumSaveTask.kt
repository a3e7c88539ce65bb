/*
 * Creates a new image entry through the content resolver, then streams the file's bytes into it.
 * Returns false without writing when the source is not a plain file or either resolver call yields
 * null.
 */
package app.task

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import java.io.File
import java.util.concurrent.Callable

/**
 * Adds the JPEG in source to the system album (MediaStore images); true when it was written.
 */
class AlbumSaveTask(private val source: File, private val context: Context) : Callable<Boolean> {
    override fun call(): Boolean {
        if (!source.isFile) return false
        val values = ContentValues().apply {
            // Names the entry by the current time in milliseconds, so saves in different
            // milliseconds get distinct names.
            put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        val out = resolver.openOutputStream(uri) ?: return false
        out.use { source.inputStream().use { input -> input.copyTo(it) } }
        return true
    }
}
