/*
 * Holds the global switches and the optional ILogger delegate that every Logger reads, and creates
 * Loggers.
 */
package cn.galsalor.logger

object LoggerFactory {
    internal var isDebug: Boolean = false
    internal var enableLog: Boolean = true

    fun config(enableLog: Boolean = true, isDebug: Boolean = false) {
        this.enableLog = enableLog
        this.isDebug = isDebug
    }

    internal var delegate: ILogger? = null
    /**
     * Uses the class's simple name as the tag; each call builds a new Logger.
     */
    fun <T> getLogger(clazz: Class<T>): Logger {
        val simpleName = clazz.simpleName
        return getLogger(simpleName)
    }

    fun getLogger(tag: String): Logger {
        return Logger(tag)
    }

    /**
     * Passing null sends output back to android.util.Log.
     */
    fun injectDelegate(delegate: ILogger?) {
        this.delegate = delegate
    }
}
