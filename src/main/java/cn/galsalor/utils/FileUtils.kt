/*
 * Gathers file helpers for the app on one singleton: app-scoped external storage folders, size
 * measurement and formatting, copying, creating and writing files, an OkHttp request body that
 * streams a file while reporting progress, and zipping of files or folder trees. Every folder
 * getter goes through mContext, which is resolved from ControlFactory.mBasicController on first
 * use, so that controller must hold a context before any of them is called. Size queries recurse
 * through getDirSize and getFileSize and then go either to convertSize for a number or to
 * formatSize for a labelled string. zipFile runs on the IO dispatcher and hands the tree to the
 * recursive addToZip.
 */
package cn.galsalor.utils

import android.content.Context
import android.os.Environment

import cn.galsalor.control.ControlFactory
import cn.galsalor.http.repository.IProgress
import cn.galsalor.logger.LoggerFactory

import okio.source

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okio.Buffer

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

object FileUtils {
    private val logger = LoggerFactory.getLogger(FileUtils::class.java.simpleName)

    /**
     * Converts a byte count to the unit chosen by sizeType (2 for KB, 3 for MB, 4 for GB, any
     * other value keeps bytes), rounded to two decimals; for example 1536 with sizeType 2 becomes
     * "1.50" and then 1.5.
     */
    @JvmStatic
    private fun convertSize(size: Long, sizeType: Int): Double {
        val df = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
        val fileSizeString: String
        fileSizeString = when (sizeType) {
            2 -> df.format(size.toDouble() / 1024)
            3 -> df.format(size.toDouble() / 1048576)
            4 -> df.format(size.toDouble() / (1024 * 1024 * 1024))
            else -> df.format(size.toDouble())
        }
        return fileSizeString.toDouble()
    }

    /**
     * Sums the sizes of every file under the folder, recursing into subfolders and measuring plain
     * files with getFileSize.
     */
    private fun getDirSize(file: File): Long {
        var size: Long = 0
        val fileList = file.listFiles()
        for (aFileList in fileList) {
            size += if (aFileList.isDirectory) {
                getDirSize(aFileList)
            } else {
                getFileSize(aFileList).toLong()
            }
        }
        return size
    }

    private fun getContext(): Context {
        return mContext
    }

    /**
     * Resolved once, on first access; the cast throws if the controller's context is not a
     * Context.
     */
    private val mContext: Context by lazy {
        ControlFactory.mBasicController.context as Context
    }

    /**
     * Chooses the unit from ranges of the byte count, so 1536 gives "1.50KB" and 5242880 gives
     * "5.00MB". This formatter uses the default locale, so the decimal separator follows the
     * device settings.
     */
    private fun formatSize(fileSize: Long): String {
        val df = DecimalFormat("#.00")
        val fileSizeString: String
        fileSizeString = if (fileSize == 0L) {
            "0B"
        } else if (1 <= fileSize && 1024 > fileSize) {
            df.format(fileSize.toDouble()) + "B"
        } else if (1024 <= fileSize && 1024 * 1024 > fileSize) {
            df.format(fileSize.toDouble() / 1024) + "KB"
        } else if (1024 * 1024 <= fileSize && 1024 * 1024 * 1024 > fileSize) {
            df.format(fileSize.toDouble() / (1024 * 1024)) + "MB"
        } else {
            df.format(fileSize.toDouble() / (1024 * 1024 * 1024)) + "GB"
        }
        return fileSizeString
    }

    /**
     * Reads the size from FileInputStream.available(), closing the stream through use. A missing
     * file is created empty and reports 0, so asking for a size can create the path.
     */
    private fun getFileSize(file: File): Int {
        var size = 0
        if (file.exists()) {
            var fis: FileInputStream? = null
            fis = FileInputStream(file)
            size = fis.use { it.available() }
        } else {
            file.createNewFile()
        }
        return size
    }

    @JvmStatic
    fun copyFile(fromPath: String, toPath: String): Boolean {
        val fromFile = File(fromPath)
        val toFile = File(toPath)
        if (!fromFile.exists()) {
            return false
        }
        try {
            val newFile = fromFile.copyTo(toFile, true)
            return newFile.length() == fromFile.length()
        } catch (e: Exception) {
        }
        return false
    }

    @JvmStatic
    fun createFile(filePath: String): Boolean {
        try {
            val dirFile = File(filePath)
            if (!dirFile.exists()) {
                if (!dirFile.parentFile.exists()) {
                    dirFile.parentFile.mkdirs()
                }
                return dirFile.createNewFile()
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    @JvmStatic
    fun getExternalCacheDir(): File? {
        return getContext().externalCacheDir
    }

    /**
     * Each named getter maps to a subfolder of the app's external files folder via
     * Context.getExternalFilesDir, which can return null when shared storage is unavailable.
     */
    @JvmStatic
    fun getExternalDocumentsDir(): File? {
        return getContext().getExternalFilesDir("Documents")
    }

    @JvmStatic
    fun getExternalEmoticonsDir(): File? {
        return getContext().getExternalFilesDir("Emoticons")
    }

    @JvmStatic
    fun getExternalFilePath(dir: File, filedId: String): String {
        return File(dir, filedId).absolutePath
    }

    /**
     * Passing null returns the root of the app's external files folder rather than a typed
     * subfolder.
     */
    @JvmStatic
    fun getExternalFilesDir(): File? {
        return getContext().getExternalFilesDir(null)
    }

    @JvmStatic
    fun getExternalHideDir(): File? {
        return getContext().getExternalFilesDir(".Hide")
    }

    @JvmStatic
    fun getExternalPicturesDir(): File? {
        return getContext().getExternalFilesDir("Pictures")
    }

    @JvmStatic
    fun getExternalTempsDir(): File? {
        return getContext().getExternalFilesDir("Temps")
    }

    @JvmStatic
    fun getExternalThumbnailsDir(): File? {
        return getContext().getExternalFilesDir("Thumbnails")
    }

    @JvmStatic
    fun getExternalVideosDir(): File? {
        return getContext().getExternalFilesDir("Videos")
    }

    @JvmStatic
    fun getExternalVoicesDir(): File? {
        return getContext().getExternalFilesDir("Voices")
    }

    /**
     * If measuring throws, dataSize stays 0 and the result is 0.0 in any unit.
     */
    @JvmStatic
    fun getFileOrDirSize(filePath: String, sizeType: Int): Double {
        var dataSize: Long = 0
        val file = File(filePath)
        try {
            dataSize = if (file.isDirectory) {
                getDirSize(file)
            } else {
                getFileSize(file).toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return convertSize(dataSize, sizeType)
    }

    /**
     * Same measurement as the overload above, returned as a string with a unit suffix.
     */
    @JvmStatic
    fun getFileOrDirSize(filePath: String): String {
        var dataSize: Long = 0
        val file = File(filePath)
        try {
            dataSize = if (file.isDirectory) {
                getDirSize(file)
            } else {
                getFileSize(file).toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return formatSize(dataSize)
    }

    @JvmStatic
    fun getVoicePath(filedId: String): String {
        // If the Voices folder is null, File treats filedId as a path on its own.
        return File(getExternalVoicesDir(), filedId).absolutePath
    }

    @JvmStatic
    fun isExternalMounted(): Boolean {
        // The storage state is compared without regard to case.
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED, true)
    }

    @JvmStatic
    fun sdcardUsableSpace(): Long {
        // Free bytes usable by this app on the primary shared storage root.
        return Environment.getExternalStorageDirectory().usableSpace
    }

    @JvmStatic
    fun writeFile(filePath: String, data: ByteArray): Boolean {
        var fos: FileOutputStream? = null
        try {
            val created = createFile(filePath)
            if (!created) {
                return false
            }
            fos = FileOutputStream(filePath)
            fos.write(data)
            fos.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fos?.run { try {
                close()
            } catch (ignore: Exception) {
            }
            }
        }
        return false
    }

    /**
     * The content length is read from the file each time it is asked for. progress receives the
     * total length and the running count of bytes sent.
     */
    fun asProgressRequestBody(file: File, contentType: MediaType? = null, progress: IProgress? = null): RequestBody = object : RequestBody() {
        override fun contentLength(): Long {
            return file.length()
        }

        override fun contentType(): MediaType? {
            return contentType
        }

        override fun writeTo(sink: BufferedSink) {
            try {
                // For a sink of type Buffer, progress is never reported; the whole file is read into
                // memory and handed over in a single write call.
                if (sink is Buffer) {
                    val source = file.source()
                    val content = Buffer()
                    content.writeAll(source)
                    sink.write(content.readByteArray())
                    return
                }
                // Each chunk is moved out of buffer by sink.write, so memory stays near 2048
                // bytes. For example, if a 5000-byte file reads as 2048, 2048 and 904 bytes,
                // onProgress sees 2048, 4096 and 5000 against a total of 5000.
                val fileSource = file.source()
                val total = file.length()
                val buffer = Buffer()
                var current = 0L
                fileSource.use {
                    var read = fileSource.read(buffer, 2048)
                    while (read != -1L) {
                        sink.write(buffer, read)
                        current += read
                        progress?.onProgress(total, current)
                        read = fileSource.read(buffer, 2048)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Logs the resolved path of each app folder; a folder that resolves to null is logged as
     * "null".
     */
    fun displayDirs() {
        logger.debug{"files dir is ${getExternalFilesDir()?.absolutePath}"}
        logger.debug{"CacheDir is ${getExternalCacheDir()?.absolutePath}"}
        logger.debug{"Documents is ${getExternalDocumentsDir()?.absolutePath}"}
        logger.debug{"Emoticons is ${getExternalEmoticonsDir()?.absolutePath}"}
        logger.debug{"Pictures is ${getExternalPicturesDir()?.absolutePath}"}
        logger.debug{"Thumbnails is ${getExternalThumbnailsDir()?.absolutePath}"}
        logger.debug{"Voices is ${getExternalVoicesDir()?.absolutePath}"}
        logger.debug{"Videos is ${getExternalVideosDir()?.absolutePath}"}
        logger.debug{"Temps is ${getExternalTempsDir()?.absolutePath}"}
    }

    @JvmStatic
    fun getAssetsFileToString(context: Context, filename: String): String =  context.assets.open(filename).buffered().reader().use {
        it.readText()
    }

    @JvmStatic
    fun getByteArrayForFile(path: String): ByteArray {
        val file = File(path)
        if (file.exists()) {
            return file.readBytes()
        }
        return byteArrayOf()
    }

    /**
     * Any existing target is deleted first so entries are not mixed with old content. Entries are
     * rooted at the source's own name. If the source is missing, the target File is returned
     * without being created.
     */
    suspend fun zipFile(source: String, target: String): File = withContext(Dispatchers.IO){
        val sourceFile = File(source)
        val targetFile = File(target)
        if (sourceFile.exists()) {
            if (targetFile.exists()) {
                targetFile.delete()
            }
            ZipOutputStream(FileOutputStream(targetFile)).use { out ->
                addToZip(out, sourceFile, sourceFile.name)
            }
        }
        targetFile
    }

    /**
     * Builds entry names by appending each child's name to base. ZipOutputStream closes the
     * previous entry when putNextEntry is called, so entries are not closed here. File data is
     * copied in 1024-byte chunks.
     */
    internal fun addToZip(out: ZipOutputStream, inFile: File, base: String) {
        // Check the file
        if (inFile.isDirectory) {
            // A null listing is treated as empty, so such a folder is stored as an empty folder
            // entry.
            val files = inFile.listFiles() ?: emptyArray<File>()
            if (files.isEmpty()) {
                println("$base ${File.separator}")
                // A trailing separator marks the entry as a folder, so empty folders still appear
                // in the archive.
                out.putNextEntry(ZipEntry("$base${File.separator}"))
            } else {
                // Recursively call the method
                for (file in files) {
                    addToZip(out, file, base + File.separator + file.name)
                }
            }
        } else {
            // Add file to zip
            out.putNextEntry(ZipEntry(base))
            val bufferedInput = FileInputStream(inFile).buffered()
            bufferedInput.use {
                var count: Int = 0
                val bytesIn = ByteArray(1024)
                do{
                    count = bufferedInput.read(bytesIn)
                    if (count != -1) {
                        out.write(bytesIn, 0, count)
                    }
                }while (count != -1)
            }
        }
    }

}
