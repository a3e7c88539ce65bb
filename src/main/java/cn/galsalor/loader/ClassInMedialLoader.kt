/*
 * Forwards image display, avatar, GIF, icon, preview and download requests to an
 * IClassInMediaLoader installed through init, passing each argument on unchanged. The companion's
 * shared instance is the expected entry point. init must run with a non-null loader before any
 * forwarding call, or that call throws IllegalStateException. Calling init again replaces the
 * loader for later calls.
 */
package cn.galsalor.loader

import android.content.Context
import android.widget.ImageView

class ClassInMedialLoader {
    /**
     * Null until init supplies a loader; init(null) puts the facade back into the unset state.
     */
    private var mLoader: IClassInMediaLoader? = null

    /**
     * True means no loader is set; every forwarding method throws in that case.
     */
    private fun ensureLoader(): Boolean {
        return mLoader == null
    }

    fun init(loader: IClassInMediaLoader?) {
        mLoader = loader
    }

    /**
     * 显示普通图片
     *
     * @param img    ImageView
     * @param source 图片来源
     */
    fun displayImage(
        img: ImageView,
        source: Any?,
        thumbnail: Any? = null,
        width: Int = -1,
        height: Int = -1,
        placeholderId: Int = -1,
        errorId: Int = -1,
        callback: IClassInCallback? = null
    ) {
        // Fails fast, so a missing init shows up as an exception instead of the ?. call below
        // quietly skipping the request.
        if (ensureLoader()) {
            throw IllegalStateException("init method should be called first")
        }
        // The -1 defaults and null thumbnail and callback are passed through as they are; how they
        // are read is left to the installed loader.
        mLoader?.displayImage(img, source, thumbnail, width, height, placeholderId, errorId, callback)
    }

    /**
     * 显示头像图片
     *
     * @param img           ImageView
     * @param source        图片来源
     * @param placeholderId 占位图ID
     */
    fun displayAvatar(img: ImageView, source: Any?, placeholderId: Int = -1, maskId: Int = -1) {
        if (ensureLoader()) {
            throw IllegalStateException("init method should be called first")
        }
        mLoader?.displayAvatar(img, source, placeholderId, maskId)
    }

    /**
     * 显示GIF图片
     *
     * @param img    ImageView
     * @param source 图片来源
     */
    fun displayGif(img: ImageView, source: Any?, width: Int = -1, height: Int = -1) {
        if (ensureLoader()) {
            throw IllegalStateException("init method should be called first")
        }
        mLoader?.displayGif(img, source, width, height)
    }

    /**
     * 显示icon
     *
     * @param img    ImageView
     * @param source 图片来源
     */
    fun displayIcon(img: ImageView, source: Any?, width: Int = -1, height: Int = -1) {
        if (ensureLoader()) {
            throw IllegalStateException("init method should be called first")
        }
        mLoader?.displayIcon(img, source, width, height)
    }

    /**
     * 显示相册或者大图
     *
     * @param context     上下文
     * @param source      图片来源
     * @param sourceType  来源类型
     * @param index       当前页
     * @param requestCode 请求码
     */
    fun displayPreview(
        context: Any?,
        source: Any?,
        sourceType: Int,
        index: Int = 0,
        requestCode: Int = -1
    ) {
        if (ensureLoader()) {
            throw IllegalStateException("init method should be called first")
        }
        // context is Any? here, unlike the Context? of downloadImage, so the loader decides which
        // objects it accepts.
        mLoader?.displayPreview(context, source, sourceType, index, requestCode)
    }

    /**
     * 下载图片
     *
     * @param source   图片来源
     * @param callback 回调
     */
    fun downloadImage(context: Context?, source: Any?, width: Int = -1, height: Int = -1, callback: IClassInCallback?) {
        if (ensureLoader()) {
            throw IllegalStateException("init method should be called first")
        }
        mLoader?.downloadImage(context, source, width, height, callback)
    }

    companion object {
        /**
         * One eagerly created, shared instance; objects built with the public constructor each
         * need their own init.
         */
        val instance = ClassInMedialLoader()
    }
}
