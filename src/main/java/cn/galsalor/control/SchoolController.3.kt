package cn.galsalor.control

import cn.galsalor.entity.OnlineCountInfo
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.liveroom.MemberStudyTimeInfo
import cn.galsalor.protocol.school.AttendanceListResponse
import cn.galsalor.protocol.school.ClassIdsRequest
import cn.galsalor.protocol.school.ClassInfoListResponse
import cn.galsalor.protocol.school.ClassNameRequest
import cn.galsalor.protocol.school.CourseIdListRequest
import cn.galsalor.protocol.school.SchoolInfoResponse
import cn.galsalor.protocol.school.StatusRecord
import cn.galsalor.protocol.school.TeacherChangeResponse
import cn.galsalor.protocol.school.TimeTagStatusRecord
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.ClassMemberEntity
import cn.galsalor.storage.database.entity.school.SchoolEntity

class SchoolController : BaseController(), ReceivedObserver {

	private var loginId : Long 					= 0L
	private val schoolDao: SchoolDao

	/** 在线人数表 */
	private val onlineCounts: MutableMap<Long, OnlineCountInfo>

	/** 获得课节用户列表 */
	private fun handleGetClassUserList(response: AttendanceListResponse) {
		// A failed response leaves the stored members untouched.
		if (response.rspCode == response.SUCCESS_CODE) {
			logDebug("handleGetClassUserList==> ${response.sid} ${response.courseId} ${response.cid}")

			val userInfos = userController { userInfoList(response.userList()) } ?: emptyList()
			val clusterMembers = clusterController { clusterMemberList(response.memberList()) } ?: emptyList()
			val noUserInfoUidList = ArrayList<Long>()
			val noClusterMemberUidList = ArrayList<Long>()
			val classMembers = ArrayList<ClassMemberEntity>(response.records.size)

			for (record in response.records) {
				val userInfo = userInfos.firstOrNull { it.uid == record.uid }
				var userName = ""
				var userIcon = ""
				if (userInfo != null) {
					// Falls back to secrecyMobile when the nickname is empty.
					userName = if (userInfo.nickName.isNotEmpty()) userInfo.nickName else userInfo.secrecyMobile
					userIcon = userInfo.small
				} else {
					// Such members are still saved, with an empty name and icon, and their info is
					// requested after the save.
					noUserInfoUidList.add(record.uid)
				}

				var remark = ""
				val clusterMember = clusterMembers.firstOrNull { it.memberUid == record.uid }
				if (clusterMember != null) {
					remark = clusterMember.remark
				} else {
					// Such members are still saved with an empty remark and are synced after the
					// save.
					noClusterMemberUidList.add(record.uid)
				}

				classMembers.add(ClassMemberEntity(
					id			= 0L,
					sid			= record.sid,
					courseId	= record.courseId,
					cid			= record.cid,
					uid			= record.uid,
					userName	= userName,
					remark		= remark,
					userIcon	= userIcon,
					identity	= record.relation.identity,
					status		= record.relation.status,
					auth		= record.relation.auth
				))

			}

			// Deleting before inserting makes the response the whole member list for this class,
			// so members missing from it are dropped.
			schoolDao.delAllClassMember(response.sid, response.courseId, response.cid)
			schoolDao.insertClassMembers(classMembers)

			// 联系人
			if (noClusterMemberUidList.isNotEmpty()) {
				clusterController {
					this@SchoolController.logDebug("获取课程用户列表 #${noClusterMemberUidList.size}")
					syncMemberInfo(response.courseId, 0, noClusterMemberUidList.toLongArray())
				}
			}

			if (noUserInfoUidList.isNotEmpty()) {
				userController { userInfoRequest(noUserInfoUidList) }
			}
		}
	}

	/** 课程状态变更通知 */
	private fun onCourseStateChangedNotify(statusRecord: TimeTagStatusRecord) {
		logInfo("课程状态变更通知")
		schoolDao.updateCourse(statusRecord.sid, statusRecord.courseId) {
			it.timeTag = statusRecord.timeTag
			it.status = statusRecord.status
		}
	}

	/** 修改多个课节信息通知 */
	private fun onMultiClassInfoChangedNotify(response: ClassInfoListResponse) {
		logInfo("修改多个课节信息通知")
		val classInfoList = response.classInfoList
		val classEntityList = ArrayList<ClassEntity>(classInfoList.size)
		for (classInfo in classInfoList) {
			classEntityList.add(buildClassEntity(response.sid, response.courseId, classInfo))
		}

		schoolDao.insertClasses(classEntityList)
	}

	/** 课节教师任命通知 */
	private fun onLessonLecturerAppointNotify(response: TeacherChangeResponse) {
		logInfo("onLessonLecturerAppointNotify==> 课节教师任命通知")
		// The local teacher is set first, then the course and the class are fetched again.
		schoolDao.updateClass(response.sid, response.courseId, response.cid) {
			it.teacherUid = response.teacherUid
		}
		//更新课程信息
		requestCourseInfos(response.sid, listOf(response.courseId))
		//更新单个课程
		requestCourseInfo2(response.sid, response.courseId, response.cid)
	}

	/** 学校信息变更通知 */
	private fun onSchoolInfoChangedNotify(response: SchoolInfoResponse) {
		logInfo("学校信息变更通知==>")
		val info = response.schoolInfo
		schoolDao.insertSchool(SchoolEntity(
			id					= 0L,
			sid					= info.sid,
			timteTag			= info.timeTag,
			status				= info.status,
			type				= info.type,
			authentication		= info.authentication,
			attribute			= info.attribute,
			ownerTrueName		= info.ownerTrueName,
			ownerIDCard			= info.ownerIDCard,
			ownerMobile			= info.ownerMobile,
			name				= info.name,
			photoUrl			= info.photoUrl,
			notice				= info.notice,
			brief				= info.brief,
			createTime			= info.createTime
		))

		contactsController { refreshSchoolList() }
	}

	/** 学校状态变更通知 */
	private fun onSchoolStatusChangedNotify(response: StatusRecord) {
		logInfo("学校状态变更通知")
		schoolDao.updateSchool(response.sid) {
			it.status = response.status
		}
		contactsController { refreshSchoolList() }
	}

	/** 请求串号详细信息 */
	private fun requestSerialDetail(sn: String, uid: Long, onResult: ((ReceivedMessage) -> Unit)?) {
		logInfo("获取串号详细信息 sn:$sn uid:$uid")
		// When offline the request is dropped and onResult is never called.
		if (isLoginOnline()) {
			sendRequest(67371920, ClassNameRequest(sn, uid), onResult)
		} else {
			logWarn("获取串号详细信息 -> 用户离线，无法发送")
		}
	}

	/** 批量获取学校信息 */
	private fun requestSchoolInfos(sids: LongArray) {
		logInfo("批量获取学校信息 sid:${sids.joinToString(",")}")
		if (isLoginOnline()) {
			sendRequest(67371968, ClassIdsRequest(sids), null)
		} else {
			logWarn("批量获取学校信息 -> 用户离线，无法发送")
		}
	}

	/**
	 * 更新课程在线人数信息
	 * 课节在线人数
	 */
	private fun updateCourseOnlineCount(sid: Long, courseId: Long) {
		logDebug("更新课程在线人数信息 sid:$sid courseId:$courseId")
		val course = schoolDao.getCourseInfo(sid, courseId)
		if (course != null) {
			when (course.type) {
				1 -> {
					val classes = schoolDao.getClassesByCourse(course.sid, course.courseId).filter { it.isValid() }
					classes.forEach {
						updateClassOnlineCount(it.sid, it.courseId, it.cid)
					}
				}
				// Types 3 and 4 only update the first class, and it is not checked with isValid;
				// other types update nothing.
				3, 4 -> {
					val classes = schoolDao.getClassesByCourse(course.sid, course.courseId)
					classes.firstOrNull()?.let {
						updateClassOnlineCount(it.sid, it.courseId, it.cid)
					}
				}
			}
		}
	}

	/** 课节在线人数 */
	private fun updateClassOnlineCount(sid: Long, courseId: Long, cid: Long, onResult: ((countInfo: OnlineCountInfo) -> Unit)? = null) {
		logDebug("更新课节在线人数信息 sid:$sid courseId:$courseId cid:$cid")
		// When no statistics come back, nothing is stored, onResult is not called and no event
		// fires.
		teachTimeStatisticsInfo(sid, courseId, cid) { timeInfo ->
			if (timeInfo != null) {
				val members = timeInfo.memberTimeInfos
				val memberList = ArrayList<MemberStudyTimeInfo>(members.size)
				members.forEach {
					// Only identities 1, 3 and 4 are counted, so other members count toward
					// neither online nor total.
					if (it.identity in arrayOf(1, 3, 4)) {
						memberList.add(it)
					}
				}
				val total = memberList.size
				// Online means entered at least once and not yet exited: with 3 counted members
				// where only one has firstEnterTime set and lastExitTime 0, this gives online 1
				// and total 3.
				val online = if (memberList.isNotEmpty()) memberList.fold(0) { coun, info -> if (info.firstEnterTime != 0 && info.lastExitTime == 0) coun + 1 else coun } else 0
				val countInfo = OnlineCountInfo(sid, courseId, cid, online, total)
				// Keyed by cid only, so a newer result replaces the earlier one for that class.
				onlineCounts[cid] = countInfo
				logDebug("教室 $cid 在线人数 $online / $total")
				onResult?.invoke(countInfo)
				fireEvent(countInfo)
			}
		}
	}

	private fun requestCourseInfos(sid: Long, courseIds: List<Long>, onResult: ((ReceivedMessage) -> Unit)? = null) {
		logInfo("批量获取课程信息 sid:$sid courseIds:${courseIds.joinToString(",")}")
		if (isLoginOnline()) {
			// If sid is not positive or there are more than 255 ids, nothing is sent, nothing is
			// logged and onResult is never called.
			if (sid > 0L && courseIds.size <= 255) {
				sendRequest(67371050, CourseIdListRequest(sid, courseIds), onResult)
			}
		} else {
			logWarn("批量获取课程信息 -> 用户离线，无法发送")
		}
	}

}
