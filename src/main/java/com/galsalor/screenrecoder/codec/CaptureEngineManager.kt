/*
 * Holds one process-wide capture engine and forwards each call to it. createEngine builds an
 * EEORealCaptureEngine from a ScreenRecoderConfig, or setEngine installs any implementation. Until
 * one of these runs, the control calls do nothing, the event accessors return null and isStarted
 * reports false.
 */
package com.galsalor.screenrecoder.codec

import android.content.Context
import android.media.projection.MediaProjectionManager
import android.view.WindowManager
import com.galsalor.screenrecoder.aidl.ScreenRecoderConfig
import io.reactivex.Observable
import java.io.File

object CaptureEngineManager {

    /**
     * Replacing this does not stop the previous engine, and the previous engine's subscribers stay
     * attached to its streams.
     */
    private var engine: EEOCaptureEngine? = null
    private const val TAG = "CaptureEngineManager"

    fun setEngine(engine: EEOCaptureEngine?) {
        this.engine = engine
    }

    fun getEngine(): EEOCaptureEngine? {
        return engine;
    }

    // 创建默认实现
    fun createEngine(context: Context, config: ScreenRecoderConfig) {
        val window = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val projection = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // A codecType of 2 makes the real engine ask ScreenRecoderFactory for recorder type 2, and
        // any other value gives type 1.
        val mediaCodec = config.codecType == 2
        engine = EEORealCaptureEngine(
                window, projection, mediaCodec, config.width, config.height, config.dpi,
                config.framebit, config.framerate, config.video_fps)
    }

    // 开始转发
    fun start(context: Context) = engine?.start(context)


    fun onStart(): Observable<Unit>? = engine?.onStart();

    fun onError(): Observable<Exception>? = engine?.onError();

    fun onStop(): Observable<File>? = engine?.onStop();

    fun onCancel(): Observable<Unit>? = engine?.onCancel();

    fun onScreenInfo(): Observable<ByteArray>? = engine?.onScreenInfo();

    fun orientationChanged(width: Int, height: Int) = engine?.orientationChanged(width, height)

    fun stop() = engine?.stop()

    fun cancel() = engine?.cancel()

    fun isStarted() = engine?.isStarted() ?: false
}
