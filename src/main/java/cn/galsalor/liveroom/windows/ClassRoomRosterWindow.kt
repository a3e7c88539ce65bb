/*
 * Shows the room members in a RecyclerView inside a popup. refresh copies the controller's member
 * list into the adapter. Taps on a member's icons go through onMemberAction to the matching
 * controller call, and each completion posts another refresh to the UI thread.
 */
package cn.galsalor.liveroom.windows

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.live.view.AnchorPopupWindow
import cn.galsalor.liveroom.ClassRoomActivity
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.adapter.RosterAdapter
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.school.ClassEntity

/**
 * 花名册: the room's members with their stage, board, microphone, chat and award state. A lecturer
 * or assistant changes a member's state by tapping its icon; the room answers with the member
 * update, and [refresh] redraws the list.
 */
class ClassRoomRosterWindow(
        private val activity: ClassRoomActivity,
        width: Int,
        height: Int,
        private val classId: Long,
        private val schoolId: Long,
        private val courseId: Long,
        private val identity: Byte,
        memberRole: Int,
        private val userId: Long,
        private val classInfo: ClassEntity?
) : AnchorPopupWindow(activity) {

    /** Puts every stage member back in its place (the title's recover button). */
    interface OnRecoverPosListener {
        fun onOperateRecoverPos()
    }

    /**
     * Called from the recover button; while it is null, the tap does nothing.
     */
    var refreshListener: OnRecoverPosListener? = null
    val adapter = RosterAdapter(identity, memberRole)
    /**
     * Only lecturers and assistants may change members or see the recover button.
     */
    private val isManager = identity == RoomIdentity.LECTURER.value || identity == RoomIdentity.ASSISTANT.value

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.class_room_roster_window, null)
        contentView = view
        // The popup takes half the given width, e.g. 960 px of 1920; zero or less falls back to
        // wrapping the content.
        this.width = if (width > 0) width / 2 else ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        val recycler = view.findViewById<RecyclerView>(R.id.roster_rv)!!
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = adapter
        val recover = view.findViewById<TextView>(R.id.roster_recover_pos_tv)!!
        recover.visibility = if (isManager) View.VISIBLE else View.GONE
        recover.setOnClickListener { refreshListener?.onOperateRecoverPos() }
        adapter.setOnItemChildClickListener { _, child, position ->
            val member = adapter.data[position] as RoomMemberEntity
            // Taps by a non-manager, and taps on offline members, are ignored.
            if (isManager && member.isOnline()) onMemberAction(child.id, member)
        }
        refresh()
    }

    /** Reloads the members from the room. */
    fun refresh() {
        // Copied into a new MutableList<Any>, so the adapter gets its own list to diff against the
        // one it shows.
        val members: MutableList<Any> = activity.liveRoomController.getRoomMembers().toMutableList()
        adapter.setDiffNewData(members)
    }

    private fun onMemberAction(id: Int, member: RoomMemberEntity) {
        val controller = activity.liveRoomController
        // Whatever thread calls back, the redraw is posted to the UI thread; the Boolean result is
        // ignored, and the list reloads either way.
        val done: (Boolean) -> Unit = { activity.runOnUiThread { refresh() } }
        // Child ids other than these do nothing.
        when (id) {
            R.id.roster_stage_iv -> controller.updateRoomMemberOnStage(member, done)
            R.id.roster_authorized_iv -> controller.updateRoomMemberAuthorized(member, done)
            R.id.roster_mic_iv -> controller.updateRoomMemberMicMute(member, done)
            R.id.roster_chat_banned -> controller.updateRoomMemberChatBanned(member, done)
            R.id.roster_award -> controller.updateRoomMemberAwardNum(member, done)
            // A manager cannot remove themself: a tap on their own row is ignored.
            R.id.roster_remove_iv -> if (member.memberUid != userId) {
                controller.kickOutUser(member.memberUid, 0, 0) { activity.runOnUiThread { refresh() } }
            }
        }
    }
}
