/*
 * Drives the classroom title bar. bind inflates the title layout into the container, records
 * whether the user is a teacher and loads the lesson type; when AppUtils.isMeeting(), it also
 * loads the school currency state that sets isPackageExpired. startCountdown runs a one-second
 * Timer that formats the elapsed time and hands it through updateTimeText to updateClassTime on
 * the UI thread. updateClassTime shows elapsed or overrun time. For eligible teachers it shows the
 * extend button once between 8 and 3 minutes before the end and hides it once after, notifying
 * ClassRoomExtendListener each time. Detaching the container cancels the timer.
 */
package cn.galsalor.liveroom.controllers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.NetworkTime;
import cn.galsalor.control.ControlFactory;
import cn.galsalor.control.SchoolController;
import cn.galsalor.entity.CallbackResult;
import cn.galsalor.entity.SchoolCurrencyInfo;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.protocol.liveroom.RoomIdentity;
import cn.galsalor.storage.database.entity.school.ClassEntity;
import cn.galsalor.utils.AppUtils;

import app.classroom.video.ViewContext;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

public class StateViewController extends ViewContext implements View.OnAttachStateChangeListener, View.OnClickListener {
  public static final String TAG = StateViewController.class.getSimpleName();
  /**
   * Starts true and stays true until bind clears it or, in meeting mode, until a currency result
   * decides it; while it is true the extend prompt is never shown.
   */
  public boolean isPackageExpired = true;
  /** 延误 */
  public TextView delayView;
  /** 信号 */
  public TextView signalView;

  /**
   * Must be true, along with the teacher, special-lesson and package checks, for the extend prompt
   * to appear.
   */
  public boolean lessonActive;
  public boolean isSpecialLesson;
  /**
   * Treated as seconds and rounded down to whole minutes when updateClassTime computes the lesson
   * end.
   */
  public long lessonDuration;
  /**
   * Lesson start as epoch seconds; updateClassTime uses it to find the lesson end.
   */
  public int startSeconds;
  public String title;///标题
  public long extendStartTime;//延时授课开始的时间
  public long extendEndTime;//延时授课结束时间
  public boolean isTeacher;
  public TextView titleView;
  public TextView timeView;
  public TextView extendView;
  public Timer timer;
  public TimerTask timerTask;
  public ClassRoomExtendListener extendListener;

  /**
   * One-shot flags so that showExtendPrompt and hideExtendPrompt fire at most once per countdown;
   * startCountdown resets them.
   */
  public boolean extendPromptShown = false;
  public boolean extendPromptHidden = false;

  /**
   * Cancels any previous timer so only one task ticks. Elapsed seconds are measured from the
   * device clock, not network time.
   */
  public void startCountdown(final int startSecond, final int duration) {
    startSeconds = startSecond;
    lessonDuration = Long.valueOf(duration);
    extendPromptShown = false;
    extendPromptHidden = false;

    if (timer != null) {
      timer.cancel();
    }

    timerTask = new TimerTask() {
      public void run() {
        long timesSeconds = System.currentTimeMillis() / 1000;

        int seconds = (int) (timesSeconds - startSecond);                            //计算经过的秒数;
        String timerStr = "";

        // Example: 125 seconds elapsed gives 02:05, and 4000 gives 01:06:40. Elapsed times of a
        // day or more produce no update.
        if (seconds < 3600) {                                         //时间小于一个小时;
          timerStr = String.format(Locale.CHINA,"%02d:%02d", seconds / 60, seconds % 60);
          updateTimeText(timerStr);
        } else if (seconds < 86400) {                               //时间小于一天;

          int hours = seconds / 3600;                                           //时;
          int minutes = (seconds - hours * 3600) / 60;                        //分;
          seconds = seconds % 60;                       //秒;
          timerStr = String.format(Locale.CHINA,"%02d:%02d:%02d", hours, minutes, seconds);
          updateTimeText(timerStr);

        }
      }
    };

    timer = new Timer();
    timer.schedule(timerTask, 0, 1000);
  }

  /**
   * Must run before startCountdown or updateTimeText, because both post through container.
   */
  public void bind(Context context, ViewGroup container, RoomIdentity roomIdentity, long schoolId) {
    this.context = context;
    this.container = container;
    // Lets the controller cancel the timer when the container leaves the window.
    this.container.addOnAttachStateChangeListener(this);
    this.isTeacher = roomIdentity == RoomIdentity.LECTURER || roomIdentity == RoomIdentity.ASSISTANT;

    View rootView = LayoutInflater.from(this.context).inflate(R.layout.cm_state_title_layout, this.container, true);

    delayView = rootView.findViewById(R.id.tv_cqt_delay);
    signalView = rootView.findViewById(R.id.tv_signal);
    titleView = rootView.findViewById(R.id.tv_title);
    timeView = rootView.findViewById(R.id.tv_time);
    extendView = rootView.findViewById(R.id.cm_state_title_extend_tv);
    extendView.setOnClickListener(this);

    // Marks the lesson as special from the class type; special lessons never get the extend
    // prompt.
    RoomBasicCompat.Companion.useCompat(roomBasicCompat -> { onLessonLoaded(roomBasicCompat); return Unit.INSTANCE; });
    //会议版的特殊处理
    if (AppUtils.isMeeting()) {
      ControlFactory.getSchoolController(controller -> loadSchoolCurrency(schoolId, controller));
    } else {
      isPackageExpired = false;
    }
  }

  /**
   * 加载学校币功能
   */
  private Unit loadSchoolCurrency(long schoolId, SchoolController controller) {
    controller.getSchoolCurrency(schoolId, result -> onCurrencyResult(result));
    return Unit.INSTANCE;
  }

  private Unit onCurrencyResult(CallbackResult<SchoolCurrencyInfo> result) {
    if (result.isSuccess() && result.getData() != null) {
      // Counts as expired when the paid package has ended while the free period is still running,
      // both compared in milliseconds against network time; any other combination clears the flag.
      // A failed or empty result leaves the flag unchanged.
      if (result.getData().getPackageExpireTime() * 1000L < ControlFactory.getBasicController().getCurrentNetworkTime()
              && result.getData().getFreeExpireTime() * 1000L > ControlFactory.getBasicController().getCurrentNetworkTime()) {
        isPackageExpired = true;
      } else {
        isPackageExpired = false;
      }
      EOLogger.i(TAG, this.isPackageExpired + "--" + result.getData().toString());
    }
    return Unit.INSTANCE;
  }

  private Unit onLessonLoaded(RoomBasicCompat compat) {
    ClassEntity lessonEntity = compat.classInfo;
    EOLogger.d(TAG, "lessonEntity ========= " + lessonEntity.getType());
    isSpecialLesson = lessonEntity.getType() == 2
            || lessonEntity.getType() == 6;
    return Unit.INSTANCE;
  }

  /**
   * 状态颜色
   */
  public final int getStateColor(int state) {
    String colorStr = "";
    switch (state) {
      case 0:
      case 1:
        colorStr = "#CCCCCC";
        break;
      case 2:
        colorStr = "#E7B53A";
        break;
      default:
        colorStr = "#CB3233";
        break;
    }
    return Color.parseColor(colorStr);
  }

  public void updateOnlineCount(int onlineCount) {
    if (AppUtils.isMeeting()) {
      String onlineStr = context.getString(R.string.online_member_count, onlineCount);
      // Appends the localized count to the title saved by updateTitle.
      titleView.setText( String.format("%s%s", title, onlineStr));
    }
  }

  public void updateTitle(String title) {
    // The fixed prefix is swapped for the localized temporary-classroom string.
    if (title.startsWith("临时教室")) {
      titleView.setText(title.replace("临时教室", context.getString(R.string.tmp_classroom)));
    } else {
      titleView.setText(title);
    }

    if (AppUtils.isMeeting()) {
      // Saves the displayed title so that updateOnlineCount can append counts to it; starts the
      // count at 0.
      this.title = titleView.getText().toString();
      updateOnlineCount(0);
    }
  }
  //增加自动延时授课的回调
  public interface ClassRoomExtendListener {
    //显示延时授课弹框
    void showExtendPrompt(long endTime);
    //延长授课时间
    void extendClassRoomTime(long endTime);
    //隐藏延时授课弹框
    void hideExtendPrompt();
  }


  /**
   * 更新课堂时间显示，并在授课结束前显示或隐藏延时授课按钮
   */
  private void updateClassTime(String time) {
    // Times before the start arrive with minus signs, such as "-1:-5" for -65 seconds. The minus
    // signs are stripped and the first two fields padded, giving 01:05, which is shown as the
    // class-begin text.
    if (time.contains("-")) {
      time = time.replaceAll("-", "");
      String[] split = time.split(":");
      if (split[0].length() == 1) {
        split[0] = "0" + split[0];
      }
      if (split[1].length() == 1) {
        split[1] = "0" + split[1];
      }
      time = String.format(Locale.CHINA,"%s:%s", split[0], split[1]);
      EOLogger.d(TAG, "==========StateViewController time==========="+time);
      timeView.setText(context.getString(R.string.class_begin, time));
    } else {
      long currentTime = NetworkTime.getInstance().getCurrentNetworkTime();
      long startLongTime = startSeconds * 1000L;
      // End time in milliseconds is the start plus the duration rounded down to whole minutes.
      // Example: a start of 1000 s and a duration of 3630 s give 1,000,000 + 3,600,000 = 4,600,000
      // ms, so the prompt window runs from 4,120,000 to 4,420,000.
      long lessonFinalTime = lessonDuration / 60 * 60 * 1000 + new Date(startLongTime).getTime();
      this.extendStartTime = lessonFinalTime - 8 * 60 * 1000;             //授课结束前8分钟
      this.extendEndTime = lessonFinalTime - 3 * 60 * 1000;               //授课结束前3分钟
      EOLogger.d(TAG, "currentTime = " + currentTime + " lessonFinalTime = " + lessonFinalTime
              + " startExtend = " + extendStartTime + " endExtend = " + extendEndTime);
      // Past the end, the label switches to overrun time in red (125 s over shows 02:05) and the
      // extend checks are skipped.
      if (currentTime > lessonFinalTime) {
        long l = (currentTime - lessonFinalTime) / 1000;
        String delayTimeStr = String.format(Locale.CHINA,"%02d:%02d", l / 60, l % 60);
        timeView.setText(context.getString(R.string.class_live_delay, delayTimeStr));
        timeView.setTextColor(Color.parseColor("#F34336"));
      } else {
        timeView.setText(context.getString(R.string.class_begin_already, time));
        if (!isSpecialLesson && isTeacher && lessonActive && !this.isPackageExpired) {
          if (currentTime > this.extendStartTime && currentTime < this.extendEndTime) {
            if (!extendPromptShown) {
              extendPromptShown = true;
              extendView.setVisibility(View.VISIBLE);
              if(this.extendListener != null) {
                this.extendListener.showExtendPrompt(extendEndTime);
              }
            }
          }
          // Past the 3-minute mark the button is hidden, even if it was never shown.
          if (currentTime > this.extendEndTime) {
            if (!extendPromptHidden) {
              extendPromptHidden = true;
              extendView.setVisibility(View.GONE);
              if(this.extendListener != null) {
                this.extendListener.hideExtendPrompt();
              }
            }
          }
        }
      }
    }
  }

  public final void updateTimeText(String text) {
    // A TimerTask runs on the Timer's own thread, so the view update is posted to the container.
    container.post(() -> updateClassTime(text));
  }



  @Override
  public void onViewAttachedToWindow(View v) {

  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    // Stops ticks from posting to a detached container; startCountdown must be called again to
    // resume.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }



  @Override
  public void onClick(View v) {
    // Tapping the extend button reopens the prompt with the current extend end time.
    if (v.getId() == R.id.cm_state_title_extend_tv) {
      if(this.extendListener != null) {
        this.extendListener.showExtendPrompt(extendEndTime);
      }
    }
  }
}
