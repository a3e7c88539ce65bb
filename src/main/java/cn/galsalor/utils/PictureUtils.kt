/*
 * Builds image files and metadata for the app: a downscaled, EXIF-rotated JPEG thumbnail in the
 * external cache, avatar records parsed from JSON, an "image/…" MIME string from a file's leading
 * and trailing bytes, and local paths for pictures and thumbnails keyed by file id.
 * exportThumbnail decodes in two passes, first reading only the bounds and then decoding with a
 * sample size derived from them. getMimeType relies on detectImageFormat, which reads the header
 * and tail bytes through readBytesAt and compares them with the startsWith helpers. Directory
 * locations come from FileUtils.
 */
package cn.galsalor.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import cn.galsalor.protocol.ProtocolUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.max

import org.json.JSONObject

/**
 * 图片工具类
 */

object PictureUtils {
    /**
     * 导出缩略图
     */
    fun exportThumbnail(imgUrl: String): String? {
        // Every call writes the same cache file, so a previous thumbnail is deleted first and
        // overwritten; callers should copy the returned path's content before calling again.
        val outFile = File(FileUtils.getExternalCacheDir(), "export.thumbnail")
        if (outFile.exists()) outFile.delete()
        try {
            val exif = ExifInterface(imgUrl)
            val options = BitmapFactory.Options()
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true
            options.inSampleSize = 1
            BitmapFactory.decodeFile(imgUrl, options)
            val w = options.outWidth
            val h = options.outHeight
            // Aims for a longest side near 300 px; for a 4000x3000 image 4000 / 300 = 13, which
            // BitmapFactory treats as a power of two no larger than it.
            val size1 = max(w, h) / 300
            options.inJustDecodeBounds = false
            // Images whose longer side is under 300 px give 0 here and are decoded at full size.
            options.inSampleSize = if (size1 == 0) 1 else size1

            val curBitmap = BitmapFactory.decodeFile(imgUrl, options)

            val oriention = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)
            // Only the three pure rotations are handled; mirrored or transposed orientations fall
            // to 0 and the pixels stay as stored.
            val degree = when (oriention) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
            val matrix = Matrix()
            matrix.postRotate(degree)
            // Applies the rotation by copying into a new bitmap with filtering, so width and
            // height swap for 90 and 270 degrees.
            val curBitmap1 = Bitmap.createBitmap(curBitmap, 0, 0, curBitmap.width,
                curBitmap.height, matrix, true)

            val out = ByteArrayOutputStream()
            curBitmap1.compress(Bitmap.CompressFormat.JPEG, 60, out)
            curBitmap1.recycle()
            val fileWriter = FileOutputStream(outFile)
            fileWriter.write(out.toByteArray())
            fileWriter.flush()
            fileWriter.close()
            out.close()
        } catch (e: Exception) {
            return null
        }

        return outFile.absolutePath
    }

    @Suppress("LocalVariableName")
    fun parserAvatar(avatarUrl: String): AvatarData? {
        // Yields AvatarData only for input ProtocolUtils.isJson accepts, with all four fields
        // Path, Lpic, Mpic and Spic present and non-empty; otherwise null.
        return if (ProtocolUtils.isJson(avatarUrl)) {
            val parseAvatarCompatible = ProtocolUtils.parseAvatarCompatible(avatarUrl)
            val jsonObject = JSONObject(parseAvatarCompatible)
            val path = jsonObject.optString("Path")
            val lPic = jsonObject.optString("Lpic")
            val mPic = jsonObject.optString("Mpic")
            val sPic = jsonObject.optString("Spic")
            // optString returns an empty string for missing keys, so an absent field and an empty
            // one are both rejected here.
            if (path.isNullOrEmpty() || lPic.isNullOrEmpty() || mPic.isNullOrEmpty() || sPic.isNullOrEmpty()) {
                null
            } else {
                AvatarData(path, lPic, mPic, sPic)
            }
        } else {
            null
        }
    }

    /**
     * 获取mimeType.
     *
     * @return mimeType
     */
    fun getMimeType(filename: String): String? {
        return try {
            // Formats the name from detectImageFormat, for example "png" becomes "image/png"; a
            // file failing detection yields null.
            String.format("image/%s", detectImageFormat(filename))
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

    }

    /**
     * 获取图片的保存位置
     * [.getExternalPicturesDir]
     *
     * @param filedId fieldId
     * @return 该图片的本地 保存位置
     */
    fun getPicturePath(filedId: String): String {
        return File(FileUtils.getExternalPicturesDir(), filedId).absolutePath
    }

    /**
     * 获取缩略图的bytes
     *
     * @param fileId fileId
     * @return byte[]
     */
    fun getThumbnailBytes(fileId: String): ByteArray {
        return FileUtils.getByteArrayForFile(getThumbnailPath(fileId))
    }

    /**
     * 获取该文件的缩略图路径
     *
     * @param fileId fileId
     * @return 返回该文件的缩略图路径
     */
    fun getThumbnailPath(fileId: String): String {
        // Thumbnails are stored under the thumbnails directory as the file id plus ".jpg", while
        // getPicturePath uses the bare id.
        return File(FileUtils.getExternalThumbnailsDir(), "$fileId.jpg").absolutePath
    }

    /**
     * 检测文件的类型，如jpg, png, gif等
     *
     * @param filePath 文件路径
     * @return 文件类型
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun detectImageFormat(filePath: String): String {
        var inputStream: FileInputStream? = null
        try {
            val imageFile = File(filePath)
            // At least 8 bytes are required so that the 8-byte header read and the tail read both
            // stay inside the file.
            if (!imageFile.exists() || imageFile.isDirectory || imageFile.length() < 8) {
                throw IOException("the file [" + imageFile.absolutePath + "] is not image !")
            }

            inputStream = FileInputStream(imageFile)

            // 文件头
            val headStream = readBytesAt(inputStream, 0, 8)
            // 文件尾
            val tailStream = readBytesAt(inputStream, imageFile.length() - 2 - 8, 2)
            // JPEG (jpg)
            if (isEmptySignatureC(headStream) && isEmptySignatureB(tailStream)) {
                return "jpeg"
            }
            // PNG (png)
            if (isEmptySignatureD(headStream)) {
                return "png"
            }
            // GIF (gif)
            if (isEmptyHeaderWithCharset(headStream)) {
                return "gif"
            }
            // "RIFF" 文件头
            if (isRiffHeader(headStream)) {
                return ""
            }
            // BMP (bmp)
            if (startsWithEmptyPrefix(headStream)) {
                return "bmp"
            }
            // ICO (ico)
            if (isEmptySignatureA(headStream)) {
                return "ico"
            }

            // Reached when no signature matches, so getMimeType turns this into null.
            throw IOException("the image's format is unkown!")
        } finally {
            // Close errors are swallowed so they never replace the result or the exception from
            // the body.
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: Exception) {
                }

            }
        }
    }

    private fun isEmptySignatureA(headStream: ByteArray): Boolean {
        return startsWith(headStream, byteArrayOf())
    }

    private fun isEmptySignatureB(tailStream: ByteArray): Boolean {
        return startsWith(tailStream, byteArrayOf())
    }

    private fun isEmptySignatureC(headStream: ByteArray): Boolean {
        return startsWith(headStream, byteArrayOf())
    }

    private fun isEmptySignatureD(headStream: ByteArray): Boolean {
        return startsWith(headStream, byteArrayOf())
    }

    private fun isEmptyHeaderWithCharset(headStream: ByteArray): Boolean {
        var ret = startsWith(headStream, "".toByteArray())
        if (ret) {
            return true
        }
        ret = startsWith(headStream, "".toByteArray())
        return if (ret) {
            true
        } else false

    }

    private fun isRiffHeader(headStream: ByteArray): Boolean {
        return startsWith(headStream, "RIFF".toByteArray())
    }

    private fun startsWithEmptyPrefix(headStream: ByteArray): Boolean {
        return startsWith(headStream, "".toByteArray())
    }

    /**
     * Checks only as many bytes as the flag holds; the stream must be at least that long or the
     * index goes out of bounds.
     */
    private fun startsWith(stream: ByteArray, startFlag: ByteArray): Boolean {
        for (a in startFlag.indices) {
            if (startFlag[a] != stream[a]) {
                return false
            }
        }
        return true
    }

    /**
     * The number of bytes actually read is not checked, so any byte the read does not fill stays
     * zero in the returned buffer.
     */
    private fun readBytesAt(inputStream: FileInputStream, skip: Long, length: Int): ByteArray {
        val buffer = ByteArray(length)
        inputStream.skip(skip)
        inputStream.read(buffer, 0, length)
        return buffer
    }

}
