/*
 * Forwards a decoder registration function, which takes an Int and a ReceivedMessage factory, to
 * ProtocolBinder.bindDecoder.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolBinder

class DecoderBinderReference(private val binder: ProtocolBinder) : (((Int, () -> ReceivedMessage) -> Unit) -> Unit) {

  override fun invoke(p1: ((Int, () -> ReceivedMessage) -> Unit)) {
    ProtocolBinder.bindDecoder(p1)
  }

}
