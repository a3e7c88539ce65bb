package cn.galsalor.control

import app.common.text.log.LogBuilder
import cn.galsalor.protocol.basic.CDNReceivedBody

class CdnInfoLabel(private val body: CDNReceivedBody) : () -> String {
  override fun invoke(): String {
    // The incoming log text includes the CDN body's value unchanged.
    return LogBuilder.start("收到-> cdn 信息：").append(body.value).toString()
  }
}
