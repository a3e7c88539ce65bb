/*
 * Holds the room's member list and award member list for the UI and reloads both whenever a
 * RoomMemberMultiUpdateEvent is seen. Each event submits a reload to DelayDistinctExecutor under
 * this instance's hash code with an argument of 100, and the subscription is cancelled in
 * onCleared. loadMembers reads from the live-room controller, posts the award members as they are,
 * and filters the member list by room kind.
 */
package cn.galsalor.liveroom.viewmodel

import android.app.Application
import cn.galsalor.component.basic.BaseViewModel
import cn.galsalor.event.RoomMemberMultiUpdateEvent
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.DelayDistinctExecutor
import cn.galsalor.utils.EyeOfGod
import androidx.lifecycle.MutableLiveData

class ClassRoomViewModel(application: Application) : BaseViewModel(application) {
    val memberList = MutableLiveData<List<RoomMemberEntity>>()
    val awardMemberList = MutableLiveData<List<RoomMemberEntity>>()
    val memberFollow : EyeOfGod.EyeOfGodFollow

    init {
        memberFollow = EyeOfGod.default.follow(RoomMemberMultiUpdateEvent::class.java,true)
        {
            // The instance's hash code is the key, so reload requests from different view models
            // go in as separate submissions.
            DelayDistinctExecutor.submit(this@ClassRoomViewModel.hashCode(),100)
            {
                loadMembers(this@ClassRoomViewModel)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling stops update events from triggering loads for a view model that has been
        // cleared.
        memberFollow.cancel()
    }

    companion object {

        fun loadMembers(model: ClassRoomViewModel) {
            // Posts nothing when there is no controller or when the current user is not a room
            // member.
            RoomBasicCompat.useCompat {
                val controller = liveRoomController ?: return@useCompat
                val member = controller.getRoomMember(AccountUtils.getCurrentLoginId())
                if (member != null) {
                    model.awardMemberList.postValue(controller.getAwardRoomMembers())
                    model.memberList.postValue(controller.getRoomMembers().filter
                    {
                        // In the main room only online members are listed; elsewhere only members
                        // in the current user's group are listed.
                        if (controller.isMainRoom()) {
                            it.isOnline()
                        }
                        else {
                            it.groupId == member.groupId
                        }
                    })
                }
            }
        }
    }

}
