/*
 * Holds what a room's class tools need (the containers, the bounds, the role and the user id) and
 * moves a tool view by finger. onTouch must see ACTION_DOWN before ACTION_MOVE. The down records
 * the raw finger position; each move shifts the view's margins by the finger's change since the
 * last event and then clamps them to the bounds. The listener is a public field the constructor
 * never sets, so it stays null until it is assigned.
 */
package cn.galsalor.liveroom.controllers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.question.excel.ResponderStudentAnswer;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.widget.RoundProgressBar;

/**
 * Class tools (responder, clock) shown over the tools area. The responder view is dragged inside
 * the room bounds; answers and closing go to {@link #listener}.
 */
public class ClassToolController {

    /** Tool events that go to the room. */
    public interface IToolTemporaryListener {
        void onCommitGrape(ResponderStudentAnswer answer);

        void onCloseDiceOrClock(String key);
    }

    public final Context context;
    public final FrameLayout toolsContainer;
    public final FrameLayout smallDrawContainer;
    /** width, height, top bound parts at 2 and 3, height of the room area at 4 (see ToolPlacementTask). */
    public final int[] screenBounds;
    /** 1 for a student, who answers; 0 for the lecturer or assistant, who runs the tool. */
    public final int roleType;
    public final long userId;
    public IToolTemporaryListener listener;
    public RoundProgressBar responderView;
    public int responderSize = ScreenUtil.dip2Px(80);
    public boolean isResponding;
    public WebView clockWebView;
    public long clockEndTime;

    /**
     * Raw screen coordinates of the last event, so the view's own movement does not skew the next
     * delta.
     */
    private float lastRawX;
    private float lastRawY;

    public ClassToolController(Context context, FrameLayout toolsContainer, FrameLayout smallDrawContainer,
                               int[] screenBounds, byte identity, long userId) {
        this.context = context;
        this.toolsContainer = toolsContainer;
        this.smallDrawContainer = smallDrawContainer;
        this.screenBounds = screenBounds;
        // Identity 3 or 4 gives roleType 0; any other value, e.g. 1, gives 1.
        this.roleType = identity == 3 || identity == 4 ? 0 : 1;
        this.userId = userId;
    }

    /** Drags the touched tool view, keeping it inside the room bounds. */
    public void onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a view inside a FrameLayout can be moved through its margins; any other
                // view stays where it is.
                if (!(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                    return;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                int left = params.leftMargin + (int) (event.getRawX() - lastRawX);
                int top = params.topMargin + (int) (event.getRawY() - lastRawY);
                // Keeps the whole view inside width and height: with a width of 1000 and a view 80
                // wide, left stays within 0..920; a view wider than the bounds is pinned at 0.
                left = Math.max(0, Math.min(left, screenBounds[0] - view.getWidth()));
                top = Math.max(0, Math.min(top, screenBounds[1] - view.getHeight()));
                params.setMargins(left, top, 0, 0);
                view.setLayoutParams(params);
                // The new position becomes the base for the next move, so each move adds only its
                // own change.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            default:
                break;
        }
    }
}
