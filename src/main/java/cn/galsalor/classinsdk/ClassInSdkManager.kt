package cn.galsalor.classinsdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.classinsdk.support.BoxingGlideLoader
import cn.galsalor.classinsdk.support.CrashHandler
import cn.galsalor.classinsdk.support.DeployEnv
import cn.galsalor.classinsdk.support.GlideClassInMedialLoader
import cn.galsalor.config.DeployType
import cn.galsalor.config.MedusaConfig
import cn.galsalor.control.ControlFactory
import cn.galsalor.liveroom.LiveRoomConfig
import cn.galsalor.loader.ClassInMedialLoader
import cn.galsalor.logger.LoggerFactory
import cn.galsalor.utils.AppUtils
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.bilibili.boxing.loader.BoxingMediaLoader
import com.bumptech.glide.Registry
import java.io.File

/**
 * Entry of the classroom for a host app (ClassRoomServiceActivity): [init] sets up what the
 * classroom needs once per process, [openClassRoom] starts ClassRoomProxyActivity, which connects,
 * logs in and opens the classroom, and the outcome goes back through [OnEnterRoomStateListener].
 */
object ClassInSdkManager {
    private val logger = LoggerFactory.getLogger(ClassInSdkManager::class.java)

    /**
     * JVM system properties that, when set, replace the settings of every [DeployEnv]
     * (res/values/settings.xml): hosts and ports are comma-separated lists.
     */
    const val PROPERTY_LB_SERVERS = "classroom.lbServers"
    const val PROPERTY_LB_PORTS = "classroom.lbPorts"
    const val PROPERTY_API_SERVER_HOST = "classroom.apiServerHost"

    /** Answered by ClassRoomProxyActivity, which leaves the classroom through ClassRoomLaunch.exitClassRoom. */
    private const val ACTION_CLOSE_ROOM = "classin-sdk-action-close-room"

    /**
     * Route groups in the form arouter-compiler generates them, by group name: ARouter's own
     * services (arouter-api) and the classroom's. On a device ARouter finds them by scanning the
     * APK's dex files; that scan finds nothing on the JVM, so init registers them by name. A group
     * whose class is not in the build is left out.
     */
    private val ROUTE_GROUPS = mapOf(
        "arouter" to "com.alibaba.android.arouter.routes.ARouter\$\$Group\$\$arouter",
        "room" to "com.alibaba.android.arouter.routes.ARouter\$\$Group\$\$room"
    )

    /** Where the classroom starts to report to; ClassRoomProxyActivity clears it when it ends. */
    var onEnterRoomStateListener: OnEnterRoomStateListener? = null

    /** True from openClassRoom until ClassRoomProxyActivity ends. */
    private var isStart = false

    /**
     * [appKey] is the host app's key for the classroom; nothing in this app checks it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun init(application: Application, appKey: String, deployEnv: DeployEnv) {
        logger.info("init with $deployEnv")
        EOContextHolder.init(application)
        ControlFactory.init(application, loadConfig(application, deployEnv))
        initRouter(application)
        ClassInMedialLoader.instance.init(GlideClassInMedialLoader())
        LiveRoomConfig.init(application)
        // The picker's crop (BoxingUCrop) needs UCrop, which is not in the build.
        BoxingMediaLoader.getInstance().init(BoxingGlideLoader())
        CrashHandler.init(application)
    }

    /**
     * MedusaConfig of [deployEnv]: load-balance hosts and ports and API host from the settings
     * (or the system properties above), the client version from the app's versionName.
     */
    private fun loadConfig(app: Application, deployEnv: DeployEnv): MedusaConfig {
        val res = app.resources
        val settings = when (deployEnv) {
            DeployEnv.DEVELOPMENT -> intArrayOf(R.array.settings_lb_servers_development, R.array.settings_lb_ports_development, R.string.settings_api_server_host_development)
            DeployEnv.PRODUCTION -> intArrayOf(R.array.settings_lb_servers_production, R.array.settings_lb_ports_production, R.string.settings_api_server_host_production)
        }
        val lbServers = System.getProperty(PROPERTY_LB_SERVERS)?.split(',')?.map { it.trim() }
            ?: res.getStringArray(settings[0]).toList()
        val lbPorts = System.getProperty(PROPERTY_LB_PORTS)?.split(',')?.map { it.trim() }
            ?: res.getStringArray(settings[1]).toList()
        val apiServerHost = System.getProperty(PROPERTY_API_SERVER_HOST) ?: res.getString(settings[2])
        val versionName = AppUtils.getVersionName(app)
        return MedusaConfig(
            protocolVersion = versionName,
            lbServers = lbServers.filter { it.isNotEmpty() }.toTypedArray(),
            lbPorts = lbPorts.filter { it.isNotEmpty() }.map { it.toInt().toShort() }.toShortArray(),
            apiServerHost = apiServerHost,
            userAgent = "${AppUtils.getAppName(app)}/$versionName Android/${Build.VERSION.RELEASE}",
            deployType = DeployType.valueOf(deployEnv.name),
            isDebug = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        )
    }

    /**
     * The route groups are registered before ARouter.init, whose afterInit already looks up
     * ARouter's interceptor service.
     */
    private fun initRouter(application: Application) {
        ROUTE_GROUPS.forEach { (group, className) ->
            try {
                LogisticsCenter.addRouteGroupDynamic(group, Class.forName(className).getConstructor().newInstance() as IRouteGroup)
            } catch (e: ClassNotFoundException) {
                logger.warn("route group $group is not in the build")
            }
        }
        ARouter.init(application)
    }

    /**
     * Starts ClassRoomProxyActivity for the lesson; [nickname] is the name shown in the classroom.
     * A second call while a classroom is starting or open fails at once; the open one goes on.
     */
    fun openClassRoom(activity: Activity, account: String, schoolId: Long, courseId: Long, lessonId: Long, nickname: String, listener: OnEnterRoomStateListener) {
        if (isStart) {
            logger.warn("classroom already started, refuse open of $lessonId")
            listener.onEnterFailed("classroom already open")
            return
        }
        isStart = true
        onEnterRoomStateListener = listener
        activity.startActivity(Intent(activity, ClassRoomProxyActivity::class.java).apply {
            putExtra("param_account", account)
            putExtra("param_schoolId", schoolId)
            putExtra("param_courseId", courseId)
            putExtra("param_lessonId", lessonId)
            putExtra("param_alias", nickname)
        })
    }

    /** Asks the open classroom to close; it reports the exit through onExitRoom. */
    fun closeClassRoom(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_CLOSE_ROOM))
    }

    fun setStart(start: Boolean) {
        isStart = start
    }

    /** Orientation the classroom starts in. */
    fun getScreenOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    fun onEnterFailed(error: String?) {
        onEnterRoomStateListener?.onEnterFailed(error)
    }

    fun onExit(code: Int, msg: String) {
        onEnterRoomStateListener?.onExitRoom(code, msg)
    }

    /**
     * A message of [userId] in the chat or question window ([window]) was held back for a shielded
     * key word; the host has no callback for it, so it is logged.
     */
    fun onShieldKeyWord(userId: Long, lessonId: Long, courseId: Long, window: String, time: Long, original: String?) {
        logger.info("shield key word user:$userId lesson:$lessonId course:$courseId window:$window time:$time original:$original")
    }

    /**
     * Glide components of the classroom: images load through Glide's own URL loading
     * (EEOImageUrl is a GlideUrl), so nothing is added to [registry].
     */
    @Suppress("UNUSED_PARAMETER")
    fun registerGlideComponents(registry: Registry) {
    }

    /**
     * Shows image [index] of [images] (URLs or local paths; the first when index is not in the
     * list) in the image viewer of the device. A local path goes to the viewer as a content URI
     * of the FileProvider (new_app_file_paths), with read permission.
     */
    fun onPreview(context: Context, images: List<*>, index: Int) {
        val image = (images.getOrNull(index) ?: images.first()).toString()
        val uri = if (image.contains("://")) Uri.parse(image)
            else FileProvider.getUriForFile(context, context.packageName + ".fileProvider", File(image))
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            logger.warn("no viewer for $uri: ${e.message}")
        }
    }

    interface OnEnterRoomStateListener {
        fun onEnterFailed(error: String?)
        fun onEnterSuccess()
        fun onExitRoom(reason: Int, msg: String?)
    }
}
