/*
 * Builds the live classroom screen: it publishes a new RoomBasicCompat for the room, then creates
 * each in-room controller, sizes it and stores it on ClassRoomActivity. Publishing comes first
 * because later steps read the compat through RoomBasicCompat.store, RoomBasicCompat.useCompat and
 * activity.roomBasicCompat. Controller setup runs only while the activity is alive and the current
 * user is found as a room member. Most controllers are sized from the activity's drawingOffset
 * array: index 0 is width, 1 is height and 4 is a top offset, scaled against a 1280x720 design
 * size. After setup it registers the video controller and event handler, sets the board permission
 * from the room's member list, and shows or hides the watermark layer. The video controller must
 * exist before the skin controller, which takes the first child of its stage container.
 */
package cn.galsalor.liveroom

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.evaluate.ChatSettings
import app.classroom.video.AwardAnimationController
import app.classroom.video.DeskScreenSharedController
import app.classroom.video.RoomInfoUpdater
import app.classroom.video.DocumentContainerView
import app.classroom.video.LoginIdBinder
import app.classroom.video.DrawingPageController
import app.classroom.video.EdvWindowRemover
import app.classroom.video.ExtendPromptView
import app.classroom.video.QuestionLayer
import app.classroom.video.SelreVioController
import app.classroom.video.TeachingTimeController
import app.classroom.video.TextBoardController
import app.classroom.video.VideoPlayerView
import app.classroom.video.WeakViewRegistry
import app.live.view.LiveVideoView
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.AudioMngHelper
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.control.ControlFactory
import cn.galsalor.livemedia.widget.CameraQuality
import cn.galsalor.liveroom.controllers.ClassToolController
import cn.galsalor.liveroom.controllers.GameOfGoController
import cn.galsalor.liveroom.controllers.RightMenuController
import cn.galsalor.liveroom.controllers.SessionInfoUpdater
import cn.galsalor.liveroom.controllers.ScreenShareControllerCopy
import cn.galsalor.liveroom.controllers.SkinController
import cn.galsalor.liveroom.controllers.StateViewController
import cn.galsalor.liveroom.controllers.TeachingLotteryController
import cn.galsalor.liveroom.controllers.UdpLaserPenController
import cn.galsalor.liveroom.drawingview.EoDrawingView
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.widget.EoGameSmallBlackBoardRl
import cn.galsalor.liveroom.widget.EoTeachingLotteryView
import cn.galsalor.liveroom.widget.WaterMarkLayer
import cn.galsalor.protocol.liveroom.MemberSettingsType
import cn.galsalor.protocol.liveroom.RoomBasicInfo
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.protocol.liveroom.RoomMemberInfo
import cn.galsalor.protocol.school.ClassUserSetting
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import pl.droidsonroids.gif.GifImageView
import java.util.concurrent.ConcurrentHashMap

/**
 * Carries the class entity, the activity whose controller fields it fills, and the room's basic
 * info; all work happens in run(), on whatever thread runs it.
 */
class ClassRoomInitRunnable constructor(
        private val entity: ClassEntity,
        private val activity: ClassRoomActivity,
        private val info: RoomBasicInfo
) : Runnable {

    override fun run() {
        // The store is tied to the activity lifecycle and becomes the static RoomBasicCompat.store
        // before the compat is built. Later reads through RoomBasicCompat.store then see this
        // room's compat.
        val store = RoomBasicCompat.RoomBasicCompatStore(activity.lifecycle)
        RoomBasicCompat.store = store
        val newCompat = RoomBasicCompat(activity.liveRoomController, info, entity)
        store.compat = newCompat
        activity.roomBasicCompat = newCompat
        // The compat is already published when this returns, so a finishing activity still has its
        // roomBasicCompat set. The return also skips the registrations, board permission and
        // watermark handling at the end of run().
        if (activity.isDestroyedOrFinishing()) {
            return
        }
        // A null member skips every controller below, yet execution still reaches the registration
        // and permission code after this block. Those calls then use whatever the activity's
        // controller fields held before.
        val member: RoomMemberEntity? = activity.liveRoomController.getRoomMember(activity.userId)
        if (member != null) {
            // The stored identity is numeric and is narrowed to a byte because
            // RoomIdentity.valueOf takes a byte.
            activity.roomIdentity = RoomIdentity.valueOf(member.identity.toByte())
            activity.memberRole = member.role
            val compat: RoomBasicCompat? = activity.roomBasicCompat
            if (compat != null) {
                val vodInfoCallback = RecordingPopupAction(member, activity)
                // The VOD info request is sent without waiting for it; RecordingPopupAction
                // handles the reply with this member and activity. Nothing is requested when
                // mSchoolController is null.
                ControlFactory.mSchoolController?.classVodInfo(
                        compat.roomBasicInfo.sid, compat.roomBasicInfo.courseId, compat.classInfo.cid, false,
                        vodInfoCallback
                )

                // A banned room wins; only when the room is not banned does the member's own ban
                // flag decide. A null roomBasicInfo counts as not banned. For example, room not
                // banned and member banned gives true.
                activity.isClassEnded = activity.roomBasicInfo?.isBanned ?: false
                if (!activity.isClassEnded) {
                    activity.isClassEnded = member.isBanned()
                }
                activity.logger.info("=========isCouldTalk=============" + activity.isClassEnded)
                val stateViewController = StateViewController()
                activity.stateViewController = stateViewController
                // The countdown below starts only when classEntity is present. It passes startTime
                // narrowed to Int together with the class length.
                stateViewController.bind(activity, activity.classInRoomStateAreaRl, activity.roomIdentity, activity.userId)
                val entity = activity.classEntity
                if (entity != null) {
                    activity.updateRoomTitle()
                    activity.stateViewController?.startCountdown(entity.startTime.toInt(), entity.prelectTimeLength)
                    activity.stateViewController?.extendListener = activity.extendListener
                }

                // The extend-prompt controller is stored as activity.chatController. It is placed
                // in classInRoom, and its slot bounds come from drawingOffset.clone().
                val chatController = ExtendPromptView()
                activity.chatController = chatController
                val promptContainer = activity.classInRoom
                val promptOffsets = activity.drawingOffset
                val promptIdentity = activity.roomIdentity
                chatController.context = activity
                chatController.container = promptContainer
                chatController.slotBounds = promptOffsets.clone()
                // Only lecturers and assistants may extend. The controller is the click listener
                // for the 15, 30 and thinking views, and each of these is skipped if its id is not
                // in the prompt view.
                chatController.extendable = promptIdentity == RoomIdentity.LECTURER || promptIdentity == RoomIdentity.ASSISTANT
                chatController.getPromptView().findViewById<View>(R.id.cm_extend_prompt_15_tv)?.setOnClickListener(chatController)
                chatController.getPromptView().findViewById<View>(R.id.cm_extend_prompt_30_tv)?.setOnClickListener(chatController)
                val thinkingView = chatController.getPromptView().findViewById<TextView>(R.id.cm_extend_prompt_thinking_tv)
                chatController.thinkingText = thinkingView
                thinkingView?.setOnClickListener(chatController)
                activity.chatController?.extendListener = activity.extendListener

                // Board geometry comes from drawingOffset. The top offset is index 4, the width is
                // index 0, the height is index 1 minus index 4, and zoom is width/1280. For
                // example, width 1920, height 1080 and offset 60 give a 1920x1020 board at zoom
                // 1.5.
                val boardController = DrawingPageController()
                activity.blackBoardController = boardController
                val drawingArea = activity.classInRoomDrawingAreaRl
                val drawingOffset = activity.drawingOffset
                val identityValue = activity.roomIdentity.value
                val photoFinishListener = activity.photoFinishListener
                boardController.context = activity
                boardController.container = drawingArea
                boardController.topOffset = drawingOffset[4]
                val boardWidth = drawingOffset[0]
                boardController.boardWidth = boardWidth
                boardController.boardHeight = drawingOffset[1] - drawingOffset[4]
                boardController.zoomLevel = boardWidth / 1280.0f
                // The board controller is set as its own parent controller. Page index and total
                // pages both start at -1.
                boardController.parentController = boardController
                boardController.pageIndex = -1
                boardController.totalPages = -1
                // inflate with attachToRoot set to true returns the container, not the inflated
                // layout. The two lookups below therefore search the whole drawing area.
                val boardView = LayoutInflater.from(activity).inflate(R.layout.cm_black_board_layout, boardController.container, true)
                boardController.pageLabel = boardView.findViewById(R.id.cm_big_draw_page)
                // The !! throws if the layout has no eoDrawingView, and that aborts the rest of
                // run().
                val drawingView = boardView.findViewById<EoDrawingView>(R.id.eoDrawingView)!!
                boardController.drawingView = drawingView
                val configurator = drawingView.configurator
                // Each page is exactly one board height tall, so scrolling one page moves by the
                // visible board area.
                configurator.onePageHeight = boardController.boardHeight
                // Configurator fields take effect on apply(), so they must all be set before that
                // call.
                configurator.numberOfPages = 50
                configurator.operationListener = boardController.drawingListener
                configurator.stepListener = boardController.stepListener
                configurator.photoFinishListener = photoFinishListener
                configurator.apply()
                // The drawing view gets the same zoom for width and text scale. The fixed text
                // scale 1.36 and width are applied on top of it.
                boardController.drawingView.setPhotoSize(30000000L)
                boardController.drawingView.setClassRoomWidthScale(boardController.zoomLevel)
                boardController.drawingView.setTextScale(boardController.zoomLevel)
                boardController.drawingView.setDrawingViewTextScale(1.36f)
                boardController.drawingView.setDrawingViewWidth(boardController.boardWidth)
                boardController.drawingView.setSendMessagePath("bb")
                boardController.drawingView.setIdentity(identityValue)
                // Touch drawing is disabled for identity values 3 and 4; every other identity can
                // draw.
                boardController.drawingView.setDisableTouchDraw(identityValue == 3.toByte() || identityValue == 4.toByte())
                // The cast makes useCompat receive the binder as an extension function on
                // RoomBasicCompat. If LoginIdBinder is not that function type, the cast throws
                // ClassCastException.
                RoomBasicCompat.useCompat(LoginIdBinder(boardController) as RoomBasicCompat.() -> Unit)

                // The video stage gets the video area, the shared drawingOffset array, the user's
                // identity and the top edge of classInRoom.
                val videoController = VideoPlayerView(
                        activity,
                        activity.classInRoomVideoAreaLl,
                        activity.drawingOffset,
                        activity.roomIdentity,
                        activity.classInRoom.top
                )
                activity.videoController = videoController
                videoController.touchMode = activity.memberRole
                val roomController = activity.liveRoomController
                roomController.getRoomMembers()
                videoController.roomController = roomController
                videoController.logger.info("init")
                // Quality is chosen from the first user setting only, and only when its bit with
                // value 2 is set; otherwise cameraQuality keeps its prior value. HD is tested
                // before FHD, so a class flagged as both gets high definition with quality 1. Dual
                // audio needs maxSetNum 2, FHD but not HD, and a second camera at FHD. For
                // example, maxSetNum 2, isHD false, isFHD true and isCamera2FHD true enable it.
                val compatStore = RoomBasicCompat.store
                if (compatStore != null) {
                    val storedCompat = compatStore.compat
                    if (storedCompat != null) {
                        val classInfo = storedCompat.classInfo
                        val userSettings = classInfo.userSettings
                        if (userSettings != null && userSettings.size >= 1) {
                            val setting = userSettings[0]
                            if ((setting.userSetting and 2L) != 0L) {
                                val maxSetNum = setting.maxSetNum
                                videoController.cameraQuality = CameraQuality.STANDARD_DEFINITION
                                val quality: Int
                                if (classInfo.isHD()) {
                                    videoController.cameraQuality = CameraQuality.HIGH_DEFINITION
                                    quality = 1
                                } else if (classInfo.isFHD()) {
                                    videoController.cameraQuality = CameraQuality.ULTRA_HIGH_DEFINITION
                                    quality = 2
                                } else {
                                    quality = 0
                                }
                                val secondCameraQuality = if (classInfo.isCamera2FHD()) 3 else 0
                                if (maxSetNum == 2 && quality == 2 && secondCameraQuality == 3) {
                                    videoController.dualAudioEnabled = true
                                }
                            }
                        }
                    }
                }
                videoController.logger.info("init stage")
                // The stage is cleared first, so this pass fills stageViews and the stage
                // container from an empty state.
                videoController.clearStage()
                // The 16-view limit is checked per member. Once 16 views exist, every later member
                // is skipped entirely, including the local user's mute and device refresh below.
                for (roomMember in videoController.roomController.getRoomMembers()) {
                    // At most 16 video views are created
                    if (videoController.stageViews.size < 16) {
                        // Only members who are both on stage and online get a view. Offline or
                        // off-stage members fall through to the local-user check.
                        if (roomMember.isOnStage() && roomMember.isOnline()) {
                            val videoView = LiveVideoView(
                                    videoController.context,
                                    videoController.horizontalSpacing.toInt(),
                                    videoController.verticalSpacing.toInt(),
                                    roomMember.memberUid,
                                    roomMember.memberUid == videoController.localUid,
                                    videoController.scale
                            )
                            videoView.setOnTouchListener(videoController.stageTouchListener)
                            videoView.setTitle(roomMember.getTitleName())
                            videoView.setMute(roomMember.isMute())
                            videoView.setEnableMicrophone(roomMember.isEnableMicrophone())
                            // The local user's camera state comes from the controller's own flag,
                            // and remote users' state comes from their member record. Both calls
                            // pass 1 as the second argument.
                            videoView.setCameraEnabled(
                                    if (roomMember.memberUid == videoController.localUid) videoController.cameraEnabled else roomMember.isEnableCamera(),
                                    1
                            )
                            videoView.setAuthorized((if (roomMember.isAuthBoard()) 1 else 0).toByte())
                            // The member record is kept on the view under memberTagKey, so the
                            // touch listener and later code can recover it from the view.
                            videoView.setTag(videoController.memberTagKey, roomMember)
                            videoView.setHandUp(roomMember.isHandUp)
                            videoController.stageViews.put(roomMember.memberUid, videoView)
                            videoController.stageContainer.addView(videoView)
                            // Remote live audio is started only for other members; the local
                            // user's audio goes through bindLocalMedia below.
                            if (roomMember.memberUid != videoController.localUid) {
                                EOLogger.i("VideoController", "live audio start UID = " + roomMember.memberUid)
                                if (roomMember.isOnline() && roomMember.isOnStage()) {
                                    videoController.startLiveAudio(roomMember.memberUid)
                                }
                            }
                        }
                        val memberUid = roomMember.memberUid
                        val selfUid = videoController.localUid
                        // For the local user, the stage view's camera and mic are refreshed from
                        // the controller flags. The muted flag follows the member record even when
                        // the user has no stage view.
                        if (memberUid == selfUid) {
                            if (videoController.stageViews.containsKey(selfUid)) {
                                videoController.stageViews[videoController.localUid]!!.setCameraEnabled(videoController.cameraEnabled, 1)
                                videoController.stageViews[videoController.localUid]!!.setEnableMicrophone(videoController.microphoneEnabled)
                            }
                            videoController.muted = roomMember.isMute()
                        }
                    }
                }
                // Layout runs once after all views are added. Then come the optional preview,
                // local media binding and equipment state, and last the controller is registered
                // to receive media events from the room controller.
                videoController.updateStageLayout()
                if (videoController.cameraEnabled) {
                    videoController.showCameraPreview()
                }
                videoController.bindLocalMedia()
                videoController.updateEquipments(videoController.cameraEnabled, videoController.microphoneEnabled)
                videoController.roomController.setOnMediaReceiver(videoController)
                // The event handler is stored here and registered in WeakViewRegistry at the end
                // of run().
                activity.eventHandler = DeskScreenSharedController()
                val questionController = QuestionLayer()
                activity.questionController = questionController
                // The question layer is always created and stored, but it is configured only while
                // a compat is present. Its permission flag is true for identity values 3 and 4.
                if (activity.roomBasicCompat != null) {
                    val questionContainer = activity.classInRoomQuestionFl
                    val questionIdentity = activity.roomIdentity.value
                    activity.liveRoomController.getRoomMembers()
                    val questionOffsets = activity.drawingOffset
                    questionController.context = activity
                    questionController.container = questionContainer
                    questionController.questionViews = HashMap()
                    questionController.designSize = questionOffsets
                    questionController.hasPermissions = questionIdentity == 3.toByte() || questionIdentity == 4.toByte()
                }
                // The small-draw container is shared by the tools, SelreVio, text board and Go
                // controllers below; it is tagged -1 before any of them use it.
                activity.classInRoomSmallDrawFl.tag = -1

                val classToolController = ClassToolController(
                        activity, activity.classInRoomToolsAreaFl, activity.classInRoomSmallDrawFl,
                        activity.drawingOffset, activity.roomIdentity.value, activity.userId
                )
                activity.classToolController = classToolController
                classToolController.listener = activity.classToolListener

                val documentController = DocumentContainerView()
                activity.documentController = documentController
                val documentContainer = activity.classInRoomDocumentRl
                val documentOffsets = activity.drawingOffset
                val classId = activity.classId
                val courseId = activity.courseId
                val schoolId = activity.schoolId
                val documentIdentity = activity.roomIdentity.value
                val titleName = member.getTitleName()
                val documentRoomController = activity.liveRoomController
                // The document area is laid out against a 1280x720 base with a 49 header, 24
                // padding and 400x400 default windows. The active document id, active index and
                // pending index start at -1, and the open count starts at 0.
                documentController.headerHeight = 49
                documentController.headerPadding = 24
                documentController.baseWidth = 1280
                documentController.baseHeight = 720
                documentController.context = activity
                documentController.container = documentContainer
                val containerWidth = documentOffsets[0]
                documentController.containerWidth = containerWidth
                val containerHeight = documentOffsets[1]
                documentController.containerHeight = containerHeight
                documentController.topOffset = documentOffsets[4]
                documentController.defaultWidth = 400
                documentController.defaultHeight = 400
                documentController.classId = classId
                documentController.courseId = courseId
                documentController.schoolId = schoolId
                documentController.identity = documentIdentity
                documentController.activeDocumentId = -1
                documentController.activeIndex = -1
                documentController.pendingIndex = -1
                documentController.openCount = 0
                // Converting to Float before dividing avoids integer division. For example, a
                // 1920x1080 container gives widthScale and heightScale of 1.5 each.
                documentController.widthScale = containerWidth.toFloat() / 1280
                documentController.heightScale = containerHeight.toFloat() / 720
                val audioHelper = AudioMngHelper(activity)
                documentController.audioHelper = audioHelper
                // The audio helper is created per document controller and given audio type 3
                // as-is.
                audioHelper.setAudioType(3)
                val documentRole = documentController.identity
                // isTeacher is only ever set to true here, for identity values 3 and 4; other
                // identities keep the controller's default.
                if (documentRole == 3.toByte() || documentRole == 4.toByte()) {
                    documentController.isTeacher = true
                }
                // As with LoginIdBinder above, the updater is cast to a RoomBasicCompat extension
                // function before being handed to useCompat.
                RoomBasicCompat.useCompat(RoomInfoUpdater(documentController) as RoomBasicCompat.() -> Unit)
                documentController.titleName = titleName
                documentController.roomController = documentRoomController
                // The overlay starts hidden, and its clicks go to the document controller.
                documentController.overlayView().visibility = View.GONE
                documentController.overlayView().setOnClickListener(documentController)

                // The award effect layer shares classInRoomLaserPenFL with the laser pen. awardX
                // and awardY hold the container's full width and height.
                val awardEffectController = AwardAnimationController()
                activity.awardEffectController = awardEffectController
                val awardContainer = activity.classInRoomLaserPenFL
                val awardOffsets = activity.drawingOffset
                val awardScale = activity.scaleRatio
                awardEffectController.context = activity
                awardEffectController.container = awardContainer
                awardEffectController.positions = awardOffsets
                awardEffectController.awardX = awardOffsets[0]
                awardEffectController.awardY = awardOffsets[1]
                awardEffectController.scale = awardScale
                awardEffectController.avatarViews = HashMap(2)
                val iconSize = ScreenUtil.dip2Px(80)
                awardEffectController.gifSize = iconSize
                // The 80dp GIF is centred by subtracting its pixel size and halving. For example,
                // width 1920 with 240 px gives gifX 840.
                awardEffectController.gifX = (awardOffsets[0] - iconSize) / 2
                awardEffectController.gifY = (awardOffsets[1] - iconSize) / 2
                val layoutWidth = ScreenUtil.dip2Px(80)
                val layoutHeight = ScreenUtil.dip2Px(80)
                val layoutParams = FrameLayout.LayoutParams(layoutWidth, layoutHeight)
                awardEffectController.gifLayoutParams = layoutParams
                // Gravity is set after the params are stored on the controller, but it is the same
                // object, so every GIF added below is centred.
                layoutParams.gravity = Gravity.CENTER
                awardEffectController.awardViews = HashMap()
                awardEffectController.reduceViews = HashMap()
                // Two pools of 30 hidden GIF views are created: award views are keyed from
                // addDelay up and reduce views from removeDelay up. All 60 are added to the
                // container with the one shared LayoutParams instance.
                for (i in 0 until 30) {
                    val gifView = GifImageView(activity)
                    gifView.visibility = View.GONE
                    awardEffectController.awardViews[awardEffectController.addDelay + i] = gifView
                    awardEffectController.container.addView(gifView, awardEffectController.gifLayoutParams)
                }
                for (i in 0 until 30) {
                    val gifView = GifImageView(activity)
                    gifView.visibility = View.GONE
                    awardEffectController.reduceViews[awardEffectController.removeDelay + i] = gifView
                    awardEffectController.container.addView(gifView, awardEffectController.gifLayoutParams)
                }
                // Keys 1000 and 2000 are present only if addDelay and removeDelay place them
                // inside their 30-key ranges; for an absent key the map returns null.
                awardEffectController.showAwardGif(awardEffectController.awardViews[1000], true)
                awardEffectController.showAwardGif(awardEffectController.reduceViews[2000], false)

                // The laser pen draws in the same container as the award effects. Its ratioX and
                // ratioY are the raw width and height from drawingOffset, not scale factors.
                val laserPenController = UdpLaserPenController()
                activity.laserPenController = laserPenController
                val penContainer = activity.classInRoomLaserPenFL
                val penOffsets = activity.drawingOffset
                val penScale = activity.scaleRatio
                laserPenController.context = activity
                laserPenController.container = penContainer
                laserPenController.penScale = penScale
                laserPenController.ratioX = penOffsets[0]
                laserPenController.ratioY = penOffsets[1]

                // SelreVio is stored as activity.boardController, separately from the blackboard
                // in blackBoardController. Its fields are set through its self reference, starting
                // at stage -1 and uid 0.
                val selreVioController = SelreVioController()
                activity.boardController = selreVioController
                val selreVioContainer = activity.classInRoomSmallDrawFl
                val selreVioOffsets = activity.drawingOffset
                activity.roomIdentity.value
                val selreVio = selreVioController.self
                selreVio.context = activity
                selreVio.container = selreVioContainer
                selreVio.stage = -1
                selreVio.currentUid = 0L
                selreVio.screenWidth = selreVioOffsets[0]
                selreVio.sizeConfig = selreVioOffsets
                selreVio.screenHeight = selreVioOffsets[1]
                selreVio.myUid = AccountUtils.getCurrentLoginId()
                // A ConcurrentHashMap lets the footprint cache be read and written from several
                // threads without external locking.
                selreVioController.self.footPrintCache = ConcurrentHashMap()
                selreVioController.paused = false

                // The text board shares the small-draw container. It starts with zIndex -1,
                // unfocused, and owns the current login id.
                val textBoardController = TextBoardController()
                activity.textBoardController = textBoardController
                val textBoardContainer = activity.classInRoomSmallDrawFl
                val textBoardOffsets = activity.drawingOffset
                textBoardController.context = activity
                textBoardController.container = textBoardContainer
                textBoardController.zIndex = -1
                textBoardController.screenWidth = textBoardOffsets[0]
                textBoardController.screenHeight = textBoardOffsets[1]
                textBoardController.myUid = AccountUtils.getCurrentLoginId()
                textBoardController.focused = false

                // The Go board is sized from drawingOffset width and height. Its small blackboard
                // is built last, after the controller's fields are set, because it is constructed
                // with the controller.
                val gameOfGoController = GameOfGoController()
                activity.gameOfGoController = gameOfGoController
                val goContainer = activity.classInRoomSmallDrawFl
                val goOffsets = activity.drawingOffset
                val goIdentity = activity.roomIdentity
                val goUserId = activity.userId
                gameOfGoController.context = activity
                gameOfGoController.container = goContainer
                gameOfGoController.viewWidth = goOffsets[0]
                gameOfGoController.viewHeight = goOffsets[1]
                gameOfGoController.currentUserId = goUserId
                gameOfGoController.roomIdentity = goIdentity
                gameOfGoController.blackBoard = EoGameSmallBlackBoardRl(activity, gameOfGoController)

                // Lottery sizes follow the 1280x720 design. For example, 1920x1080 gives 1.5 on
                // both axes. Only assistants and lecturers are permitted, and the view gets the
                // permission only if getLotteryView returns one.
                val lotteryController = TeachingLotteryController()
                activity.teachingLotteryController = lotteryController
                val lotteryContainer = activity.classInRoomToolsAreaFl
                val lotteryOffsets = activity.drawingOffset
                val lotteryIdentity = activity.roomIdentity
                lotteryController.context = activity
                lotteryController.container = lotteryContainer
                val lotteryWidth = lotteryOffsets[0]
                lotteryController.designWidth = lotteryWidth
                val lotteryHeight = lotteryOffsets[1]
                lotteryController.designHeight = lotteryHeight
                lotteryController.viewScaleX = lotteryWidth / 1280.0f
                lotteryController.viewScaleY = lotteryHeight / 720.0f
                val lotteryPermission = lotteryIdentity == RoomIdentity.ASSISTANT || lotteryIdentity == RoomIdentity.LECTURER
                lotteryController.permitted = lotteryPermission
                lotteryController.permitted = lotteryPermission
                val lotteryView: EoTeachingLotteryView? = lotteryController.getLotteryView()
                lotteryView?.setPermissions(lotteryController.permitted)

                // The timer uses the same 1280x720 scaling. permitted is only set to true for
                // assistants and lecturers and is never cleared here.
                val teachingTimeController = TeachingTimeController()
                activity.teachingTimeController = teachingTimeController
                val timeContainer = activity.classInRoomToolsAreaFl
                val timeOffsets = activity.drawingOffset
                val timeIdentity = activity.roomIdentity
                teachingTimeController.context = activity
                teachingTimeController.container = timeContainer
                val timeWidth = timeOffsets[0]
                teachingTimeController.designWidth = timeWidth
                val timeHeight = timeOffsets[1]
                teachingTimeController.designHeight = timeHeight
                teachingTimeController.scaleX = timeWidth / 1280.0f
                teachingTimeController.scaleY = timeHeight / 720.0f
                teachingTimeController.roleIdentity = timeIdentity
                if (timeIdentity == RoomIdentity.ASSISTANT || timeIdentity == RoomIdentity.LECTURER) {
                    teachingTimeController.permitted = true
                                    }
                // The right menu is created from identity and member role, and its listener is
                // wired before initView runs.
                activity.rightMenuController = RightMenuController(timeIdentity, activity.memberRole).also { controller ->
                    controller.mListener = activity.rightMenuListener
                }
                // The saved tool position is read from private preferences, defaulting to 0. The
                // menu view is built only when a compat exists and uses its open-invite flag.
                val sharedPreferences = activity.getSharedPreferences("eeo_classroom_classToolStatus", Context.MODE_PRIVATE)
                val pos = sharedPreferences.getInt("eeo_classroom_classToolPos", 0)
                activity.roomBasicCompat?.also { basicCompat ->
                    activity.rightMenuController?.initView(
                            activity, activity.menuFrameLayout, basicCompat,
                            basicCompat.classInfo.isOpenInvite, pos
                    )
                }
                // Screen sharing is shown inside forbiddenBox and receives the room controller and
                // the shared drawingOffset array.
                val screenShareController = ScreenShareControllerCopy()
                activity.screenShareController = screenShareController
                val shareRoomController = activity.liveRoomController
                val forbiddenBox = activity.forbiddenBox
                val shareOffsets = activity.drawingOffset
                screenShareController.context = activity
                screenShareController.liveRoomController = shareRoomController
                screenShareController.shareContainLayout = forbiddenBox
                screenShareController.classRoomParameter = shareOffsets

                // The as-cast throws if room_window_rl is missing or is not a FrameLayout. Scale
                // factors follow the 1280x720 design.
                val scrollHelper = EdvWindowRemover(activity, activity.findViewById<View>(R.id.room_window_rl) as FrameLayout)
                activity.scrollHelper = scrollHelper
                val windowOffsets = activity.drawingOffset
                scrollHelper.windowOffsets = windowOffsets
                scrollHelper.scaleX = windowOffsets[0] / 1280f
                scrollHelper.scaleY = windowOffsets[1] / 720f
                // SessionInfoUpdater is passed to useCompat without the cast used for the other
                // updaters.
                RoomBasicCompat.useCompat(SessionInfoUpdater(scrollHelper))

                // The skin controller takes the first child of the video stage container. That
                // child is null when there is no video controller or the stage is empty, so it
                // must be built after the stage is filled.
                val skinController = SkinController(
                        activity, activity.liveRoomController,
                        activity.classId, activity.schoolId,
                        activity.fldrawBg, activity.classInRoomStateAreaRl,
                        activity.rootViewGroup, activity.videoController?.stageContainer?.getChildAt(0),
                        activity.ivEdt
                )
                activity.skinController = skinController
                // The skin listener is given the member and activity, and loadSkin runs only after
                // the listener is set.
                skinController.listener = InitViewEduListener(member, activity)
                activity.skinController?.loadSkin()
            }
        }
        // Both registrations run even when setup was skipped, passing whatever the activity fields
        // hold at that point.
        WeakViewRegistry.WeakViewRegistryHolder.INSTANCE.register(activity.videoController)
        WeakViewRegistry.WeakViewRegistryHolder.INSTANCE.register(activity.eventHandler)

        // The auto-check upload is sent with type 4 and no extra data.
        activity.uploadAutoCheckInfo(4, null)
        // Only the current user's entry with the AUTHBOARD flag bit set calls setPermission;
        // without the bit, permission is left untouched. In meeting mode, assistants need board
        // auth and everyone else needs only to be on stage. Otherwise lecturers and assistants
        // need board auth, and others need both board auth and a stage seat. For example, a
        // student with board auth who is off stage outside meetings gets false.
        for (j in info.members.indices) {
            // The cast throws if an entry is not a RoomMemberInfo.
            val roomMemberInfo = info.members[j] as RoomMemberInfo
            if (roomMemberInfo.uid == activity.userId
                    && (roomMemberInfo.userSettings.flags and MemberSettingsType.AUTHBOARD.value.toLong()) != 0L) {
                var isPermission = false
                if (AppUtils.isMeeting()) {
                    if (roomMemberInfo.identity == RoomIdentity.ASSISTANT) {

                        if (roomMemberInfo.isAuthBoard()) {
                            isPermission = true
                        }
                    } else {
                        if (roomMemberInfo.isOnStage()) {
                            isPermission = true
                        }
                    }
                } else {
                    if (roomMemberInfo.identity == RoomIdentity.ASSISTANT || roomMemberInfo.identity == RoomIdentity.LECTURER) {
                        if (roomMemberInfo.isAuthBoard()) {
                            isPermission = true
                        }
                    } else {
                        if (roomMemberInfo.isAuthBoard() && roomMemberInfo.isOnStage()) {
                            isPermission = true
                        }
                    }
                    activity.logger.info("onEnterLiveRoom-> isPermission = $isPermission")
                }
                activity.setPermission(isPermission)
            }
        }
        // The watermark member is read through the current compat's room controller with the login
        // id, not from the member found above; a missing compat or member hides the layer.
        val roomBasicCompat_ = RoomBasicCompat.current()
        val mine: RoomMemberEntity? = if (roomBasicCompat_ != null)
            roomBasicCompat_.liveRoomController?.getRoomMember(AccountUtils.getCurrentLoginId())
        else null
        val mirDefbg = ChatSettings.skin.classroomWindow
        // The moving watermark is shown only when the skin enables screen marks and the member's
        // identity is neither 3 nor 4. Its text is the member title, a space and the login mobile.
        if (mirDefbg.student.screenMark && mine != null && mine.identity.toByte() != 3.toByte() && mine.identity.toByte() != 4.toByte()) {
            val watermark1 = listOf(mine.getTitleName() + " " + AccountUtils.getCurrentUser()?.loginMobile)
            val layer = ClassRoomActivity.getWaterMarkLayer(activity)
            layer?.let {
                // The same drawable is kept in the layer's drawable field and used as its
                // background, and the layer is then made visible.
                val drawable = WaterMarkLayer.MovingTextDrawable(
                        it.context,
                        watermark1, 0f, 45f
                )
                it.drawable = drawable
                it.background = drawable
                it.visibility = View.VISIBLE
            }
        } else {
            // In all other cases the layer is hidden and its drawable cleared; nothing happens if
            // there is no layer.
            val layer = ClassRoomActivity.getWaterMarkLayer(activity)
            layer?.visibility = View.GONE
            layer?.drawable = null
        }
    }

}
