/*
 * Builds a log line showing the value of a received CDN reply.
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.CDNReceivedBody

class CdnInfoLabel(private val body: CDNReceivedBody) : () -> String {
  override fun invoke(): String {
    return StringBuilder("收到-> cdn 信息：").append(body.value).toString()
  }
}
