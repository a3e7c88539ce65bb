/*
 * Keeps process-wide values in static fields: the Application, set once at startup, and the
 * current CDN hosts, read through the getters. app() throws until init has run, so init must come
 * first; the host getters instead return null until the CDN check fills Ext.
 */
package cn.galsalor.classin.contextholder

import android.app.Application

/**
 * Holds the Application and the CDN hosts for code that has no Context of its own.
 * The start (ClassInSdkManager.init) hands over the Application; the CDN check fills [Ext].
 */
object EOContextHolder {
    /** Client type sent to the servers: 4 = Android mobile (AppUtil.ClientType() shifts it into the top byte). */
    private const val CLIENT_TYPE = 4

    private var application: Application? = null

    @JvmStatic
    fun init(app: Application) {
        // A later call replaces the stored Application.
        application = app
    }

    @JvmStatic
    fun app(): Application = application
        ?: throw IllegalStateException("EOContextHolder.init(application) has not been called")

    @JvmStatic
    fun getClientType(): Int = CLIENT_TYPE

    @JvmStatic
    fun getDynamicHost(): String? = Ext.dynamicHost

    @JvmStatic
    fun getStaticHost(): String? = Ext.staticHost

    /** The CDN node in use, set after the CDN check. */
    object Ext {
        var dynamicHost: String? = null
        var dynamicName: String? = null
        var staticHost: String? = null
        var staticName: String? = null
        var cloudName: String? = null
    }
}
