/*
 * The tag may be null, so implementations must cope with a channel that carries none.
 */
package cn.galsalor.medusa

/**
 * Gets told when a channel becomes active or inactive, with the tag of that channel.
 */
interface StateObserver : AtomObserver {
    fun onChannelActive(tag: Medusa.ChannelTag?)

    fun onChannelInactive(tag: Medusa.ChannelTag?)
}
