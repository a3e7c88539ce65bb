/*
 * Receives the reply to setting the blackboard for all members and ignores it, whether the reply
 * is null or not, so callers learn nothing about the outcome.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsReceived

/**
 * 设置全体黑板的回调，不处理结果
 */
internal object LiveRoomControllerSetAllBackboard1 : Function1<MultiUpdateRoomMemberSettingsReceived?, Unit> {
    override fun invoke(it: MultiUpdateRoomMemberSettingsReceived?) {

    }
}
