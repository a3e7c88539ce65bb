/*
 * Runs the classroom camera stage. It keeps one LiveVideoView tile per on-stage member inside
 * stageContainer, lays the tiles out either in a top strip or in the area below it, and sends each
 * placement to other clients as WebCamData palettes through roomController. Incoming media
 * arriving through LiveRoomController.OnMediaReceiver is routed to the tiles and to
 * EeoAudioManager. Local camera frames (onVideoFrame) and microphone chunks (the record delegate)
 * are sent only when cameraEnabled, microphoneEnabled and muted allow it. Member, mute, auth and
 * screen-share events add, update or remove tiles, while stageTouchListener and the double-tap
 * detector move tiles for permitted users. roomController must be assigned before member,
 * equipment or placement calls, because those calls dereference it.
 */
package app.classroom.video;

import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.evaluate.CommonUtilKt;
import app.document.DocumentConstants;
import app.document.BorderView;
import app.question.excel.ScreenShare;
import app.live.view.LiveVideoView;
import app.live.view.PlayerLayoutUpdater;
import app.live.view.ScreenSharePlayerView;
import app.live.view.VideoFrameTask;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.control.LiveRoomController;
import cn.galsalor.livemedia.widget.CameraQuality;
import cn.galsalor.livemedia.widget.LivePlayer;
import cn.galsalor.livemedia.widget.LiveRecorder;
import cn.galsalor.liveroom.ClassRoomActivity;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.event.ClassRoomEvent;
import cn.galsalor.liveroom.windows.ClassRoomSettingWindow;
import cn.galsalor.logger.Logger;
import cn.galsalor.logger.LoggerFactory;
import cn.galsalor.protocol.liveroom.LiveAudioData;
import cn.galsalor.protocol.liveroom.LiveVideoData;
import cn.galsalor.protocol.liveroom.MemberSettingsType;
import cn.galsalor.protocol.liveroom.OperationType;
import cn.galsalor.protocol.liveroom.Palette;
import cn.galsalor.protocol.liveroom.RoomIdentity;
import cn.galsalor.protocol.liveroom.WebCamData;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;
import cn.galsalor.utils.AccountUtils;

import com.galsalor.audiotoolkit.EeoAudioManager;
import com.galsalor.audiotoolkit.IAudioPlayerDelegate;
import com.galsalor.audiotoolkit.IAudioRecordDelegate;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.EventBus;

/**
 * As a LiveRecorder.OnVideoDataListener it receives local camera frames once showCameraPreview
 * registers it on the recorder. As an OnMediaReceiver it receives remote live audio, live video
 * and screen-share media.
 */
public class VideoPlayerView extends ViewContext implements LiveRecorder.OnVideoDataListener, LiveRoomController.OnMediaReceiver {
    /**
     * Used both as the log tag and as the name under which logger is created.
     */
    private static final String TAG = "VideoController";
    /**
     * Written as the tag of every per-tile WebCamData and used as the prefix of its palette key,
     * so uid 42 gets key webcamPosition0_42. applyWebCamData ignores data carrying any other tag.
     */
    private static final String KEY_WEB_CAM_POSITION_0 = "webcamPosition0";
    /**
     * Palette key under which sendGlobalWebCamMode broadcasts the shared stage mode.
     */
    private static final String KEY_WEB_CAM_POSITION_GLOBAL = "webcamPositionGlobal";

    // 触摸模式：整体拖动及四个角调整大小
    private static final int DRAG_MODE_LEFT_TOP = 17;
    /**
     * These values are only compared for equality in stageTouchListener. A tile on the strip is
     * forced to DRAG_MODE_DRAG on touch down, whatever corner was pressed.
     */
    private static final int DRAG_MODE_RIGHT_TOP = 18;
    private static final int DRAG_MODE_LEFT_BOT = 19;
    private static final int DRAG_MODE_RIGHT_BOT = 20;
    private static final int DRAG_MODE_DRAG = 25;

    // 台下视频窗口最小尺寸
    public static int minStageWidth;
    /**
     * Static, so each constructor call overwrites them from its own scale: a 1920-wide stage gives
     * scale 1.5 and a minimum of 264 by 150. They set the floor for corner resizing and,
     * multiplied by 2.94, the size of a tile pulled below the strip.
     */
    public static int minStageHeight;

    /**
     * View tag id under which each tile stores its RoomMemberEntity; stageTouchListener reads the
     * entity back from it.
     */
    public final int memberTagKey = R.id.tag_first;
    /**
     * Maps member uid to its tile. The presence of localUid here decides whether local video is
     * sent and whether the camera preview can open.
     */
    public ConcurrentMap<Long, LiveVideoView> stageViews = new ConcurrentHashMap<>();
    /**
     * Holds one share player per sharing uid; share audio and video for a uid are processed only
     * while it has an entry here.
     */
    public ConcurrentHashMap<Long, ScreenSharePlayerView> shareViews = new ConcurrentHashMap<>();
    public LiveRoomController roomController;
    public FrameLayout stageContainer;                 // 课堂舞台视图
    /**
     * Read by index: [0] is the stage width that scale divides by 1280, [3] the height of the top
     * strip and [4] the height of the area below it. [2] is added to y when converting to
     * broadcast coordinates and subtracted when converting back.
     */
    public int[] screenSize;                           // 屏幕尺寸(课堂内,scale原始大小)
    /**
     * 0 allows tiles to be dragged and resized; any other value blocks dragging in
     * stageTouchListener. Drag authorization in sendWebCamData fires only in mode 0.
     * operateLiveList and removeStageMember change it through sendGlobalWebCamMode.
     */
    public int stageMode = 0;                          // 摄像头分布模式
    public float horizontalSpacing;                    // 间距
    /**
     * Insets of a strip tile's picture inside its slot. verticalSpacing centres a picture of
     * minStageHeight vertically inside the strip.
     */
    public float verticalSpacing;
    /**
     * Device pixels per unit of the 1280-wide shared coordinate system: dividing by it gives
     * broadcast coordinates and multiplying converts them back.
     */
    public float scale;                                // 缩放比（宽度1280为基准）
    /**
     * Set while any share view is open; while it is true, stageTouchListener rejects every touch.
     */
    public boolean screenSharing = false;              // 正在共享
    public long localUid;
    public int topOffset;

    /**
     * Loaded from saved settings in the constructor. showCameraPreview turns it and the saved
     * setting off when the camera cannot open.
     */
    public boolean cameraEnabled = true;               // 摄像头状态
    /**
     * Also loaded from saved settings. The constructor initialises microphone hardware only when
     * it is true, and both startMicrophone and the record delegate check it.
     */
    public boolean microphoneEnabled = true;           // 麦克风状态
    /**
     * When false, onLiveAudio and onLiveAudioSecond drop all incoming live audio.
     */
    public boolean audioPlaybackEnabled = true;        // 开关课堂扬声器
    /**
     * Mute state of the local member. onMemberEnter takes it from the member record and
     * onMuteStateChanged sets it; it is checked for every recorded chunk.
     */
    public boolean muted;                              // 课堂禁音
    /**
     * True between a successful startVoiceRecord and stopMicrophone, so repeated start calls do
     * not open a second recording.
     */
    public boolean voiceRecording;                     // 本地正在录音
    public Logger logger = LoggerFactory.INSTANCE.getLogger(TAG);
    public EeoAudioManager audioManager;
    /**
     * The local user's mirror preference. shouldMirror combines it with cameraFacing, and the
     * localUid tile receives it through setMirrored.
     */
    public boolean mirrorCamera = false;
    /**
     * Master switch for shouldMirror: while it is false, the recorder is never asked to mirror.
     */
    public boolean mirrorAllowed = false;
    public boolean dragAuthEnabled = false;           // 是否拖动自动授权
    public boolean dragCancelAuthEnabled = false;    // 是否拖动自动取消授权
    /**
     * Holds a Camera.CameraInfo facing constant. The constructor maps a saved directionFront of
     * true to 1 (CAMERA_FACING_FRONT) and false to 0 (CAMERA_FACING_BACK).
     */
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;  // 摄像头方向
    /**
     * Created lazily; it holds the uids of tiles placed below the strip, with the most recently
     * placed last. operateLiveList lays them out newest first.
     */
    public List<Long> liveQueue;                      // 台下摄像头列表
    /**
     * Next z-index for outgoing WebCamData. It is incremented per send and raised to any larger
     * value received in applyWebCamData.
     */
    public int zIndexCounter;
    /**
     * When set and the local identity is LECTURER, each member's audio also opens and closes
     * channel 1 alongside channel 0.
     */
    public boolean dualAudioEnabled = false;
    public boolean allowOtherGroups;                  // 是否显示其他分组的成员
    public int touchMode = 0;                         // 为1时非老师/助教也可拖动
    /**
     * The local member's role. Only LECTURER and ASSISTANT keep liveQueue and may drag tiles
     * without touchMode being 1.
     */
    public RoomIdentity identity;

    // 摄像头尺寸
    public int cameraWidth, cameraHeight;
    // 摄像头采集的质量
    public CameraQuality cameraQuality = CameraQuality.STANDARD_DEFINITION;

    /**
     * Recognises double taps on tiles for stageTouchListener. onDoubleTap acts on lastTouchedUid,
     * which the first tap of the pair has already stored.
     */
    public GestureDetector gestureDetector;

    /**
     * Derives every scale-dependent size from screenSize before anything is laid out, then
     * restores saved device settings, paints the stage background and starts audio playback.
     * Example: screenSize[0] 1280 and screenSize[3] 120 give scale 1, a 176 by 100 minimum tile,
     * horizontalSpacing 3 and verticalSpacing 10.
     */
    public VideoPlayerView(Context context,
                           FrameLayout stageContainer,
                           int[] screenSize,
                           RoomIdentity identity,
                           int topBanner) {
        this.context = context;
        this.stageContainer = stageContainer;
        this.screenSize = screenSize;
        this.scale = screenSize[0] / 1280f;
        minStageWidth = (int) (176 * scale);
        minStageHeight = (int) (100 * scale);
        horizontalSpacing = 3 * scale;
        // The division is done in ints before being assigned to the float, so an odd gap such as
        // 21 yields 10, not 10.5.
        verticalSpacing = (screenSize[3] - minStageHeight) / 2;
        this.identity = identity;
        localUid = AccountUtils.getCurrentLoginId();
        topOffset = topBanner;
        // Saved settings override the field defaults only when present; with nothing stored,
        // camera and microphone stay on and mirroring stays off.
        ClassRoomSettingWindow.ClassRoomSettings settings = EOPref.getClassRoomSettings(ClassRoomSettingWindow.ClassRoomSettings.class);
        if (settings != null) {
            cameraEnabled = settings.cameraOn;
            microphoneEnabled = settings.micEnabled;
            mirrorCamera = settings.mirrorOn;
            cameraFacing = settings.directionFront ? 1 : 0;
        }
        EOLogger.i("视频尺寸", "w = [ " + minStageWidth + " ] h = [ " + minStageHeight + " ] SH = [ " + screenSize[3] + " ] hs = [ " + horizontalSpacing + " ] vs = [ " + verticalSpacing + " ]");

        View background = new View(this.context);
        background.setBackgroundColor(Color.parseColor("#21222b"));
        background.setLayoutParams(new FrameLayout.LayoutParams(screenSize[0], screenSize[3]));
        // Inserting at index 0 puts the background beneath every tile and share view added later.
        stageContainer.addView(background, 0);

        // Obtained with the application context rather than the activity.
        audioManager = EeoAudioManager.getInstance(context.getApplicationContext());
        boolean agc = EOPref.getAgc();
        EOLogger.i(TAG, "EeoAudioManager agc = " + agc);
        audioManager.setAgc(agc); // 自动增益控制

        // Microphone hardware is prepared only when the saved setting allows it; speaker hardware
        // is prepared in every case.
        if (microphoneEnabled) {
            audioManager.initMicphoneHardware();
        }
        audioManager.initSpeakerHardware();
        // The playback delegate requests resends of lost audio packets and reports per-member
        // volume. roomController may not be assigned yet at this point, so resend requests are
        // skipped while it is null.
        audioManager.startVoicePlay(new IAudioPlayerDelegate() {
            @Override
            public void retransLiveAudio(long uid, long sync, int[] seq) {
                // sync 0 marks the primary stream and uses the first retransmit request; any other
                // value uses the second-stream request.
                if (sync == 0) {
                    if (roomController != null) {
                        roomController.sendLiveAudioRetransmit(uid, seq);
                    }
                } else {
                    if (roomController != null) {
                        roomController.sendLiveAudioSecondRetransmit(uid, seq);
                    }
                }
            }

            @Override
            public void retransSharedAudio(long uid, long sync, int[] seq) {
                if (roomController != null) {
                    roomController.sendShareAudioRetransmit(uid, seq);
                }
            }

            @Override
            public void setRemoteAudioVolume(long uid, long sync, float volume) {
                // Volume updates reach only tiles that exist, have the microphone on and are not
                // muted.
                if (stageViews == null || !stageViews.containsKey(uid)) {
                    return;
                }
                LiveVideoView videoView = stageViews.get(uid);
                if (videoView != null && videoView.mMicrophoneEnabled && !videoView.mute) {
                    videoView.updateVolumeIndicator(volume);
                }
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                LiveVideoView video = stageViews.get(lastTouchedUid);
                if (video == null) {
                    return true;
                }
                // A tile on the strip gets operation 0, which operateLiveList moves below the
                // strip; an off-strip tile gets 1, which returns it to its strip slot.
                byte operation = (byte) (video.onStage == true ? 0 : 1);
                operateLiveList(lastTouchedUid, operation);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Returning false leaves single taps to the normal touch flow in
                // stageTouchListener.
                return false;
            }
        });
    }

    /**
     * Returns the width of one strip slot: the stage width split among the members, capped at a
     * seventh of it. At width 1280, 3 members give 426, capped to 182, and 10 members give 128.
     * With 0 members the float division gives infinity, which casts to Integer.MAX_VALUE and is
     * capped to 182 as well.
     */
    public final int computeStageSize(int members) {
        final int MAX_CAMERA_VIEW_COUNT = 7;
        int maxWidth = screenSize[0] / MAX_CAMERA_VIEW_COUNT;
        int width = (int) ((float) screenSize[0] / members);
        return width > maxWidth ? maxWidth : width;
    }

    /**
     * Stores both device flags and starts or stops local recording to match. It then publishes
     * both flags as one bitmask with OperationType.COVER for the local member.
     */
    @SuppressLint("CheckResult")
    public final void updateEquipments(boolean cameraEnabled, boolean microphoneEnabled) {
        logger.info("set equipments camera:" + cameraEnabled + ",microphone:" + microphoneEnabled);
        this.cameraEnabled = cameraEnabled;
        this.microphoneEnabled = microphoneEnabled;

        if (microphoneEnabled) {
            startMicrophone();
        } else {
            stopMicrophone();
        }

        // Camera is bit 1 and microphone bit 2, so both on gives 3 and microphone only gives 2.
        byte num = 0;
        num += cameraEnabled ? (byte) 1 : 0;
        num += microphoneEnabled ? (byte) 2 : 0;
        roomController.modifyMemberEquipments(localUid, OperationType.COVER, (long) num, EquipmentsUpdateIgnorer.INSTANCE);
    }

    /**
     * Returns liveVideoView's slot in the strip, in container pixels, or null when the view is
     * null or not in the list. Slots sit side by side in list order and span the full strip
     * height; with fewer than 7 members the row is centred. Example at width 1280 with 3 members:
     * slot 182, blank (1280 - 546) / 2 = 367, so the second view gets left 549 and right 731.
     */
    public final Rect computeStageRect(List<LiveVideoView> stageVideoViewList, LiveVideoView liveVideoView) {
        Rect r = null;
        EOLogger.d(TAG, "compute stage location");
        if (liveVideoView != null) {
            int members = stageVideoViewList.size();
            int stageSize = computeStageSize(members);
            int left = 0;
            int top = screenSize[3];
            // From 7 members on, no centring offset is added.
            if (members < 7) {
                int blank = (screenSize[0] - members * stageSize) / 2;
                left += blank;
            }
            if (stageVideoViewList.contains(liveVideoView)) {
                r = new Rect();
                left += stageVideoViewList.indexOf(liveVideoView) * stageSize;
                r.left = left;
                r.right = left + stageSize;
                r.top = 0;
                r.bottom = top;
            }
        }
        return r;
    }

    /**
     * Decides who runs the snapshot monitor, using the first teacher and first assistant records,
     * where a uid of 0 means the role is absent. The monitor opens when the local user is the
     * teacher, or is the assistant while no teacher is present. It closes on the assistant's side
     * when a teacher is present. Users in neither role get no event.
     */
    public final void notifySnapshotMonitor() {
        long teacher = 0;
        RoomMemberEntity teacherEntity = roomController.getTeacher(0);
        if (teacherEntity != null) {
            teacher = teacherEntity.getMemberUid();
        }

        long assistant = 0;
        RoomMemberEntity assistantEntity = roomController.getAssistant(0);
        if (assistantEntity != null) {
            assistant = assistantEntity.getMemberUid();
        }

        if ((teacher > 0 && teacher == localUid)
                ||
                (teacher == 0 && assistant > 0 && assistant == localUid)) {
            // 允许打开
            EventBus.getDefault().post(ClassRoomEvent.SNAPSHOT_MONITOR_OPEN);
        }

        if (teacher > 0 && assistant == localUid) { // 老师在时,助教端关闭移动监控
            EventBus.getDefault().post(ClassRoomEvent.SNAPSHOT_MONITOR_CLOSE);
        }
    }

    /**
     * Broadcasts the tile's rectangle as a WebCamData palette in 1280-based coordinates, then
     * applies the drag authorization rules to other members. Strip tiles are inset by the
     * spacings, so the picture is sent rather than the whole slot. Example at scale 1 with
     * spacings 3 and 10 and screenSize[2] 0: the strip slot 367..549 by 0..120 is sent as x
     * 370..546, y 10..110.
     */
    public final void sendWebCamData(long uid, boolean isOnStage, Rect location) {
        EOLogger.i(TAG, "sendWebCamData -> " + String.format("uid:%s isOnStage:%s", uid, isOnStage));
        // There is one palette key per uid, so every later placement of the same member reuses the
        // same key.
        String key = KEY_WEB_CAM_POSITION_0 + "_" + uid;
        WebCamData webCamData = new WebCamData();
        int left = (int) ((isOnStage ? (location.left + horizontalSpacing) : location.left) / scale);
        int right = (int) ((isOnStage ? (location.right - horizontalSpacing) : location.right) / scale);
        int top = (int) ((isOnStage ? (location.top + verticalSpacing + screenSize[2]) : (location.top + screenSize[2])) / scale);
        int bottom = (int) ((isOnStage ? (location.bottom - verticalSpacing + screenSize[2]) : (location.bottom + screenSize[2])) / scale);
        webCamData.setX1(left);
        webCamData.setY1(top);
        webCamData.setX2(right);
        webCamData.setY2(bottom);
        // Post-increment: this send uses the current value and the next send gets a higher one.
        webCamData.setZIndex(zIndexCounter++);
        webCamData.setUid(uid);
        webCamData.setTag(KEY_WEB_CAM_POSITION_0);
        webCamData.setOnTop((byte) (isOnStage ? 1 : 0));

        ArrayList<Palette> palettes = new ArrayList<>();
        Palette palette = new Palette(key, uid, (short) 0, webCamData.encode());
        palettes.add(palette);
        roomController.sendPalette(palettes, (byte) 0);

        // 拖动授权：拖动其他学生下台即自动授权
        // 拖动取消授权：拖动其他学生上台即自动取消授权
        if (uid != localUid && (dragAuthEnabled || dragCancelAuthEnabled)) {
            // Only members known to roomController are checked. The local entity is updated right
            // after each request, so repeating the same drag does not send the request again.
            RoomMemberEntity student = roomController.getRoomMember(uid);
            if (student != null) {
                EOLogger.d(TAG, "DragAuthorization " + String.format("user:%s uid:%s authBoard:%s currentOnStage:%s",
                        student.getTitleName(),
                        uid,
                        student.isAuthBoard(),
                        isOnStage));
                // 下台后拖动就授权
                if (dragAuthEnabled && !isOnStage && !student.isAuthBoard() && stageMode == 0) {
                    EOLogger.i(TAG, "DragAuthorization 拖动授权 " + uid);
                    // Authorization is granted only in stageMode 0 and only to a member not yet
                    // authorized; the revoke below has no stageMode condition.
                    roomController.modifyMemberSettings(uid, MemberSettingsType.AUTHBOARD.getValue(), OperationType.SETTING, MemberSettingsIgnorer.INSTANCE);
                    student.setAuthBoard(true);
                }
                // 拖动到台上取消授权
                if (dragCancelAuthEnabled && isOnStage && student.isAuthBoard()) {
                    EOLogger.i(TAG, "DragAuthorization 拖动取消授权 " + uid);
                    roomController.modifyMemberSettings(uid, MemberSettingsType.AUTHBOARD.getValue(), OperationType.CANCEL, MemberSettingsNoop.INSTANCE);
                    student.setAuthBoard(false);
                }
            }
        }
    }

    /**
     * Frames for members without a tile are dropped. The slice fields are read out first, and
     * decoding is posted to the tile's own message queue as a VideoFrameTask. The player check and
     * the post both run while holding the tile's monitor.
     */
    @Override
    public void onLiveVideo(long uid, LiveVideoData data) {
        LiveVideoView videoView = stageViews.get(uid);
        if (videoView != null) {
            byte fps = data.getFps();
            int second = data.getSequence();
            short seq = data.getIndex();
            short count = data.getCount();
            byte[] b = data.getData();
            synchronized (videoView) {
                if (videoView.player != null) {
                    videoView.post(new VideoFrameTask(videoView, fps, second, seq, count, b));
                }
            }
        }
    }

    @Override
    public void onLiveVideoSecond(long uid, LiveVideoData data) {

    }

    /**
     * Plays channel 0 live audio only for a known member who is on stage and not muted, and only
     * while playback is enabled; all other audio is dropped. Channel 0 is the one startLiveAudio
     * opens for every member.
     */
    @Override
    public void onLiveAudio(long uid, int sec, LiveAudioData data) {
        RoomMemberEntity theRemoteUser = roomController.getRoomMember(uid);
        if (theRemoteUser != null
                && audioManager != null
                && audioPlaybackEnabled
                && theRemoteUser.isOnStage()
                && !theRemoteUser.isMute()
                ) {
            audioManager.processLiveAudioData(data.getData(), uid, 0, sec);
        }
    }

    /**
     * Uses the same gates as onLiveAudio but feeds channel 1, which startLiveAudio opens only for
     * a lecturer with dualAudioEnabled.
     */
    @Override
    public void onLiveAudioSecond(long uid, int sec, LiveAudioData data) {
        RoomMemberEntity theRemoteUser = roomController.getRoomMember(uid);
        if (theRemoteUser != null
                && audioManager != null
                && audioPlaybackEnabled
                && theRemoteUser.isOnStage()
                && !theRemoteUser.isMute()
                ) {
            audioManager.processLiveAudioData(data.getData(), uid, 1, sec);
        }
    }

    /**
     * Share audio is processed only for uids that have an open share view, that is, from their
     * first onScreenShare until the teardown.
     */
    @Override
    public void onShareAudio(long uid, int sequence, LiveAudioData data) {
        if (audioManager != null && shareViews.containsKey(uid)) {
            audioManager.processShareAudioData(data.getData(), uid, sequence);
        }
    }

    /**
     * Unlike onLiveVideo, slices are fed straight into the share player within this call, without
     * posting.
     */
    @Override
    public void onShareVideo(long uid, LiveVideoData data) {
        ScreenSharePlayerView player = shareViews.get(uid);
        if (player != null) {
            LivePlayer livePlayer = player.getPlayer();
            if (livePlayer != null) {
                livePlayer.feedLiveSlice(data.getFps(), data.getSequence(), data.getIndex(), data.getCount(), data.getData());
            }
        }
    }

    /**
     * Receives encoded frames from the local recorder once showCameraPreview sets this object as
     * its listener. Frames are sent only while the local member has a tile and the camera flag is
     * on.
     */
    @Override
    public void onVideoFrame(byte[] jpeg) {
        if (stageViews.containsKey(localUid)) {
            if (cameraEnabled) {
                roomController.sendLiveVideoData(jpeg, (byte) 0x00, (byte) 1);
            }
        }
    }

    /**
     * Builds a fresh list on every call, ordered by MemberOrderComparator. This order decides each
     * tile's strip slot in computeStageRect.
     */
    public final List<LiveVideoView> getSortedStageViews() {
        ArrayList<LiveVideoView> stageViewList = new ArrayList<>(stageViews.values());
        Collections.sort(stageViewList, new MemberOrderComparator(this));
        return stageViewList;
    }

    /**
     * Starts local recording only if the local member is known, online and on stage, the
     * microphone flag is on and recording is not already running. If the start fails, a toast is
     * shown and voiceRecording stays false.
     */
    public final void startMicrophone() {
        final RoomMemberEntity self = roomController.getRoomMember(localUid);
        if (self == null || audioManager == null) {
            return;
        }
        if (!self.isOnline() || !microphoneEnabled || voiceRecording || !self.isOnStage()) {
            return;
        }
        if (audioManager.startVoiceRecord(new IAudioRecordDelegate() {
            @Override
            public boolean sendData(byte[] data) {
                // Every chunk is rechecked, so muting, turning the microphone off or leaving the
                // stage stops sending without stopping the recorder.
                if (!muted && microphoneEnabled && self.isOnStage()) {
                    roomController.sendLiveAudioData(data, (byte) 0x00, (byte) 1);
                }
                return true;
            }

            @Override
            public void setMicphoneVolume(float volume) {
                // The local tile's volume meter follows the same microphone and mute conditions as
                // the remote tiles.
                LiveVideoView videoView = stageViews.get(localUid);
                if (videoView != null && videoView.mMicrophoneEnabled && !videoView.mute) {
                    videoView.updateVolumeIndicator(volume);
                }
            }
        })) {
            voiceRecording = true;
            EOLogger.i(TAG, "start voice record");
        } else {
            ToastUtils.show("麦克风被占用");
        }
    }

    /**
     * Does nothing unless recording is running, so it may be called when nothing is recording.
     */
    public final void stopMicrophone() {
        if (audioManager == null || !voiceRecording) {
            return;
        }
        audioManager.stopVoiceRecord();
        voiceRecording = false;
        EOLogger.i(TAG, "stop voice record");
    }

    /**
     * Reapplies strip slots to every on-stage tile in sorted order and derives the capture size
     * from the slot size. Only width, height and left margin are set, and tiles below the strip
     * are not touched. All slots share one size, so cw and ch end up as that size, or 0 when no
     * tile is on the strip.
     */
    public final void updateStageLayout() {
        logger.info("update stage location");
        int cw = 0;
        int ch = 0;
        List<LiveVideoView> playerList = getSortedStageViews();
        for (int i = 0; i < playerList.size(); i++) {
            LiveVideoView player = playerList.get(i);
            Rect location = computeStageRect(playerList, player);
            if (location != null && player.onStage) {
                cw = location.right - location.left;
                ch = location.bottom - location.top;
                FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(cw, ch);
                rlp.leftMargin = location.left;
                player.setLayoutParams(rlp);
            }
        }
        // Uses the full slot size, without the spacing insets that the other paths subtract; at
        // scale 1 a 182 by 120 slot gives 182 by 120.
        cameraWidth = CommonUtilKt.ceilToEven(cw / scale);
        cameraHeight = CommonUtilKt.ceilToEven(ch / scale);
        EOLogger.i(TAG, "视频尺寸 updateLiveLocation cw = [ " + cameraWidth + " ] ch = [ " + cameraHeight + " ]");
        LiveVideoView selfPlayer = stageViews.get(localUid);
        // The crop is reset here only for a local tile that is on the strip.
        if (selfPlayer != null && selfPlayer.getLiveRecorder() != null && selfPlayer.onStage) {
            selfPlayer.getLiveRecorder().resetCropSize(cameraWidth, cameraHeight);
        }
    }

    /**
     * Releases the local camera and detaches the frame listener before marking the tile's camera
     * off. It then publishes camera off while keeping the current microphone flag.
     */
    public void hideCameraPreview() {
        logger.info("hide camera preview");
        if (stageViews.containsKey(localUid)) {
            LiveVideoView player = stageViews.get(localUid);
            if (player != null) {
                if (player.recorder != null) {
                    player.recorder.releaseCamera();
                    player.recorder.setOnVideoDataListener(null);
                }
                player.setCameraEnabled(false, 6);
            }
        }
        updateEquipments(false, microphoneEnabled);
    }


    /**
     * A positive uid with a positive width opens or resizes that uid's share view; any other input
     * closes all share views and their audio. Content is fitted to at most 1280 wide, otherwise to
     * at most 590 high, then scaled and centred in the area below the strip. Only one bound is
     * applied: 1920 by 1080 becomes 1280 by 720, while 1000 by 800 becomes 737 by 590.
     */
    public void onScreenShare(long uid, ScreenShare screenShare) {
        EOLogger.i(TAG, "screen shared data -> %s" + screenShare.toString());
        if (uid > 0 && screenShare.width > 0) {
            screenSharing = true;
            int left, right, width;
            int top, bottom, height;
            if (!shareViews.containsKey(uid)) {
                // Share audio for the uid starts together with its view, so onShareAudio accepts
                // that uid's data from this point on.
                audioManager.shareAudioStart(uid);
                ScreenSharePlayerView sharePlayer = new ScreenSharePlayerView(context, uid);

                int w = screenShare.width;
                int h = screenShare.height;

                if (w > 1280) {
                    width = 1280;
                    height = (int) ((float) width / w * h);
                } else if (h > 590) {
                    height = 590;
                    width = (int) ((float) height / h * w);
                } else {
                    width = w;
                    height = h;
                }

                // Compound assignment on an int truncates the scaled float back to an int.
                width *= scale;
                height *= scale;
                // Centres the view vertically within the screenSize[4] area and shifts it down by
                // the strip height screenSize[3].
                top = (screenSize[4] - height) / 2 + screenSize[3];
                left = (screenSize[0] - width) / 2;

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                lp.setMargins(left, top, 0, 0);
                sharePlayer.setLayoutParams(lp);

                shareViews.put(uid, sharePlayer);
                stageContainer.addView(sharePlayer);
            } else {
                ScreenSharePlayerView player = shareViews.get(uid);
                int w = screenShare.width;
                int h = screenShare.height;

                if (w > 1280) {
                    width = 1280;
                    height = (int) ((float) width / w * h);
                } else if (h > 590) {
                    height = 590;
                    width = (int) ((float) height / h * w);
                } else {
                    width = w;
                    height = h;
                }

                // 3: 共享窗口尺寸变化
                if (screenShare.screenAction == 3) {
                    width *= scale;
                    height *= scale;
                    top = (screenSize[4] - height) / 2 + screenSize[3];
                    left = (screenSize[0] - width) / 2;
                    right = left + width;
                    bottom = top + height;

                    // Animates from the view's current bounds to the new centred rect over 250 ms,
                    // with PlayerLayoutUpdater applying each step to the player. Any other action
                    // for an existing uid leaves its layout unchanged.
                    ValueAnimator animator = ValueAnimator.ofObject(new RectEvaluator(),
                            new Rect(player.getLeft(), player.getTop(), player.getRight(), player.getBottom()),
                            new Rect(left, top, right, bottom));
                    animator.setDuration(250);
                    animator.addUpdateListener(new PlayerLayoutUpdater(player));
                    animator.start();
                }
            }
        } else {
            // Teardown removes every share view, not just this uid's, and exits share audio for
            // each key before clearing the map.
            screenSharing = false;
            for (ScreenSharePlayerView player : shareViews.values()) {
                stageContainer.removeView(player);
            }
            for (long u : shareViews.keySet()) {
                audioManager.exitShareAudio(u);
            }
            shareViews.clear();
        }
    }

    /**
     * CANCEL takes a member off the stage: its audio closes, the uid leaves liveQueue, the tile is
     * removed and the strip is laid out again. Any other operation adds a tile for a known member
     * that has none, copying its title, mute, camera, microphone and role flags. For a local
     * student, a toast follows and the microphone is stopped, or started unless muted.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onStageStateChanged(long uid, OperationType operationType) {
        if (operationType == OperationType.CANCEL) {
            EOLogger.i(TAG, "down stage of %d", uid);
            if (stageViews.containsKey(uid)) {
                LiveVideoView liveTaskView = stageViews.get(uid);
                exitLiveAudio(uid);
                updateLiveOrder(liveTaskView.getUid(), false);
                stageContainer.removeView(liveTaskView);
                stageViews.remove(uid);
                updateStageLayout();
                // Zeroed after the relayout so that the next showCameraPreview recomputes the
                // capture size from the strip slot.
                cameraHeight = 0;
                cameraWidth = 0;
            }
        } else {
            EOLogger.i(TAG, "up stage of %d", uid);
            RoomMemberEntity member = roomController.getRoomMember(uid);
            if (member != null && !stageViews.containsKey(uid)) {
                startLiveAudio(uid);
                LiveVideoView liveView = new LiveVideoView(context, (int) horizontalSpacing, (int) verticalSpacing, uid,
                        (uid == localUid), scale);
                // Attaching the shared touch listener is what makes the tile draggable.
                liveView.setOnTouchListener(stageTouchListener);
                stageViews.put(uid, liveView);
                liveView.setOnStage(true);
                liveView.setTitle(member.getTitleName());
                liveView.setMute(member.isMute());
                liveView.setTag(memberTagKey, member);
                liveView.setCameraEnabled(member.isEnableCamera(), 4);
                liveView.setEnableMicrophone(member.isEnableMicrophone());
                // Lecturers and assistants get authorized 1 here; other roles keep the tile's
                // default.
                if (member.getIdentity() == RoomIdentity.LECTURER.getValue() || member.getIdentity() == RoomIdentity.ASSISTANT.getValue()) {
                    liveView.setAuthorized((byte) 1);
                }
                stageContainer.addView(liveView);
                updateStageLayout();

                // 本地用户上台时更新摄像头位置
                if (localUid == uid) {
                    // Builds the same inset, 1280-based rect that sendWebCamData would send and
                    // applies it locally. This snaps the local tile to its slot and resets its
                    // capture size without broadcasting anything.
                    Rect r = computeStageRect(getSortedStageViews(), stageViews.get(uid));
                    if (r != null) {
                        WebCamData webCamData = new WebCamData();
                        webCamData.setX1((int) ((r.left + horizontalSpacing) / scale));
                        webCamData.setY1((int) ((r.top + screenSize[2]) / scale));
                        webCamData.setX2((int) ((r.right - horizontalSpacing) / scale));
                        webCamData.setY2((int) ((r.bottom + screenSize[2]) / scale));
                        webCamData.setZIndex(zIndexCounter++);
                        webCamData.setUid(localUid);
                        webCamData.setOnTop((byte) 1);
                        webCamData.setTag(KEY_WEB_CAM_POSITION_0);
                        applyWebCamData(webCamData);
                    }
                }

                if (uid == localUid) {
                    liveView.setMirrored(mirrorCamera);
                }
                if (cameraEnabled && uid == localUid) {
                    // Zeroing forces showCameraPreview to size the capture from the strip slot.
                    cameraWidth = 0;
                    cameraHeight = 0;
                    showCameraPreview();
                }
            }
        }

        if (uid == localUid && identity == RoomIdentity.STUDENT) {

            if (operationType == OperationType.CANCEL) {
                // The context is cast to ClassRoomActivity here, so it must be one. Toasts and
                // microphone changes are skipped once the activity is finishing or destroyed.
                if (!((ClassRoomActivity) context).isDestroyedOrFinishing()) {
                    ToastUtils.normal(context,
                            context.getString(R.string.class_room_roster_toast_down),
                            Toast.LENGTH_SHORT,
                            context.getDrawable(R.drawable.class_room_roster_up_down),
                            true);
                    stopMicrophone();
                }
            } else {
                EOLogger.d(TAG, "onStageStateChanged = " + operationType.getOperation());
                if (!((ClassRoomActivity) context).isDestroyedOrFinishing()) {
                    ToastUtils.normal(context,
                            context.getString(R.string.class_room_roster_toast_up),
                            Toast.LENGTH_SHORT,
                            context.getDrawable(R.drawable.class_room_roster_up),
                            true);
                    if (!muted) {
                        startMicrophone();
                    }
                }
            }

        }
    }

    /**
     * Only lecturers and assistants keep the queue. true moves uid to the end, after removing any
     * earlier entry so it appears once; false just removes it. Because uid is a long, remove
     * resolves to remove(Object) and deletes the value rather than an index.
     */
    public final void updateLiveOrder(long uid, boolean isOnStage) {
        if (identity == RoomIdentity.ASSISTANT || identity == RoomIdentity.LECTURER) {
            if (liveQueue == null) {
                liveQueue = new LinkedList<>();
            }
            if (isOnStage) {
                liveQueue.remove(uid);
                liveQueue.add(uid);
            } else {
                liveQueue.remove(uid);
            }
        }
    }

    /**
     * Applies a received or locally built placement to the tile with that uid. onTop 0 moves the
     * tile below the strip to the given rect, converting back from 1280-based coordinates.
     * Otherwise the tile snaps to its strip slot and the sent rect is ignored. In both cases the
     * z-index is adopted and the tile is brought to the front.
     */
    public void applyWebCamData(WebCamData webCamData) {
        EOLogger.i(TAG, "摄像头改变 = [ " + "tag " + webCamData.getTag() + " +  uid " + webCamData.getUid() + "]");
        if (webCamData.getTag().equals(KEY_WEB_CAM_POSITION_0)) {
            LiveVideoView videoView = stageViews.get(webCamData.getUid());
            if (videoView != null) {
                if (webCamData.getOnTop() == 0) { // bottom
                    // 视频区域发生变化,需要重置
                    if (Math.abs(videoView.getWidth() - webCamData.getWidth()) > 5
                            ||
                            Math.abs(videoView.getHeight() - webCamData.getHeight()) > 5) {
                        // For the local tile, the capture size follows the new size only when
                        // either side changes by more than 5; smaller changes keep the current
                        // capture size.
                        if (webCamData.getUid() == localUid) {
                            cameraWidth = CommonUtilKt.ceilToEven(webCamData.getWidth());
                            cameraHeight = CommonUtilKt.ceilToEven(webCamData.getHeight());
                            EOLogger.i(TAG, "视频尺寸 top = 0  cw = [ " + cameraWidth + " ] ch = [ " + cameraHeight + " ]");
                            // 重置采集尺寸
                            LiveVideoView selfPlayer = stageViews.get(localUid);
                            if (selfPlayer != null && selfPlayer.getLiveRecorder() != null) {
                                selfPlayer.getLiveRecorder().resetCropSize(cameraWidth, cameraHeight);
                            }
                        }
                    }
                    // Reverses sendWebCamData's conversion for off-strip tiles: multiply by scale,
                    // then subtract screenSize[2]. At scale 1.5 with offset 0, x1 100 becomes 150.
                    videoView.animateLayout((int) (webCamData.getX1() * scale), (int) (webCamData.getY1() * scale - screenSize[2]),
                            (int) (webCamData.getX2() * scale), (int) (webCamData.getY2() * scale - screenSize[2]));
                    videoView.setOnStage(false);
                    updateLiveOrder(videoView.getUid(), true);
                } else {
                    Rect rect = computeStageRect(getSortedStageViews(), videoView);
                    if (rect != null) {
                        videoView.animateLayout(rect.left, rect.top, rect.right, rect.bottom);
                        videoView.setOnStage(true);
                        if (webCamData.getUid() == localUid) {
                            // The capture size is the slot minus both insets: at scale 1, a 182 by
                            // 120 slot with spacings 3 and 10 gives 176 by 100.
                            cameraWidth = CommonUtilKt.ceilToEven((rect.right - rect.left - horizontalSpacing * 2) / scale);
                            cameraHeight = CommonUtilKt.ceilToEven((rect.bottom - rect.top - verticalSpacing * 2) / scale);
                            EOLogger.i(TAG, "视频尺寸 top = 1  cw = [ " + cameraWidth + " ] ch = [ " + cameraHeight + " ]");
                            LiveVideoView selfPlayer = stageViews.get(localUid);
                            if (selfPlayer != null && selfPlayer.getLiveRecorder() != null) {
                                selfPlayer.getLiveRecorder().resetCropSize(cameraWidth, cameraHeight);
                            }
                        }
                        updateLiveOrder(videoView.getUid(), false);
                    }
                }
                videoView.setZindex(webCamData.getZIndex());
                // Keeps zIndexCounter at least as high as the highest z-index seen, so the next
                // local send is not placed beneath it.
                if (webCamData.getZIndex() > zIndexCounter) {
                    zIndexCounter = webCamData.getZIndex();
                }
                videoView.bringToFront();
            }
        }
    }

    /**
     * Creates a fresh tile for a member who is on stage and is a student, lecturer or assistant.
     * The member must also be in the local group, or allowOtherGroups must be set, and fewer than
     * 16 tiles may exist. For the local member it applies the mirror and microphone settings,
     * adopts the member's mute state and opens the camera if enabled. notify decides whether the
     * strip is laid out again now; afterwards the snapshot monitor is re-evaluated.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onMemberEnter(RoomMemberEntity member, boolean notify) {
        EOLogger.i(TAG, "user %d enter classroom", member.getMemberUid());
        boolean supported = member.getIdentity() == RoomIdentity.STUDENT.getValue()
                || member.getIdentity() == RoomIdentity.LECTURER.getValue()
                || member.getIdentity() == RoomIdentity.ASSISTANT.getValue();
        if (supported && member.isOnStage() && stageViews.size() < 16
                && (member.getGroupId() == roomController.getGroupId() || this.allowOtherGroups)) {
            if (stageViews.containsKey(member.getMemberUid())) {
                // The old tile is removed from both the map and the container before its
                // replacement is added, so no stale view is left behind.
                LiveVideoView oldVideo = stageViews.remove(member.getMemberUid());
                stageContainer.removeView(oldVideo);
            }

            if (audioManager != null) {
                startLiveAudio(member.getMemberUid());
            }

            LiveVideoView video = new LiveVideoView(context, (int) horizontalSpacing, (int) verticalSpacing,
                    member.getMemberUid(), member.getMemberUid() == localUid, scale);
            video.setOnTouchListener(stageTouchListener);
            stageViews.put(member.getMemberUid(), video);

            video.setTitle(member.getTitleName());
            video.setEnableMicrophone(member.isEnableMicrophone());
            video.setMute(member.isMute());
            video.setCameraEnabled(member.isEnableCamera(), 2);
            // Unlike onStageStateChanged, authorization here is taken from the member's record for
            // every role.
            video.setAuthorized((byte) (member.isAuthBoard() ? 1 : 0));
            stageContainer.addView(video);
            video.setTag(memberTagKey, member);

            if (member.getMemberUid() == localUid) {
                if (stageViews.containsKey(localUid)) {
                    stageViews.get(localUid).setMirrored(mirrorCamera);
                    stageViews.get(localUid).setEnableMicrophone(microphoneEnabled);
                }
                muted = member.isMute();
                if (cameraEnabled) {
                    showCameraPreview();
                }
            }

            if (notify) {
                updateStageLayout();
            }

            // 通知快照监控
            notifySnapshotMonitor();
        }
    }

    /**
     * First updates an existing tile and its audio: the local member's recording stops or
     * restarts, and other members' audio channels close on mute and reopen on CANCEL. Then, for
     * the local member even without a tile, muted is set and a toast is shown. SETTING picks the
     * muted toast; any other operation picks the unmuted one.
     */
    public void onMuteStateChanged(long uid, OperationType operationType) {
        if (stageViews.containsKey(uid)) {
            LiveVideoView liveVideoView = stageViews.get(uid);
            if (liveVideoView != null) {
                liveVideoView.setMute(operationType != OperationType.CANCEL);
            }
            if (uid == localUid) {
                muted = operationType != OperationType.CANCEL;
                EOLogger.i(TAG, "login user %d is muted %s", localUid, muted);
                if (muted) {
                    stopMicrophone();
                } else {
                    startMicrophone();
                }
            } else {
                if (operationType == OperationType.CANCEL) {
                    startLiveAudio(uid);
                } else {
                    exitLiveAudio(uid);
                }
            }
        }

        EOLogger.i(TAG, "user %d mute state changed", uid);
        if (uid == localUid) {
            muted = operationType != OperationType.CANCEL;
            String message;
            Drawable icon;
            if (operationType == OperationType.SETTING) {
                EOLogger.i(TAG, "login user %d is muted", uid);
                message = context.getString(R.string.class_room_no_talking);
                icon = context.getResources().getDrawable(R.drawable.class_room_roster_voice_ban);
            } else {
                EOLogger.i(TAG, "login user %d is unlock mute", uid);
                message = context.getString(R.string.class_room_talking);
                icon = context.getResources().getDrawable(R.drawable.class_room_roster_voice_ing);
            }
            ToastUtils.normal(message, icon);
        }
    }

    /**
     * Opens channel 0 for the uid, plus channel 1 when the local identity is LECTURER and
     * dualAudioEnabled is set. The channel numbers match what onLiveAudio and onLiveAudioSecond
     * feed.
     */
    public final void startLiveAudio(long uid) {
        if (audioManager != null) {
            audioManager.liveAudioStart(uid, 0);
            if (identity == RoomIdentity.LECTURER && dualAudioEnabled) {
                audioManager.liveAudioStart(uid, 1);
            }
        }
    }

    /**
     * Closes the channels that startLiveAudio opens, under the same identity and dualAudioEnabled
     * condition.
     */
    public final void exitLiveAudio(long uid) {
        if (audioManager != null) {
            audioManager.exitLiveAudio(uid, 0);
            if (identity == RoomIdentity.LECTURER && dualAudioEnabled) {
                audioManager.exitLiveAudio(uid, 1);
            }
        }
    }


    /**
     * Shows the operation's byte on the member's tile and, for the local member, a toast: SETTING
     * announces board authorization and anything else its removal. Members without a tile are
     * ignored.
     */
    public void onAuthChanged(long uid, OperationType operationType) {
        if (stageViews.containsKey(uid)) {
            stageViews.get(uid).setAuthorized(operationType.getOperation());
            if (uid == localUid) {
                Drawable icon;
                String message;
                boolean permission;
                if (operationType == OperationType.SETTING) {
                    permission = true;
                    icon = context.getResources().getDrawable(R.drawable.class_room_impowerb);
                    message = context.getString(R.string.class_room_auth_black_board);
                } else {
                    permission = false;
                    message = context.getString(R.string.class_room_unauth_black_board);
                    icon = context.getResources().getDrawable(R.drawable.class_room_impowera);
                }
                EOLogger.i(TAG, "user %d permissions changed , isPermission = %s", uid, permission);
                ToastUtils.normal(message, icon);
            }
        }
    }

    /**
     * Mirrors only when mirrorAllowed is set, and the back camera inverts the preference. Example:
     * front camera with mirrorCamera true mirrors; back camera with mirrorCamera true does not.
     */
    public final boolean shouldMirror() {
        if (mirrorAllowed) {
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return !mirrorCamera;
            } else {
                return mirrorCamera;
            }
        }
        return false;
    }

    /**
     * Opens the local camera on the local tile and returns whether it opened. On first use the
     * recorder is created with a capture size taken from the strip slot minus insets, unless a
     * size is already set. On failure the preview is hidden and camera off is saved to settings,
     * so the next constructor starts with the camera off. Without a local tile it only publishes
     * camera on and returns false.
     */
    public boolean showCameraPreview() {
        logger.info("showCameraPreview");
        if (stageViews.containsKey(localUid)) {
            LiveVideoView player = stageViews.get(localUid);
            if (player != null) {
                if (player.recorder != null) {
                    // Any camera and listener already attached are released first, so a running
                    // preview is reset before it is reopened.
                    player.recorder.releaseCamera();
                    player.recorder.setOnVideoDataListener(null);
                }
                player.setCameraEnabled(true, 5);
                Rect r = computeStageRect(getSortedStageViews(), player);
                if (r != null) {
                    if (cameraWidth == 0 || cameraHeight == 0) {
                        cameraWidth = CommonUtilKt.ceilToEven((r.right - r.left - horizontalSpacing * 2) / scale);
                        cameraHeight = CommonUtilKt.ceilToEven((r.bottom - r.top - verticalSpacing * 2) / scale);
                    }
                    // 首次预览时创建采集器
                    if (player.recorder == null) {
                        // The recorder is inserted at child index 0, behind the tile's other
                        // children, and the tile's current mirror flag is reapplied to it.
                        player.recorder = new LiveRecorder(context, cameraFacing, cameraWidth, cameraHeight);
                        player.recorder.setCameraQuality(cameraQuality);
                        player.recorder.resetCropSize(cameraWidth, cameraHeight);
                        player.addView(player.recorder, 0);
                        player.setMirrored(player.mirrored);
                    }
                    // The camera is released again after setup so that openCamera below starts
                    // from a closed camera; this object becomes the listener that feeds
                    // onVideoFrame.
                    player.recorder.releaseCamera();
                    player.recorder.setOnVideoDataListener(this);
                }
                // Publishes camera on before the open attempt; if the open fails,
                // hideCameraPreview then publishes camera off.
                updateEquipments(true, microphoneEnabled);
            }
        } else {
            updateEquipments(true, microphoneEnabled);
            return false;
        }

        boolean apply = false;
        if (stageViews.containsKey(localUid)) {
            LiveVideoView player = stageViews.get(localUid);
            if (player != null && player.getLiveRecorder() != null) {
                // The mirror setting is applied before the camera opens.
                player.getLiveRecorder().setEnableMirror(shouldMirror());
                apply = player.getLiveRecorder().openCamera(cameraFacing);
                logger.info("open camera : " + apply);
            }
        }

        if (!apply) {
            hideCameraPreview();
            cameraEnabled = false;
            ClassRoomSettingWindow.ClassRoomSettings settings =
                    EOPref.getClassRoomSettings(ClassRoomSettingWindow.ClassRoomSettings.class);
            settings = settings != null ? settings : new ClassRoomSettingWindow.ClassRoomSettings();
            settings.cameraOn = false;
            EOPref.setClassRoomSettings(settings);
        }

        return apply;
    }

    /**
     * Binds the local tile built at room start to the local camera settings, as onMemberEnter does
     * for the local member: the mirror choice.
     */
    public final void bindLocalMedia() {
        // Does nothing until the local tile exists.
        LiveVideoView selfPlayer = stageViews.get(localUid);
        if (selfPlayer != null) {
            selfPlayer.setMirrored(mirrorCamera);
        }
    }

    /**
     * Removes every tile from the container and the map; the concurrent map allows removal during
     * this iteration. Audio channels, liveQueue and layout are left as they are.
     */
    public final void clearStage() {
        EOLogger.i(TAG, "clear stage");
        for (long uid : this.stageViews.keySet()) {
            LiveVideoView liveTaskView = this.stageViews.get(uid);
            stageContainer.removeView(liveTaskView);
            this.stageViews.remove(uid);
        }
    }

    /**
     * Removes a leaving member's tile and audio, then lays out the strip again. If a lecturer or
     * assistant had the member in liveQueue, the stage mode is reset to 0 for everyone and the uid
     * is dropped from the queue. The snapshot monitor is re-evaluated afterwards.
     */
    public void removeStageMember(long uid) {
        if (stageViews.containsKey(uid)) {
            exitLiveAudio(uid);
            stageContainer.removeView(stageViews.get(uid));
            stageViews.remove(uid);
            updateStageLayout(); // 重置摄像头位置

            // 移除的成员在台下列表中时,转回默认模式
            if (liveQueue != null && (identity == RoomIdentity.ASSISTANT || identity == RoomIdentity.LECTURER)) {
                boolean oboardMember = false;
                if (liveQueue != null) {
                    for (int i = 0; i < liveQueue.size(); i++) {
                        // The queued Long is unboxed, so values are compared rather than
                        // references.
                        if (liveQueue.get(i) == uid) {
                            oboardMember = true;
                            break;
                        }
                    }
                }
                if (oboardMember) {
                    sendGlobalWebCamMode(0);
                    liveQueue.remove(uid);
                }
            }

            notifySnapshotMonitor();
        }
    }

    /**
     * Stores the mode locally and broadcasts it as a 4-byte big-endian int under the global key;
     * mode 1 becomes the bytes 0, 0, 0, 1.
     */
    public final void sendGlobalWebCamMode(int mode) {
        EOLogger.i(TAG, "sendWebCamGlobalData -> mode : " + mode);
        this.stageMode = mode;
        ArrayList<Palette> palettes = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(mode);
        Palette stageMode = new Palette(KEY_WEB_CAM_POSITION_GLOBAL, localUid, (short) 0, buffer.array());
        palettes.add(stageMode);
        roomController.sendPalette(palettes, (byte) 1);
    }


    /**
     * flag 0 adds the uid to liveQueue, placing it below the strip. Any other flag snaps the tile
     * back to its strip slot, broadcasts that and removes it from the queue. Mode 0 is broadcast
     * when the queue becomes empty, and mode 1 when it holds uids while the mode is 0. Every
     * queued tile then gets a cell below the strip, which is broadcast, animated and used for the
     * local capture size. vt must exist in stageViews.
     */
    public final void operateLiveList(long uid, byte flag) {
        boolean isOnStage = flag == 0;
        LiveVideoView vt = stageViews.get(uid);
        if (liveQueue == null) {
            liveQueue = new LinkedList<>();
        }
        if (isOnStage) {
            liveQueue.add(vt.getUid());
        } else {
            // Only a tile in the sorted list gets a slot; otherwise nothing changes and no mode is
            // sent.
            Rect r = computeStageRect(getSortedStageViews(), vt);
            if (r == null) {
                return;
            }
            vt.animateLayout(r.left, r.top, r.right, r.bottom);
            sendWebCamData(vt.getUid(), true, r);
            LiveVideoView liveVideoView = stageViews.get(vt.getUid());
            liveVideoView.setOnStage(true);
            // The local tile also gets an inset placement applied locally, so its capture size
            // matches the slot.
            if (liveVideoView.getUid() == localUid) {
                EOLogger.d(TAG, "operateLiveList");
                WebCamData webCamData = new WebCamData();
                webCamData.setX1((int) ((r.left + horizontalSpacing) / scale));
                webCamData.setY1((int) ((r.top + screenSize[2]) / scale));
                webCamData.setX2((int) ((r.right - horizontalSpacing) / scale));
                webCamData.setY2((int) ((r.bottom + screenSize[2]) / scale));
                webCamData.setZIndex(zIndexCounter++);
                webCamData.setUid(localUid);
                webCamData.setOnTop((byte) 1);
                webCamData.setTag(KEY_WEB_CAM_POSITION_0);
                applyWebCamData(webCamData);
            }
            liveQueue.remove(vt.getUid());
        }
        if (liveQueue.size() == 0) {
            sendGlobalWebCamMode(0);
        } else if (liveQueue.size() > 0 && stageMode == 0) {
            sendGlobalWebCamMode(1);
        }
        // x reverses the queue index, so the last-queued uid gets cell 0 on the left. Cells at
        // width 1280 for m members: 1 fills the area; 2 are halves; 3 are thirds at full height; 4
        // form two rows of 640; 5 have a top row of three 426-wide cells, with the middle one at
        // full height, and bottom cells only at the left and right; 6 form two rows of three; 7
        // have a top row of four 320-wide cells and a bottom row of three 426-wide cells.
        for (int i = 0; i < liveQueue.size(); i++) {
            int x = liveQueue.size() - 1 - i;
            int members = liveQueue.size();
            Rect r = new Rect();
            if (members % 2 == 0) {
                if (members == 2) {
                    r.left = x * screenSize[0] / 2;
                    r.right = screenSize[0] / 2 + r.left;
                    r.top = screenSize[3];
                    r.bottom = r.top + screenSize[4];
                } else {
                    // Even counts above 2 split into two equal rows of members / 2 cells, each
                    // half of screenSize[4] high.
                    int counter = members / 2;
                    int h = screenSize[4] / 2;
                    int w = screenSize[0] / counter;
                    if (x + 1 <= counter) {
                        r.left = x * w;
                        r.right = r.left + w;
                        r.top = screenSize[3];
                    } else {
                        r.left = (x - counter) * w;
                        r.right = r.left + w;
                        r.top = screenSize[3] + h;
                    }
                    r.bottom = r.top + h;
                }
            } else if (members <= 5) {
                if (members == 1) {
                    r.left = 0;
                    r.right = screenSize[0];
                    r.top = screenSize[3];
                    r.bottom = screenSize[3] + screenSize[4];
                } else if (members == 3) {
                    int w = screenSize[0] / 3;
                    r.left = x * w;
                    r.right = r.left + w;
                    r.top = screenSize[3];
                    r.bottom = r.top + screenSize[4];
                } else {
                    int w = screenSize[0] / 3;
                    if (x < 3) {
                        r.left = w * x;
                        r.right = r.left + w;
                        r.top = screenSize[3];
                        r.bottom = screenSize[4] / 2 + r.top;
                        if (x == 1) {
                            r.bottom = r.top + screenSize[4];
                        }
                    } else {
                        r.left = 0;
                        if (x == 4) {
                            r.left = w * 2;
                        }
                        r.right = r.left + w;
                        r.top = screenSize[4] / 2 + screenSize[3];
                        r.bottom = screenSize[4] / 2 + r.top;
                    }
                }
            } else {
                // Odd counts above 5 put one extra cell on the top row: members / 2 + 1 cells on
                // top and members / 2 below.
                int counter = members / 2;
                int h = screenSize[4] / 2;
                counter++;
                if (x + 1 <= counter) {
                    int w = screenSize[0] / counter;
                    r.left = x * w;
                    r.right = r.left + w;
                    r.top = screenSize[3];
                } else {
                    r.left = (x - counter) * (screenSize[0] / (members / 2));
                    r.right = screenSize[0] / (members / 2) + r.left;
                    r.top = screenSize[3] + h;
                }
                r.bottom = r.top + h;
            }
            // Each queued member's cell is broadcast even when no tile is found for it below.
            sendWebCamData(liveQueue.get(i), false, r);
            LiveVideoView liveVideoView = stageViews.get(liveQueue.get(i));
            if (liveVideoView != null) {
                liveVideoView.animateLayout(r.left, r.top, r.right, r.bottom);
                liveVideoView.setOnStage(false);
                if (liveVideoView.getUid() == localUid) {
                    // Local capture takes the full cell size with no insets, so a 640 by 300 cell
                    // at scale 1 gives 640 by 300.
                    cameraWidth = CommonUtilKt.ceilToEven((r.right - r.left) / scale);
                    cameraHeight = CommonUtilKt.ceilToEven((r.bottom - r.top) / scale);
                    EOLogger.i(TAG, "视频尺寸 operateLiveList cw = [ " + cameraWidth + " ] ch = [ " + cameraHeight + " ]");
                    if (liveVideoView.getLiveRecorder() != null) {
                        liveVideoView.getLiveRecorder().resetCropSize(cameraWidth, cameraHeight);
                    }
                }
            }
        }
    }

    /**
     * Handles dragging and resizing of tiles for permitted users. Down records the start rect and
     * a mode. Move does one of four things: slides a strip tile sideways, pulls it below the
     * strip, pulls a below tile onto the strip, or moves only the handle outline over a below
     * tile. Up commits the final rect and broadcasts it. The fields carry state between the events
     * of one gesture, so the listener follows one gesture at a time.
     */
    public View.OnTouchListener stageTouchListener = new View.OnTouchListener() {
        // The last raw touch position; move deltas are measured from it, and it is updated after
        // each handled move.
        int temp_x, temp_y;
        // The working rectangle in container pixels, seeded from the view on down and committed on
        // up.
        int left, right, top, bottom;
        // The horizontal grab point as a fraction of the tile width, computed as (raw x 160 - left
        // 100) / width 200 = 0.3. When the tile changes size, left is recomputed as x minus ratio
        // times the new width.
        double ratio;
        int touch_mode;
        // Screen y of the strip's top edge; a raw y above initialTop + screenSize[3] counts as
        // over the strip.
        int initialTop;
        BorderView handleView;      // 调节大小的手柄

        // Created once and reused; it is removed and re-added on each down so that it sits above
        // every tile.
        BorderView getHandleView() {
            if (handleView == null) {
                handleView = new BorderView(context, null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                handleView.setLayoutParams(lp);
            }
            return handleView;
        }

        // Sets the handle's margins and size from a rect. Down calls it with all zeros, hiding the
        // handle until the first move.
        void layoutHandle(FrameLayout.LayoutParams lp, int left, int top, int right, int bottom) {
            lp.leftMargin = left;
            lp.topMargin = top;
            lp.width = right - left;
            lp.height = bottom - top;
            getHandleView().setLayoutParams(lp);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The cast requires this listener to be attached only to LiveVideoView tiles, as
            // onStageStateChanged and onMemberEnter do.
            LiveVideoView liveVideoView = (LiveVideoView) v;
            final RoomMemberEntity member1 = (RoomMemberEntity) liveVideoView.getTag(memberTagKey);
            // Non-staff users can drag only when touchMode is 1; returning false passes the event
            // on.
            if (identity != RoomIdentity.LECTURER && identity != RoomIdentity.ASSISTANT && touchMode != 1) {
                return false;
            }
            // 共享时禁止拖动视频窗口
            if (screenSharing) {
                return false;
            }

            int action = event.getAction();
            // Events the detector reports as handled, such as the second tap of a double tap, skip
            // dragging.
            if (gestureDetector.onTouchEvent(event)) {
                return false;
            }
            if (stageMode != 0) { // 观摩模式不允许拖动
                // In non-zero stage modes a touch only records the uid, so a double tap can still
                // move the tile between strip and queue.
                lastTouchedUid = liveVideoView.getUid();
                return true;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                EOLogger.d("onTouch==>", "down");
                temp_x = (int) event.getRawX();     // 按下时坐标
                temp_y = (int) event.getRawY();
                left = v.getLeft();
                right = v.getRight();
                top = v.getTop();
                bottom = v.getBottom();
                ratio = (temp_x - left) / Double.valueOf(v.getWidth());
                int x = (int) event.getX();
                int y = (int) event.getY();
                int edgeMargin = DocumentConstants.edgeMargin;
                int mode = DRAG_MODE_DRAG;
                // Corner detection uses view-local coordinates. With edgeMargin 20 and a 300 by
                // 200 tile, a touch at (290, 5) selects RIGHT_TOP, while one at (150, 100) selects
                // a plain drag.
                if (x < edgeMargin && y < edgeMargin) {
                    mode = DRAG_MODE_LEFT_TOP;
                } else if (y < edgeMargin && right - left - x < edgeMargin) {
                    mode = DRAG_MODE_RIGHT_TOP;
                } else if (x < edgeMargin && bottom - top - y < edgeMargin) {
                    mode = DRAG_MODE_LEFT_BOT;
                } else if (right - left - x < edgeMargin && bottom - top - y < edgeMargin) {
                    mode = DRAG_MODE_RIGHT_BOT;
                }
                touch_mode = mode;
                // Tiles on the strip are only moved, never resized.
                if (liveVideoView.onStage)
                    touch_mode = DRAG_MODE_DRAG;
                initialTop = stageContainer.getTop() + topOffset;
                stageContainer.removeView(getHandleView());
                stageContainer.addView(getHandleView());
                layoutHandle((FrameLayout.LayoutParams) getHandleView().getLayoutParams(), 0, 0, 0, 0);
            } else if (action == MotionEvent.ACTION_MOVE) {  //滑动事件
                EOLogger.d("onTouch==>", "move");
                float y = event.getRawY();
                float x = event.getRawX();
                if (liveVideoView.onStage) {
                    if (!(y > initialTop + screenSize[3])) {
                        // 在台上左右拖动
                        int offsetX = (int) ((event.getRawX() - temp_x) / ClassRoomActivity.roomScale);
                        // Left and right are clamped to the stage width while keeping the tile
                        // width; the tile moves at once and the handle follows it.
                        left += offsetX;
                        right += offsetX;
                        if (left < 0) {
                            left = 0;
                            right = v.getWidth();
                        }
                        if (right > screenSize[0]) {
                            right = screenSize[0];
                            left = right - v.getWidth();
                        }
                        layoutHandle((FrameLayout.LayoutParams) getHandleView().getLayoutParams(), left, (int) v.getY(), right, screenSize[3] + (int) v.getY());
                        liveVideoView.animateLayout(left, (int) v.getY(), right, (int) v.getY() + screenSize[3]);
                        liveVideoView.bringToFront();
                        temp_x = (int) event.getRawX();
                        temp_y = (int) event.getRawY();
                    } else {
                        // 拖到台下
                        double w = minStageWidth * 2.94;
                        // Below the strip the tile takes 2.94 times the minimum size, placed by
                        // the grab ratio; at scale 1 that is 517 by 294 after truncation.
                        double h = minStageHeight * 2.94;
                        left = (int) (x - ratio * w);
                        top = screenSize[3];
                        right = left + (int) w;
                        bottom = screenSize[3] + (int) h;
                        if (left < 0) {
                            left = 0;
                            right = (int) w;
                        }
                        if (right > screenSize[0]) {
                            right = screenSize[0];
                            left = (int) (right - w);
                        }
                        layoutHandle((FrameLayout.LayoutParams) getHandleView().getLayoutParams(), left, top, right, bottom);
                        liveVideoView.animateLayout(left, top, right, bottom);
                        // The local capture size follows the enlarged size at once, during the
                        // move.
                        if (liveVideoView.getUid() == localUid) {
                            cameraWidth = CommonUtilKt.ceilToEven((right - left) / scale);
                            cameraHeight = CommonUtilKt.ceilToEven((bottom - top) / scale);
                            EOLogger.i(TAG, "视频尺寸 onTouch  ACTION_MOVE cw = [ " + cameraWidth + " ] ch = [ " + cameraHeight + " ]");
                            LiveVideoView selfPlayer = stageViews.get(localUid);
                            if (selfPlayer != null && selfPlayer.getLiveRecorder() != null) {
                                selfPlayer.getLiveRecorder().resetCropSize(cameraWidth, cameraHeight);
                            }
                        }
                        temp_x = (int) event.getRawX();
                        temp_y = (int) event.getRawY();
                        // From here the tile counts as off the strip, so later moves take the
                        // onto-strip or free-drag branches, and up commits its working rect.
                        liveVideoView.setOnStage(false);
                        updateLiveOrder(liveVideoView.getUid(), true);
                    }
                } else if (y < initialTop + screenSize[3] && touch_mode == DRAG_MODE_DRAG) {
                    // 拖到台上
                    double w = computeStageSize(stageViews.size());
                    left = (int) (event.getRawX() - ratio * w);
                    right = (int) (left + w);
                    top = 0;
                    bottom = screenSize[3];
                    liveVideoView.animateLayout(left, top, right, bottom);
                    liveVideoView.setOnStage(true);
                    temp_y = (int) event.getRawY();
                    temp_x = (int) event.getRawX();
                    updateLiveOrder(liveVideoView.getUid(), false);
                } else {
                    // Raw deltas are divided by ClassRoomActivity.roomScale before being applied
                    // to the working rect.
                    int offsetX = (int) ((event.getRawX() - temp_x) / ClassRoomActivity.roomScale);
                    int offsetY = (int) ((event.getRawY() - temp_y) / ClassRoomActivity.roomScale);
                    if (touch_mode == DRAG_MODE_DRAG) {   // 拖动
                        left += offsetX;
                        right += offsetX;
                        top += offsetY;
                        bottom += offsetY;
                    } else if (touch_mode == DRAG_MODE_LEFT_TOP) {
                        left += offsetX;
                        top += offsetY;
                    } else if (touch_mode == DRAG_MODE_RIGHT_TOP) {
                        top += offsetY;
                        right += offsetX;
                    } else {
                        if (touch_mode == DRAG_MODE_LEFT_BOT)
                            left += offsetX;
                        else
                            right += offsetX;
                        bottom += offsetY;
                    }
                    // Clamping keeps the rect inside the below area: x from 0 to screenSize[0], y
                    // from screenSize[3] to screenSize[3] + screenSize[4]. A whole-tile drag keeps
                    // its size when clamped; a resize pins only the edge that crossed.
                    if (left < 0) {
                        left = 0;
                        if (touch_mode == DRAG_MODE_DRAG) {
                            right = v.getWidth() + 0;
                        }
                    }
                    if (top < screenSize[3]) {
                        top = screenSize[3];
                        if (touch_mode == DRAG_MODE_DRAG) {
                            bottom = v.getHeight() + top;
                        }
                    }
                    if (right > screenSize[0]) {
                        right = screenSize[0];
                        if (touch_mode == DRAG_MODE_DRAG) {
                            left = right - v.getWidth();
                        }
                    }
                    if (bottom > screenSize[3] + screenSize[4]) {
                        bottom = screenSize[3] + screenSize[4];
                        if (touch_mode == DRAG_MODE_DRAG) {
                            top = bottom - v.getHeight();
                        }
                    }
                    // 调整大小时不小于最小尺寸
                    if (touch_mode != DRAG_MODE_DRAG) {
                        // The dragged edge gives way: a LEFT_TOP resize shrunk to width 150, with
                        // right at 400 and a minimum of 176, gets left 224.
                        if (right - left < minStageWidth) {
                            if (touch_mode == DRAG_MODE_LEFT_TOP
                                    ||
                                    touch_mode == DRAG_MODE_LEFT_BOT) {
                                left = right - minStageWidth;
                            } else {
                                right = left + minStageWidth;
                            }
                        }
                        if (bottom - top < minStageHeight) {
                            if (touch_mode == DRAG_MODE_LEFT_TOP
                                    ||
                                    touch_mode == DRAG_MODE_RIGHT_TOP) {
                                top = bottom - minStageHeight;
                            } else {
                                bottom = top + minStageHeight;
                            }
                        }
                    }
                    // During a free drag or resize only the handle moves; the tile keeps its old
                    // place until up.
                    temp_y = (int) event.getRawY();
                    temp_x = (int) event.getRawX();
                    layoutHandle((FrameLayout.LayoutParams) getHandleView().getLayoutParams(), left, top, right, bottom);
                    getHandleView().bringToFront();
                }
            } else if (action == MotionEvent.ACTION_UP
                    ||
                    action == MotionEvent.ACTION_CANCEL) {
                // On release, a strip tile snaps into its slot, resets the local capture to the
                // inset slot size and is broadcast with insets.
                if (liveVideoView.onStage) {
                    Rect r = computeStageRect(getSortedStageViews(), liveVideoView);
                    if (r != null) {
                        if (liveVideoView.getUid() == localUid) {
                            cameraWidth = CommonUtilKt.ceilToEven((r.right - r.left - horizontalSpacing * 2) / scale);
                            cameraHeight = CommonUtilKt.ceilToEven((r.bottom - r.top - verticalSpacing * 2) / scale);
                            EOLogger.i(TAG, "视频尺寸 onTouch ACTION_UP/ACTION_CANCEL onStage = [ " + true + " ] cw = [ " + cameraWidth + " ] ch = [ " + cameraHeight + " ]");
                            // 重置采集尺寸
                            LiveVideoView selfPlayer = stageViews.get(localUid);
                            if (selfPlayer != null && selfPlayer.getLiveRecorder() != null) {
                                selfPlayer.getLiveRecorder().resetCropSize(cameraWidth, cameraHeight);
                            }
                        }
                        liveVideoView.animateLayout(r.left, r.top, r.right, r.bottom);
                        liveVideoView.setOnStage(true);
                        sendWebCamData(liveVideoView.getUid(), liveVideoView.onStage, r);
                    }
                } else {
                    if (stageMode == 1) {//观摩模式
                        return true;
                    }
                    // A below tile takes the working rect from the gesture and broadcasts it. The
                    // local capture size changes only after a corner resize, because a plain drag
                    // keeps the tile's size.
                    Rect r = new Rect();
                    r.left = left;
                    r.right = right;
                    r.top = top;
                    r.bottom = bottom;
                    liveVideoView.animateLayout(left, top, right, bottom);
                    sendWebCamData(liveVideoView.getUid(), liveVideoView.onStage, r);

                    if (touch_mode != DRAG_MODE_DRAG && liveVideoView.getUid() == localUid) {
                        cameraWidth = CommonUtilKt.ceilToEven((r.right - r.left) / scale);
                        cameraHeight = CommonUtilKt.ceilToEven((r.bottom - r.top) / scale);
                        EOLogger.i(TAG, "视频尺寸 onTouch ACTION_UP/ACTION_CANCEL onStage = [ " + false + " ] cw = [ " + cameraWidth + " ] ch = [ " + cameraHeight + " ]");
                        // 重置采集尺寸
                        LiveVideoView selfPlayer = stageViews.get(localUid);
                        if (selfPlayer != null && selfPlayer.getLiveRecorder() != null) {
                            selfPlayer.getLiveRecorder().resetCropSize(cameraWidth, cameraHeight);
                        }
                    }
                }
                liveVideoView.bringToFront();
                // The handle is removed at the end of each gesture and added again on the next
                // down.
                stageContainer.removeView(getHandleView());
            }
            // Stored on every handled event so that onDoubleTap can find the tile.
            lastTouchedUid = liveVideoView.getUid();
            return true;
        }
    };

    /**
     * The uid of the last touched tile, read by onDoubleTap; it stays 0 until the first touch.
     */
    public long lastTouchedUid;
}
