/*
 * Records uncaught exceptions as text logs in a crash folder under the external cache directory,
 * then passes each exception on to the default handler that existed before. init installs the
 * single companion instance, then creates the folder and prunes logs older than ten days on a
 * background coroutine. On a crash, the handler gathers the app version and every Build field into
 * a map, adds the stack trace, and writes the result to disk before delegating.
 */
package cn.galsalor.classinsdk.support

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import cn.galsalor.utils.FileUtils

import java.io.File
import java.io.FileFilter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class CrashHandler : Thread.UncaughtExceptionHandler, CoroutineScope by CoroutineScope(Dispatchers.Default) {
    companion object {
        /**
         * The instance is created on first access to the companion, before init installs it, so
         * defaultHandler captures the previous handler and not this one.
         */
        private val instance = CrashHandler()
        fun init(context: Context) {
            instance.init(context)
        }

        @JvmStatic
        fun getCrashDir(): File {
            // The leading slash in crashDir does not make the child path absolute here; File
            // resolves it under the cache directory.
            return File(FileUtils.getExternalCacheDir(), instance.crashDir)
        }
    }

    private val crashDir: String = "/CrashLog/"

    /**
     * Names have minute precision, so two crashes in the same minute share a file name, and the
     * later write replaces the earlier file.
     */
    private val dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.getDefault())

    private var context: Context? = null

    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * The map is filled only in uncaughtException and is never cleared, so entries from one crash
     * stay for any later crash on this instance.
     */
    private val deviceInfo = mutableMapOf<String, String>()


    suspend fun saveCrashInfo(ex: Throwable): String {
        return withContext(Dispatchers.IO) {
            val stringBuffer = StringBuilder()
            for ((k, v) in deviceInfo) {
                stringBuffer.append("$k = $v \n");
            }
            var writer = StringWriter()
            PrintWriter(writer).use {
                ex.printStackTrace(it)
            }
            stringBuffer.append(writer.toString())
            val time = dateFormat.format(Date())
            val fileName = "crash_${time}.log"
            val file = File(FileUtils.getExternalCacheDir(), "$crashDir$fileName")
            try {
                val dir: File = file.parentFile
                if (dir.exists() || dir.mkdirs()) {
                    file.writeText(stringBuffer.toString())
                }
            } catch (e: Exception) {

            }
            // The file name is returned even if the directory could not be created or the write
            // threw.
            file.name
        }
    }

    suspend fun deleteOldCrashLog() {
        withContext(Dispatchers.IO) {
            try {
                var dir = File(FileUtils.getExternalCacheDir(), crashDir);
                // The cutoff is 864,000,000 ms, which is computed in Int arithmetic and stays
                // below Int.MAX_VALUE.
                if (dir.exists() && dir.isDirectory) {
                    // logs older than ten days
                    dir.listFiles(FileFilter {
                        (it.lastModified() < (System.currentTimeMillis() - 1 * 24 * 3600 * 1000 * 10))
                    })?.forEach {
                        it.delete()
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    suspend fun initCrashDir() {
        withContext(Dispatchers.IO) {
            try {
                val file = File(FileUtils.getExternalCacheDir(), crashDir)
                if (!file.exists()) {
                    file.mkdirs()
                }
            } catch (e: Exception) {

            }
        }
    }

    fun init(context: Context) {
        this.context = context
        Thread.setDefaultUncaughtExceptionHandler(this)
        // Both steps run in order on a Default-dispatcher coroutine, so pruning starts only after
        // the folder exists. init itself returns at once.
        launch {
            initCrashDir()
            deleteOldCrashLog()
        }
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        e?.let {
            context?.let {
                try {
                    val pm: PackageManager = it.packageManager
                    val pi = pm.getPackageInfo(it.packageName, PackageManager.GET_ACTIVITIES)
                    pi?.let {
                        val versionName: String = pi.versionName ?: ""
                        deviceInfo.put("verionName", versionName)
                        deviceInfo.put("versionCode", pi.versionCode.toString())
                    }
                } catch (e: Exception) {

                }

                try {
                    // Build's fields are static, so get(null) can read them. isAccessible lets the
                    // loop read private fields as well.
                    val fields = Build::class.java.declaredFields
                    for (field in fields) {
                        field.isAccessible = true
                        val name = field.name
                        deviceInfo.put(name, field.get(null).toString())
                    }
                } catch (e: Exception) {

                }

            }
            // The log is written before the earlier default handler runs.
            runBlocking {
                // runBlocking holds the crashing thread until the file is written; without it, the
                // process could end before the IO coroutine finishes.
                saveCrashInfo(e)
            }
        }
        // On the JVM no earlier default handler may be set.
        defaultHandler?.uncaughtException(t, e)
    }

}
