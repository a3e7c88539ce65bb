/*
 * Returns the same fixed log line for laser pen data sends on every call.
 */
package cn.galsalor.control

object SendLaserPenDataLambda : () -> String {
    override fun invoke(): String {
        return "发送 激光笔数据"
    }
}
