/*
 * Implements the capture engine with MediaProjection and a recorder from ScreenRecoderFactory.
 * When no projection is held, start launches EEOCapturePermissionActivity, and recording then
 * begins from onActivityResult once a projection is created. The engine is also the recorder's
 * callback, and it relays screen bytes and errors into PublishSubjects that subscribers read
 * through the on* accessors. stop clears the encoder, display and projection, so the next start
 * asks for permission again.
 */
package com.galsalor.screenrecoder.codec

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.view.WindowManager
import com.galsalor.screenrecoder.codec.recoder.IScreenRecoder
import com.galsalor.screenrecoder.codec.recoder.OnScreenCallBack
import com.galsalor.screenrecoder.codec.recoder.ScreenRecoderFactory
import com.galsalor.screenrecoder.common.utils.applyIf
import com.galsalor.screenrecoder.permission.EEOCapturePermissionActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.ErrorCode49

class EEORealCaptureEngine(
        internal val windowManager: WindowManager,
        private val projectionManager: MediaProjectionManager,
        internal val codecTypePref: Boolean,
        internal val width: Int,
        internal val height: Int,
        internal val dpi: Int,
        internal val framebit: Int,
        internal val framerate: Int,
        internal val video_fps: Int) :
        EEOCaptureEngine,
        OnScreenCallBack {
    internal val onScreenInfo: PublishSubject<ByteArray> = PublishSubject.create()
    internal val onStart: PublishSubject<Unit> = PublishSubject.create()
    internal val onCancel: PublishSubject<Unit> = PublishSubject.create()
    internal val onError: PublishSubject<Exception> = PublishSubject.create()
    private val onStop: PublishSubject<File> = PublishSubject.create()
    /**
     * This is set only after the recorder starts. start checks it, so a repeated call while
     * recording returns early.
     */
    internal var isStarted = AtomicBoolean(false)
    internal var mMuxerStarted = AtomicBoolean(false)
    internal var display: VirtualDisplay? = null
    internal var projection: MediaProjection? = null
    internal var encoder: IScreenRecoder? = null
    internal var mContext: Context? = null
    private val projectionCallback = object : MediaProjection.Callback() {

        override fun onStop() {
            this@EEORealCaptureEngine.stop()
        }
    }

    override fun onStart(): Observable<Unit> {
        return onStart
    }

    override fun onCancel(): Observable<Unit> {
        return onCancel

    }

    override fun onError(): Observable<Exception> {
        return onError

    }

    override fun onScreenInfo(): Observable<ByteArray> {
        return onScreenInfo
    }

    override fun onStop(): Observable<File> {
        return onStop
    }

    override fun start(context: Context) {
        mContext = context
        // mContext is stored before this check, so even an ignored call replaces the context that
        // is later handed to the recorder.
        if (isStarted.get()) {
            return
        }
        val proj = projection
        // Nothing is recorded on this path. Recording begins from onActivityResult once a
        // projection exists.
        if (proj == null) {
            val extras: Bundle? = null
            context.startActivity(
                    Intent(context, EEOCapturePermissionActivity::class.java)
                            .applyIf(context is Service) {
                                // Start activity from service.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            .applyIf(true) {
                                // Open the permission screen in its own task.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                            }
                            .applyIf(false) {
                                extras?.let { putExtras(it) }
                            })

        } else {
            try {
                realStart(mContext)
            } catch (e: Exception) {
                // A failure while building or starting the recorder is reported as an ErrorCode49
                // on the error stream instead of being rethrown.
                onError.onNext(ErrorCode49())
            }
        }
    }

    override fun stop() {
        try {
            isStarted.set(false)
            mMuxerStarted.set(false)
            // The callback is removed before projection.stop(), so the projection's own onStop
            // notification does not call back into this method.
            projection?.unregisterCallback(projectionCallback)
            projection?.stop()
            encoder?.stopRecoder()
            // Both are null only when nothing was set up, for example a stop before permission was
            // granted, and that case is reported as a cancel.
            if (encoder == null && projection == null) {
                onCancel.onNext(Unit)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // These are cleared in finally, so even a failed teardown leaves projection null, and
            // a later start requests permission again.
            encoder = null
            display = null
            projection = null
        }
    }


    override fun cancel() {
        this.stop()
    }

    override fun isStarted(): Boolean {
        return isStarted.get()
    }

    /**
     * This reuses the current recorder and projection with the new size while keeping the
     * construction-time dpi. It does nothing if no recorder exists.
     */
    override fun orientationChanged(width: Int, height: Int) {
        encoder?.let { streamer ->
            streamer.init(projection, null, width, height, dpi)
            streamer.startRecoder()
        }
    }

    fun realStart(context: Context?) {
        this.encoder = if (codecTypePref) {
            ScreenRecoderFactory.createRecoder(2)
        } else {
            ScreenRecoderFactory.createRecoder(1)
        }
        // init and the setters run before startRecoder. The started flag and the onStart event
        // follow only if startRecoder returns without throwing.
        encoder?.let { streamer ->
            streamer.init(projection, null, width, height, dpi)
            streamer.setVideoBit(framebit)
            streamer.setVideoFrameRate(framerate)
            streamer.setContext(context)
            streamer.setVideoFPS(video_fps)
            streamer.setOnScreenCallBack(this)
            streamer.startRecoder()
            isStarted.set(true)
            onStart.onNext(Unit)
        }
    }

    override fun requestPermission(context: Activity, requestCode: Int) {
        projectionManager.createScreenCaptureIntent().let {
            context.startActivityForResult(it, requestCode)
        }
    }

    override fun onActivityResult(context: Context, resultCode: Int, data: Intent?) {
        // The projection gets projectionCallback, so a stop on the system side also tears down
        // this engine.
        val mediaProjection = projectionManager.getMediaProjection(resultCode, data!!)
        mediaProjection.registerCallback(projectionCallback, null)
        this.projection = mediaProjection
        try {
            realStart(mContext)
        } catch (e: Exception) {
            onError.onNext(ErrorCode49())
        }
    }

    override fun onScreenInfo(bytes: ByteArray?) {
        bytes?.let {
            onScreenInfo.onNext(bytes)
        }
    }

    /**
     * Each recorder error is replaced by a new ErrorCode49, so subscribers never see the original
     * exception.
     */
    override fun onError(e: Exception?) {
        e?.let {
            onError.onNext(ErrorCode49())
        }
    }

    override fun onCutScreen(bitmap: Bitmap?) {

    }

    override fun onSaveFile(saveFilePath: File?) {

    }

}
