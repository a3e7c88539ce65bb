/*
 * Formats a log line from a fixed prefix plus the seq and count captured at construction; seq 7
 * and count 2 end in "7 count:2".
 */
package cn.galsalor.control

class SendShareVideoDataLogLambda(
        private val seq: Int,
        private val count: Int
) : () -> String {
    override fun invoke(): String {
        return StringBuilder("发送共享视频帧 seq:")
                .append(seq).append(" count:").append(count).toString()
    }
}
