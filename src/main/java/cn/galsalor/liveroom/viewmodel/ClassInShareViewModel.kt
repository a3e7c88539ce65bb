/*
 * Shares a class into chats and builds the list of targets the user can share it to.
 * loadShareTargets turns valid clusters into selectable items and, in meeting builds, also adds
 * staff from teams whose identity is 1. Items whose uid is in the given array come out marked
 * false. sendShareMessages splits the chosen items into clusters and staff and loads the class
 * info. It then sends a share message to each cluster. In meeting builds it also opens single
 * chats with the remaining staff one at a time and shares the class into each.
 */
package cn.galsalor.liveroom.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import cn.galsalor.component.basic.BaseViewModel
import cn.galsalor.control.chatController
import cn.galsalor.control.clusterController
import cn.galsalor.control.contactsController
import cn.galsalor.control.schoolControllerSuspend
import cn.galsalor.liveroom.entity.ClusterSelectItem
import cn.galsalor.liveroom.entity.ClusterSelectItemType
import cn.galsalor.protocol.cluster.ClusterMicroInfo
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ClassInShareViewModel(application: Application) :
        BaseViewModel(application) {

    private fun logLazy(lazyMessage: () -> String){
        logDebug(lazyMessage)
    }

    // Creates single chats with the staff members one after another and shares the class into each new chat
    private fun sendStaffShareMessage(
        meetingId: Long, roomId: Long, courseId: Long,
        entity: ClassEntity,
        list: List<ClusterSelectItem>
    ) {
        logDebug { "MeetingIn -> send staff share message" }

        // Both nested functions share this iterator. A new chat is requested only from the
        // callback of the previous one, so chats are created in sequence. A null result or a
        // non-zero resultCode ends the chain, and the remaining staff get no message.
        val iterator = list.iterator()

        fun onCreated(microInfo: ClusterMicroInfo) {
            viewModelScope.launch {
                // Waits 500 ms before looking up the new cluster. The message is sent only if
                // getClusterWithConfig returns an entity that is valid.
                delay(500)
                clusterController {
                    val clusterEntity = getClusterWithConfig(
                        microInfo.clusterId,
                        microInfo.clusterType
                    )
                    // Comparing with true treats a null entity the same as an invalid one.
                    if (clusterEntity?.isValid == true) {
                        logLazy { "MeetingIn -> send clusterId:${microInfo.clusterId} clusterType:${microInfo.clusterType}" }
                        chatController {
                            it.sendKuaiMeetingMessage(
                                microInfo.clusterId,
                                microInfo.clusterType,
                                meetingId, roomId, courseId,
                                entity.teacherUid, entity.teacherName, entity.className,
                                listOf(),
                                entity.startTime, entity.prelectTimeLength,
                                "",
                                true
                            )
                        }
                    }
                }
            }
        }

        fun createSingleChat(item: ClusterSelectItem) {
            clusterController {
                logLazy { "MeetingIn -> create SingleChat with uid:${item.uid}" }
                createSingleChat(item.uid) {
                    if (null != it && 0 == it.resultCode) {
                        logLazy { "MeetingIn -> create single chat end clusterId:${it.groupId} clusterType:${it.flags}" }
                        onCreated(ClusterMicroInfo(it.groupId, it.flags))
                        // The next chat is requested right after the send for the current one is
                        // launched, so sends for earlier chats may still be pending.
                        if (iterator.hasNext()) {
                            createSingleChat(iterator.next())
                        }
                    }
                }
            }
        }
        // Starts the chain; an empty list creates no chats.
        if (iterator.hasNext()) {
            createSingleChat(iterator.next())
        }
    }

    //发送班级分享
    fun sendShareMessages(
        meetingId: Long,
        roomId: Long,
        courseId: Long,
        list: List<ClusterSelectItem>
    ) {
        logDebug { "send share message" }
        viewModelScope.launch(Dispatchers.Default) {
            val clusters = list.filter { it.itemType!=ClusterSelectItemType.STAFF }
            // Drops any staff item whose uid already appears on a selected cluster item. For
            // example, staff uid 42 is dropped when a contact item with uid 42 is selected, so
            // that person is reached only through the cluster.
            val staffs = list.filter { it.itemType==ClusterSelectItemType.STAFF}.filter { item-> clusters.find { it.uid==item.uid }==null }
            // May be null. The ClassIn branch then sends fallback values (empty name, zero times),
            // while the meeting branch skips every send.
            val entity: ClassEntity? = schoolControllerSuspend {
                classInfo(meetingId, roomId, courseId, false)
            }
            logLazy { "Share Type -> Cluster:${clusters.size} Staff:${staffs.size} | Total:${staffs.size + clusters.size}" }
            // isClassIn is checked first, so only one branch runs; when neither flag holds,
            // nothing is sent.
            if (AppUtils.isClassIn()) for (item in clusters) {
                chatController {
                    logLazy { "classIn -> send clusterId:${item.clusterId} clusterType:${item.clusterType}" }
                    it.sendMeetingMessage(
                        item.clusterId,
                        item.clusterType,
                        meetingId,
                        roomId,
                        courseId,
                        entity?.teacherName ?: "",
                        entity?.startTime ?: 0L,
                        entity?.prelectTimeLength ?: 0,
                        "",
                        true
                    )
                }
            } else if (AppUtils.isMeeting()) {
                for (item in clusters) {
                    chatController { chat ->
                        entity?.let {
                            logLazy { "MeetingIn -> send clusterId:${item.clusterId} clusterType:${item.clusterType}" }
                            chat.sendKuaiMeetingMessage(
                                item.clusterId,
                                item.clusterType,
                                meetingId,
                                roomId,
                                courseId,
                                entity.teacherUid,
                                entity.teacherName,
                                entity.className,
                                listOf(),
                                entity.startTime,
                                entity.prelectTimeLength,
                                "",
                                true
                            )
                        }
                    }
                }
                // Staff are handled only in meeting builds, and only once class info is available.
                if(staffs.isNotEmpty() && null!=entity){
                    sendStaffShareMessage(meetingId, roomId, courseId, entity, staffs)
                }
            }
        }
    }

    fun loadShareTargets(
        ls: LongArray,
        onLoaded: (List<ClusterSelectItem>) -> Unit) {
        val list = arrayListOf<ClusterSelectItem>()
        clusterController {
            // Only valid clusters are kept. clusterType 0 maps to COURSE, 1 to CONTACT, and any
            // other value to GROUP.
            list.addAll(getAllClusters().filter { it.isValid }.map { entity ->
                val type = when (entity.clusterType.toInt()) {
                    0 -> ClusterSelectItemType.COURSE
                    1 -> ClusterSelectItemType.CONTACT
                    else -> ClusterSelectItemType.GROUP
                }
                // Only contact clusters carry a uid: the friend member's uid, or 0 if none is
                // found.
                val uid =
                    if (entity.clusterType.toInt() == 1) {
                        getFriendMember(
                            entity.clusterId,
                            entity.clusterType
                        )?.memberUid ?: 0L
                    } else {
                        0L
                    }

                // Uses displayName when it is non-empty. Otherwise it joins the names of the
                // members other than the current login with "、" (members self, B and C give
                // "B、C"). If there are no members it falls back to "".
                val name = entity.displayName.takeIf { it?.isNotEmpty() ?: false }
                    ?: entity.members?.filterNot { member -> member.memberUid == AccountUtils.getCurrentLoginId() }
                        ?.map { member -> member.displayName }?.joinToString("、")
                    ?: ""

                // The last argument is false exactly when uid is in ls. For example, ls = [7] and
                // a contact uid of 7 give false, while a group with uid 0 gives true unless ls
                // contains 0.
                ClusterSelectItem(
                    entity.clusterId,
                    entity.clusterType,
                    type,
                    uid,
                    name,
                    !ls.contains(uid)
                )
            })
        }

        if (AppUtils.isMeeting()) {
            contactsController {
                // Each team with identity 1 yields its distinct staff as STAFF items with
                // clusterId 0 and type 0, and the per-team lists are flattened into one.
                list.addAll(teams.filter { team -> team.identity == 1 }.map { team ->
                    getDistinctStaffs(team.tid)
                        .map { staff ->
                            ClusterSelectItem(
                                0L,
                                0,
                                ClusterSelectItemType.STAFF,
                                staff.uid,
                                staff.name.orEmpty(),
                                !ls.contains(staff.uid)
                            )
                        }
                }.flatten())
            }
        }
        // Cluster items come before staff items in the list passed on.
        onLoaded(list)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
