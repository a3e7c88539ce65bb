/*
 * Holds the live room's process-wide settings and the shared video cache proxy. init must run
 * first: until it builds the proxy, the cache helpers do nothing, isProxyCached returns false and
 * getProxyUrl returns an empty string. init builds the proxy only once, so later calls only
 * refresh the toast context. Loading dialogs come from whatever ILoadingProxy is set, and
 * newLoadingDialog gives null when none is set.
 */
package cn.galsalor.liveroom

import android.content.Context
import android.os.Build
import video.headers.UserAgentHeaderInjector
import cn.galsalor.common.util.AppUtil
import cn.galsalor.common.util.FileUtil
import cn.galsalor.commonview.utils.ToastUtils
import com.galsalor.video_cache.CacheListener
import com.galsalor.video_cache.HttpProxyCacheServer
import com.galsalor.video_cache.file.TotalSizeLruDiskUsage
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File

object LiveRoomConfig {
    var FLAVOR: String = ""

    var BUGLY_APPID: String = ""

    /**
     * 是否开启了debug
     */
    var isDebug: Boolean = true

    /**
     * 当前ua
     */
    var userAgent = "ClassIn/${AppUtil.getVersionName()} Android/${Build.VERSION.RELEASE}"

    var loadingProxy: ILoadingProxy? = null

    var proxy: HttpProxyCacheServer? = null

    /**
     * 是否有缓存
     */
    fun isProxyCached(url: String): Boolean {
        return proxy?.isCached(url) ?: false
    }

    /**
     * 注销缓存监听
     * @param url 要监听的资源地址
     */
    fun unregisterCacheListener(listener: CacheListener, url: String) {
        proxy?.unregisterCacheListener(listener, url)
    }

    /**
     * 注册缓存监听
     * @param url 要监听的资源地址
     */
    fun registerCacheListener(listener: CacheListener, url: String) {
        proxy?.registerCacheListener(listener, url)
    }

    /**
     * 获取有缓存的proxy地址，如果有缓存直接使用缓存，如果没有就使用本地代理（后台缓存）
     *
     * @param url 需要缓存的url
     */
    fun getProxyUrl(url: String): String {
        // Callers must handle the empty string returned when init has not run yet.
        return proxy?.getProxyUrl(url) ?: ""
    }


    /**
     * 初始化房间信息
     */
    fun init(ctx: Context) {
        ToastUtils.getInstance().setContext(ctx, R.layout.toast_layout)

        if (proxy == null) {
            // 1024 * 1024 * 1024 = 1,073,741,824 bytes, used both as the LRU disk limit and as the
            // max cache size.
            val size = 1024L * 1024 * 1024
            // Falls back to a Document folder under the app's external cache dir when FileUtil
            // gives no directory.
            val cacheDir = FileUtil.getCacheDir("Document") ?: File(ctx.externalCacheDir, "Document")
            proxy = HttpProxyCacheServer.Builder(ctx)
                    .headerInjector(UserAgentHeaderInjector())
                    .cacheDirectory(cacheDir)
                    .diskUsage(TotalSizeLruDiskUsage(size))
                    .maxCacheSize(size)
                    .build()
        }
    }

    interface ILoadingProxy {
        fun newLoadingInstance(context: Context): MaterialDialog?
    }

    fun newLoadingDialog(context: Context): MaterialDialog? {
        return loadingProxy?.newLoadingInstance(context)
    }

}
