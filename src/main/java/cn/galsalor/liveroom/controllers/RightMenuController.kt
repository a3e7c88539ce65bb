/*
 * Drives the right-hand classroom menu: initView inflates its layout, finds the buttons, and
 * routes every click through onViewClick to a RightMenuListener. The controller also registers as
 * the tool menu window's listener, so drawing-type choices come back through onDrawingTypeChange,
 * which swaps the pen icon, shows the matching colour or delete button and reports the type.
 * Palette updates feed a map of raised hands that drives a count popup and a blinking hand icon.
 * For students, a press on the hand icon raises a hand and a release restarts a timed task.
 * mListener must be set before initView, and initView must run before any other method, because
 * both are dereferenced with !! or lateinit.
 */
package cn.galsalor.liveroom.controllers

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.common.util.TaskHelper
import cn.galsalor.control.ControlFactory
import cn.galsalor.entity.LaunchMode
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.widget.DrawPenColorView
import cn.galsalor.liveroom.widget.DrawTextColorView
import cn.galsalor.liveroom.windows.ClassRoomToolMenuWindow
import cn.galsalor.liveroom.windows.ClassRoomToolMenuWindow.ClassRoomToolMenuDrawingType
import cn.galsalor.liveroom.windows.ClassRoomToolMenuWindow.ClassRoomToolMenuListener
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils

import app.classroom.video.HandUpIconTask
import app.classroom.video.ViewContext
import app.classroom.core.pencolor.HandNoticePopup

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * What is shown and which handlers act depends on identity and on roomMode, where roomMode 1 is
 * handled like a teacher role and roomMode 0 enables the student hand press.
 */
open class RightMenuController(var identity: RoomIdentity, var roomMode: Int) : ViewContext(),
	ClassRoomToolMenuListener {
	
	/**
	 * Created in initView with this controller as its listener.
	 */
	var mToolMenuWindow: ClassRoomToolMenuWindow? = null
	
	var mSettingIv: CheckBox? = null
	var mChatIv: CheckBox? = null
	lateinit var mRosterIv: CheckBox
	lateinit var mHandIv: Button
	var mRoomInfo: RoomBasicCompat? = null
	lateinit var mSessionChatLayout: LinearLayout
	lateinit var mRoomChatRl: RelativeLayout
	
	lateinit var mDrawingPenTv: ImageView
	lateinit var mDrawingDeleteTv: ImageView
	
	
	lateinit var mScaleIng: TextView
	lateinit var mScaleEnd: TextView
	lateinit var mClScale: View
	
	lateinit var mAddMemberIv: CheckBox
	
	lateinit var mShareClassInTv: TextView
	lateinit var mShareClassInIv: ImageView
	
	
	var mPenColorTv: DrawPenColorView? = null
	var mTextColorTv: DrawTextColorView? = null
	var mListener: RightMenuListener? = null
	/**
	 * The one listener shared by every clickable view in the menu; onViewClick picks the action by
	 * view id.
	 */
	var mOnClickListener: View.OnClickListener = View.OnClickListener { v -> onViewClick(v) }
	/**
	 * Keyed by palette.boundUid and holding only palettes whose first data byte is 1, so its size
	 * is the number of raised hands.
	 */
	var mRaisedHandPalettes: ConcurrentMap<Long, Palette> = ConcurrentHashMap()
	var mHandBlinkTask: TaskHelper? = null
	/**
	 * Incremented on every blink tick and never reset; only its parity matters.
	 */
	var mBlinkCount: Int = 0
	var drawingClick: Boolean = false
	/**
	 * When true, the roster button is shown whatever the identity.
	 */
	var rosterOverride: Boolean = false
	/**
	 * Read only inside updateHandVisibility, so a change takes effect through postHandVisibility.
	 */
	var handEnabled = false

	private fun updateHandVisibility() {
		val value = handEnabled
		mHandIv.visibility = if (value) View.VISIBLE else View.GONE
	}
	
	var mTag: String = RightMenuController::class.java.simpleName
	var currentDrawingType: ClassRoomToolMenuDrawingType? = null
	
	
	/**
	 * Ignored unless the identity is lecturer, assistant or auditor, or roomMode is 1. For
	 * example, uid 42 with data [1] is added to the map, and a later update for 42 with data [0],
	 * empty data or null data removes it.
	 */
	fun onPaletteUpdate(palette: Palette) {
		if (identity == RoomIdentity.LECTURER || identity == RoomIdentity.ASSISTANT || identity == RoomIdentity.AUDITOR || roomMode == 1) {
			EOLogger.i("Mole Hand ${palette.color}UID${palette.boundUid}Size ${palette.data?.size}")
			// Null or empty data counts as a lowered hand.
			val handsUp = palette.data?.let { it.isNotEmpty() && it[0] == 1.toByte() } ?: false
			if (handsUp) {
				mRaisedHandPalettes[palette.boundUid] = palette
			} else {
				mRaisedHandPalettes.remove(palette.boundUid)
			}
			// Popup text is raised hands over online members with identity 1 and role 0. With two
			// hands raised and five such members online it reads "2 / 5 ". This needs mRoomInfo
			// and its liveRoomController to be non-null.
			if (mRaisedHandPalettes.isNotEmpty()) {
				// raised hands / online students
				val text = String.format(Locale.getDefault(), "%d / %d ",
						mRaisedHandPalettes.size,
						mRoomInfo!!.liveRoomController!!.getRoomMembers().filter { it.identity == 1 && it.role == 0 }.filter { it.isOnline() }.size)
				// The popup is reused if one exists; showHandNotice shares the same field.
				val notice = (mHandNoticePopup ?: HandNoticePopup(context).also {
					mHandNoticePopup = it
				}).apply {
					textView?.text = text
				}
				
				notice.showAtAnchor(mHandIv, 0, 4,
						-ScreenUtil.dip2Px(50), 0)
				
				mHandIv.setBackgroundResource(R.drawable.class_room_hand_notice)
				// The blink task is created on the first raised hand and reused after that. An
				// existing task is cancelled before start, so each update restarts the blinking
				// instead of starting a second task.
				val task = mHandBlinkTask
				if (task == null) {
					mHandBlinkTask = object : TaskHelper(500L) {
						override fun onTick() {
							mHandIv.setBackgroundResource(
									if (++mBlinkCount % 2 == 0) R.drawable.class_room_hand_notice
									else R.drawable.class_room_hand
							)
						}
					}
				} else {
					task.cancel()
				}
				mHandBlinkTask?.start()
			} else {
				// With no raised hands left, the popup is dismissed and dropped so the next raise
				// builds a new one. Blinking stops and the plain hand icon is restored.
				mHandNoticePopup?.let { notice ->
					notice.textView?.text = ""
					notice.dismiss()
					mHandNoticePopup = null
				}
				mHandBlinkTask?.cancel()
				mHandIv.setBackgroundResource(R.drawable.class_room_hand)
			}
			
		}
	}
	
	var mHandNoticePopup: HandNoticePopup? = null
	
	/**
	 * Calling this with false still creates a popup if none exists, then dismisses it and clears
	 * the field.
	 */
	fun showHandNotice(show: Boolean) {
		val notice = (mHandNoticePopup ?: HandNoticePopup(context).also {
			mHandNoticePopup = it
		})
		if (show) {
			notice.textView?.text = context.resources.getString(
					R.string.class_room_hands_up)
			notice.showAtAnchor(mHandIv, 0, 4,
					-ScreenUtil.dip2Px(50), 0)
		} else {
			notice.textView?.text = ""
			notice.dismiss()
			mHandNoticePopup = null
		}
	}
	
	private fun updateRosterVisibility() {
		val show = identity == RoomIdentity.ASSISTANT
				|| identity == RoomIdentity.LECTURER
				|| roomMode == 1
				|| rosterOverride
		mRosterIv.visibility =
			if (show) View.VISIBLE
			else View.GONE
	}
	
	
	/**
	 * Created lazily on the first student press, so cancelHandRaise has no effect before then.
	 */
	var pressHoldTask: TaskHelper? = null
	/**
	 * Set to 3 when a student releases the hand icon.
	 */
	var handStatus = 0
	
	
	@SuppressLint("ClickableViewAccessibility")
	private fun onHandTouch(v: View, event: MotionEvent): Boolean {
		if (mListener == null) {
			return true
		}
		if (identity == RoomIdentity.STUDENT
				&& roomMode == 0) {
			val task = pressHoldTask ?: HandUpIconTask(this, 1000L).also {
				pressHoldTask = it
			}
			when (event.action) {
				MotionEvent.ACTION_DOWN -> {
					// While the popup is already showing, a new press is ignored, so onHand(true)
					// is not sent twice.
					mHandNoticePopup?.let { if (it.isShowing) return true }
					mHandIv.setBackgroundResource(R.drawable.class_room_hand_notice)
					task.cancel()
					showHandNotice(true)
					mListener!!.onHand(mHandIv, true)
				}
				// On release the task is cancelled and started again, so each release begins a
				// fresh run.
				MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
					handStatus = 3
					task.cancel()
					task.start()
				}
			}
			return true
		}
		return true
	}
	
	/**
	 * Lowers the hand: cancels the task, hides the popup, reports onHand(false) and resets the
	 * icon. It needs a non-null mListener once pressHoldTask exists.
	 */
	fun cancelHandRaise() {
		val task = pressHoldTask
		task?.let { t ->
			t.cancel()
			showHandNotice(false)
			mListener!!.onHand(mHandIv, false)
			mHandIv.setBackgroundResource(R.drawable.class_room_hand)
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	fun initView(context: Context,
		     container: ViewGroup,
		     roomInfo: RoomBasicCompat,
		     advanceMode: Boolean,
		     drawingType: Int) {
		this.context = context
		this.container = container
		mRoomInfo = roomInfo
		var view = LayoutInflater.from(context).inflate(R.layout.cm_right_menu_layout,
				this.container, true) as RelativeLayout
		mSettingIv = view.findViewById(R.id.setting_iv)
		mSettingIv?.setOnClickListener(mOnClickListener)
		mChatIv = view.findViewById(R.id.chat_iv)
		mChatIv?.setOnClickListener(mOnClickListener)
		mRoomChatRl = view.findViewById(R.id.room_chat_rl)!!
		meetingShareView = view.findViewById(R.id.meeting_share_view)
		mAddMemberIv = view.findViewById(R.id.meeting_add_member)!!
		mAddMemberIv.setOnClickListener(mOnClickListener)
		mClassRoomUnreadCountTv = view.findViewById(R.id.class_room_unread_tv)
		mRosterIv = view.findViewById(R.id.roster_iv)!!
		mRosterIv.setOnClickListener(mOnClickListener)
		mHandIv = view.findViewById(R.id.hand_iv)!!
		mTextColorTv = view.findViewById(R.id.class_in_room_drawing_text_color)
		mTextColorTv?.setOnClickListener(mOnClickListener)
		mDrawingPenTv = view.findViewById(R.id.class_in_room_drawing_pen)!!
		mDrawingPenTv.setOnClickListener(mOnClickListener)
		mPenColorTv = view.findViewById(R.id.class_in_room_drawing_pen_color)
		mPenColorTv?.setOnClickListener(mOnClickListener)
		mDrawingDeleteTv = view.findViewById(R.id.class_in_room_drawing_delete)!!
		mDrawingDeleteTv.setOnClickListener(mOnClickListener)
		
		mClScale = view.findViewById(R.id.cl_scale)!!
		mScaleEnd = view.findViewById(R.id.tv_scale_end)!!
		mScaleIng = view.findViewById(R.id.tv_scale_ing)!!
		mClScale.setOnClickListener(mOnClickListener)
		
		
		view.findViewById<View>(R.id.share_wechat_icon)!!.setOnClickListener(mOnClickListener)
		view.findViewById<View>(R.id.share_message_icon)!!.setOnClickListener(mOnClickListener)
		mShareClassInIv = view.findViewById(R.id.share_classin_icon)!!
		val shareClassInLl = view.findViewById<LinearLayout>(R.id.share_sms_ll)
		mShareClassInTv = view.findViewById(R.id.share_classin_tv)!!
		
		mShareClassInIv.setOnClickListener(mOnClickListener)
		if (AppUtils.isMeeting()) {
			mShareClassInIv.setImageResource(R.drawable.cm_meeting_share_logo)
			mShareClassInTv.setText(R.string.app_matein)
		}
		
		mToolMenuWindow = ClassRoomToolMenuWindow(this.context)
		mToolMenuWindow!!.listener = this
		// On large and extra-large screens the SMS share item is made INVISIBLE rather than GONE,
		// so it still takes up its space.
		val screenSize = (this.context.resources.configuration.screenLayout
				and Configuration.SCREENLAYOUT_SIZE_MASK)
		view.findViewById<View>(R.id.share_sms_ll)!!.visibility =
				if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) View.INVISIBLE else View.VISIBLE
		
		mSessionChatLayout = view.findViewById(R.id.session_chat_layout)!!
		// This is the first use of mListener, so the listener must be assigned before initView.
		mListener!!.initTabPager(mSessionChatLayout)
		// Teachers get their stored drawing type applied to the icons, the listener and the tool
		// menu's checked item.
		if (identity == RoomIdentity.LECTURER || identity == RoomIdentity.ASSISTANT) {
			val type = ClassRoomToolMenuDrawingType.values()[drawingType]
			mListener!!.onCurrentOperate(type)
			onDrawingTypeChange(type)
			currentDrawingType = type
			drawingClick = true
			mToolMenuWindow!!.checkDrawingType(type)
		} else {
			drawingClick = false
			(mDrawingPenTv.parent as View).visibility = View.GONE
			mPenColorTv!!.visibility = View.GONE
			showDrawingWords()
			currentDrawingType = ClassRoomToolMenuDrawingType.PEN
		}
		mHandIv.setOnTouchListener { v, event -> onHandTouch(v, event) }
		// && binds tighter than ||, so this block runs for lecturer, assistant, or advanceMode
		// with a non-guest account. Any other case keeps the layout's default visibility.
		// Add-member is shown only when class type is 3, the app is a meeting app, launchMode is
		// MODE_APP, and either advanceMode is on or the identity is lecturer. For example, an
		// assistant without advanceMode gets GONE.
		if (identity == RoomIdentity.LECTURER
				|| identity == RoomIdentity.ASSISTANT
				|| advanceMode && !AccountUtils.isGuest()) {
			if (roomInfo.classInfo.type != 3
					|| !AppUtils.isMeeting()
					|| ControlFactory.launchMode != LaunchMode.MODE_APP ||
					!advanceMode &&
					identity != RoomIdentity.LECTURER) {
				mAddMemberIv.visibility = View.GONE
			} else {
				mAddMemberIv.visibility = View.VISIBLE
			}
		}
	}
	
	interface RightMenuListener {
		fun onColor(isPen: Boolean)
		fun onSetting(settingIv: CheckBox)
		fun onSession(chatIv: CheckBox)
		fun onCurrentOperate(currentOperate: ClassRoomToolMenuDrawingType)
		fun onRoster(rosterIv: CheckBox)
		fun initTabPager(sessionChatLayout: LinearLayout)
		fun onClickMenu()
		fun onDelete()
		fun onIsPen(isPen: Boolean)
		fun onHideColorWindow()
		fun onCamera()
		fun onScreenShared()
		fun onCloud()
		fun onOpenSaveEdbWindow()
		fun onScaleReset()
		fun onHand(handIv: View, isHandUp: Boolean)
		fun onAddMeetingMember(type: String)
	}
	
	
	/**
	 * Clicks are dropped while mListener is null.
	 */
	fun onViewClick(v: View) {
		mListener?.let { listener ->
			when (v.id) {
				R.id.class_in_room_drawing_text_color, R.id.class_in_room_drawing_pen_color -> {
					// isPen comes from the current drawing type, not from which of the two colour
					// buttons was clicked.
					val isPen = currentDrawingType == ClassRoomToolMenuDrawingType.PEN
					
					listener.onColor(isPen)
				}
				R.id.class_in_room_drawing_pen -> {
					// The pen button toggles the tool menu and asks the listener to hide the
					// colour window before showing it.
					mToolMenuWindow!!
							.apply {
								if (isShowing) {
									dismiss()
								} else {
									listener.onHideColorWindow()
									showAtAnchor(v,
											1,
											4,
											-ScreenUtil.dip2Px(60),
											ScreenUtil.dip2Px(60))
								}
							}
				}
				R.id.class_in_room_drawing_delete -> listener.onDelete()
				R.id.setting_iv -> listener.onSetting(mSettingIv!!)
				R.id.chat_iv -> listener.onSession(mChatIv!!)
				R.id.roster_iv -> listener.onRoster(mRosterIv)
				
				// Each share button passes its own channel string, then closes the share panel and
				// unchecks the add-member box.
				R.id.share_classin_icon -> {
					listener.onAddMeetingMember("classin")
					meetingShareView!!.visibility = View.GONE
					mAddMemberIv.isChecked = false
				}
				R.id.share_wechat_icon -> {
					listener.onAddMeetingMember("wxsession")
					meetingShareView!!.visibility = View.GONE
					mAddMemberIv.isChecked = false
				}
				R.id.share_message_icon -> {
					listener.onAddMeetingMember("sms")
					meetingShareView!!.visibility = View.GONE
					mAddMemberIv.isChecked = false
				}
				R.id.cl_scale -> listener.onScaleReset()
				
				// Add-member only toggles the share panel; the panel's buttons do the actual work.
				R.id.meeting_add_member -> {
					if (meetingShareView!!.visibility == View.GONE) {
						meetingShareView!!.visibility = View.VISIBLE
					} else {
						meetingShareView!!.visibility = View.GONE
					}
				}
			}
		}
	}
	
	/**
	 * View.post runs the update on the UI thread, after the view's pending work.
	 */
	fun postHandVisibility() {
		mHandIv.post { updateHandVisibility() }
	}
	
	fun postRosterVisibility() {
		mRosterIv.post { updateRosterVisibility() }
	}
	
	/**
	 * Unlike onDrawingTypeChange(PEN), this hides the pen colour button and also checks the pen
	 * radio button in the tool menu.
	 */
	fun resetDrawingToPen() {
		mDrawingPenTv.setImageResource(R.drawable.class_room_drawing_pen)
		mToolMenuWindow!!.let {
			if (it.isShowing)
				it.dismiss()
			it.radioGroup.check(R.id.cm_tool_menu_pen_rb)
		}
		mDrawingDeleteTv.visibility = View.GONE
		mPenColorTv!!.visibility = View.GONE
		showDrawingWords()
		val type = ClassRoomToolMenuDrawingType.PEN
		currentDrawingType = type
		mListener!!.onCurrentOperate(type)
	}
	
	/**
	 * Each known type sets the pen icon and shows exactly one of pen colour, text colour or
	 * delete, or none for CLICK. Any other type leaves the views alone but is still recorded and
	 * reported.
	 */
	override fun onDrawingTypeChange(drawingType: ClassRoomToolMenuDrawingType) {
		when (drawingType) {
			ClassRoomToolMenuDrawingType.PEN -> {
				mDrawingPenTv.setImageResource(R.drawable.class_room_drawing_pen)
				mPenColorTv!!.visibility = View.VISIBLE
				mDrawingDeleteTv.visibility = View.GONE
				mTextColorTv!!.visibility = View.GONE
				mListener!!.onIsPen(true)
			}
			ClassRoomToolMenuDrawingType.TEXT -> {
				mDrawingPenTv.setImageResource(R.drawable.class_room_drawing_text)
				mPenColorTv!!.visibility = View.GONE
				mDrawingDeleteTv.visibility = View.GONE
				mTextColorTv!!.visibility = View.VISIBLE
				mListener!!.onIsPen(false)
			}
			ClassRoomToolMenuDrawingType.SELECT -> {
				mDrawingPenTv.setImageResource(R.drawable.class_room_drawing_choice)
				mPenColorTv!!.visibility = View.GONE
				mDrawingDeleteTv.visibility = View.VISIBLE
				mTextColorTv!!.visibility = View.GONE
				mListener!!.onIsPen(false)
			}
			ClassRoomToolMenuDrawingType.CLICK -> {
				mDrawingPenTv.setImageResource(R.drawable.class_room_drawing_document_operate)
				mPenColorTv!!.visibility = View.GONE
				mDrawingDeleteTv.visibility = View.GONE
				mTextColorTv!!.visibility = View.GONE
				mListener!!.onIsPen(false)
			}
			else -> {
			}
		}
		// This must follow the visibility changes so the labels copy the new states.
		showDrawingWords()
		currentDrawingType = drawingType
		mListener?.onCurrentOperate(drawingType)
	}

	/** The words under the pen-colour, text-colour and delete buttons come and go with their buttons. */
	private fun showDrawingWords() {
		// Each label is looked up in its button's parent, so each label must share a parent with
		// its button, or !! throws.
		for ((button, word) in listOf(mPenColorTv!! to R.id.class_in_room_drawing_pen_color_label,
				mTextColorTv!! to R.id.class_in_room_drawing_text_color_label, mDrawingDeleteTv to R.id.class_in_room_drawing_delete_label))
			(button.parent as View).findViewById<View>(word)!!.visibility = button.visibility
	}
	
	
	/**
	 * These tool-menu callbacks forward to the listener and are dropped when it is null.
	 */
	override fun onOpenCamera() {
		val listener = mListener
		listener?.onCamera()
	}
	
	override fun onOpenCloudDisk() {
		val listener = mListener
		listener?.onCloud()
	}
	
	override fun onOpenScreenShared() {
		val listener = mListener
		listener?.onScreenShared()
	}
	
	override fun onSaveDrawingView() {
		val listener = mListener
		listener?.onOpenSaveEdbWindow()
	}
	
	
	var mClassRoomUnreadCountTv: TextView? = null
	var meetingShareView: RelativeLayout? = null
}
