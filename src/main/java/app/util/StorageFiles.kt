/*
 * Path helpers for the app-specific storage folders plus a JPEG writer; the picture path falls
 * back to internal storage, so unlike getStoragePath it is never empty.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The app's own storage root, or "" when no external storage is mounted.
 */
fun getStoragePath(context: Context): String = context.getExternalFilesDir(null)?.absolutePath ?: ""

/**
 * Where saved pictures go: the app's external Pictures folder, else Pictures under its files folder.
 */
fun getPicturePath(context: Context): String =
    (context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)).absolutePath

/**
 * Writes the bitmap as a JPEG into file, creating its folder first.
 */
@Throws(IOException::class)
fun saveBitmap(bitmap: Bitmap, file: File) {
    // If the folder still cannot be made, the FileOutputStream constructor throws, which reaches
    // the caller as an IOException.
    file.parentFile?.mkdirs()
    FileOutputStream(file).use {
        // Encodes at quality 90 of 100; a false from compress becomes an IOException, so callers
        // see one failure type.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)) throw IOException("cannot encode ${file.name}")
    }
}
