/*
 * Runs the screen recorder behind an AIDL binder. The app sets a listener and starts or stops
 * recording, and the service drives CaptureEngineManager and relays its streams back. startRecoder
 * creates the engine, subscribes to its start, cancel, stop, error and frame streams, then starts
 * it. Each event reaches the remote listener through notify. The service is its own
 * LifecycleOwner: onCreate, onBind and onDestroy move it through CREATED, STARTED and DESTROYED,
 * and the stream subscriptions are tied to that lifecycle.
 */
package com.galsalor.screenrecoder.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory
import com.galsalor.screenrecoder.R
import com.galsalor.screenrecoder.aidl.ErrorInfo
import com.galsalor.screenrecoder.aidl.IScreenRecoderAPI
import com.galsalor.screenrecoder.aidl.ScreenRecoderConfig
import com.galsalor.screenrecoder.aidl.ScreenRecoderInfo
import com.galsalor.screenrecoder.aidl.ScreenRecoderListener
import com.galsalor.screenrecoder.codec.CaptureEngineManager
import com.galsalor.screenrecoder.service.lifecycle.attachLifecycle
import com.galsalor.screenrecoder.widget.OrientationManager
import unnamed.ErrorCode49

/**
 * The recorder service, run in its own ":ScreenService" process and bound by ScreenRecoderManager
 * (action com.galsalor.screenrecoder.action.init). startRecoder makes a capture engine for the config
 * and passes its events to the app's ScreenRecoderListener: started, stopped or cancelled, errors, and
 * each encoded frame. A rotation is handed to the engine (sides swapped) and broadcast to the app
 * through OrientationManager. Once the user allows the capture, the service goes to the foreground with
 * a notification until the recording stops (the platform requires it for a MediaProjection).
 */
class ScreenRecoderService : Service(), LifecycleOwner {
    companion object {
        private const val CHANNEL_ID = "screen_share"
        private const val NOTIFICATION_ID = 0x5352
        /**
         * The live instance, set in onCreate and cleared in onDestroy. While it is null,
         * enterForeground does nothing.
         */
        private var running: ScreenRecoderService? = null

        /**
         * Called in this process by EEOCapturePermissionActivity when the capture is allowed, before the
         * engine takes the MediaProjection.
         */
        fun enterForeground() {
            running?.startForegroundNotice()
        }
    }

    private val logger: Logger = LoggerFactory.getLogger(ScreenRecoderService::class.java)
    /**
     * Only the events sent by hand from onCreate, onBind and onDestroy move this lifecycle.
     */
    private val registry = LifecycleRegistry(this)
    /**
     * Set by the app over the binder. While it is null, every event is dropped.
     */
    private var listener: ScreenRecoderListener? = null
    /**
     * Holds the config of the last accepted startRecoder. onConfigurationChanged edits it in place
     * while recording runs.
     */
    private var config: ScreenRecoderConfig? = null

    override val lifecycle: Lifecycle
        get() = registry

    private val binder = object : IScreenRecoderAPI.Stub() {
        override fun setRecoderListener(listener: ScreenRecoderListener?) {
            // Replaces any earlier listener. Passing null stops all callbacks.
            this@ScreenRecoderService.listener = listener
        }

        override fun startRecoder(config: ScreenRecoderConfig) {
            logger.info("startRecoder ${config.width}x${config.height}")
            // A second start while one is running is ignored, and its config is not stored.
            if (CaptureEngineManager.isStarted()) return
            this@ScreenRecoderService.config = config
            // createEngine, subscribe and start must run in this order. subscribe reads the
            // streams of the engine just created and attaches to them before start lets the engine
            // emit.
            CaptureEngineManager.createEngine(this@ScreenRecoderService, config)
            subscribe()
            CaptureEngineManager.start(this@ScreenRecoderService)
        }

        override fun stopRecoder() {
            logger.info("stopRecoder")
            // Read before stop ends the recording, so onStopStatus is sent only when a recording
            // was actually running.
            val started = CaptureEngineManager.isStarted()
            CaptureEngineManager.stop()
            // The notification is removed even when nothing was recording.
            stopForeground(STOP_FOREGROUND_REMOVE)
            if (started) notify { onStopStatus() }
        }
    }

    /**
     * Posts an ongoing notification and promotes the service to the foreground. From API 29 the
     * foreground start names the media-projection service type.
     */
    private fun startForegroundNotice() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating one whose id already exists does not add a
        // second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.screen_share_channel), NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.presence_video_online)
            .setContentTitle(getString(R.string.screen_share_notification))
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Runs one call on the remote listener. A RemoteException, such as when the app's process has
     * died, is logged and swallowed so it never reaches the engine's stream callbacks.
     */
    private fun notify(call: ScreenRecoderListener.() -> Unit) {
        try {
            listener?.call()
        } catch (e: RemoteException) {
            logger.error("listener call failed: ${e.message}")
        }
    }

    private fun subscribe() {
        // Each subscription goes to attachLifecycle with this service as owner, whose lifecycle
        // reaches ON_DESTROY in onDestroy. If the manager returns no stream, the ?. chain skips
        // that subscription.
        CaptureEngineManager.onStart()?.subscribe { notify { onStartStatus() } }?.attachLifecycle(this)
        // Cancel and stop both reach the app as onStopStatus, so the app sees a single stopped
        // state for either.
        CaptureEngineManager.onCancel()?.subscribe { notify { onStopStatus() } }?.attachLifecycle(this)
        CaptureEngineManager.onStop()?.subscribe { notify { onStopStatus() } }?.attachLifecycle(this)
        // An error that is not an ErrorInfo is sent as ErrorCode49() instead.
        CaptureEngineManager.onError()?.subscribe { e ->
            notify { onError(e as? ErrorInfo ?: ErrorCode49()) }
        }?.attachLifecycle(this)
        // Every encoded frame is wrapped in its own new ScreenRecoderInfo.
        CaptureEngineManager.onScreenInfo()?.subscribe { bytes ->
            notify { onScreenRecoderInfo(ScreenRecoderInfo(bytes)) }
        }?.attachLifecycle(this)
    }

    override fun onCreate() {
        super.onCreate()
        running = this
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onBind(intent: Intent?): IBinder {
        // Each bind moves the lifecycle to STARTED. Only ON_CREATE comes before it.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        return binder
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The local copy keeps the null check valid for the rest of the block.
        val config = config
        if (config != null && CaptureEngineManager.isStarted()) {
            // For example, a 1920x1080 config rotated to portrait becomes 1080x1920, and back in
            // landscape becomes 1920x1080 again. A config that already fits the orientation is
            // unchanged.
            val portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
            val long = maxOf(config.width, config.height)
            val short = minOf(config.width, config.height)
            config.width = if (portrait) short else long
            config.height = if (portrait) long else short
            // The engine gets the reordered size. The edited config stays stored for the next
            // rotation.
            CaptureEngineManager.orientationChanged(config.width, config.height)
        }
        // Runs on every configuration change, whether or not a recording is running.
        OrientationManager.onConfigurationChanged(this, newConfig)
    }

    override fun onDestroy() {
        // Stops the engine so a recording never outlives the service. The listener and the running
        // reference are cleared before the lifecycle ends.
        CaptureEngineManager.stop()
        listener = null
        running = null
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}
