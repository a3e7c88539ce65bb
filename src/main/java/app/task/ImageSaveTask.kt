/*
 * Creates the picture folder when missing and overwrites any earlier file of the same name;
 * success means the copy's length equals the source's, so a short copy returns false.
 */
package app.task

import android.content.Context
import app.util.getPicturePath
import java.io.File
import java.util.concurrent.Callable

/**
 * Copies the picture in source to "<picture path>/<name>.jpg"; true when the copy was written.
 */
class ImageSaveTask(private val context: Context, private val name: String, private val source: File) : Callable<Boolean> {
    override fun call(): Boolean {
        val dir = File(getPicturePath(context))
        if (!source.isFile || (!dir.isDirectory && !dir.mkdirs())) return false
        return source.copyTo(File(dir, "$name.jpg"), overwrite = true).length() == source.length()
    }
}
