/*
 * Copies sid, courseId, cid and loginId from the room info onto the remover each time it is
 * invoked.
 */
package cn.galsalor.liveroom.controllers

import cn.galsalor.liveroom.entity.RoomBasicCompat

import app.classroom.video.EdvWindowRemover

class SessionInfoUpdater(val remover: EdvWindowRemover) : Function1<RoomBasicCompat, Unit> {
	override fun invoke(roomInfo: RoomBasicCompat) {
		remover.sid = roomInfo.classInfo.sid
		
		remover.courseId = roomInfo.classInfo.courseId
		remover.cid = roomInfo.classInfo.cid
		remover.loginId = roomInfo.loginId
	}
	
}
