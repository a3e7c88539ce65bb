/*
 * Delivers room teach-time statistics from a callback to a suspended coroutine by resuming its
 * continuation.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfo

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class TeachTimeStatisticsResumer(private val continuation: CancellableContinuation<RoomTeachTimeStatisticsInfo>) : (RoomTeachTimeStatisticsInfo) -> Unit {

    override fun invoke(info: RoomTeachTimeStatisticsInfo) {
        // An inactive continuation, whether cancelled or already resumed, receives nothing, so
        // late or repeated deliveries are dropped instead of throwing.
        if(continuation.isActive) {
            continuation.resume(info)
        }
    }
}
