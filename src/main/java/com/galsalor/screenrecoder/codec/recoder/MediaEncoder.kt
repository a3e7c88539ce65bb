/*
 * Records the screen to H.264 using the hardware encoder. A virtual display draws into the decode
 * surface of EGLRender, which renders onto the encoder's input surface. After each rendered frame,
 * one output buffer is drained from the encoder. Each encoded buffer is optionally written to an
 * MP4 muxer and always passed to OnScreenCallBack, with SPS/PPS added in front of key frames. The
 * required order is: init (and optionally setSaveFilePath and the setters), then startRecoder,
 * then stopRecoder. The settings are read when prepareEncoder builds the format.
 */
package com.galsalor.screenrecoder.codec.recoder

import android.content.Context
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.projection.MediaProjection
import android.os.Environment
import android.view.Surface

import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory

import com.galsalor.screenrecoder.codec.glec.EGLRender

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

//硬件录制屏幕数据
class MediaEncoder:Thread(), IScreenRecoder {
    val  logger: Logger = LoggerFactory.getLogger(MediaEncoder::class.java)
    private val  TAG = "MediaEncoder"

    private val mime_type = MediaFormat.MIMETYPE_VIDEO_AVC
    private val mBufferInfo = MediaCodec.BufferInfo()
    private var filePath =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Example Recordings").absolutePath
    private var sps: ByteArray? = null
    private var pps: ByteArray? = null
    private var screen_width = 0
    private var screen_height = 0
    private var screen_dpi = 0
    /**
     * Bit rate in bits per second, passed to KEY_BIT_RATE.
     */
    private var frame_bit = 2000000
    private var frame_rate = 20
    /**
     * Key-frame interval in seconds, so one sync frame is requested each second.
     */
    private val frame_internal = 1
    private var mEncoder: MediaCodec? = null
    private var eglRender: EGLRender? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var surface: Surface? = null
    private var context: Context? = null
    private var onScreenCallBack: OnScreenCallBack? = null
    private var projection: MediaProjection? = null
    private var displayManager: DisplayManager? = null
    /**
     * Set by setSaveFilePath. When false, no MediaMuxer is created and data only goes to the
     * callback.
     */
    private var isSave = false
    private var mMuxer: MediaMuxer? = null
    private var mMuxerStarted = false
    private var mVideoTrackIndex = 0
    private val TIMEOUT_US = 10000
    /**
     * Passed to EGLRender, separate from frame_rate, which only goes into the encoder format.
     */
    private var video_fps = 30
    /**
     * Presentation time of the first written buffer, used to rebase timestamps so the output
     * starts near zero.
     */
    private var mVideoPtsOffset: Long = 0
    private var mDisposable: Disposable? = null

    fun logDebug(msg: String) {
        // Only this helper is gated by ImageEncoder.logSwitch; the direct logger.info calls always
        // log.
        if (ImageEncoder.logSwitch) logger.info(msg)
    }

    private fun encodeToVideoTrack(encodedData: ByteBuffer?) {
        var encodedData = encodedData
        // Codec-config buffers are dropped by zeroing their size, because SPS/PPS are taken from
        // the output format in resetOutputFormat instead.
        if (mBufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
            logger.info("ignoring BUFFER_FLAG_CODEC_CONFIG")
            mBufferInfo.size = 0
        }
        if (mBufferInfo.size == 0) {
            logger.info("info.size == 0, drop it.")
            encodedData = null
        } else {
            logger.info(
                "got buffer, info: size=" + mBufferInfo.size
                        + ", presentationTimeUs=" + mBufferInfo.presentationTimeUs
                        + ", offset=" + mBufferInfo.offset
            )
        }
        if (encodedData != null) {
            // Narrows the buffer to the valid payload so that both the muxer and get() read
            // exactly size bytes.
            encodedData.position(mBufferInfo.offset)
            encodedData.limit(mBufferInfo.offset + mBufferInfo.size)
            // Example: a first buffer at 5,000,000 µs becomes the offset and is written at 0; a
            // buffer at 5,050,000 µs is written at 50,000.
            if (mVideoPtsOffset == 0L) {
                mVideoPtsOffset = mBufferInfo.presentationTimeUs
            }
            mBufferInfo.presentationTimeUs -= mVideoPtsOffset
            if (isSave && mMuxer != null) {
                mMuxer!!.writeSampleData(mVideoTrackIndex, encodedData, mBufferInfo)
            }
            var outData: ByteArray? = null
            // The prefix is added only when flags equal exactly the sync-frame flag. The sps!! and
            // pps!! calls need a prior INFO_OUTPUT_FORMAT_CHANGED, or they throw.
            if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_SYNC_FRAME) { //仅关键帧数据需要加sps,pps
                // Example: SPS 20 bytes, PPS 8 bytes and payload 1000 bytes give 1028 bytes, with
                // PPS at index 20 and the payload at index 28.
                outData = ByteArray(sps!!.size + pps!!.size + mBufferInfo.size)
                System.arraycopy(sps, 0, outData, 0, sps!!.size)
                System.arraycopy(pps, 0, outData, sps!!.size, pps!!.size)
                encodedData.get(outData, sps!!.size + pps!!.size, mBufferInfo.size)
            } else {
                outData = ByteArray(mBufferInfo.size)
                encodedData.get(outData, 0, mBufferInfo.size)
            }
            onScreenCallBack!!.onScreenInfo(outData!!)
        }
    }

    private fun getSpsPpsByteBuffer(newFormat: MediaFormat) {
        // csd-0 and csd-1 are the AVC SPS and PPS buffers of the encoder's output format.
        sps = newFormat.getByteBuffer("csd-0")!!.array()
        pps = newFormat.getByteBuffer("csd-1")!!.array()
    }

    private fun initScreenInfo(screen_width: Int, screen_height: Int, screen_dpi: Int){
        this.screen_width = screen_width
        this.screen_height = screen_height
        this.screen_dpi = screen_dpi
    }
    private fun prepareEncoder() {
        // COLOR_FormatSurface means input frames arrive through createInputSurface rather than
        // through queued byte buffers.
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,screen_width, screen_height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, frame_bit)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frame_rate)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, frame_internal)
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)
        format.setInteger(MediaFormat.KEY_COMPLEXITY, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)
        val pathDir = File (filePath)
        if (!pathDir.exists()) {
            pathDir.mkdirs();
        }
        val data = Date()
        // The file name is built from the current local time to the second, so two starts within
        // the same second share a name.
        var format_text = SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.CHINA)
        val file = File(pathDir, "Srceen-"+ format_text.format(data) +".mp4")
        // The file is reported even when isSave is false and nothing is written to it.
        onScreenCallBack!!.onSaveFile(file)
         if(isSave){
             mMuxer = MediaMuxer(file.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
         }
        // The encoder must be configured before createInputSurface, which is only valid between
        // configure and start.
        mEncoder = MediaCodec.createEncoderByType(mime_type)
        mEncoder?.configure(format,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE)
        surface = mEncoder?.createInputSurface()
        //创建解码surface对象
        eglRender = EGLRender(surface,screen_width,screen_height, video_fps)
        //eglrender 回调
        eglRender!!.setCallBack(object : EGLRender.onFrameCallBack {
            override fun onCutScreen(bitmap: Bitmap) {
               onScreenCallBack!!.onCutScreen(bitmap)
            }

            // Each frame rendered by EGLRender triggers exactly one drain attempt in startEncode.
            override fun onUpdate() {
                startEncode()
            }
        })
    }

    private fun resetOutputFormat() {
        val newFormat = mEncoder!!.outputFormat
        logger.info("output format changed.\n new format: $newFormat")
        getSpsPpsByteBuffer(newFormat)
        logger.info(
            "started media muxer, videoIndex=$mVideoTrackIndex"
        )
    }

    private fun startEncode() {
        // Waits up to TIMEOUT_US, which is 10 ms, for an output buffer.
        val outputIndex = mEncoder!!.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US.toLong())
        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            resetOutputFormat()
            if(isSave && mMuxer != null) {
                // The track can only be added once the output format is known, and start must come
                // before any writeSampleData. mMuxerStarted lets release know whether stop is
                // allowed.
                mVideoTrackIndex = mMuxer!!.addTrack(mEncoder!!.outputFormat)
                mMuxer!!.start()
                mMuxerStarted = true
            }
        } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
        } else if (outputIndex < 0) {
            // let's ignore it
        } else {
            encodeToVideoTrack(mEncoder!!.getOutputBuffer(outputIndex))
            // Returns the buffer to the codec; without this the encoder runs out of output buffers
            // and stalls.
            mEncoder!!.releaseOutputBuffer(outputIndex, false)
        }
    }

    /**
     * 硬编码录屏
     */
    private fun startRecordScreen(){
        // Waits 150 ms before starting the encoder and the renderer. Disposing mDisposable in
        // stopRecoder before then cancels the start.
        Observable.timer(150,TimeUnit.MILLISECONDS).subscribe(object : Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                mDisposable = d
            }

            override fun onNext(t: Long) {

            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
                mEncoder!!.start()
                eglRender!!.start()
            }

        })
    }

    /*************************************************iscreenrecoder 方法 ***************************************************************
     *
     * */
    override fun init(
        projection: MediaProjection?,
        displayManager: DisplayManager?,
        screen_width: Int,
        screen_height: Int,
        screen_dpi: Int
    ) {
        this.projection = projection
        this.displayManager = displayManager
        this.initScreenInfo(screen_width,screen_height,screen_dpi)
    }

    override fun setContext(context: Context?) {
        this.context = context
    }

    override fun setVideoBit(bit: Int) {
        frame_bit = bit
    }

    override fun setVideoFPS(fps: Int) {
        video_fps = fps
    }

    override fun setVideoFrameRate(rate: Int) {
        frame_rate = rate
    }

    override fun setOnScreenCallBack(onScreenCallBack: OnScreenCallBack?) {
        this.onScreenCallBack = onScreenCallBack
    }

    override fun startRecoder() {
        // A Thread can start only once. Later calls run innerStart synchronously on the caller's
        // thread instead of on this thread.
        if (state == Thread.State.NEW){
        //只做新建一次
            start()
        }else{
            innerStart()
        }
    }

    fun innerStart(){
        try{
            prepareEncoder()
            var virtualDisplay : VirtualDisplay?
            if (projection != null){
                // The projection is used when present; otherwise displayManager must be non-null.
                // A null there throws and is reported through onError.
                virtualDisplay = projection!!.createVirtualDisplay("screen",screen_width,screen_height,screen_dpi,DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,eglRender!!.getDecodeSurface(),null,null)
            }else{
                virtualDisplay = displayManager!!.createVirtualDisplay("screen",screen_width,screen_height,screen_dpi,eglRender!!.getDecodeSurface(),DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC);
            }
            this.virtualDisplay = virtualDisplay
            startRecordScreen()
        }catch (e:Exception){
            e.printStackTrace()
            // Any failure in preparing the encoder, muxer or display ends up here and is reported
            // to the callback.
            onScreenCallBack!!.onError(e)
        }
    }

    /**
     * The timer is disposed first so a pending onComplete cannot start a codec that release is
     * about to free.
     */
    override fun stopRecoder() {
        logger.info("stopScreen")
        mDisposable?.dispose()
        eglRender?.stop()
        release()
    }
    override fun setSaveFilePath(path: String, status: Boolean) {
        filePath = path
        isSave = status
    }

    fun release(){
        if (mEncoder != null) mEncoder?.stop()
        if (mEncoder != null) mEncoder?.release()
        mEncoder = null
        // MediaMuxer.stop throws if the muxer was never started, so stop is only called after
        // addTrack and start have run.
        if (mMuxer != null && mMuxerStarted) mMuxer?.stop()
        if (mMuxer != null) mMuxer?.release()
        mMuxer = null
        mMuxerStarted = false
        // Resetting the offset lets the next recording rebase its timestamps from its own first
        // buffer.
        mVideoPtsOffset = 0
        if(virtualDisplay != null) virtualDisplay!!.release()
     }

     /**
      * Runs innerStart on this thread for the first startRecoder call.
      */
     override fun run() {
         super.run()
         innerStart()
    }
}
