/*
 * Provides a small fixed-size classroom toolbar popup with save, camera, screen-share and
 * cloud-disk icons plus a radio group for the drawing mode. Views are looked up once in the
 * constructor. Each showAtAnchor then recomputes on the UI thread whether save is shown, based on
 * the current member's group and identity, and spaces the icons by how many are visible. Every
 * icon tap or mode change goes through dispatchToListener, which closes the popup and then calls
 * the matching ClassRoomToolMenuListener method; with no listener set, taps do nothing and the
 * popup stays open.
 */
package cn.galsalor.liveroom.windows

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import app.classroom.video.VideoPlayerView
import app.classroom.video.WeakViewRegistry
import app.live.view.AnchorPopupWindow
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.control.liveRoomController
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils

class ClassRoomToolMenuWindow(context: Context) : AnchorPopupWindow(context),
    View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {
    /**
     * The three paddings are dp values turned into pixels once from the display density; at
     * density 2.0, 15dp becomes 30px, and toInt drops any fraction.
     */
    val paddingLarge = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        15.0f,
        context.resources.displayMetrics
    ).toInt()

    val paddingMedium = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        10.0f,
        context.resources.displayMetrics
    ).toInt()

    val paddingSmall = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        5.0f,
        context.resources.displayMetrics
    ).toInt()

    var listener: ClassRoomToolMenuListener? = null

    /**
     * These view fields are filled by initViews in the constructor, before setListeners uses them,
     * and can only be read from outside.
     */
    lateinit var saveIv: ImageView
        private set

    lateinit var sharedIv: ImageView
        private set

    lateinit var cameraIv: ImageView
        private set

    lateinit var cloudDiskIv: ImageView
        private set

    lateinit var radioGroup: RadioGroup
        private set

    lateinit var penRb: RadioButton
        private set

    lateinit var textRb: RadioButton
        private set

    lateinit var selectRb: RadioButton
        private set

    lateinit var clickRb: RadioButton
        private set

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.cm_tool_menu_window, null)
        // 弹窗的宽度和高度都使用静态值
        width = ScreenUtil.dip2Px(200)
        height = ScreenUtil.dip2Px(130)

        // 不可获得焦点
        isFocusable = false
        // 不响应外部点击
        isOutsideTouchable = false
        // 设置透明背景
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        initViews()
        setListeners()
    }

    private fun setListeners() {
        saveIv.setOnClickListener(this)
        cameraIv.setOnClickListener(this)
        sharedIv.setOnClickListener(this)
        cloudDiskIv.setOnClickListener(this)
        radioGroup.setOnCheckedChangeListener(this)
    }

    override fun showAtAnchor(
        anchor: View,
        xOffset: Int,
        yOffset: Int,
        gravity: Int,
        maxHeight: Int
    ) {
        super.showAtAnchor(anchor, xOffset, yOffset, gravity, maxHeight)
        // Visibility and padding are worked out inside runOnUi on each show, so they follow the
        // member's current group and identity.
        RoomBasicCompat.runOnUi {
            val liveRoomController = liveRoomController { this }
            val groupId: Int = liveRoomController.groupId
            val member: RoomMemberEntity? =
                liveRoomController.getRoomMember(AccountUtils.getCurrentLoginId())

            // In a group, save shows only for a student with role 1, an assistant or a lecturer
            // (&& binds tighter than ||); any other member, or no member, ends with save GONE,
            // because the GONE set after updateSaveVisibility decides the final state.
            if (groupId != 0) {
                // 处于分组中
                if (member != null && (RoomIdentity.valueOf(member.identity.toByte()) == RoomIdentity.STUDENT && member.role == 1 || member.identity == RoomIdentity.ASSISTANT.value.toInt() || member.identity == RoomIdentity.LECTURER.value.toInt())) {
                    // 保存按钮可见
                    saveIv.visibility = View.VISIBLE
                } else {
                    updateSaveVisibility(member)
                    saveIv.visibility = View.GONE
                }
            } else {
                // 未分组时按身份设置保存按钮
                updateSaveVisibility(member)
            }
            // The save label copies the icon's visibility so the word and picture appear or vanish
            // together.
            contentView.findViewById<View>(R.id.cm_tool_menu_save_label)!!.visibility = saveIv.visibility

            val list = arrayOf(saveIv, cameraIv, sharedIv, cloudDiskIv)
            // 遍历获取可见item并放入到list中
            val temp = arrayListOf<View>()
            for (view in list) {
                if (view.visibility == View.VISIBLE) {
                    temp.add(view)
                }
            }
            //根据不同的个数设置不同的padding值
            val padding = when (temp.size) {
                // Fewer visible icons get more padding: with save hidden and the other three
                // visible the count is 3, so each icon gets paddingMedium; a count of zero falls
                // to 0.
                1, 2 -> paddingLarge
                3 -> paddingMedium
                4 -> paddingSmall
                else -> 0
            }
            //重新设置padding
            for (view in list) {
                // Padding is applied to all four icons, hidden ones included.
                view.setPadding(padding, padding, padding, padding)
            }
        }

    }

    /**
     * Checks the radio button for the given mode. If that changes the checked button,
     * onCheckedChanged fires, so the listener is told and the popup closes; checking the button
     * that is already checked fires nothing.
     */
    fun checkDrawingType(type: ClassRoomToolMenuDrawingType) {
        val radioButton = when (type) {
            ClassRoomToolMenuDrawingType.PEN -> {
                penRb
            }
            ClassRoomToolMenuDrawingType.TEXT -> {
                textRb
            }
            ClassRoomToolMenuDrawingType.SELECT -> {
                selectRb
            }
            ClassRoomToolMenuDrawingType.CLICK -> {
                clickRb
            }
        }
        // 设置画笔模式
        radioGroup.check(radioButton.id)
    }

    /**
     * Outside a group, assistants and lecturers always see save; anyone else, including a null
     * member, sees it only when AppUtils.isMeeting() is true.
     */
    private fun updateSaveVisibility(member: RoomMemberEntity?) {
        if (member != null && (member.identity == RoomIdentity.ASSISTANT.value.toInt() || member.identity == RoomIdentity.LECTURER.value.toInt())) { //大讲堂老师授课 保存按钮可见
            saveIv.visibility = View.VISIBLE
        } else {
            saveIv.visibility =
                if (AppUtils.isMeeting()) View.VISIBLE else View.GONE
        }
    }

    /**
     * 将toolbar触发的事件分发给监听者
     */
    private fun dispatchToListener(block: ClassRoomToolMenuListener.() -> Unit) {
        // Dismissal happens before block runs and only when a listener exists; without one the
        // event is dropped.
        listener?.run {
            // 有监听者时先关闭菜单
            this@ClassRoomToolMenuWindow.dismiss()
            block()
        }
    }

    private fun initViews() {
        saveIv =
            contentView.findViewById(R.id.cm_tool_menu_save_iv)!!
        sharedIv =
            contentView.findViewById(R.id.cm_tool_menu_shared_iv)!!
        cameraIv =
            contentView.findViewById(R.id.cm_tool_menu_camera_iv)!!
        cloudDiskIv =
            contentView.findViewById(R.id.cm_tool_menu_cloud_disk_iv)!!
        radioGroup = contentView.findViewById(R.id.cm_tool_menu_rg)!!
        penRb =
            contentView.findViewById(R.id.cm_tool_menu_pen_rb)!!
        textRb =
            contentView.findViewById(R.id.cm_tool_menu_text_rb)!!
        selectRb =
            contentView.findViewById(R.id.cm_tool_menu_select_rb)!!
        clickRb =
            contentView.findViewById(R.id.cm_tool_menu_click_rb)!!
        // The initial pen check happens before setListeners, so it reaches no listener.
        radioGroup.check(R.id.cm_tool_menu_pen_rb)

        // 游客无法使用云盘功能
        if (AccountUtils.isGuest()) {
            // Guests never see cloud disk (icon and word), so at most three icons can be visible for them.
            (cloudDiskIv.parent as View).visibility = View.GONE
        }
    }

    //--------------------------------------------------------------------
    //
    //                          设置事件的监听
    //
    //--------------------------------------------------------------------

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Each button id maps to one drawing type; any other id is ignored.
        when (checkedId) {
            R.id.cm_tool_menu_pen_rb -> {
                dispatchToListener {
                    onDrawingTypeChange(ClassRoomToolMenuDrawingType.PEN)
                }
            }
            R.id.cm_tool_menu_text_rb -> {
                dispatchToListener {
                    onDrawingTypeChange(ClassRoomToolMenuDrawingType.TEXT)
                }
            }
            R.id.cm_tool_menu_select_rb -> {
                dispatchToListener {
                    onDrawingTypeChange(ClassRoomToolMenuDrawingType.SELECT)
                }
            }

            R.id.cm_tool_menu_click_rb -> {
                dispatchToListener {
                    onDrawingTypeChange(ClassRoomToolMenuDrawingType.CLICK)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cm_tool_menu_save_iv -> {
                dispatchToListener { onSaveDrawingView() }
            }
            R.id.cm_tool_menu_camera_iv -> {
                dispatchToListener { onOpenCamera() }
            }
            R.id.cm_tool_menu_shared_iv -> {
                dispatchToListener {
                    //检测屏幕共享是否正在共享中
                    val controller: VideoPlayerView? =
                        WeakViewRegistry.WeakViewRegistryHolder.INSTANCE.findView(VideoPlayerView::class.java)
                    // Screen sharing opens only when no VideoPlayerView is registered or the one
                    // found is not already sharing; either way the menu has already been
                    // dismissed.
                    if (controller == null || !controller.screenSharing) {
                        onOpenScreenShared()
                    }
                }
            }
            R.id.cm_tool_menu_cloud_disk_iv -> {
                dispatchToListener { onOpenCloudDisk() }
            }
        }
    }


    /**
     * Receives the menu's actions; each method is called after the popup has been dismissed.
     */
    interface ClassRoomToolMenuListener {

        /**
         * 保存画板用户绘制的内容
         */
        fun onSaveDrawingView()

        /**
         * 打开相机
         */
        fun onOpenCamera()

        /**
         * 打开屏幕共享
         */
        fun onOpenScreenShared()

        /**
         * 打开云盘资料界面
         */
        fun onOpenCloudDisk()

        /**
         * Called with the newly checked mode whenever the checked radio button changes after
         * construction.
         */
        fun onDrawingTypeChange(type: ClassRoomToolMenuDrawingType)
    }

    /**
     * 涂鸦类型
     */
    enum class ClassRoomToolMenuDrawingType {
        /**
         * Each value maps to one radio button in checkDrawingType and onCheckedChanged.
         */
        PEN, TEXT, SELECT, CLICK
    }
}
