/*
 * Builds a log line by appending the group photo's string form straight after the event label.
 */
package cn.galsalor.liveroom

import app.question.photo.GroupPhotoSend

internal class GroupPhotoNotifyMessage(private val photo: GroupPhotoSend) : () -> String {
    override fun invoke(): String {
        return StringBuilder("onGroupPhotoNotify").append(photo).toString()
    }
}
