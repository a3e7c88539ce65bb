/*
 * Applies a room skin to the classroom views. loadSkin asks the current room's controller for the
 * default skin, and the loaded Skin goes to applySkin. applySkin first forwards chat, toolbar,
 * cloud-disk, blackboard, classroom-window and award settings to the SendEduListener, then queues
 * one applyItem call per screen area. applyItem posts to rootLayout so that applyItemStyle runs on
 * the UI thread, where it sets an alpha and then a background colour or a downloaded image sized
 * for that area. Separately, applyBackgroundBytes decodes a packed byte buffer into the outer
 * background image, and skinApplied stops updateBackgroundColors from overwriting skin colours
 * afterwards.
 */
package cn.galsalor.liveroom.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.control.LiveRoomController;
import cn.galsalor.entity.Skin;
import cn.galsalor.entity.SkinAwardAnimationConfig;
import cn.galsalor.entity.SkinImageItem;
import cn.galsalor.liveroom.ClassRoomActivity;
import cn.galsalor.liveroom.SkinInfoCallback;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.loader.ClassInMedialLoader;
import cn.galsalor.loader.IClassInCallback;
import cn.galsalor.protocol.liveroom.RoomIdentity;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;
import cn.galsalor.utils.AccountUtils;

import app.classroom.video.ViewContext;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SkinController extends ViewContext {
  /**
   * Host context; image backgrounds are only downloaded when it is a ClassRoomActivity, whose
   * lifecycle is checked before and after the download.
   */
  public Context context2;

  public RelativeLayout backgroundLayout; //背景
  public FrameLayout outBackgroundLayout; //外层背景
  public RelativeLayout titleLayout; //标题栏
  public View seatView; //位置层
  public FrameLayout rootLayout;
  public LiveRoomController liveRoomController;

  public long roomId;          //课堂ID
  public long schoolId;

  /**
   * Set by applySkin; from then on updateBackgroundColors leaves the title and seat colours alone.
   */
  public boolean skinApplied = false;
  public boolean commentWindowVisible = true;


  /**
   * Returns Unit so it can serve as the Kotlin Function1 body in loadSkin. Listener callbacks are
   * skipped when no listener is set, but the four area styles are applied either way.
   */
  private Unit applySkin(final Skin skin) {
    //----- 发送皮肤
    this.commentWindowVisible = skin.getCommentWindow().isVisible();
    this.skinApplied = true;
    if (listener != null) {
      listener.onSetMinTimeSpan(skin.getChatWindow().getMinTimeSpan());
      listener.isSnapshot(skin.getChatWindow().getEnableSnapshot());
      listener.isVisibleQuestion(skin.getChatWindow().getQuestionVisible());

      listener.isVisibleRoaster(skin.getBoardToolbar().getStudent().isRosterVisible());
      listener.cloudDiskDefaultShow(skin.getCloudDisk().getTeacherDefaultTab());
      listener.limitStudentsCloseCourseWare(skin.getCloudDisk().isLimitStudentsClose());
      listener.limitStudentsScroll(skin.getBlackboard().isLimitStudentsScroll());
      listener.handsUpWindow(skin.getUpHandWindow().isVisible());

      listener.onExtendClassTime(skin.getClassroomWindow().getTeacher().getExtendClassTime());
      listener.onPushMirror(skin.getClassroomWindow().getTeacher().getCameraMirroring());
      listener.isMoveStudentOut(skin.getClassroomWindow().getTeacher().isMoveStudentOut());
      listener.onScreenMarkConfigChanged(skin.getClassroomWindow().getStudent().getScreenMark());

      //判断是老师还是学生
      RoomMemberEntity roomMemberEntity = liveRoomController.getRoomMember(AccountUtils.getCurrentLoginId());
      if (roomMemberEntity != null && (roomMemberEntity.getIdentity() == RoomIdentity.ASSISTANT.getValue()
              || roomMemberEntity.getIdentity() == RoomIdentity.LECTURER.getValue())) { //老师可以控制聊天工具
        listener.isShowChat(skin.getBoardToolbar().getTeacher().isChat());
      } else {
        listener.isShowChat(skin.getBoardToolbar().getStudent().isChat());
      }


      listener.onDragAuthorization(skin.getDropAuthority(),skin.getDropCancelAuthority());
      // Falls back to the controller's default award config when the skin has none; if both are
      // null, onAwardConfig is not called.
      SkinAwardAnimationConfig skinAwardAnimationConfig = skin.getAwardAnimation();
      if(skinAwardAnimationConfig == null){
        skinAwardAnimationConfig = liveRoomController.getDefaultAwardConfig();
      }
      if(skinAwardAnimationConfig!=null)
      {
        listener.onAwardConfig(skinAwardAnimationConfig);
      }

    }

    //----- 应用皮肤
    applyItem("title", skin.getTitle());
    applyItem("seat", skin.getSeat());
    applyItem("background", skin.getBackground());
    applyItem("outBackground", skin.getOutBackground());
    return Unit.INSTANCE;
  }


  ///修改标题栏,背景和位置
  private void applyItemStyle(final SkinImageItem skinImage, final String field) {
    if (TextUtils.isEmpty(skinImage.getColor())
            && TextUtils.isEmpty(skinImage.getImg())) {
      return;
    }

    // rootLayout stays the target for "background" and for any unknown field.
    View rootView = rootLayout;
    int imageWidth, imageHeight;

    switch (field) {
      case "title":
        rootView = titleLayout;
        // The title fades only its background drawable, scaling alpha from 0..1 to 0..255; for
        // example, 0.5 gives 127.
        rootView.getBackground().setAlpha((int) (skinImage.getAlpha() * 255));
        imageWidth = 1280;
        imageHeight = 24;
        break;
      case "seat":
        rootView = seatView;
        rootView.setAlpha(skinImage.getAlpha());
        imageWidth = 1280;
        imageHeight = 106;
        break;
      case "background":
        rootView.setAlpha(skinImage.getAlpha());
        imageWidth = 1280;
        imageHeight = 720;
        break;
      case "outBackground":
        int screenWidth = ScreenUtil.getScreenWidth();
        int screenHeight = ScreenUtil.getScreenHeight();
        // Sizes the image to cover the screen while keeping one side at the 1280x720 base.
        // Example: a 2400x1080 screen gives x = 1080/720 = 1.5 and y = 2400/1280 = 1.875. Because
        // x is not greater than y, the height is 720 and the width is 2400/1.5 = 1600. The view
        // styled here is backgroundLayout.
        int max = Math.max(screenWidth, screenHeight);
        int min = Math.min(screenHeight, screenWidth);

        float x = (float) min / (float) 720;
        float y = (float) max / (float) 1280;
        if (x > y) {
          imageHeight = (int) ((float) min / y);
          imageWidth = 1280;
        } else {
          imageHeight = 720;
          imageWidth = (int) ((float) max / x);
        }
        rootView = backgroundLayout;
        rootView.setAlpha(skinImage.getAlpha());
        break;
      default:
        rootView.setAlpha(skinImage.getAlpha());
        // Unknown fields request a 0 x 0 image.
        imageWidth = 0;
        imageHeight = 0;
    }

    // Effectively final copy so the download callback lambda can capture it.
    View finalRootView = rootView;
    if (TextUtils.isEmpty(skinImage.getImg())) {
      // An unparsable colour string makes Color.parseColor throw; the exception is swallowed and
      // the view keeps its current background.
      try {
        if (!TextUtils.isEmpty(skinImage.getColor())) {
          rootView.setBackgroundColor(Color.parseColor(skinImage.getColor()));
          // setBackgroundColor replaces the drawable, so the title alpha set earlier is applied
          // again to the new one.
          if (field.equals("title")) {
            rootView.getBackground().setAlpha((int) (skinImage.getAlpha() * 255));
          }
        }
      } catch (Exception e) {
      }
    } else if (context2 instanceof ClassRoomActivity) {
      // The activity is checked here and again when the image arrives, so a closed screen is never
      // restyled.
      final ClassRoomActivity activity = (ClassRoomActivity) context2;
      if (activity.isDestroyedOrFinishing()) {
        return;
      }
      //设置皮肤
      ClassInMedialLoader.Companion.getInstance().downloadImage(context2,
              skinImage.getImg(), imageWidth, imageHeight, new IClassInCallback() {
                @Override
                public void onSuccess(Drawable imageDrawable) {
                  // The drawable is posted to the target view's queue and dropped if the activity
                  // has been destroyed or is finishing by then.
                  finalRootView.post(((Runnable) (() -> {
                    if (!activity.isDestroyedOrFinishing()) {
                      finalRootView.setBackground(imageDrawable);
                    }

                  })));
                }

                @Override
                public void onFail(Throwable tr) {
                }
              });
    }
  }

  public SkinController(Context context, LiveRoomController liveRoomController, long roomId, long schoolId, FrameLayout rootView, RelativeLayout titleLayout, RelativeLayout backgroundLayout, View seatView, FrameLayout outBackgroundLayout) {
    this.context2 = context;
    this.roomId = roomId;
    this.schoolId = schoolId;
    this.rootLayout = rootView;
    this.titleLayout = titleLayout;
    this.backgroundLayout = backgroundLayout;
    this.seatView = seatView;
    this.outBackgroundLayout = outBackgroundLayout;
    this.liveRoomController = liveRoomController;
  }

  /**
   * Does nothing unless a current RoomBasicCompat with a controller exists. The skin is delivered
   * through SkinInfoCallback, which is handed onSkinLoaded and so ends in applySkin.
   */
  public void loadSkin() {
    long roomId = this.roomId;
    Function1<Skin, Unit> onSkinLoaded = skin -> applySkin(skin);
    RoomBasicCompat compat = RoomBasicCompat.Companion.current();
    if (compat != null) {
      LiveRoomController controller = compat.liveRoomController;
      if (controller != null) {
        controller.getDefaultSkin(schoolId, roomId, new SkinInfoCallback(schoolId, onSkinLoaded));
      }
    }
  }


  public final void applyItem(final String field, final SkinImageItem item) {
    // Posting to a View runs the styling on the UI thread after any pending layout work.
    rootLayout.post(((Runnable) (() -> {
      applyItemStyle(item, field);
    })));
  }

  /**
   * Receives the settings that applySkin pulls out of a Skin; it is only called when listener is
   * non-null.
   */
  public interface SendEduListener {
    void onSendEdu(byte[] data);

    void onSetMinTimeSpan(int timeSpan);

    void isSnapshot(boolean snapshot);

    void isVisibleQuestion(boolean b);

    void isVisibleRoaster(boolean roaster);

    void isShowChat(boolean b);

    void cloudDiskDefaultShow(String option);

    void limitStudentsCloseCourseWare(boolean teacherClose);

    void limitStudentsScroll(boolean teacher);

    void handsUpWindow(boolean option);

    void onExtendClassTime(boolean extendClassTime);

    void onPushMirror(boolean pushMirror);

    void isMoveStudentOut(boolean isMoveIn);

    void onScreenMarkConfigChanged(boolean open);

    void onDragAuthorization(boolean dropAuthority, boolean cancelDropAuthority);

    void onAwardConfig(SkinAwardAnimationConfig skinAwardAnimationConfig);
  }

  public SendEduListener listener;



  /**
   * Sets one pair of default title and seat colours when an outer background image is shown and
   * another pair when not. Does nothing once a skin has been applied, so the skin's colours win.
   */
  public void updateBackgroundColors(boolean hasImage) {
    if(skinApplied)
    {
      return;
    }
    if (hasImage) {
      titleLayout.setBackgroundColor(Color.parseColor("#cc21222b"));
      seatView.setBackgroundColor(Color.parseColor("#dd213037"));
    } else {
      titleLayout.setBackgroundColor(Color.parseColor("#2e3037"));
      seatView.setBackgroundColor(Color.parseColor("#21222b"));
    }
  }

  /**
   * 课堂背景皮肤
   */
  public void applyBackgroundBytes(byte[] bytes) {
    // Expected layout, big-endian as ByteBuffer reads by default: 1 status byte, a 4-byte
    // properties length, the properties bytes, a 4-byte picture length, then the picture bytes.
    // Null or empty input hides the outer background and restores the default colours.
    if (bytes != null && bytes.length > 0) {
      ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
      // Input too short for the status byte and the first length is ignored, and no view changes.
      if (bytes.length < Byte.BYTES + Integer.BYTES) {
        return;
      }

      //----- 解码属性
      byte status = byteBuffer.get();
      int propertiesBytesLength = byteBuffer.getInt();
      // Rejects negative lengths and any length that would leave no room for the 4-byte picture
      // length that follows.
      if (propertiesBytesLength < 0 || propertiesBytesLength > byteBuffer.remaining() - Integer.BYTES) {
        return;
      }
      byte[] propertiesBytes = new byte[propertiesBytesLength];
      byteBuffer.get(propertiesBytes);

      //----- 解码图片
      int pictureBytesLength = byteBuffer.getInt();
      if (pictureBytesLength < 0 || pictureBytesLength > byteBuffer.remaining()) {
        return;
      }
      byte[] pictureBytes = new byte[pictureBytesLength];
      // Position of the picture in the original array; for example, 10 property bytes give 1 + 4 +
      // 10 + 4 = 19.
      int offset = Byte.BYTES + Integer.BYTES + propertiesBytesLength + Integer.BYTES;
      System.arraycopy(bytes, offset, pictureBytes, 0, pictureBytesLength);

      Bitmap bitmap = BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytesLength);
      outBackgroundLayout.setVisibility(View.VISIBLE);
      outBackgroundLayout.setBackground(new BitmapDrawable(bitmap));
      updateBackgroundColors(true);
    } else {
      updateBackgroundColors(false);
      outBackgroundLayout.setVisibility(View.GONE);
    }
  }
}
