/*
 * Joins its own fixed prefix with the request builder's sequence, which is read whenever the
 * lambda is invoked, to form a log line.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.MedusaRequestBuilder

class SendSecondLiveAudioDataLogLambda(
        private val request: MedusaRequestBuilder
) : () -> String {
    override fun invoke(): String {
        return StringBuilder("发送 第二路直播音频 seq:").append(request.sequence).toString()
    }
}
