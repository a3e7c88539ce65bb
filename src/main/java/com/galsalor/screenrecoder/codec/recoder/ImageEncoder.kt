/*
 * Captures the screen through a virtual display and an EGLRender onto an ImageReader surface,
 * converts each RGBA frame to NV21, passes it through YuvUtils.convert and feeds it to an H.264
 * encoder whose output goes to OnScreenCallBack. The class is a Thread that owns its own Looper:
 * startRecoder starts the thread, run builds a Handler and posts MESSAGE_START to prepareEncoder,
 * and stopRecoder posts MESSAGE_STOP to release, which quits the looper. init must be called
 * before startRecoder so the size, dpi and projection or DisplayManager are set. isInnerStart
 * drops frames until a 500 ms timer starts the renderer.
 */
package com.galsalor.screenrecoder.codec.recoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.MediaFormat
import android.media.projection.MediaProjection
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Surface
import cn.galsalor.logger.LoggerFactory
import com.galsalor.screenrecoder.codec.glec.EGLRender
import com.galsalor.screenrecoder.common.utils.ImageDataUtil
import eeo.cn.videocodec.YuvUtils
import eeo.cn.videocodec.encoder
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * 使用
 *       imageReader 和  EGL Java已提供的   [ImageReader]
 */
class      ImageEncoder: Thread(), IScreenRecoder {
    /**
     * Message codes for the child Handler; MESSAGE_SEND has no branch in handleMessage, so it
     * would be ignored.
     */
    companion object{
        var TAG      =  "ImageEncoder"
            private set
        /**
         * Because this is false, logDebug never prints.
         */
        val logSwitch = false
        const val MESSAGE_START = 1
        const val MESSAGE_SEND = 2
        const val MESSAGE_STOP = 3
    }
    val logger = LoggerFactory.getLogger(ImageEncoder::class.java)
    private var screen_width = 0
    private var screen_height = 0
    private var screen_dpi = 0
    private var projection: MediaProjection? = null
    private var frame_bit = 2000000
    private var frame_rate = 20
    private   var childHandler: Handler?  = null
    private  var imageReader: ImageReader?      = null;
    private  var surface: Surface?              = null;
    private  var virtualDisplay: VirtualDisplay?= null
    private  var filePath: String?              = null
    private  var isSave: Boolean                = false
    private  var context: Context?              = null
    private  var onScreenCallBack: OnScreenCallBack? = null
    private  var eglRender: EGLRender?          = null
    private  val frame_internal                 = 1          //帧间隔1
    private  var displayManager: DisplayManager?= null
    private  val TIMEOUT_US             = 10000
    private  var video_fps              = 30
    private  var childLooper: Looper?   = null
    private  var mDisposable: Disposable? = null


    /**
     * Overwritten by image_rgba8888_to_nv21 on every frame; they describe only the most recent
     * image.
     */
    lateinit var          buffer      :  ByteBuffer
    var                   pixelStride =  0
    var                   rowPadding  =  0
    var                   rowStride   =  0
    lateinit var          planes      :  Array<(android.media.Image.Plane)>


    /**
     * True from the start of prepareEncoder until the startup timer completes; while true every
     * incoming image is closed unconverted.
     */
    private var isInnerStart     =  false


    private  var sps  : ByteArray?                                   =  null
    private  var pps  : ByteArray?                                   =  null

    private  fun createHandler(){

        // The looper must be prepared on this thread before the Handler is built, so createHandler
        // only works when called from run.
        Looper.prepare()
        // Written under the instance lock, while quit reads childLooper without taking it.
        synchronized(this){
            childLooper = Looper.myLooper()
        }
        childHandler = object :Handler(childLooper!!){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                logDebug("childHandler  $msg")
                when(msg?.what){
                    MESSAGE_START -> prepareEncoder()
                    MESSAGE_STOP  -> release()
                    else          -> {}
                }
            }
        };
        // Posted before loop starts, so prepareEncoder is the first message handled.
        childHandler?.sendEmptyMessage(MESSAGE_START)
        // Blocks until quit stops the looper, so run does not return while recording is active.
        Looper.loop()

    }


    private   fun getSpsPpsByteBuffer(newFormat :MediaFormat) {
        val bufferSps = newFormat.getByteBuffer("csd-0");
        val bufferPps = newFormat.getByteBuffer("csd-1");
        sps = bufferSps!!.array();
        pps = bufferPps!!.array();

    }



    ///////////////////////////////////
    val mOnImageAvailableListener = object : ImageReader.OnImageAvailableListener{
        override fun onImageAvailable(reader: ImageReader?) {
            // acquireLatestImage drops older queued images, keeping only the newest frame.
            val image = reader?.acquireLatestImage()
            if(image != null){
                // The image must still be closed when dropped, or the reader reaches its limit of
                // 2 acquired images and stops delivering.
                if (isInnerStart){
                    image.close()
                    return
                }
                val width                        = image.width
                val height                       = image.height
                val datas                        = YuvUtils.convert(image_rgba8888_to_nv21(image,width,height),width,height,width,height,false)
                // frame_bit is read on every call, so setVideoBit affects the next frame.
                h264Encoder.sendRawData(datas, width, height, frame_bit)
                image.close()
            }
        }
    }


    //h264 输出回调
    val h264Encoder = encoder(object : encoder.OnEncodedCallback {
        override fun processEncodedData(bs: ByteArray?) {
            onScreenCallBack?.onScreenInfo(bs)
        }
    })



    private  fun initScreenInfo(screenWidth: Int,screenHeight: Int,screenDpi: Int){
        screen_width           = screenWidth
        screen_height          = screenHeight
        screen_dpi             = screenDpi
    }



    private  fun prepareEncoder() {
        // Set first so frames produced while the pipeline is being built are discarded.
        isInnerStart = true
        h264Encoder.initEncoder()                //初始化
        // RGBA_8888 gives 4 bytes per pixel, which the converter's index stepping assumes.
        imageReader = ImageReader.newInstance(screen_width,screen_height,PixelFormat.RGBA_8888,2);
        // With a null handler the listener runs on the calling thread's looper, here the child
        // thread, since prepareEncoder is reached through the Handler.
        imageReader?.setOnImageAvailableListener(mOnImageAvailableListener,null);
        val surface = imageReader?.surface
        if (surface == null) {
            throw Exception("ImageReader Surface is unexpectedly null.")
        } else {
            // EGLRender is given the ImageReader surface, and the virtual display below draws into
            // its decodeSurface.
            eglRender = EGLRender(surface, screen_width, screen_height, video_fps)
            eglRender!!.callBack = object : EGLRender.onFrameCallBack{
                override fun onCutScreen(bitmap: Bitmap?) {
                    onScreenCallBack?.onCutScreen(bitmap)
                }

                override fun onUpdate() {
                    startEncode()
                }
            };
            // The projection is used when present; otherwise displayManager is dereferenced with
            // !!, which throws if both are null.
            if (projection != null) {
                virtualDisplay = projection!!.createVirtualDisplay("screen",
                        screen_width, screen_height, screen_dpi,1,
                        eglRender!!.decodeSurface, null, null)
            } else {
                virtualDisplay = displayManager!!.createVirtualDisplay("screen", screen_width, screen_height,
                                      screen_dpi,eglRender!!.decodeSurface, 1)
            }
            startRecordScreen()
        }
    }

    /**
     * Builds NV21 from the first plane: a w*h Y plane, then interleaved V,U pairs. Example w=4,
     * h=2: the array is 12 bytes, Y fills 0–7 and chroma starts at 8.
     */
    fun image_rgba8888_to_nv21(image: Image,w: Int,h: Int): ByteArray? {
        val width  = image.width
        val height = image.height
        planes = image.planes
        buffer = planes[0].buffer
        pixelStride = planes[0].pixelStride
        rowStride = planes[0].rowStride
        // Bytes at the end of each row beyond the pixels; e.g. width 720, pixelStride 4, rowStride
        // 2944 gives 64, skipped after each row.
        rowPadding = rowStride - pixelStride * width
        var bytes: ByteArray? = ImageDataUtil.getBytesFromByteBuffer(buffer)
        var index = 0
        val y_area_size = w * h
        var y_index = 0                   //Y数据下标
        var uv_index = y_area_size        //uv数据小标,交替存放
        val nv21Array =  ByteArray(y_area_size*3/2)
        //-------------------------首先收集  YUV分量--------------------------
        for (i in 0 until h) {  //高度行
            for (j in 0 until w) { //宽度列
                // Only R, G and B are read; the fourth byte of each pixel is stepped over by the
                // bare index++.
                var R = (bytes!![index++].toInt() and 0xFF)
                var G = (bytes!![index++].toInt() and 0xFF)
                var B = (bytes!![index++].toInt() and 0xFF)
                //RGB 对YUV 公式Y= 0.257*R + 0.504*G + 0.098*B + 16 ****
                index++
                var Y = (66 * R + 129 * G + 25 * B + 128 shr 8) + 16
                //存储Y数据
                if (Y > 255) Y = 255 else if (Y < 0) Y = 0
                nv21Array[y_index++] = Y.toByte()
                //YUV420Sp 格式
                //方法一
                if (i and 0x01 == 0 && index shr 2 and 0x01 == 0) { //i偶数 //每四个像素采样一个
                    // Caps uv_index below size*1.5-2 so the two writes stay inside the array; for
                    // size 8 the limit is 10.
                    if (uv_index < y_area_size + y_area_size / 2 - 2) {
                        //U分量 //Cb (U) = -0.148 * R - 0.291 * G + 0.439 * B + 128
                        val U = (-38 * R - 74 * G + 112 * B + 128 shr 8) + 128
                        //V分量  // Cr (V) = 0.439 * R - 0.368 * G - 0.071 * B + 128
                        val V = (112 * R - 94 * G - 18 * B + 128 shr 8) + 128

                        //存储V
                        nv21Array[uv_index++] = (if (V > 255) 255 else if (V < 0) 0 else V).toByte()
                        //存储U
                        nv21Array[uv_index++] = (if (U > 255) 255 else if (U < 0) 0 else U).toByte()
                    }
                }
            }
            index += rowPadding
        }

        return nv21Array
    }


    fun   logDebug(msg:String){
        if(logSwitch) logger.info(msg)
    }

    /**
     * 安全退出
     */
    fun   quit():Boolean {
        // Returns false when the thread never prepared a looper.
        childLooper?.let {
            it.quit()
            return true
        }
        return  false
    }
    /**
     * Runs on the child thread via MESSAGE_STOP; it cancels the pending start timer first, then
     * tears down encoder, renderer, reader and display, and quits the looper last so run can
     * return.
     */
    fun   release(){
        mDisposable?.dispose()
        h264Encoder?.deleteEncoder()
        eglRender?.stop()
        imageReader?.close()
        virtualDisplay?.release()
        quit()
    }

    private   fun   startEncode() {}



    private   fun   startRecordScreen() {
        // Observable.timer emits on RxJava's computation scheduler, so onComplete clears
        // isInnerStart and starts eglRender on that thread, not the child looper.
        Observable.timer(500,TimeUnit.MILLISECONDS)
                  .subscribe(object :Observer<Long>{
                      override fun onNext(t: Long) {}
                      override fun onSubscribe(d: Disposable) {
                          // Kept so release can cancel the timer if stop comes within 500 ms.
                          this@ImageEncoder.mDisposable = d
                      }
                      override fun onError(e: Throwable) {
                      }
                      override fun onComplete() {
                          this@ImageEncoder.isInnerStart = false
                          eglRender!!.start()
                      }
                  })
    }
    //#################################################################
    override fun init(projection: MediaProjection?, displayManager: DisplayManager?, screen_width: Int, screen_height: Int,screen_dpi: Int) {
        this.projection        = projection
        this.displayManager    = displayManager
        this.initScreenInfo(screen_width, screen_height, screen_dpi)
    }
    override fun setSaveFilePath(path: String?, status: Boolean) {
        this.filePath          = path
        this.isSave            = status
    }
    override fun setContext(context: Context?) {
        this.context           = context
    }
    override fun setOnScreenCallBack(onScreenCallBack: OnScreenCallBack?) {
        this.onScreenCallBack  = onScreenCallBack
    }
    override fun setVideoFrameRate(rate: Int) {
        this.frame_rate        = rate
    }
    override fun setVideoBit(bit: Int) {
        this.frame_bit         = bit
    }
    /**
     * Read only when prepareEncoder builds EGLRender, so it must be set before a start to take
     * effect.
     */
    override fun setVideoFPS(fps: Int) {
        this.video_fps         = fps
    }
    /**
     * On the first call, starting the thread posts MESSAGE_START itself from createHandler, so
     * only later calls post it here.
     */
    override fun startRecoder() {
        //保障childHandler 已经安全初始化
        if(state == Thread.State.NEW) this.start()
        else
            childHandler?.sendEmptyMessage(MESSAGE_START)
    }
    override fun stopRecoder() {
        logDebug("stopScreen")
        // Does nothing before the thread has created childHandler.
        childHandler?.sendEmptyMessage(MESSAGE_STOP)
    }
    //下面是Thread
    override fun run() {
        // Thread.run without a Runnable does nothing.
        super.run()
        try {
            logDebug(" ImageEncoder run ")
            createHandler()
        }catch (ex: Exception){
            ex.printStackTrace()
            onScreenCallBack?.onError(ex)
        }
    }
}
