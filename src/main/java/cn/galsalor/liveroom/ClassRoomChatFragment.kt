/*
 * Runs the classroom chat panel: it shows the message list, opens a text-entry dialog and an image
 * picker, and applies mute and room-setting events. Outgoing text goes from the dialog through
 * sendTextValue to filterAsync, which masks sensitive words on a background thread. prepareSend
 * and sendMessage then run on the UI thread: they post a local copy to the view model and hand
 * unflagged messages to the room controller. Incoming messages, send acknowledgements, delete and
 * withdraw operations and send notices arrive as view-model LiveData observed in onViewCreated.
 * EventBus events change noTalk, minTimeSpan and selectPhotoEnabled, and updateInputState and
 * setupCountDown turn those into view state.
 */
package cn.galsalor.liveroom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.NetworkTime
import cn.galsalor.common.util.StringUtil
import cn.galsalor.common.wrapper.EOPref
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.LiveRoomController
import cn.galsalor.entity.TranslateResult
import cn.galsalor.liveroom.adapter.ClassRoomChatAdapter
import cn.galsalor.liveroom.base.BaseFragment
import cn.galsalor.liveroom.chat.MessageTextContent
import cn.galsalor.liveroom.entity.KeysBean
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.event.MessageEvent
import cn.galsalor.liveroom.interfaces.PopWindowTextValue
import cn.galsalor.liveroom.viewmodel.ChatMessageViewModel
import cn.galsalor.liveroom.widget.CountDownButton
import cn.galsalor.liveroom.windows.ClassRoomDialogWindow
import cn.galsalor.logger.Logger
import cn.galsalor.protocol.liveroom.OperationType
import cn.galsalor.protocol.liveroom.RoomTextMessage
import cn.galsalor.security.Security
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.FileUtils
import cn.galsalor.utils.MD5
import cn.galsalor.utils.NetUtils

import com.afollestad.assent.Permission
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.google.gson.Gson

import com.afollestad.assent.isAllGranted
import com.bilibili.boxing.model.BoxingManager

import app.evaluate.ChatSettings
import app.chat.ChatItem
import app.chat.OptionMessage
import app.chat.SessionNotifyMessage
import app.chat.SessionTextMessage
import app.question.ScreenShareProgress
import app.settings.GlobalSettingEvent
import app.settings.MemberSettingEvent
import app.live.view.CountdownFormatter
import app.liveroom.observer.FragmentProgressObserver
import app.liveroom.observer.FragmentToastObserver
import ui.util.IdGenerator

import image.util.ImageCompressor

import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.UUID
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import lib.image.compress.OnCompressChangeListener

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

/**
 * The host activity must implement RoomChatListener, which onAttach checks. The fragment is also
 * the dialog's text listener and the adapter's translate and message-action listener.
 */
open class ClassRoomChatFragment : BaseFragment(), PopWindowTextValue, View.OnClickListener, ClassRoomChatAdapter.TranslateCallBackListener, ClassRoomChatAdapter.OnMessageActionListener {

    @JvmField var adapter: ClassRoomChatAdapter<ChatItem>? = null
    @JvmField var selectPhotoView: ImageView? = null
    @JvmField var chatInput: TextView? = null//文字聊天输入框
    /**
     * True while the current user is muted. It is set from arguments and then rewritten by the
     * MemberSettingEvent and GlobalSettingEvent handlers.
     */
    @JvmField var noTalk = false
    @JvmField var attachedContext: Context? = null
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var bottomLayout: LinearLayout? = null
    @JvmField var countDownButton: CountDownButton? = null
    @JvmField var dialogWindow: ClassRoomDialogWindow? = null
    @JvmField var rootView: View? = null
    /**
     * Only a ScreenShareProgress event with total 1 changes this. setupCountDown and the
     * countdown-end callback read it before showing the photo button's parent.
     */
    @JvmField var selectPhotoEnabled = true//选图
    /**
     * Filled in onAttach from the room controller, before onViewCreated passes it to the adapter;
     * it stays empty if no room is current at attach time.
     */
    @JvmField var roomMembers: List<RoomMemberEntity> = ArrayList()
    /**
     * Compared with ROLE_STUDENT, ROLE_TWO_TEACHERS and ROLE_ASSIST_TEACHER to decide input and
     * countdown behaviour.
     */
    @JvmField var role: Byte = 0
    @JvmField var lessonId: Long = 0L
    @JvmField var courseId: Long = 0L
    @JvmField var loginId: Long = 0L
    @JvmField var schoolId: Long = 0L
    @JvmField var listener: RoomChatListener? = null

    /**
     * Wait in seconds between sends for roles other than 3 and 4. It is read from ChatSettings in
     * onViewCreated and replaced by a ScreenShareProgress event with total 0. Zero or less means
     * no countdown.
     */
    @JvmField var minTimeSpan = 0
    @JvmField var viewModel: ChatMessageViewModel? = null
    @JvmField val logger = Logger("class room chat frag")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the fragment, so it outlives view recreation. Its toast and
        // progress LiveData follow the fragment lifecycle rather than the view's.
        viewModel = ViewModelProvider(this)[ChatMessageViewModel::class.java]
        viewModel!!.toast.observe(this, FragmentToastObserver<String>(this))
        viewModel!!.progress.observe(this, FragmentProgressObserver<Boolean>(this))
        val bundle = arguments
        // Without arguments the view model gets no ids, controller, sender name or mute flag.
        if (null != bundle) {
            // The boolean stored under "istalk" is taken as the mute flag.
            noTalk = bundle.getBoolean("istalk")
            lessonId = bundle.getLong("lessonId")
            courseId = bundle.getLong("courseId")
            schoolId = bundle.getLong("schoolId")
            loginId = bundle.getLong("loginId")
            role = bundle.getByte("byteRole")
            // 初始化设置必要参数
            viewModel!!.noTalk = noTalk
            viewModel!!.loginId = loginId
            viewModel!!.courseId = courseId
            viewModel!!.lessonId = lessonId
            viewModel!!.schoolId = schoolId
            val compat = RoomBasicCompat.current()
            var controller: LiveRoomController? = null
            if (compat != null) {
                controller = compat.liveRoomController
            }
            viewModel!!.controller = controller
            // Chat that the controller receives goes to the view model's receiver, which
            // republishes it as messageList for appendMessages.
            controller?.setOnChatReceiver(viewModel!!.chatReceiver)
            var member: RoomMemberEntity? = null
            val currentCompat = RoomBasicCompat.current()
            if (currentCompat != null) {
                member = currentCompat.liveRoomController?.getRoomMember(loginId)
            }
            if (member != null) {
                // buildMessageJson embeds this member's title name as the sender name of each
                // outgoing message.
                viewModel!!.senderName = member.getTitleName()
            }
            // Runs only after noTalk and the ids have been copied onto the view model.
            viewModel!!.sendNoTalkTip()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both click targets are wired here; updateInputState later rewires them and sets their
        // clickability per role.
        rootView = inflater.inflate(R.layout.classroom_chat_fragment, container, false)
        recyclerView = rootView!!.findViewById(R.id.roster_lv)
        selectPhotoView = rootView!!.findViewById(R.id.iv_select_photo)
        chatInput = rootView!!.findViewById(R.id.et_chat_input)
        bottomLayout = rootView!!.findViewById(R.id.bottom_layout)
        countDownButton = rootView!!.findViewById(R.id.count_down_button)
        chatInput!!.setOnClickListener(this)
        selectPhotoView!!.setOnClickListener(this)
        return rootView
    }

    private fun openGallery() {
        // Single-image mode with camera and GIF support; onActivityResult reads only the first
        // returned item.
        val config = BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                .withMaxCount(10)
                .needCamera(R.drawable.head_camera_icon)
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .needGif()
        if (context == null) return
        // All three permissions must already be granted. Otherwise the activity shows a hint and
        // gets openGallery back as the retry action.
        if (isAllGranted(Permission.WRITE_EXTERNAL_STORAGE)
                && isAllGranted(Permission.READ_EXTERNAL_STORAGE)
                && isAllGranted(Permission.CAMERA)) {
            if (context != null) {
                BoxingManager.getInstance().setBoxingConfig(config)
                val intent = Intent()
                intent.setClass(context!!, BoxingActivity::class.java)
                intent.putExtra("com.bilibili.boxing.Boxing.support_edit", true)
                // Request code 1024 is matched in onActivityResult.
                startActivityForResult(intent, 1024)
            }
        } else baseActivity?.showPermissionsHint { openGallery() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onViewCreated, so the event handlers, which dereference
        // views, only run while the view exists.
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sticky ScreenShareProgress, MemberSettingEvent and GlobalSettingEvent are delivered
        // during this call, so the views found in onCreateView must already be set.
        EventBus.getDefault().register(this)
        recyclerView!!.layoutManager = LinearLayoutManager(attachedContext, RecyclerView.VERTICAL, false)
        adapter = ClassRoomChatAdapter<ChatItem>(activity, recyclerView, roomMembers, null)
        recyclerView!!.adapter = adapter
        adapter!!.translateCallBackListener = this
        adapter!!.messageActionListener = this
        // These observers use viewLifecycleOwner, so they detach with the view while the view
        // model keeps its data.
        viewModel!!.messageList.observe(viewLifecycleOwner) { appendMessages(it) }
        viewModel!!.ackSequenceEvent.observe(viewLifecycleOwner) { updateItemFlag(it) }
        viewModel!!.clearInputEvent.observe(viewLifecycleOwner) { notifyMessageSent(it) }
        viewModel!!.customMessageEvent.observe(viewLifecycleOwner) { applyChatUpdate(it) }
        // Applies the mute state to the input; the state comes from arguments or from a sticky
        // event delivered during register.
        updateInputState(noTalk)
        // Runs after register, so it replaces any minTimeSpan set by a sticky ScreenShareProgress
        // delivered there.
        minTimeSpan = ChatSettings.settings.chatWindow.minTimeSpan
    }

    private fun applyRoomCompat(compat: RoomBasicCompat) {
        // Expects the compat to have a controller; onAttach is its only caller.
        roomMembers = compat.liveRoomController!!.getRoomMembers()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Stores the host activity as the context; onViewCreated and updateInputState use it.
        this.attachedContext = this.activity
        if (activity is RoomChatListener) {
            listener = activity
        } else throw IllegalArgumentException("activity must implements RoomChatListener")
        RoomBasicCompat.current()?.let { applyRoomCompat(it) }
    }

    override fun onDeleteMessage(id: ChatItem) {
        // Only forwards the item to the view model; this method does not change the adapter list.
        viewModel!!.sendMessageRevoke(id)
    }

    override fun onWithdrawMessage(id: ChatItem) {
        // Likewise only forwards the item, here to sendMessageUpdate.
        viewModel!!.sendMessageUpdate(id)
    }

    override fun onWithdrawReEdit(item: ChatItem?) {
        // Closes any open dialog first, so dialogWindow holds one window. It then opens a new one
        // prefilled with the message's parsed content and the current noTalk, with this fragment
        // receiving its result through sendTextValue.
        item?.let {
            dialogWindow?.also { dia ->
                dia.clearInput()
                dia.dismiss()
                dialogWindow = null
            }
            (item as SessionTextMessage).also { msg ->
                ClassRoomDialogWindow.newInstance(msg.parseTextContent().content, 1, noTalk).also { dialog ->
                    dialogWindow = dialog
                }.also { fm ->
                    fm.show(this@ClassRoomChatFragment.parentFragmentManager, "dialogChatwindow")
                }.also { dialog ->
                    dialog.textValueListener = this
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.et_chat_input -> {
                val content = chatInput!!.text.toString()
                if (content != null) {
                    // The dialog is prefilled with what the input shows, and its result comes back
                    // through sendTextValue.
                    dialogWindow = ClassRoomDialogWindow.newInstance(content, 1, false)
                    dialogWindow!!.show(parentFragmentManager, "dialogChatwindow")
                    dialogWindow!!.textValueListener = this
                }
            }
            R.id.iv_select_photo -> {
                // Students must wait out the send countdown. While the button is visible, its text
                // is shown as a toast and the picker stays closed.
                if (role == ROLE_STUDENT) {
                    val button = countDownButton
                    if (button != null && button.visibility == View.VISIBLE) {
                        ToastUtils.show(button.text.toString())
                        return
                    }
                }
                openGallery()
            }
        }
    }

    private fun appendMessages(it: List<ChatItem>) {
        // A text or notify item may be preceded by a time tip, which the adapter decides on. Item
        // timestamps are seconds, so 90 becomes 90000 ms before the check.
        val chatAdapter = adapter!!
        for (item in it) {
            if (item is SessionTextMessage) {
                chatAdapter.addTimeTipIfNeeded(item.timestamp * 1000L)
            } else if (item is SessionNotifyMessage) {
                chatAdapter.addTimeTipIfNeeded(item.timestamp * 1000L)
            }
            chatAdapter.items.add(item)
        }
        // One full refresh after the batch, then a scroll to the last item so new messages stay in
        // view.
        chatAdapter.notifyDataSetChanged()
        chatAdapter.recyclerView.scrollToPosition(chatAdapter.items.size - 1)
    }

    private fun applyChatUpdate(it: OptionMessage?) {
        val chatAdapter = adapter ?: return
        val operation = it ?: return
        // Type 101 replaces a matched text message with a deletion notice and type 100 with a
        // withdrawal notice; other types are ignored.
        when (operation.type) {
            101 -> {
                val content = operation.content
                val sourceId = operation.sourceId
                val list = chatAdapter.items ?: return
                if (list.isNotEmpty()) {
                    val iterator = list.listIterator()
                    for (next in iterator) {
                        if (next is SessionTextMessage) {
                            val m = next as SessionTextMessage
                            if (null != content) {
                                val c = m.parseTextContent()
                                // && binds tighter than ||. A message therefore matches when both
                                // msgIds are equal and non-empty, or when sender, receive time and
                                // a non-empty original text all equal the item's.
                                if (!StringUtil.isEmpty(content.msgId)
                                        && content.msgId == c.msgId
                                        || (content.sender == m.sendUId
                                                && content.receiveTime == m.timestamp
                                                && !StringUtil.isEmpty(content.originalMsg)
                                                && content.originalMsg == m.textMessage)) {
                                    val currentCompat = RoomBasicCompat.current()
                                    if (null != currentCompat) {
                                        // sourceId is the member who performed the delete; that
                                        // member's identity or role picks the notice wording.
                                        val roomMember = currentCompat.liveRoomController?.getRoomMember(sourceId!!)
                                        if (null != roomMember) {
                                            // Identity 3 selects the teacher wording, identity 4
                                            // the assistant wording and role 1 the group wording;
                                            // any other member gives an empty notice. The named
                                            // party is the "your" text for the user's own message,
                                            // otherwise its sender name.
                                            val result: String = if (roomMember.identity == 3) {
                                                val who = if (m.isSelf) chatAdapter.context.getString(R.string.message_notify_delete_your) else m.parseTextContent().sendName
                                                chatAdapter.context.getString(R.string.message_notify_delete_teacher,
                                                        who)
                                            } else if (roomMember.identity == 4) {
                                                val who = if (m.isSelf) chatAdapter.context.getString(R.string.message_notify_delete_your) else m.parseTextContent().sendName
                                                chatAdapter.context.getString(R.string.message_notify_delete_assist,
                                                        who)
                                            } else if (roomMember.role == 1) {
                                                val who = if (m.isSelf) chatAdapter.context.getString(R.string.message_notify_delete_your) else m.parseTextContent().sendName
                                                chatAdapter.context.getString(R.string.message_notify_delete_group,
                                                        who)
                                            } else ""
                                            // 替换消息
                                            iterator.set(SessionNotifyMessage(NetworkTime.getInstance().currentNetworkTime / 1000, result))
                                            // The loop keeps scanning after a match, so every
                                            // matching item is replaced.
                                            chatAdapter.notifyDataSetChanged()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            100 -> {
                val content = operation.content
                val list = chatAdapter.items ?: return
                if (list.isNotEmpty()) {
                    val iterator = list.listIterator()
                    for (next in iterator) {
                        if (next is SessionTextMessage) {
                            val m = next as SessionTextMessage
                            if (null != content) {
                                val c: MessageTextContent = m.parseTextContent()
                                if (!StringUtil.isEmpty(content.msgId)
                                        && content.msgId == c.msgId
                                        || (content.sender == m.sendUId
                                                && content.receiveTime == m.timestamp
                                                && !StringUtil.isEmpty(content.originalMsg)
                                                && content.originalMsg == m.textMessage)) {
                                    // The notice names the original sender from the parsed
                                    // content, followed by the withdraw text.
                                    val message = c.sendName + " " + chatAdapter.context.getString(R.string.message_notify_withdraw)
                                    // 替换消息
                                    iterator.set(SessionNotifyMessage(NetworkTime.getInstance().currentNetworkTime / 1000, message))
                                    chatAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares the acknowledged value with each item's time field, which applyTranslation also
     * uses for matching.
     */
    private fun updateItemFlag(aLong: Long?) {
        EOLogger.d("========aLong=========$aLong")
        val chatAdapter = adapter!!
        val seq = aLong!!
        var pos = 0
        while (pos < chatAdapter.items.size) {
            val id = chatAdapter.items[pos] as ChatItem
            // Items that are not the user's own are skipped. Every matching own item is set to
            // status 1 and refreshed, not only the first.
            if (id.isSelf && id.time == seq) {
                val msg = id as SessionTextMessage
                msg.status = 1
                chatAdapter.notifyItemChanged(pos)
            }
            pos++
        }
    }

    private fun notifyMessageSent(it: String?) {
        // The content is ignored; the host is only told that a message went out.
        listener?.sendMessageCount()
    }

    /**
     * @param button    倒计时按钮
     * @param minLength 小于或等于0  直接关闭　并显示出相册图标　
     */
    fun setupCountDown(button: CountDownButton?, imageView: ImageView?, minLength: Int) {
        // A null button returns before any view is changed.
        val countDown = button ?: return
        var visible = View.VISIBLE
        // Roles 3 and 4 never get a countdown. After either branch, the last statement sets the
        // photo parent's visibility from visible, so it ends VISIBLE whenever selectPhotoEnabled
        // is true.
        if (role != ROLE_TWO_TEACHERS && role != ROLE_ASSIST_TEACHER) {
            // A minLength of 30 runs a 30000 ms countdown. When it ends, the button hides and the
            // photo parent returns only if selectPhotoEnabled. Zero or less hides the button at
            // once.
            if (minLength > 0) {
                countDown.setStartColor(context!!.getColor(R.color.music_size_color))
                countDown.visibility = View.VISIBLE
                countDown.setLength(minLength * 1000L)
                countDown.setTextFormatter(CountdownFormatter(getString(R.string.class_room_session_count_down)))
                (imageView?.parent as View?)?.visibility = View.GONE
                countDown.setOnCountDownEndListener(object : CountDownButton.CountDownEndListener {
                    override fun onCountDownEnd() {
                        countDown.visibility = View.GONE
                        imageView?.let { if (selectPhotoEnabled) (it.parent as View).visibility = View.VISIBLE }
                    }
                })
                countDown.start()
            } else {
                countDown.visibility = View.GONE
                (imageView!!.parent as View).visibility = View.VISIBLE
            }
            // visible stays VISIBLE unless photo selection is disabled.
            if (!selectPhotoEnabled) {
                visible = View.GONE
            }
        } else {
            countDown.visibility = View.GONE
        }
        (imageView!!.parent as View).visibility = visible
    }

    fun filterAsync(value : String) {
        // The one-element array lets the background filter write the masked text in place, while
        // the untouched value travels alongside it to prepareSend.
        val strings = arrayOf(value)
        // The asset read and regex matching run off the UI thread, and filterSensitiveWords posts
        // back to the UI thread itself.
        AppUtils.async(Runnable {
            filterSensitiveWords(strings, value)
        })
    }

    private fun filterSensitiveWords(strings: Array<String>, value: String) {
        var jsonData: String? = ""
        try {
            // Checks the asset root for the keyword file before opening it. When the file is
            // absent, jsonData stays empty and the text is sent unmasked.
            val files = activity!!.assets.list("")
            var isContains = false
            for (fileName in files!!) {
                if (fileName == "sdk_fltkeys.json") {
                    isContains = true
                    break
                }
            }
            logger.info("check sensitiveWord isExist : " + isContains)
            if (isContains) {
                // available() sizes the buffer and a single read fills it. The bytes are decoded
                // with the platform default charset, and jsonData becomes non-empty even if
                // parsing later yields null.
                val iStr = activity!!.assets.open("sdk_fltkeys.json")

                //create buffer
                val buffer = ByteArray(iStr.available())

                //read the object into the buffer
                iStr.read(buffer)

                //close it
                iStr.close()

                //read into a string
                jsonData = String(buffer)

                logger.info("check sensitiveWord gson before jsonData : " + jsonData)
                // Word entries and regular entries are both used as regular expressions, words
                // first.
                val keysBean = Gson().fromJson(jsonData, KeysBean::class.java)
                logger.info("check sensitiveWord gson after  keysBean : " + keysBean)

                if(keysBean != null) {
                    val regularsList = ArrayList<String>()
                    if(keysBean.word != null && keysBean.word.size > 0) {
                        regularsList.addAll(keysBean.word)
                    }
                    if(keysBean.regular != null && keysBean.regular.size > 0) {
                        regularsList.addAll(keysBean.regular)
                    }

                    logger.info("check sensitiveWord gson  jsonData : " + jsonData)

                    for (regular in regularsList) {
                        try {
                            // Patterns are case-insensitive. An entry that fails to compile is
                            // printed and skipped, so the remaining patterns still run.
                            val clearpattern = Pattern.compile(regular, Pattern.CASE_INSENSITIVE)
                            val clearmatcher = clearpattern.matcher(strings[0])
                            // Each hit is masked with asterisks of equal length, and replace swaps
                            // every occurrence of that exact text. For example, pattern "bad" on
                            // "Bad bad" first finds "Bad", giving "*** bad", then finds "bad",
                            // giving "*** ***".
                            while (clearmatcher.find()) {
                                var replaceStr = ""
                                for (k in 0 until clearmatcher.group(0).length) {
                                    replaceStr += "*"
                                }
                                strings[0] = strings[0].replace(clearmatcher.group(0), replaceStr)
                            }
                        } catch (e: PatternSyntaxException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        } catch (e: IOException) {
            // On IOException, jsonData keeps whatever it held, possibly empty, and the send still
            // proceeds.
            e.printStackTrace()
        }
        logger.info("check sensitiveWord finalJsonData : " + jsonData)


        // Always posts to the UI thread, even when the file was missing or unreadable.
        AppUtils.runOnUi { prepareSend(jsonData, strings, value) }
    }

    private fun prepareSend(filterJson : String?, strings: Array<String>, value: String) {
        // A non-empty filterJson means the file was read; sensitiveWord is then true exactly when
        // masking changed the text. An empty one sends the text unflagged and clears chatValue.
        var sensitiveWord = false
        var finalContent = ""
        var chatValue = value
        if (!TextUtils.isEmpty(filterJson)) {
            finalContent = strings[0]
            sensitiveWord = strings[0] != value
        } else {
            finalContent = strings[0]
            chatValue = ""
        }
        sendMessage(finalContent, sensitiveWord, chatValue)
    }
    /**
     * Builds a local SessionTextMessage, plus a notice when sensitiveWord is set, and posts them
     * to messageList so appendMessages shows them.
     */
    fun sendMessage(strings: String, sensitiveWord: Boolean, value: String) {
        val vm = viewModel!!
        val messages = ArrayList<ChatItem>()
        // Network time is in whole seconds; msgId adds an IdGenerator value to the wall-clock
        // milliseconds.
        val time = (NetworkTime.getInstance().currentNetworkTime / 1000).toInt()
        val msgId = System.currentTimeMillis() + IdGenerator.instance.nextId()
        val uuid = UUID.randomUUID().toString()
        val content = vm.buildMessageJson(uuid, 0, strings, vm.senderName)
        val controller = vm.controller
        // Without a controller the group id falls back to 0.
        val groupId: Byte = if (controller != null) controller.groupId.toByte() else 0
        val message = RoomTextMessage(vm.courseId, vm.schoolId, vm.lessonId, groupId, time, "", content, msgId, byteArrayOf(0))
        messages.add(SessionTextMessage(groupId, vm.loginId, content, 0, "", false, msgId, time, 0))
        if (sensitiveWord) {
            messages.add(SessionNotifyMessage(time.toLong(), vm.context.getString(R.string.classroom_has_sensitive_keys)))
        }
        vm.messageList.postValue(messages)
        // 含敏感词的消息只在本地显示
        if (!sensitiveWord) {
            vm.controller?.sendTextMessage(message)
        }
        // Only in the sensitive case does the host receive the original, unmasked value.
        if (sensitiveWord) {
            listener?.sendChatMessageContent(value)
        }
        System.currentTimeMillis()
        // Every send, sensitive or not, restarts the wait countdown with the current minTimeSpan.
        setupCountDown(countDownButton, selectPhotoView, minTimeSpan)
    }

    fun updateInputState(noTalk: Boolean) {
        // Students: when muted, the input shows the no-talk text, both targets are disabled and
        // the method returns early; when not muted, the text is cleared and execution falls
        // through. Roles 3 and 4 fall through unchanged. Any other role hides the whole bottom
        // bar.
        when (role) {
            ROLE_STUDENT -> if (noTalk) {
                chatInput!!.text = attachedContext!!.getString(R.string.no_talk)
                chatInput!!.isClickable = false
                selectPhotoView!!.isClickable = false
                return
            } else {
                chatInput!!.text = ""
            }
            ROLE_TWO_TEACHERS, ROLE_ASSIST_TEACHER -> {
            }
            else -> {
                bottomLayout!!.visibility = View.GONE
                return
            }
        }
        // Reached only by unmuted students and by roles 3 and 4; it re-enables and rewires both
        // click targets.
        chatInput!!.isClickable = true
        chatInput!!.setOnClickListener(this)
        selectPhotoView!!.setOnClickListener(this)
        selectPhotoView!!.isClickable = true
    }

    /**
     * Closes any open dialog and discards its draft, then shows the no-talk text and disables
     * input regardless of role. Callers follow it with updateInputState.
     */
    fun resetInput() {
        dialogWindow?.let {
            it.clearInput()
            it.dismiss()
            dialogWindow = null
        }
        chatInput!!.text = getString(R.string.no_talk)
        chatInput!!.isClickable = false
        selectPhotoView!!.isClickable = false
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // 始终抛出 NullPointerException
        throw NullPointerException()
    }

    /**
     * Sticky, so the latest event is replayed on each register. total acts as a selector: 0
     * carries minTimeSpan in received, and 1 carries the photo-enabled flag in done.
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScreenShareProgress) {
        when (event.total) {
            0 -> minTimeSpan = event.received
            1 -> {
                selectPhotoEnabled = event.done
                // Roles 3 and 4 always show the photo button's parent; others show it only while
                // selectPhotoEnabled is true.
                if (role == ROLE_TWO_TEACHERS || role == ROLE_ASSIST_TEACHER) (selectPhotoView!!.parent as View).visibility = View.VISIBLE else (selectPhotoView!!.parent as View).visibility = if (selectPhotoEnabled) View.VISIBLE else View.GONE
            }
            else -> Unit
        }
    }

    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MemberSettingEvent?) {
        if (null == event) return
        // 获取当前房间信息
        RoomBasicCompat.current()?.let {
            val member = it.liveRoomController?.getRoomMember(event.targetId)
            val source = it.liveRoomController?.getRoomMember(event.sourceId)
            var message = ""
            // Both target and source must be known room members; otherwise only a log line is
            // written.
            if (null != member && null != source) {
                if (event.operationType == OperationType.CANCEL) {
                    //老师和学生需要知道当前禁言的状态
                    message = when {
                        // When the user is not the target, the wording depends on whether they are
                        // the source or a bystander, whose text names both members. When the user
                        // is the target, unmuting yields a tip only if they were muted, and then
                        // clears noTalk.
                        loginId != event.targetId -> if (loginId == event.sourceId) getString(R.string.classroom_teacher_tip_can_talk, member.getTitleName())
                        else getString(R.string.classroom_other_student_tip_can_talk, member.getTitleName(), source.getTitleName())
                        else -> {
                            val tip = if (noTalk) getString(R.string.classroom_student_tip_can_talk, source.getTitleName()) else ""
                            this@ClassRoomChatFragment.noTalk = false
                            tip
                        }
                    }
                } else if (event.operationType == OperationType.SETTING) {
                    //老师和学生需要知道当前禁言的状态并生成消息
                    message = when {
                        loginId != event.targetId -> if (loginId == event.sourceId) getString(R.string.classroom_teacher_tip_no_talk, member.getTitleName())
                        else getString(R.string.classroom_other_student_tip_no_talk, member.getTitleName(), source.getTitleName())
                        else -> {
                            // Muting the user closes any open dialog before the tip is built.
                            this@ClassRoomChatFragment.noTalk = true
                            this@ClassRoomChatFragment.resetInput()
                            getString(R.string.classroom_student_tip_no_talk, source.getTitleName())
                        }
                    }
                }
                this@ClassRoomChatFragment.noTalk = this@ClassRoomChatFragment.noTalk
                // For operation types other than CANCEL and SETTING, message stays empty and only
                // the input state is reapplied.
                this@ClassRoomChatFragment.updateInputState(this@ClassRoomChatFragment.noTalk)
                //需要更新消息
                if (event.isGenerateMessage) {
                    // The view model receives the tip and the new mute state only when the event
                    // asks for a message.
                    viewModel!!.setTalkStatus(message, this@ClassRoomChatFragment.noTalk)
                }
            } else {
                EOLogger.i("========获取教室内个人成员信息出错==========")
            }
        }
    }


    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: GlobalSettingEvent?) {
        event?.let {
            RoomBasicCompat.current()?.let { compat ->
                if (compat.liveRoomController?.groupId == it.groupId) {
                    // Called with true for SETTING before the user's own exemption is checked, so
                    // it runs for every user in the group.
                    viewModel!!.notifyTwoTeacherTalkState(it.operationType == OperationType.SETTING)
                    // 角色1用户、老师和助教不受禁言影响，默认可以聊天
                    val userRole = compat.liveRoomController?.getRoomMember(AccountUtils.getCurrentLoginId())
                    // Exempt users (role 1, or identity 3 or 4) and users who cannot be looked up
                    // get noTalk false whatever the event says.
                    if (null != userRole && userRole.role != 1 && userRole.identity != 3
                                    && userRole.identity != 4) {
                        // 保存禁言状态
                        this@ClassRoomChatFragment.noTalk = it.operationType == OperationType.SETTING
                        if (noTalk) this@ClassRoomChatFragment.resetInput()
                        // 更新输入框状态
                        this@ClassRoomChatFragment.updateInputState(noTalk)
                    } else {
                        // 保存禁言状态
                        this@ClassRoomChatFragment.noTalk = false
                        // 更新输入框状态 默认可以输入
                        this@ClassRoomChatFragment.updateInputState(false)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker changes nothing, not even the countdown.
        if (resultCode == Activity.RESULT_OK) {
            // Only request 1024 from openGallery is handled, and only its first returned item.
            val result = Boxing.getResult(data)
            if (requestCode == 1024) {
                val baseMedia = result[0]
                if ((baseMedia is ImageMedia)) {
                    val imageMedia = baseMedia as ImageMedia
                    val path = FileUtils.getExternalCacheDir().toString()
                    val currentTimeMillis = System.currentTimeMillis()
                    // The output name joins the media id and the current milliseconds, and the
                    // file is written under the external cache dir.
                    val outfile = imageMedia.id.toString() + currentTimeMillis
                    val file = File(imageMedia.path)
                    val options = BitmapFactory.Options()
                    // The first decode reads bounds only, without allocating pixels.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(file.absolutePath, options)
                    val width = options.outWidth
                    val height = options.outHeight
                    var inSampleSize = 1
                    while (true) {
                        // Doubles the sample size while the image is still taller than 885 and
                        // wider than 1920, then halves it once. For example, 4000 wide by 3000
                        // high goes 1, 2, 4 (at 4 the height 750 fails), so decoding uses 2 and
                        // gives 2000 by 1500.
                        if (height / inSampleSize > 885 && width / inSampleSize > 1920) {
                            inSampleSize *= 2
                        } else {
                            break
                        }
                    }
                    options.inJustDecodeBounds = false
                    options.inSampleSize = if (inSampleSize > 1) inSampleSize / 2 else inSampleSize
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888
                    val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                    val compressListener = object : OnCompressChangeListener {
                        override fun onCompressStart() {

                        }

                        override fun onCompressChange(progress: String) {

                        }

                        override fun onCompressError(error: Int, message: String) {

                        }

                        // Sends the compressed file only while the host activity exists. The other
                        // callbacks are empty, so a compression error sends nothing.
                        override fun onCompressFinish(path: String) {
                            if (!isActivityGone(this@ClassRoomChatFragment)) viewModel!!.sendImageMessage(path)
                        }
                    }
                    ImageCompressor.compress(true, 50, path, outfile, bitmap, compressListener)
                    System.currentTimeMillis()
                    // The wait countdown restarts as soon as an image is picked, the same as after
                    // a text send.
                    setupCountDown(countDownButton, selectPhotoView, minTimeSpan)
                    listener?.openPictureAfter()
                }
            }
        }
    }

    override fun sendTextValue(flag: Int, value: String) {
        // The dialog has closed, so the reference is dropped before its result is handled.
        dialogWindow = null
        when (flag) {
            // Flag 0 writes the value back into the input, or the no-talk text while muted. Flag 1
            // clears the input and starts the filter-and-send chain. Other flags only hide the
            // keyboard.
            0 -> {
                val text: String
                text = if (this@ClassRoomChatFragment.noTalk) {
                    getString(R.string.no_talk)
                } else {
                    value
                }
                chatInput!!.text = text
            }
            1 -> {
                chatInput!!.text = ""
                filterAsync(value)
            }
            else -> {
            }
        }
        val host = baseActivity
        if (null != host) {
            // Hides the soft keyboard from whichever view holds focus; nothing happens when the
            // host or the focus is missing.
            val imm = host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocus = host.currentFocus
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }
    }

    override fun sendTextValue(value: String, noTalk: Boolean) {

    }

    override fun translateChatContent(id: Long, content: String) {
        val gbkContent = try {
            // Decodes the content's UTF-8 bytes as UTF-8 again; the result is only used in the
            // salt below.
            String(content.toByteArray(), charset("utf-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
        // Maps the app's language setting to the translation target. Each listed setting gets its
        // own code, "hu" keeps the default, and any other setting falls to "zh".
        var language = "hu" //匈牙利
        if (EOPref.getKeySetLanguage().equals("zh-hant")) {
            language = "cht" //繁体中文
        } else if (EOPref.getKeySetLanguage().equals("en")) {
            language = "en" //英语
        } else if (EOPref.getKeySetLanguage().equals("es")) {
            language = "spa" //西班牙
        } else if (EOPref.getKeySetLanguage().equals("ja")) {
            language = "jp" //日本
        } else if (EOPref.getKeySetLanguage().equals("ko")) {
            language = "kor" //韩国
        } else if (EOPref.getKeySetLanguage().equals("vi")) {
            language = "vie" //越南
        } else if (EOPref.getKeySetLanguage().equals("ar")) {
            language = "ara" //阿拉伯
        } else if (EOPref.getKeySetLanguage().equals("in")) {
            language = "id" //印度尼西亚
        } else if (!EOPref.getKeySetLanguage().equals("hu")) {
            language = "zh" //简体中文
        }
        // Concatenates the translate app id, the text, the current milliseconds and the app key,
        // then hashes the result with MD5.
        val salt = Security.getInstance().translateAppId.toString() + gbkContent + System.currentTimeMillis().toString() + Security.getInstance().translateAppKey
        MD5.md5(salt)
        // The source language is "auto". The callback first checks that the fragment is still
        // attached, since it reads resources.
        NetUtils.translate(content, "auto", language) nh@{ flag: Int, result: TranslateResult? ->
            if (this@ClassRoomChatFragment.activity == null || !this@ClassRoomChatFragment.isAdded) {
                return@nh
            }
            // A null or empty result shows a failure toast and leaves the message untouched.
            if (result == null || result.results == null || result.results.size <= 0) {
                ToastUtils.show(getString(R.string.operation_failed))
                return@nh
            }
            // Results are joined after the translate tag, one per line; results "a" and "b" give
            // the tag followed by "a\nb".
            var temp = getString(R.string.translate_content_tag)
            val size = result.results.size
            if (size != 0) {
                run {
                    var i = 0
                    while (i < size) {
                        temp += result.results[i].dst
                        if (i != size - 1) {
                            temp += "\n"
                        }
                        i++
                    }
                }
            }
            val finalTemp = temp
            // Applied on the UI thread, where the adapter is changed.
            RoomBasicCompat.runOnUi { applyTranslation(id, finalTemp) }
        }
    }

    /**
     * Every text message whose time equals msgId gets the translation, has its translated flag set
     * and is refreshed individually.
     */
    private fun applyTranslation(msgId: Long, msg: String) {
        val chatAdapter = adapter!!
        for (k in 0 until chatAdapter.items.size) {
            if (chatAdapter.items[k] is SessionTextMessage) {
                val item = chatAdapter.items[k] as SessionTextMessage
                if (msgId == item.time) {
                    item.translateContent = msg
                    item.istranslate = true
                    chatAdapter.notifyItemChanged(k)
                }
            }
        }
    }

    override fun updateChatSource(num: Long) {

    }

    /**
     * Host callbacks: openPictureAfter after an image is picked, sendMessageCount after each send
     * notice from the view model, and sendChatMessageContent with the unmasked text when a message
     * held sensitive words.
     */
    interface RoomChatListener {

        fun openPictureAfter()

        fun sendMessageCount()

        fun sendChatMessageContent(s: String)
    }

    companion object {

        /**
         * Role byte values, compared with role, which comes from the "byteRole" argument.
         */
        private const val ROLE_STUDENT: Byte = 1
        private const val ROLE_TWO_TEACHERS: Byte = 3
        private const val ROLE_ASSIST_TEACHER: Byte = 4

        @JvmStatic
        fun isActivityGone(frag: ClassRoomChatFragment): Boolean {
            val host = frag.baseActivity
            return null == host
                    || host.isDestroyed || host.isFinishing
        }
    }
}
