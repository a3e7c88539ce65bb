/*
 * Formats a speed-test log line holding the given delay and lost-frame count.
 */
package cn.galsalor.control

class NetQualityMessage(private val delay: Int, private val lostFrames: Int) :
    (() -> String) {
    override fun invoke(): String {
        return "[测速] 延时:$delay, 丢帧:$lostFrames"
    }
}
