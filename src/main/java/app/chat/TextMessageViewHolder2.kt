/*
 * Binds a SessionTextMessage into a chat row and builds its long-press menu. bindData shows the
 * left or right container depending on whether the message is the user's own, then fills text,
 * nickname and translation views. It caches the message, views and parsed content that onLongClick
 * and its popup callback later reuse, so bindData must run before a long press. onLongClick picks
 * menu entries from the current room member's role and identity and from the sender, and records
 * each entry's option code by menu position in optionMap. The popup callback switches on that code
 * to withdraw, delete, translate or ban through the adapter.
 */
package app.chat

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.cluster.ChatBanMemberFunction
import cn.galsalor.common.util.JsonHelper
import cn.galsalor.utils.NetUtils
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.adapter.ClassRoomChatAdapter
import cn.galsalor.liveroom.chat.MessageTextContent
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.widget.BubblePop
import cn.galsalor.utils.AccountUtils
import io.github.rockerhieu.emojicon.EmojiconTextView

/**
 * The row view comes from adapter.inflateItemView(0), and the holder itself is the long-click
 * listener that bindData registers.
 */
class TextMessageViewHolder2(var adapter: ClassRoomChatAdapter<*>):MessageViewHolder(adapter.inflateItemView(0)),
    View.OnLongClickListener {

    /**
     * Set by bindData; these lateinit fields are read by the popup callback, so the holder must be
     * bound before a long press.
     */
    lateinit var message:SessionTextMessage
    lateinit var nicknameView: TextView
    lateinit var contentView: View
    lateinit var translateView: EmojiconTextView
    lateinit var translateLine:View
    /**
     * Parsed content of message.textMessage from the last bind; its content decides whether
     * translating needs a network request.
     */
    var textContent:MessageTextContent? = null
    /**
     * The last menu this holder showed; it is dismissed before a new one opens, so each row shows
     * at most one.
     */
    var popup: BubblePop? = null

    override fun bindData(data: ChatItem) {
        message = data as SessionTextMessage
        // Own messages use right_content and others use left_content; the unused side is hidden,
        // since a recycled row may have shown it before.
        if (!data.isSelf) {
            contentView = itemView.findViewById<View>(R.id.left_content)!!
            contentView.visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.right_content)!!.visibility = View.GONE
        } else {
            contentView = itemView.findViewById<View>(R.id.right_content)!!
            contentView.visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.left_content)!!.visibility = View.GONE
            // The failure icon shows only for own messages whose status equals
            // MESSAGE_SEND_STATE_FAILED (2).
            itemView.findViewById<View>(R.id.iv_msg_error)!!.visibility = if(message.status == SessionTextMessage.MESSAGE_SEND_STATE_FAILED){View.VISIBLE}else{View.GONE}
        }
        nicknameView = contentView.findViewById<TextView>(R.id.tv_nickname)!!
        var content = JsonHelper.jsonToObject(message.textMessage, MessageTextContent::class.java)
        textContent = content
        // When parsing yields null, the message text and nickname are not set in this bind.
        if (content != null) {
            contentView.findViewById<EmojiconTextView>(R.id.tv_msg)!!
                .text = content.content
            adapter?.apply {
                // The adapter's title name for the sender takes precedence; content.sendName is
                // used only when it returns null.
                var title = this.getTitleName(message.sendUId)
                if (title != null) {
                    nicknameView.text = title
                } else {
                    nicknameView.text = content.sendName
                }
            }
        }

        //处理翻译相关内容
        translateLine = contentView.findViewById<View>(R.id.view_line)!!
        translateView = contentView.findViewById<EmojiconTextView>(R.id.target_language)!!
        // The divider and translated text show only while istranslate is true, and are hidden
        // otherwise.
        if(message.istranslate){
            translateView.text =message.translateContent
            translateLine.visibility=View.VISIBLE
            translateView.visibility=View.VISIBLE
        }else{
            translateLine.visibility=View.GONE
            translateView.visibility=View.GONE
        }
        // Long presses are caught on target_language_layout inside the chosen container, not on
        // the whole row.
        contentView.findViewById<View>(R.id.target_language_layout)!!.setOnLongClickListener(this)
    }

    @SuppressLint("CheckResult")
    override fun onLongClick(v: View?): Boolean {
        val menuItems = ArrayList<String>()
        // Maps menu position to option code, with 111 withdraw, 333 delete, 444 translate and 555
        // ban toggle handled below; each key must equal the index of the item just added so a tap
        // resolves to its own action.
        val optionMap = mutableMapOf<Int, Int>()
        //自己菜单操作
        if(message.isSelf){
            menuItems.add(itemView.context.getString(R.string.message_menu_copy))
            optionMap[0] = 222

            menuItems.add(itemView.context.getString(R.string.message_menu_withdraw))
            optionMap[1] = 111
            // The label reads translate only when the message is not translated and either the
            // parsed content or translateContent is non-empty; otherwise it reads cancel
            // translate.
            var translateStr = if(!message.istranslate &&(!TextUtils.isEmpty(textContent?.content) ||!TextUtils.isEmpty(message.translateContent))) itemView.context.getString(R.string.message_menu_translate) else itemView.context.getString(R.string.message_menu_cancel_translate)
            menuItems.addAll(listOf(translateStr))
            optionMap[2] = 444
        }else {
            // The checks for other people's messages need the current room and the logged-in
            // member's record.
            val helper = RoomBasicCompat.current()?:return false
            val roomMember = helper.liveRoomController?.getRoomMember(AccountUtils.getCurrentLoginId())?:return false
            // Role 1 is checked first, so it wins over identity. Example: with a banned sender and
            // a non-zero groupId the menu is copy, translate, cancel-ban, delete, with codes at
            // positions 0 to 3, and tapping position 2 runs the ban toggle.
            if (roomMember.role==1) {
            menuItems.add(itemView.context.getString(R.string.message_menu_copy))
            optionMap[0] = 222
                var translateStr =if(!message.istranslate && (!TextUtils.isEmpty(textContent?.content) ||!TextUtils.isEmpty(message.translateContent))) itemView.context.getString(R.string.message_menu_translate) else itemView.context.getString(R.string.message_menu_cancel_translate)
                menuItems.addAll(listOf(translateStr))
                optionMap[1] = 444
                val memberBean = helper.liveRoomController?.getRoomMember(message.sendUId)
                // Ban and delete are added only when the sender's identity is neither 3 nor 4 and
                // groupId is not 0; a missing sender record passes both identity checks and gets
                // the ban label.
                if (memberBean?.identity != 3 && memberBean?.identity != 4 && message.groupId != 0.toByte()) {
                    if (memberBean?.isBanned() == true) {
                        menuItems.add(itemView.context.getString(R.string.message_menu_forbidden_cancle))
                    } else {
                        menuItems.add(itemView.context.getString(R.string.message_menu_forbidden))
                    }
                    optionMap[2] = 555
                    menuItems.add(itemView.context.getString(R.string.message_menu_delete))
                    optionMap[3] = 333
                }
            } else if (roomMember.identity == 1) {
                        menuItems.add(itemView.context.getString(R.string.message_menu_copy))
                optionMap[0] = 222
                        var translateStr =if(!message.istranslate  && (!TextUtils.isEmpty(textContent?.content) ||!TextUtils.isEmpty(message.translateContent))) itemView.context.getString(R.string.message_menu_translate) else itemView.context.getString(R.string.message_menu_cancel_translate)
                        menuItems.addAll(listOf(translateStr))
                optionMap[1] = 444
            } else if (roomMember.identity == 3 || roomMember.identity == 4) {
                val memberBean = helper.liveRoomController?.getRoomMember(message.sendUId)

                        menuItems.add(itemView.context.getString(R.string.message_menu_copy))
                optionMap[0] = 222
                        var translateStr =if(!message.istranslate  && (!TextUtils.isEmpty(textContent?.content) ||!TextUtils.isEmpty(message.translateContent))) itemView.context.getString(R.string.message_menu_translate) else itemView.context.getString(R.string.message_menu_cancel_translate)
                        menuItems.addAll(listOf(translateStr))
                optionMap[1] =444
                if (memberBean?.identity == 3 || memberBean?.identity == 4 || memberBean?.role==1) {
                    menuItems.add(itemView.context.getString(R.string.message_menu_delete))
                    optionMap[2] = 333
                } else {
                    if (memberBean?.isBanned() == true) {
                        menuItems.add(itemView.context.getString(R.string.message_menu_forbidden_cancle))
                    } else {
                        menuItems.add(itemView.context.getString(R.string.message_menu_forbidden))
                    }
                    optionMap[2] = 555
                    menuItems.add(itemView.context.getString(R.string.message_menu_delete))
                    optionMap[3] = 333
                }

            }



        }

        // A member matching none of the branches leaves the list empty, so no popup appears and
        // the press returns false.
        if (menuItems.size > 0) {
            if (popup != null) popup!!.dismiss()
            popup = BubblePop(v!!.context)
            popup!!.show(v, 0, 0.0f, 0.0f, menuItems, object :
                BubblePop.PopupListListener {
                override fun showPopupList(
                    adapterView: View?,
                    contextView: View?,
                    contextPosition: Int
                ): Boolean {
                    return true
                }

                override fun onPopupListClick(
                    contextView: View?,
                    contextPosition: Int,
                    position: Int
                ) {
                    // Looks up the tapped position's code; positions with no code, or a code not
                    // listed here, do nothing.
                    optionMap.get(position)?.apply {
                        when (this) {
                            // Withdraw is offered only on own messages; the adapter replaces the
                            // message with a withdrawn entry.
                            111 -> { //撤销
                                adapter?.apply {
                                    adapter.replaceWithWithdrawn(message)
                                }
                            }
                            // Delete goes through the adapter's confirmation dialog.
                            333 ->{
                                adapter?.apply {
                                    showDeleteConfirm(message)
                                }
                            }
                            444 ->{//翻译
                                //这里需要判断此条信息是翻译还是取消翻译
                                if(message.istranslate){
                                    // Cancelling only clears the flag, notifies the listener with
                                    // message.time and hides the views; no request is made.
                                    message.istranslate=false
                                    adapter.translateCallBackListener.updateChatSource(message.time)
                                    translateLine.visibility=View.GONE
                                    translateView.visibility=View.GONE
                                } else { //这里是翻译
                                    // With no parsed content and no stored translation, the
                                    // message is marked translated without a request and
                                    // translateContent is shown as it is.
                                    if(TextUtils.isEmpty(textContent?.content) && TextUtils.isEmpty(message.translateContent)){
                                        message.istranslate=true
                                        adapter.translateCallBackListener.updateChatSource(message.time)
                                        translateLine.visibility=View.VISIBLE
                                        translateView.visibility=View.VISIBLE
                                        translateView.text =message.translateContent
                                    }else {
                                        // Otherwise a request is needed. When online, a
                                        // placeholder string is shown and translateChatContent
                                        // gets message.time and the parsed text; when offline, a
                                        // network error toast appears and istranslate stays false.
                                        if (NetUtils.isConnected(itemView.context)) {
                                            translateLine.visibility=View.VISIBLE
                                            translateView.visibility=View.VISIBLE
                                            translateView.text = itemView.resources.getString(R.string.translate_content)
                                            adapter.translateCallBackListener.translateChatContent(message.time,textContent!!.content)
                                        }else {
                                            ToastUtils.show(itemView.resources.getString(R.string.net_work_error))
                                        }
                                    }
                                }
                            }
                            555 -> {
                                adapter?.apply {
                                    // The ban toggle runs through RoomBasicCompat.async and is
                                    // skipped if no current room exists when it runs.
                                    RoomBasicCompat.async { RoomBasicCompat.current()?.let { ChatBanMemberFunction(message).invoke(it) } }
                                }
                            }
                        }
                    }
                }
            })
            // Consumes the long press once the popup is shown.
            return true
        }
        return false
    }


}
