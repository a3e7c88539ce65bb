/*
 * Callback that receives a decoded ReceivedPack together with the tag of its channel.
 */
package cn.galsalor.medusa

import cn.galsalor.medusa.codec.ReceivedPack

interface ReceivedObserver : AtomObserver {
    fun onChannelRead(channelTag: Medusa.ChannelTag, packet: ReceivedPack)
}
