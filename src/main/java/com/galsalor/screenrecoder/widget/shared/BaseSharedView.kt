/*
 * Base LinearLayout that drives screen recording through ScreenRecoderManager and forwards its
 * events to SharedListener objects. initShared must run first: it subscribes to orientation
 * broadcasts, installs the recorder callback and binds the service, whose connection state gates
 * start and stop. start sizes the output from the real display metrics into the shared config
 * object, which the start callback then reports to listeners; while recording, a rotation swaps
 * width and height and announces them again. release undoes the binding and both registrations.
 */
package com.galsalor.screenrecoder.widget.shared

import android.content.ComponentName
import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.LinearLayout

import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory

import com.galsalor.screenrecoder.IScreenRecoderListener
import com.galsalor.screenrecoder.IServiceConnection
import com.galsalor.screenrecoder.ScreenRecoderManager
import com.galsalor.screenrecoder.aidl.ErrorInfo
import com.galsalor.screenrecoder.aidl.ScreenRecoderConfig
import com.galsalor.screenrecoder.aidl.ScreenRecoderInfo
import com.galsalor.screenrecoder.widget.OrientationManager
import com.galsalor.screenrecoder.widget.onConfigurationListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.math.sqrt

open class BaseSharedView : LinearLayout, onConfigurationListener {

    companion object {
        val TAG: String = this.javaClass.simpleName
    }

    val logger: Logger = LoggerFactory.getLogger(javaClass)
    var mScreenRecoderManager: ScreenRecoderManager? = null
    /**
     * Set by the service connection callbacks; start and stop return early while it is false.
     */
    var serviceStatus: Boolean = false
    var listeners: MutableList<SharedListener> = mutableListOf()
    /**
     * True from the start callback until a stop or error callback; configuration ignores rotations
     * while it is false.
     */
    var recoderStatus = false
    private val scope_main: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private var screenChange: Int? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * Last seen orientation, compared with incoming configurations to detect a rotation.
     */
    private var myOrientation = Configuration.ORIENTATION_PORTRAIT
    fun initShared(context: Context) {
        myOrientation = this.context.resources.configuration.orientation
        OrientationManager.regiseterReceiver(this.context.applicationContext)
        OrientationManager.addConfigurationListener(this)
        mScreenRecoderManager = ScreenRecoderManager
        ScreenRecoderManager.setIScreenRecoder(object : IScreenRecoderListener {
            override fun onScreenRecoderInfo(info: ScreenRecoderInfo) {
                listeners.map { it?.sharedData(info?.bytes) }
            }

            override fun onError(errorInfo: ErrorInfo?) {
                recoderStatus = false
                listeners.map { it?.onStop() }
            }

            override fun onStartStatus() {
                recoderStatus = true
                // Only the start notification is dispatched to the main thread; the other
                // callbacks call listeners directly on the calling thread.
                scope_main.launch {
                    // config holds the size written by the latest createScreenRecoderConfig or
                    // rotation swap.
                    listeners.map { it?.onStart(config.width, config.height) }
                }
            }

            override fun onStopStatus() {
                recoderStatus = false
                listeners.map { it?.onStop() }
            }

        })
        mScreenRecoderManager?.init(context, object : IServiceConnection {
            override fun onServiceConnected(name: ComponentName?) {
                serviceStatus = true
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                serviceStatus = false
            }
        })
    }

    fun release() {
        mScreenRecoderManager?.unBindService(true)
        listeners.clear()
        mScreenRecoderManager = null
        // Must follow a matching initShared, otherwise unregistering the receiver throws.
        OrientationManager.unregiseterReceiver(context.applicationContext)
        OrientationManager.removeConfigurationListener(this)
    }

    fun setSharedListener(listener: SharedListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun start() {
        if (!serviceStatus) {
            logger.info("ScreenRecoderService is not connect")
            return
        }
        val config =  createScreenRecoderConfig()
        mScreenRecoderManager?.start(config)
    }

    fun stop() {
        if (!serviceStatus) {
            logger.info("ScreenRecoderService is not connect")
            return
        }
        mScreenRecoderManager?.stop()
    }

    /**
     * 默认输出配置
     */
    val config =
        ScreenRecoderConfig().apply {
            // Defaults until start overwrites width, height, dpi and framebit; this one instance
            // is mutated in place for the view's whole life.
            codecType = 1
            width = 1280
            height = 720
            dpi = 160
            framebit = 2000000
            framerate = 30
            video_fps = 6
        }

    /**
     * 根据屏幕方向计算输出配置
     */
    private fun createScreenRecoderConfig(): ScreenRecoderConfig {
        val context = this.context
        val info = getRecordingInfo(context);
        val configuration = context.resources.configuration
        // Portrait fixes the long side, height, at 1280 and scales width by the display aspect
        // ratio; landscape fixes width at 1280 and scales height.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            config.width = 720
            config.height = 1280
            // For a 1080x2400 display: 1080/2400*1280 = 576, then rounded up to a multiple of 10
            // gives 580.
            config.width =  (info.width.toFloat() / info.height * config.height).toInt()
            config.width =  (Math.ceil(config.width / 10.0) * 10).toInt()
        } else {
            config.width = 1280
            config.height = 720
            // For a 2400x1080 display: 1080/2400*1280 = 576, rounded up to 580.
            config.height =  (info.height.toFloat() / info.width * config.width).toInt()
            config.height =  (Math.ceil(config.height / 10.0) * 10).toInt()
        }
        logger.info("createScreenRecoderConfig  config.width = ${config.width} , config.height = ${config.height}")
        config.dpi = info.density
        // Bitrate follows the geometric mean of the size: 580x1280 gives sqrt of about 861.6, so
        // framebit = 1000*861.6/2.7, about 319121.
        val maxSize: Double = sqrt(config.width.toDouble() * config.height)
        config.framebit =  (1000 * maxSize / 2.7).toInt()
        return config
    }

    data class DisplayInfo(val width: Int, val height: Int, val density: Int)

    private fun displayInfo(windowManager: WindowManager): DisplayInfo {
        val metrics = DisplayMetrics()
        /**
         * getRealMetrics reports the full physical display size, without subtracting system
         * decoration areas.
         */
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return DisplayInfo(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi)
    }

    private fun getRecordingInfo(context: Context): DisplayInfo {
        val displayInfo = displayInfo(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager);
        logger.info("getRecordingInfo: " + displayInfo.width + " x " + displayInfo.height + " @ " + displayInfo.density)

        return displayInfo;
    }

    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

    /**
     * Called by OrientationManager's receiver for each broadcast configuration.
     */
    override fun configuration(newnewConfig: Configuration?) {
        if(!recoderStatus){
            return
        }

        val orientation = newnewConfig?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        // A null configuration never equals myOrientation, so it takes this branch and resets
        // myOrientation to portrait.
        if (myOrientation != newnewConfig?.orientation) {
            myOrientation = orientation
            // The size was computed for the old orientation, so swapping width and height and
            // resending onStart lets listeners resize; screenChange keeps the previous width.
            val s = config.width
            screenChange = s
            config.width = config.height
            config.height = s
            listeners.map { it?.onStart(config.width, config.height) }
        }
    }
}
