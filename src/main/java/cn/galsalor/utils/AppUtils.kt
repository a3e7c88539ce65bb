/*
 * App-wide helpers gathered in one singleton object: text formatting (pinyin, masked phone
 * numbers, byte sizes, version comparison, cluster id packing), queries about the app and device
 * through the Android package and activity managers, and coroutine shortcuts launched in
 * GlobalScope. Many helpers read the application context and shared configuration through
 * ControlFactory, so that must be set up before they are called. The only mutable state belongs to
 * bindCustomDpi, which records the first density it sees and reuses it on every later call.
 * getUnionId and splitUnionId are a pair that pack and unpack an id and a type around a "^_^"
 * separator.
 */
package cn.galsalor.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import cn.galsalor.config.DeployType
import cn.galsalor.control.ControlFactory
import cn.galsalor.control.basicController
import cn.galsalor.protocol.cluster.ClusterMicroInfo
import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.preference.AppPreference
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DuplicatedCode", "MemberVisibilityCanBePrivate")
object AppUtils {

    /**
     * Density recorded on the first bindCustomDpi call. The value 0 means nothing has been
     * recorded yet, and it is what triggers the one-time capture and callback registration.
     */
    private var originalDensity = 0F
    /**
     * Scaled density, which carries the user's font scale. The configuration callback refreshes
     * it, so later bindCustomDpi calls follow font size changes.
     */
    private var sNoncompatScaledDensity = 0F

    /**
     * 汉字转为拼音
     */
    @JvmStatic
    fun toPinyin(chinese: String?): String = if (!chinese.isNullOrEmpty()) {
        // Tones are dropped and ü is written as v. The empty separator joins syllables with
        // nothing between them, and true keeps characters that have no pinyin. The result is
        // uppercased with the default locale.
        PinyinHelper.toHanYuPinyinString(chinese, HanyuPinyinOutputFormat().apply {
            toneType = HanyuPinyinToneType.WITHOUT_TONE
            vCharType = HanyuPinyinVCharType.WITH_V
        }, "", true)
            .uppercase(Locale.getDefault())
    } else {
        ""
    }

    /**
     * Divides by 1024 up to GB and prints two decimals. For example, 1536 gives 1.50KB, while
     * values under 1024 get no unit, so 512 gives 512.00.
     */
    private fun formatSize(size: Long): String {
        var value = size.toDouble()
        var index: String? = null
        if (value >= 1024) {
            value /= 1024
            index = "KB"
            if (value >= 1024) {
                value /= 1024
                index = "MB"
            }
            if (value >= 1024) {
                value /= 1024
                index = "GB"
            }
        }
        val format = DecimalFormat("#0.00")
        val sb = StringBuilder(format.format(value))
        if (index != null) sb.append(index)
        return sb.toString()
    }

    /**
     * Runs on the Default dispatcher in GlobalScope, so the work is not tied to any lifecycle; the
     * returned Job is the only way to cancel it.
     */
    @JvmStatic
    fun async(runnable: Runnable): Job {
        return GlobalScope.launch(Dispatchers.Default) {
            runnable.run()
        }
    }

    /**
     * Rescales density so the screen width spans customDpi density-independent units: width 1080
     * px with customDpi 360 gives density 3.0. Both the application's and the activity's
     * DisplayMetrics are written, because each resources object holds its own.
     */
    @JvmStatic
    fun bindCustomDpi(activity: Activity, application: Application, customDpi: Float) {

        val resources: Resources = application.resources
        val newDisplayMetrics: DisplayMetrics = resources.displayMetrics

        // Only the first call captures the original values and registers the callback, so calling
        // this once per activity does not stack callbacks.
        if (originalDensity == 0F) {
            originalDensity = newDisplayMetrics.density
            sNoncompatScaledDensity = newDisplayMetrics.scaledDensity
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    newConfig.run {
                        if (fontScale > 0) {
                            // Reads the new scaled density from the application metrics after a
                            // font scale change, so the next bindCustomDpi call scales text with
                            // it.
                            sNoncompatScaledDensity = application.resources.displayMetrics.scaledDensity
                        }
                    }
                }

                override fun onLowMemory() {}
            })
        }

        val targetDensity: Float = newDisplayMetrics.widthPixels / customDpi
        // Keeps the user's font ratio: with original density 3.0 and scaled density 3.3, a target
        // density of 2.0 gives a scaled density of 2.2.
        val targetScaledDensity: Float = targetDensity * (sNoncompatScaledDensity / originalDensity)
        // The density is multiplied before truncating, so density 2.75 gives 2.75 * 160 = 440.
        val targetDensityDpi = (targetDensity * 160).toInt()

        // Because the width is divided by the new density, xdpi comes out equal to customDpi (1080
        // / 3.0 = 360), and ydpi is the screen height in the new units.
        val targetXdpi: Float = newDisplayMetrics.widthPixels / targetDensity
        val targetYdpi: Float = newDisplayMetrics.heightPixels / targetDensity

        newDisplayMetrics.density = targetDensity
        newDisplayMetrics.scaledDensity = targetScaledDensity
        newDisplayMetrics.densityDpi = targetDensityDpi
        newDisplayMetrics.xdpi = targetXdpi
        newDisplayMetrics.ydpi = targetYdpi

        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaledDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
        activityDisplayMetrics.xdpi = targetXdpi
        activityDisplayMetrics.ydpi = targetYdpi
    }

    /**
     * Works only when logged in online. It writes each ObjectBox table as JSON into
     * dbcache/<table>.tb, zips that folder into eeo_cache.db in the external cache, passes the zip
     * path to f on the main thread and then removes the temporary files. It runs on the IO
     * dispatcher, and the returned Job can cancel it.
     */
    @JvmStatic
    fun exportDatabase(f: (String) -> Unit) = GlobalScope.launch(Dispatchers.IO) {

        if (!basicController { isLoginOnline() }) {
            return@launch
        }

        val cacheDir = File(FileUtils.getExternalCacheDir(), "/dbcache/").apply {
            if (isDirectory && exists()) {
                delete()
            }
            // mkdirs makes sure the folder exists before any table file is written into it.
            mkdirs()
        }

        val dbcacheFile = File(FileUtils.getExternalCacheDir(), "eeo_cache.db")

        // A table that fails to write is skipped without notice, so the zip may lack some tables.
        ObjectBox.cacheBoxes { table: String, json: String ->
            try {
                File(cacheDir, "$table.tb").writeText(json)
            } catch (e: Exception) {
            }
        }

        FileUtils.zipFile(cacheDir.absolutePath, dbcacheFile.absolutePath)

        if (dbcacheFile.exists() && dbcacheFile.totalSpace > 0) {
            withContext(Dispatchers.Main) {
                f(dbcacheFile.absolutePath)
            }
        }

        // Cleanup runs whether or not f was called.
        if (cacheDir.exists()) {
            cacheDir.listFiles().forEach { it.delete() }
            cacheDir.delete()
        }
    }

    @JvmStatic
    fun getAppContext(): Application {
        // The application comes from the basic controller; the helpers below that take no Context
        // reach the package manager through this call.
        return ControlFactory.mBasicController.context
    }

    @JvmStatic
    fun getAppName(context: Context): String {
        // Any failure gives an empty label instead of an exception.
        try {
            return context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        } catch (e: Exception) {
            // Do nothing
        }

        return ""
    }

    @JvmStatic
    fun getAppVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            // 获取软件版本号，对应 AndroidManifest.xml 下
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionCode
    }

    @JvmStatic
    fun getDeployType(): DeployType {
        // Throws NullPointerException when no deploy type is configured.
        return ControlFactory.config.deployType!!
    }

    @JvmStatic
    fun getPreference(): MMKV {
        // App-wide MMKV store; the overload below returns the store for one login id.
        return AppPreference.getBasicMmkv2()
    }

    @JvmStatic
    fun getPreference(loginId: Long): MMKV {
        return AppPreference.getAccountMmkv2(loginId)
    }

    /**
     * 获取格式化之后的手机号码
     *
     * @param phoneNumber 用户手机号码
     */
    @JvmStatic
    fun getSecrecyMobile(phoneNumber: String?): String {
        // Numbers containing a dash are split at the last dash into a country part and a local
        // number, and the country part loses its first two characters. For example,
        // "0086-13812345678" gives "+86 138****5678".
        var mobile = ""
        if (phoneNumber.isNullOrEmpty()) {
            return ""
        }

        if (phoneNumber.contains("-")) {
            val countryCode = phoneNumber.substring(0, phoneNumber.lastIndexOf("-"))
            val mLoginMobile = phoneNumber.substring(countryCode.length + 1, phoneNumber.length)
            // The hidden middle always shows as four stars, whatever its length, so the 7-digit
            // "1234567" becomes "123****7". Local parts shorter than 7 or longer than 11 digits
            // return an empty string.
            mobile = when (mLoginMobile.length) {
                7 -> "+${countryCode.substring(2, countryCode.length)} " + mLoginMobile.replace("(\\d{3})\\d{3}(\\d{1})".toRegex(), "$1****$2")
                8 -> "+${countryCode.substring(2, countryCode.length)} " + mLoginMobile.replace("(\\d{3})\\d{3}(\\d{2})".toRegex(), "$1****$2")
                9 -> "+${countryCode.substring(2, countryCode.length)} " + mLoginMobile.replace("(\\d{3})\\d{4}(\\d{2})".toRegex(), "$1****$2")
                10, 11 -> "+${countryCode.substring(2, countryCode.length)} " + mLoginMobile.replace("(\\d{3})\\d{4}(\\d{3})".toRegex(), "$1****$2")
                else -> return mobile
            }
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            // Numbers without a dash are treated as +86 and masked as 3-4-4, so "13812345678"
            // gives "+86 138****5678".
            mobile = "+86 " + phoneNumber.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
        }
        return mobile
    }

    @JvmStatic
    fun getUnionId(clusterId: Long, clusterType: Short): String {
        // For example, id 42 and type 3 give "42^_^3", which splitUnionId turns back into the
        // pair.
        return "${clusterId}^_^${clusterType.toInt()}"
    }

    @JvmStatic
    fun getUserAgent(): String {
        return ControlFactory.config.userAgent.orEmpty()
    }

    @JvmStatic
    fun getVersionName(): String {
        return getVersionName(getAppContext())
    }

    @JvmStatic
    fun getVersionName(mContext: Context): String {
        // 获取packagemanager的实例
        val packageManager = mContext.packageManager
        // A package that is not found falls back to "1.0.0", and a null versionName becomes an
        // empty string.
        return try {
            val packageInfo = packageManager.getPackageInfo(mContext.packageName, 0)
            packageInfo.versionName.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "1.0.0"
        }
    }

    @JvmStatic
    fun isAliPayInstalled(): Boolean {

        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The app counts as installed when some activity resolves the fixed scheme URI.
        val componentName = intent.resolveActivity(getAppContext().packageManager)
        return componentName != null
    }

    @JvmStatic
    fun isClassIn(): Boolean {
        // Case-insensitive substring test on the package name; isMeeting below works the same way
        // with a different word.
        return getAppContext().packageName.contains("classin", true)
    }

    @JvmStatic
    fun isDebug(): Boolean {
        return ControlFactory.config.isDebug
    }

    @JvmStatic
    fun isMainProcess(app: Application): Boolean {

        // Finds this process among the running processes by pid and compares its name with the
        // package name, ignoring case. Returns false when the pid is not in the list.
        val pid = android.os.Process.myPid()
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.runningAppProcesses.forEach {
            if (it.pid == pid) {
                return it.processName.equals(app.packageName, true)
            }
        }

        return false
    }

    @JvmStatic
    fun isMeeting(): Boolean {
        return getAppContext().packageName.contains("meet", true)
    }

    @JvmStatic
    fun isVirtualPhone(phone: String): Boolean {
        // Numbers with a dash, in country-code form, are never reported as virtual; other numbers
        // are judged only by their leading digits.
        return if (phone.contains("-")) {
            false
        } else {
            phone.startsWith("236") || phone.startsWith("237")
        }
    }

    @JvmStatic
    fun isWeiboInstalled(): Boolean {
        // Linear scan of the installed packages for an exact package name match; isWeixinInstalled
        // below does the same with another name.
        val pkgList = getAppContext().packageManager.getInstalledPackages(0)
        for (info in pkgList) {
            if (info.packageName == "com.sina.weibo") return true
        }
        return false
    }

    @JvmStatic
    fun isWeixinInstalled(): Boolean {
        val pkgList = getAppContext().packageManager.getInstalledPackages(0)
        for (info in pkgList) {
            if (info.packageName == "com.tencent.mm") return true
        }
        return false
    }

    /**
     * 监听屏幕状态变更
     */
    @JvmStatic
    fun registerScreenStateObserver(context: Context, observer: (Context?, Intent) -> Unit) {
        // Each screen on, screen off or user-present broadcast is passed to observer in a new
        // GlobalScope coroutine on the default dispatcher, off the main thread. The receiver
        // object is not returned to the caller.
        context.registerReceiver(object : BroadcastReceiver() {

            override fun onReceive(mContext: Context, intent: Intent) {
                GlobalScope.launch {
                    observer(mContext, intent)
                }
            }
        }, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)    // 开屏
            addAction(Intent.ACTION_SCREEN_OFF)   // 锁屏
            addAction(Intent.ACTION_USER_PRESENT) // 解锁
        })
    }

    @JvmStatic
    fun restartApplication(context: Context) {

        val packageManager: PackageManager = context.packageManager
        // When the package has no launch intent, nothing is scheduled and the process keeps
        // running.
        val intent: Intent? = packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.let {
            // FLAG_CANCEL_CURRENT replaces any pending intent that has the same request code, so
            // repeated calls schedule only one relaunch.
            val restartIntent: PendingIntent = PendingIntent.getActivity(context, 10020, it, PendingIntent.FLAG_CANCEL_CURRENT)
            val am: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The alarm fires 100 ms later, after System.exit has ended the process, and starts
            // the launch activity again.
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent)
            System.exit(0)
        }
    }

    @JvmStatic
    fun runOnUi(runnable: Runnable): Job {
        // Always dispatches through the Main dispatcher, even when called on the main thread, so
        // the runnable runs later rather than inline.
        return GlobalScope.launch(Dispatchers.Main) {
            runnable.run()
        }
    }

    @JvmStatic
    fun splitUnionId(unionId: String): ClusterMicroInfo {

        // A string without the separator maps to id 0 and type 0; a part that is not numeric
        // throws NumberFormatException.
        return if (unionId.contains("^_^", true)) {
            val info = unionId.split("^_^")
            val clusterId = info[0].toLong()
            val clusterType = info[1].toShort()
            ClusterMicroInfo(clusterId, clusterType)
        } else {
            ClusterMicroInfo(0, 0)
        }
    }

    @JvmStatic
    fun withTimeout(d: Long = 2000L, e: () -> Unit): Job = GlobalScope.launch(Dispatchers.Main) {
        delay(d)
        e()
    }

    /**
     * 存储语义化版本比较，例如：1.0.0 >= 1.0，需去除字母，再比较数字大小，版本不一定是纯数字
     */
    fun compareVersion(v1: String, v2: String): String? {
        // Returns the greater of the two version strings, or null when either one is empty.
        return if (v1.isNotEmpty() && v2.isNotEmpty()) {
            val reg = "[^0-9]"
            val p = Pattern.compile(reg)
            val matcher1 = p.matcher(v1)   // version1
            val matcher2 = p.matcher(v2)   // version2

            // Each dot-separated part has its non-digits stripped, so "v2.1-beta" gives 2 and 1.
            val version1 = v1.split(".").map { p.matcher(it).replaceAll("").trim().ifEmpty { "0" } }
            val version2 = v2.split(".").map { p.matcher(it).replaceAll("").trim().ifEmpty { "0" } }

            // Parts are compared one by one as numbers, so "1.10.0" is greater than "1.9.0".
            // 位数较少的一方在末尾补零: missing parts count as 0, so "1.0.0" equals "1.0".
            var result = 0
            for (index in 0 until maxOf(version1.size, version2.size)) {
                val part1 = version1.getOrNull(index)?.toInt() ?: 0
                val part2 = version2.getOrNull(index)?.toInt() ?: 0
                if (part1 != part2) {
                    result = part1.compareTo(part2)
                    break
                }
            }

            // A tie returns v2. The original strings are returned, not the digit forms. Each part
            // must fit in an Int, or toInt throws.
            if (result <= 0) v2 else v1
        } else null
    }

    fun getClientFlag(context: Context): String = getDeviceUniqueIdentifyCode(context)

    /**
     * 获取客户端平台类型
     */
    fun getClientOSFlag(): Byte = 7

    fun getClientType(): Int = (1 shl 26)

    /**
     * The identifier comes from AppPreference; getClientFlag above just forwards to this.
     */
    fun getDeviceUniqueIdentifyCode(context: Context): String = AppPreference.getUniqueCode(context)

    fun getDomain(urlStr: String): String {
        val url = urlStr.toCharArray()
        val length = urlStr.length
        var count = 0
        var startIndex = 0
        var endIndex = length
        for (i in 0 until length) {
            if (url[i] == '/') {
                count++
                if (count == 2) {
                    startIndex = i
                } else if (count == 3) {
                    endIndex = i
                }
            }
        }
        return urlStr.substring(startIndex + 1, endIndex)
    }

    fun getInetAddress(host: String): String {
        var ip = ""
        try {
            // Does a blocking DNS lookup on the host part of the URL; an unknown host leaves the
            // result as an empty string.
            val address = InetAddress.getByName(getDomain(host))
            ip = address.hostAddress
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        }
        return ip
    }

    fun getReportCpuInfo(context: Context): String {
        // Builds a one-line report: brand, model, the controller's CPU model, then the system
        // total memory, available memory and low-memory threshold, and this VM's max, total and
        // free heap, each formatted by formatSize.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        val totalMem = formatSize(info.totalMem)
        val availMem = formatSize(info.availMem)
        val threshold = formatSize(info.threshold)
        val maxMemory = formatSize(Runtime.getRuntime().maxMemory())
        val totalMemory = formatSize(Runtime.getRuntime().totalMemory())
        val freeMemory = formatSize(Runtime.getRuntime().freeMemory())

        return "手机:${Build.BRAND}-${Build.MODEL}, CPU:${ControlFactory.mBasicController.cpuModel},内存:${totalMem},${availMem},${threshold},${maxMemory},${totalMemory},${freeMemory}"
    }

    fun getTextFromStream(inputStream: InputStream): String {
        return try {
            // Reads the whole stream and decodes it with the platform default charset, without
            // closing the stream; a read failure returns "-1".
            val bytes = inputStream.readBytes()
            String(bytes)
        } catch (e: IOException) {
            e.printStackTrace()
            "-1"
        }
    }

    /**
     * 是否可以注销账号
     *
     * 取品牌与版本名均匹配的开关配置，没有则不可注销
     */
    fun isEnableAccountDelete(): Boolean {

        // A toggle matches when the uppercased brand contains its brand, ignoring case, and the
        // version name equals its version exactly. The first match's visible value decides, and a
        // null value or no match gives false.
        val brand = Build.BRAND.uppercase()
        val version = getVersionName(ControlFactory.mBasicController.context)
        return basicController {
            accountToggles.firstOrNull {
                brand.contains(it.brand.orEmpty(), true) && version == it.version
            }?.visible
        } ?: false
    }
}
