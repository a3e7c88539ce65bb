/*
 * One method per level, each taking a tag and a message, so an implementation can route each level
 * separately.
 */
package cn.galsalor.logger

/** A log sink that LoggerFactory.injectDelegate puts in place of android.util.Log. */
interface ILogger {
    fun debug(tag: String, msg: String)
    fun info(tag: String, msg: String)
    fun warn(tag: String, msg: String)
    fun error(tag: String, msg: String)
}
