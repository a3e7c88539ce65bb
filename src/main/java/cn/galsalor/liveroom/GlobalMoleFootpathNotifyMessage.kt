/*
 * Builds a log line reporting how many footpath entries arrived in a global footpath notice.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.GlobalMoleFootpathReceived

internal class GlobalMoleFootpathNotifyMessage(private val received: GlobalMoleFootpathReceived) : () -> String {
    override fun invoke(): String {
        return StringBuilder("onGlobalMoleFootpathNotify->").append(received.foots.size).toString()
    }
}
