/*
 * Routes RoundProgressBar events to the wrapped ClassToolController. A click commits a responder
 * answer with the elapsed time and the controller's userId. A close reports a fixed key, and a
 * move passes the touch to the controller. A jump and a touch enable are posted to the responder
 * view's message queue. Listener calls are skipped while the controller's listener is null.
 */
package app.classroom.video;

import android.view.MotionEvent;
import android.view.View;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.liveroom.controllers.ClassToolController;
import cn.galsalor.liveroom.widget.RoundProgressBar;

import app.question.excel.ResponderStudentAnswer;

public class ClassToolRoundClicker implements RoundProgressBar.OnRoundClicker {
    public final ClassToolController toolController;

    public ClassToolRoundClicker(ClassToolController toolController) {
        this.toolController = toolController;
    }

    /**
     * 条目被点击
     * @param onTime 返回参数
     */
    @Override
    public void onClick(long onTime) {
        EOLogger.d("RoundProgressBar#", "onTime = " + onTime);
        if (toolController.listener != null) {
            //提交答案
            ResponderStudentAnswer answer = new ResponderStudentAnswer();
            // cost carries the raw onTime value reported by the progress bar.
            answer.cost = onTime;
            answer.userId = toolController.userId;
            toolController.listener.onCommitGrape(answer);
        }
    }

    /**
     * 课堂小工具被关闭
     */
    @Override
    public void onCloseResponse() {
        if (toolController.listener != null) {
            //课堂小工具被关闭
            toolController.listener.onCloseDiceOrClock("standaloneResponderToolglobalData");
        }
    }

    /**
     * 跳跃
     * @param jumpTime 跳跃时间
     */
    @Override
    public void onJump(long jumpTime) {
        EOLogger.d("RoundProgressBar#", "onJump time = " + jumpTime);
        // Placement only happens for roleType 1 while isResponding is true, and it is posted so
        // that it runs on the view's message queue.
        if (toolController.roleType == 1 && toolController.isResponding) {
            if (toolController.responderView != null) {
                toolController.responderView.post(new ToolPlacementTask(this));
            }
        }
    }

    /**
     * 课堂小工具被触碰
     */
    @Override
    public void onMove(View rect, MotionEvent arg) {
        toolController.onTouch(rect, arg);
    }

    /**
     * 课堂小工具允许被触碰
     */
    @Override
    public void onTouchView(boolean z) {
        if (toolController.responderView != null) {
            // The boolean argument is not used; the posted task enables touch regardless of its
            // value.
            toolController.responderView.post(new Runnable() {
                @Override
                public void run() {
                    toolController.responderView.setCanTouch(true);
                }
            });
        }
    }


}
