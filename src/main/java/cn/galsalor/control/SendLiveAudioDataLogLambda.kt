/*
 * Builds a log line from a fixed prefix and the request builder's sequence, which is read at each
 * call.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.MedusaRequestBuilder

class SendLiveAudioDataLogLambda(
        private val request: MedusaRequestBuilder
) : () -> String {
    override fun invoke(): String {
        return StringBuilder("发送 直播音频 seq:").append(request.sequence).toString()
    }
}
