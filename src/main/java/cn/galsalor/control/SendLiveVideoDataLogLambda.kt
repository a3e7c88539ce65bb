/*
 * Formats a log line from seq and count fixed at construction; seq 5 and count 3 give text ending
 * in "5 count:3".
 */
package cn.galsalor.control

class SendLiveVideoDataLogLambda(
        private val seq: Int,
        private val count: Int
) : () -> String {

    override fun invoke(): String {
        return StringBuilder("发送 直播视频帧 seq:")
                .append(seq).append(" count:").append(count).toString()
    }
}
