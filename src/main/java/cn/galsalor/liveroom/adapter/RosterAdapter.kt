/*
 * Renders the classroom roster, giving each RoomMemberEntity row icons for microphone, board
 * authorization, camera, stage, client device, chat, removal, raised hand and awards. Every icon
 * checks online state first, so offline members show the offline icon everywhere and an empty
 * award count. For members that isManager picks, fixed or disabled variants are shown before the
 * member's own state is looked at. isManager depends on groupingStatus and groupId, which
 * checkIsMainRoom copies from the room controller at construction and again before every diff
 * update.
 */
package cn.galsalor.liveroom.adapter

import app.cluster.RoomMemberDiffCallback
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.loader.ClassInMedialLoader
import cn.galsalor.protocol.basic.ClientType
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 花名册Adapter
 **/
class RosterAdapter(private val identity: Byte, var role: Int) :
        BaseQuickAdapter<Any, BaseViewHolder>(R.layout.class_room_roster_item_layout, mutableListOf()) {

    /**
     * Copied from the room controller by checkIsMainRoom; isManager compares it with 0.
     */
    private var groupId = 0
    private var groupingStatus = false

    var removeEnabled = false
        set(value) {
            field = value
        }


    /**
     * Registers the action icons' ids so the item-child click listener receives their clicks, and
     * installs the member diff callback used by setDiffNewData.
     */
    init {
        addChildClickViewIds(R.id.roster_remove_iv,
                R.id.roster_chat_banned,
                R.id.roster_mic_iv,
                R.id.roster_authorized_iv,
                R.id.roster_award,
                R.id.roster_stage_iv)
        // The cast lets the member callback serve an adapter typed on Any; convert treats every
        // item as a RoomMemberEntity.
        setDiffCallback(RoomMemberDiffCallback() as DiffUtil.ItemCallback<Any>)
        checkIsMainRoom()
    }


    fun checkIsMainRoom(){
        RoomBasicCompat.useController {
            groupingStatus = isGroupingStatus()
            this@RosterAdapter.groupId = this.groupId
        }
    }
    /**
     * True only while grouping is active, the group id is 0, and the identity is assistant or
     * lecturer or the role is 1; convert then shows the fixed or disabled icon variants.
     */
    private fun isManager(entity: RoomMemberEntity) = entity.run{
        /** 分组状态 && (老师或者助教)||模拟者 && 在主房间 **/
        groupingStatus && (identity == RoomIdentity.ASSISTANT.value.toInt() || identity == RoomIdentity.LECTURER.value.toInt() || role == 1) && groupId == 0
    }


    override fun convert(holder: BaseViewHolder, item: Any) {
        // Every item is expected to be a RoomMemberEntity; any other type throws
        // ClassCastException here.
        val entity = item as RoomMemberEntity
        holder.setText(R.id.tv_nickname, entity.getTitleName())
        /** 麦克风操作**/

        ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_mic_iv),
            when {
                !entity.isOnline() -> R.drawable.class_room_roaster_noline
                isManager(entity) -> if (!entity.isEnableMicrophone()) R.drawable.class_room_roster_voice else R.drawable.class_room_roster_voice_normal
                // On stage with the microphone enabled, mute shows the banned icon and otherwise
                // the speaking icon; on stage with the microphone disabled shows the plain voice
                // icon.
                entity.isOnStage() -> when {
                        entity.isEnableMicrophone()-> if (entity.isMute()) R.drawable.class_room_roster_voice_ban else R.drawable.class_room_roster_voice_ing
                        else -> R.drawable.class_room_roster_voice
                }
                !entity.isEnableMicrophone() -> R.drawable.class_room_roster_voice
                else -> R.drawable.class_room_roster_voice_normal
            })

        /** 授权教具, 未登台不显示 **/
        ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_authorized_iv),
            when {
                !entity.isOnline() -> R.drawable.class_room_roaster_noline
                isManager(entity) -> R.drawable.class_room_impower_normal_icon
                // Members not on stage get the neutral authorization icon, so the granted and
                // not-granted icons appear only for members on stage.
                !entity.isOnStage() -> R.drawable.class_room_impower_normal_icon
                entity.isAuthBoard() -> R.drawable.class_room_impower_ing_icon
                else -> R.drawable.class_room_impower_no_icon
            })

        /** 摄像头 **/
        ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_camera_iv),
            when {
                !entity.isOnline() -> R.drawable.class_room_roaster_noline
                isManager(entity) -> if (!entity.isEnableCamera()) R.drawable.class_room_roster_video_disable else R.drawable.class_room_roster_video
                entity.isOnStage() -> when {
                    else -> if (entity.isEnableCamera()) R.drawable.class_room_roster_video_ing else R.drawable.class_room_roster_video_disable
                }
                !entity.isEnableCamera() -> R.drawable.class_room_roster_video_disable
                else -> R.drawable.class_room_roster_video
            })

        /** 登台 **/
        ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_stage_iv),
            when {
                !entity.isOnline() -> R.drawable.class_room_roaster_noline
                isManager(entity) -> R.drawable.class_room_roster_up_not
                entity.isOnStage() -> R.drawable.class_room_roster_up
                else -> R.drawable.class_room_roster_up_down
            })

        /** 在线终端类型 **/
        ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_clientType_iv),
            if (!entity.isOnline()) R.drawable.class_room_roaster_noline else when (ClientType.valueOf(entity.clientType).ordinal) {
                0 -> if (entity.clientOSFlag == 6.toByte()) R.drawable.cm_roster_mac else R.drawable.cm_roster_win
                1 -> R.drawable.cm_roster_ios
                2 -> R.drawable.cm_roster_ipad
                4 -> R.drawable.cm_roster_android
                5,
                6 -> R.drawable.cm_roster_pad
                else -> R.drawable.class_room_roaster_noline
            })

        /** 聊天 **/
        ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_chat_banned),
            when {
                !entity.isOnline() -> R.drawable.class_room_roaster_noline
                isManager(entity) -> R.drawable.class_room_roster_chat_not
                entity.isBanned() -> R.drawable.class_room_roster_chat_banned
                else -> R.drawable.class_room_roster_chat
            })


        /**
         * 踢出
         * 无权踢出模拟者
         */
        ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_remove_iv),
                when {
                    !entity.isOnline() -> R.drawable.class_room_roaster_noline
                    isManager(entity) -> R.drawable.class_room_out_icon_not
                    // Members with role 1 always get the disabled remove icon.
                    entity.role == 1 -> R.drawable.class_room_out_icon_not
                    else -> R.drawable.class_room_out_icon
                })

        /** 举手 **/
        ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_hand_up_iv),
                when {
                    !entity.isOnline() -> R.drawable.class_room_roaster_noline
                    isManager(entity) -> R.drawable.class_room_hand_normal_icon
                    !entity.isHandUp -> R.drawable.class_room_hand_normal_icon
                    else -> R.drawable.class_room_hand_ing
                })

        /** 奖励 **/
        when {
            !entity.isOnline() -> {
                holder.setText(R.id.roaster_tv_number, "")
                ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_award_dc), R.drawable.class_room_roaster_noline)
            }
            isManager(entity) -> {
                ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_award_dc), R.drawable.class_room_roster_reward_not)
                holder.setText(R.id.roaster_tv_number, "X${entity.awardNum}")
            }
            entity.awardNum == 0 -> {
                ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_award_dc), R.drawable.class_room_roster_reward_not)
                holder.setText(R.id.roaster_tv_number, "X${entity.awardNum}")
            }
            else -> {
                ClassInMedialLoader.instance.displayIcon(holder.getView(R.id.roster_award_dc), R.drawable.class_room_roster_reward_normal)
                holder.setText(R.id.roaster_tv_number, "X${entity.awardNum}")
            }
        }
        // The remove icon and its label are visible only when this viewer's identity is assistant
        // or lecturer and removeEnabled is set; otherwise both are gone.
        if ((identity == RoomIdentity.ASSISTANT.value || identity == RoomIdentity.LECTURER.value) && removeEnabled) {
            holder.setGone(R.id.roster_remove_iv, false)
            holder.setGone(R.id.roster_remove_label, false)
        } else {
            holder.setGone(R.id.roster_remove_iv, true)
            holder.setGone(R.id.roster_remove_label, true)
        }
    }

    override fun setDiffNewData(list: MutableList<Any>?, commitCallback: Runnable?) {
        // Reloads grouping state first, so rows rebound by this diff use current values in
        // isManager.
        checkIsMainRoom()
        super.setDiffNewData(list, commitCallback)
    }
}
