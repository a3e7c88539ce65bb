/*
 * Decodes a CDN reply: a result code, then a string that, when present, is parsed with Gson into
 * CdnInfo.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.nio.ByteBuffer

class CDNReceivedBody : ReceivedMessage() {
    var resultCode: Int = 0
    var data : CdnInfo?= null
    var value : String? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        value = ProtocolUtils.readString(buffer)
        // When the string is null, data is set to null and Gson is not called.
        if (value != null) {
            data = Gson().fromJson<CdnInfo>(value, object : TypeToken<CdnInfo>(){}.type)
        } else {
            data = null
        }
    }

}
