package cn.galsalor.medusa

/**
 * An observer of both the packets and the channel states, for controllers that own channels
 * (BasicController, LiveRoomController).
 */
interface BridgeObserver : ReceivedObserver, StateObserver
