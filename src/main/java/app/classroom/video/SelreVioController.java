/*
 * Drives the drawing small blackboard, a SmallBlackBoardView placed in container and moved through
 * states 0, 1 and 2 by updateStage, which does nothing while paused is set. getBoard creates the
 * view lazily, addBoard configures and attaches it the first time a stage needs it, and
 * updateBoardLayout only moves it afterwards, scaling positions given on a 1280 by 720 grid to the
 * screen. Strokes the local user sends are cached per uid in footPrintCache and replayed for
 * whichever user the board shows. closeBoard detaches the view and resets this state.
 */
package app.classroom.video;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.drawingview.EoDrawingView;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingStepListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewOperationListener;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.protocol.liveroom.FootPath;
import cn.galsalor.protocol.liveroom.FootPrint;
import cn.galsalor.protocol.liveroom.Palette;

import app.drawing.SmallBlackBoardView;
import app.question.excel.SmallBlackboard;
import app.question.excel.SmallBlackboard.SmallBlackboardParticipator;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class SelreVioController extends ViewContext {
    public final SelreVioController self = this;
    /**
     * Only two slots are read here: index 0 is the drawing width and index 4 the height of one
     * page, both applied in addBoard.
     */
    public int[] sizeConfig = new int[5];
    public int screenWidth;
    public int screenHeight;
    public SmallBlackboardParticipator presentUser;
    public int stage;

    public boolean boardAdded;
    /**
     * Starts true, so updateStage ignores every call until it is cleared.
     */
    public boolean paused = true;
    public boolean presenting;
    public SmallBlackBoardView selreVio;// 小黑板
    /**
     * Uid the board is focused on: myUid when the local user draws, the sharing uid in state 2, 0
     * when no one is focused.
     */
    public long focusedUid;
    public long myUid;
    /**
     * Uid whose cached strokes were last replayed in state 1, 0 when none; state 2 leaves it 0
     * even after a replay.
     */
    public long currentUid;
    public int zIndex;
    /**
     * Per-uid stroke cache. This class never assigns it, so it must be set before closeBoard or
     * state 2 run; addFootPrints ignores calls while it is null.
     */
    public Map<Long, List<FootPrint>> footPrintCache;


    public IDrawingStepListener stepListener = new IDrawingStepListener() {
        @Override
        public void onSendPalettes(List<Palette> list) {
            RoomBasicCompat.Companion.useController(new PaletteSender(list));
        }


        @Override
        public void onSendDrawingDelayMessage(List<FootPath> list) {
            RoomBasicCompat.Companion.useController(controller -> {
                // Sends the strokes with a zero flag, then caches the first path's footprints
                // under myUid for later replay; the list must hold at least one path.
                controller.sendFootpath(list, (byte) 0);
                addFootPrints(myUid, list.get(0).getFootPrints());
                return Unit.INSTANCE;
            });
        }
    };

    public final void addFootPrints(long uid, List<FootPrint> footPrints) {
        // Ignores uid 0 and empty lists. The first list for a uid is stored as is, not copied, so
        // later calls append into that same list object.
        if (uid == 0 || footPrints.size() == 0) return;
        if (footPrintCache != null)
            if (footPrintCache.get(uid) != null) {
                footPrintCache.get(uid).addAll(footPrints);
            } else {
                footPrintCache.put(uid, footPrints);
            }
    }

    public IDrawingViewOperationListener operationListener = new IDrawingViewOperationListener() {
        @Override
        public void onDrawingViewPagerIndex(boolean b, double v) {
            // Only the ongoing index callback does anything: it shows the page number.
            self.modifyPage(v);
        }

        @Override
        public void onDrawingViewPagerIndexEnd(int i) {

        }
    };

    public boolean prepared = false;


    /**
     * getBoard runs while selreVio is still set, so it clears the board just removed instead of
     * creating a new one. Stage -1 marks no board.
     */
    public void closeBoard() {
        EOLogger.i("s", "smallBlackBoardFl 关闭");
        container.removeView(selreVio);
        getBoard().getDrawingView().clearDrawing();
        getBoard().getDrawingView().release();
        selreVio = null;
        boardAdded = false;
        // Drops every uid's cached strokes, so a reopened board starts blank.
        footPrintCache.clear();
        stage = -1;
        currentUid = 0L;
        if (presentUser != null) presentUser = null;
    }


    public final void applyPermission(SmallBlackBoardView board) {
        // Own board (presenting, or focused on myUid): calls setDisableTouchDraw(true), checks the
        // pen in both group and box, hides the name and shows the pen, choice, delete and camera
        // controls with labels. Otherwise it passes false and labels the board with presentUser
        // when known.
        if (presenting || focusedUid == myUid) {
            board.setDisableTouchDraw(true);
            board.modeGroup.check(board.penCheckBox.getId());
            board.penCheckBox.setChecked(true);
            board.nameText.setVisibility(View.GONE);
            board.penCheckBox.setVisibility(View.VISIBLE);
            board.choiceCheckBox.setVisibility(View.VISIBLE);
            board.deleteButton.setVisibility(View.VISIBLE);
            board.findViewById(R.id.cm_small_black_delete_label).setVisibility(View.VISIBLE);
            board.cameraButton.setVisibility(View.VISIBLE);
            board.findViewById(R.id.cm_small_black_camera_label).setVisibility(View.VISIBLE);
        } else {
            board.setDisableTouchDraw(false);
            if (presentUser != null) board.setAtPresentUser(presentUser);

        }
    }

    public final void addBoard(SmallBlackBoardView view, int left, int top, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        // Design coordinates are scaled with integer division, e.g. left 640 on a 1920-pixel-wide
        // screen gives 640 * 1920 / 1280 = 960; the top gets 3 dp extra.
        params.leftMargin = left * screenWidth / 1280;
        params.topMargin = top * screenHeight / 720 + ScreenUtil.dip2Px(3);
        params.width = width * screenWidth / 1280;
        params.height = height * screenHeight / 720;
        params.rightMargin = Integer.MIN_VALUE + 1;
        params.bottomMargin = Integer.MIN_VALUE + 1;
        view.setLayoutParams(params);

        // sizeConfig must be filled before the first board is added; ten pages of this height are
        // configured.
        int onePageHeight = sizeConfig[4];

        EoDrawingView drawingView = view.drawingView;
        EoDrawingView.Configurator configurator = drawingView.getConfigurator();
        configurator.onePageHeight = onePageHeight;
        configurator.numberOfPages = 10;
        configurator.stepListener = stepListener;
        configurator.operationListener = operationListener;
        configurator.photoFinishListener = view.photoFinishListener;
        configurator.apply();

        ViewGroup.LayoutParams layoutParams = drawingView.getLayoutParams();

        layoutParams.height = onePageHeight;

        drawingView.setLayoutParams(layoutParams);

        int drawingWidth = sizeConfig[0];

        // Scale from the 1280 design width, e.g. a drawing width of 960 gives 0.75, used for both
        // stroke and text scaling.
        view.baseWidth = 1.0f * drawingWidth / 1280;

        drawingView.setDrawingViewWidth(drawingWidth);
        drawingView.setClassRoomWidthScale(view.baseWidth);
        drawingView.setTextScale(view.baseWidth);
        drawingView.setDrawingViewTextScale(1.36F);
        // Outgoing messages are addressed per user, e.g. myUid 42 gives
        // WhiteBoard-TabBlackboard42, so myUid must be set before the board is added.
        drawingView.setSendMessagePath("WhiteBoard-TabBlackboard" + myUid);

        view.setLoginId(myUid);
        view.setPhotoSize(1280 * 1180);

        container.addView(view);

    }

    public final void updateBoardLayout(SmallBlackBoardView board, int left, int top, int width, int height) {
        // Reuses the FrameLayout params addBoard set, so the board must already be added; only
        // position and size change.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) board.getLayoutParams();
        params.leftMargin = left * screenWidth / 1280;
        params.topMargin = top * screenHeight / 720 + ScreenUtil.dip2Px(3);
        params.width = width * screenWidth / 1280;
        params.height = height * screenHeight / 720;
        board.setLayoutParams(params);
    }

    /**
     * Rounds to one decimal, half up, then makes the page 1-based. For example, v = 2.36 becomes
     * 2.4 and is shown as "3.4" of 10. selreVio must not be null here.
     */
    private void modifyPage(double v) {
        double page = new BigDecimal(v).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + 1.0D;
        SmallBlackBoardView board = selreVio;
        // Drops any pending hide message, so a page change inside the delay restarts the timer
        // instead of hiding the new number early.
        board.delayHandler.removeCallbacksAndMessages(null);
        if (board.reminderText.getVisibility() == View.GONE) {
            board.reminderText.setVisibility(View.VISIBLE);
        }
        // The total shown is always 10, matching numberOfPages in addBoard.
        board.reminderText.setText(board.context.getString(R.string.blackboard_page, String.valueOf(page), String.valueOf(10)));
        // hide the page number again after a delay
        board.delayHandler.sendEmptyMessageDelayed(1, 2000L);
    }


    /**
     * Applies one blackboard state message. prepare matters only in state 1, where it draws
     * history when the local user has no cached strokes; other state values change only the
     * z-order.
     */
    public void updateStage(SmallBlackboard blackboard, boolean prepare) {
        if (paused) return;
        SmallBlackBoardView view = getBoard();
        List<FootPrint> footPrints;
        switch (blackboard.curState) {
            case 0://准备

                EOLogger.i("s", "smallBlackBoardFl 准备阶段");
                stage = 0;
                view.setCurrentState(0);
                prepared = true;
                break;
            case 1://分发

                EOLogger.i("s", "smallBlackBoardFl 分发阶段" + prepare);
                stage = 1;
                currentUid = 0L;
                view.setCurrentState(1);
                // The first state 1 or 2 message adds and configures the board; later ones only
                // move or resize it.
                if (boardAdded) {
                    updateBoardLayout(view, blackboard.left, blackboard.top, blackboard.width, blackboard.height);
                } else {
                    boardAdded = true;
                    addBoard(view, blackboard.left, blackboard.top, blackboard.width, blackboard.height);
                }

                // currentUid was just set to 0, so this holds whenever myUid is nonzero and
                // presentUser is unset or has a nonzero id.
                if (currentUid != myUid && (presentUser == null || currentUid != presentUser.userId)) {
                    for (SmallBlackboard.SmallBlackboardParticipator user : blackboard.participatorList) {
                        if (user.identity == 3) {
                            presentUser = user;
                        }
                        // The local user's entry focuses the board on themselves and replays their
                        // cached strokes; the break leaves focusedUid nonzero, so the presenter
                        // replay below is skipped. Identity 3 entries seen before it set
                        // presentUser, the last one winning.
                        if (myUid == user.userId) {
                            if (footPrintCache != null) {
                                focusedUid = user.userId;
                                presenting = true;
                                footPrints = footPrintCache.get(myUid);
                                view.getDrawingView().clearDrawing();
                                if (footPrints != null && footPrints.size() > 0) {
                                    currentUid = myUid;
                                    if (selreVio.drawingView != null) selreVio.drawingView.appendFootPrints(footPrints);
                                } else if (prepare) {
                                    selreVio.drawHistory();
                                }
                                applyPermission(view);
                                break;
                            }
                        }
                        // Any other entry, or the local one while the cache is null, resets focus,
                        // so a loop that ends without a break leaves the board in viewer mode.
                        focusedUid = 0L;
                        presenting = false;
                        currentUid = 0L;
                        applyPermission(view);
                    }
                    // Shows the presenter's cached strokes when the local user is not focused.
                    // Skipped while presentUser is unset.
                    if (focusedUid == 0L && !presenting && presentUser != null && footPrintCache.get(presentUser.userId) != null) {
                        footPrints = footPrintCache.get(presentUser.userId);
                        if (footPrints != null && footPrints.size() > 0) {
                            currentUid = presentUser.userId;
                            view.getDrawingView().clearDrawing();
                            if (selreVio.drawingView != null) selreVio.drawingView.appendFootPrints(footPrints);
                        }
                    }
                }
                break;
            case 2://收回

                EOLogger.i("s", "smallBlackBoardFl 收回阶段");
                stage = 2;
                view.setCurrentState(2);
                if (boardAdded) {
                    updateBoardLayout(view, blackboard.left, blackboard.top, blackboard.width, blackboard.height);
                } else {
                    boardAdded = true;
                    addBoard(view, blackboard.left, blackboard.top, blackboard.width, blackboard.height);
                }
                // Collection state: the owner's name is shown, the drawing controls reset and
                // setDisableTouchDraw(false) is applied for everyone.
                view.nameText.setVisibility(View.VISIBLE);
                view.resetViews();
                view.setDisableTouchDraw(false);
                // Runs only when the sharing uid differs from the current focus, so repeated
                // messages for the same uid keep the board as it is.
                if (focusedUid != blackboard.uidSharing) {
                    for (SmallBlackboard.SmallBlackboardParticipator user : blackboard.participatorList) {
                        if (user.identity == 3) {
                            presentUser = user;
                        }
                        // The sharing user's cached strokes are replayed and the break keeps
                        // presenting set; if no entry matches, the resets below leave the board
                        // unfocused.
                        if (blackboard.uidSharing == user.userId) {
                            presenting = true;
                            focusedUid = user.userId;
                            view.setAtPresentUser(user);
                            view.getDrawingView().clearDrawing();
                            footPrints = footPrintCache.get(blackboard.uidSharing);
                            if (footPrints != null && footPrints.size() > 0) {
                                currentUid = 0;
                                if (selreVio.drawingView != null) selreVio.drawingView.appendFootPrints(footPrints);
                            }
                            break;
                        }
                        focusedUid = 0L;
                        presenting = false;
                    }
                }
                break;
        }
        // z only rises: with zIndex 2, zOrder 5 calls setZ(5), and a later zOrder 3 leaves it at
        // 5.
        if (zIndex < blackboard.zOrder) {
            zIndex = blackboard.zOrder;
            view.setZ(zIndex);
            container.requestLayout();
        }
    }

    public boolean isSelfShowing() {
        // True only when the board is added, visible, in presenter mode and in state 1; state 2
        // counts as not showing.
        if (boardAdded && presenting && selreVio != null && selreVio.getVisibility() == View.VISIBLE)
            return selreVio.currentState == 1;
        return false;
    }

    public final SmallBlackBoardView getBoard() {
        // Built with the stored context and no attributes on first use; closeBoard nulls the
        // field, so the next call builds a fresh board.
        if (selreVio == null) selreVio = new SmallBlackBoardView(context, null);
        return selreVio;
    }


    public Rect getBoardRect() {
        if (selreVio != null) {
            // global / local 转换
            Rect rect = new Rect();
            // getDrawingRect gives view-local bounds; left and top are replaced by the screen
            // position and right and bottom shifted by it, e.g. (0,0,400,300) at screen (100,50)
            // gives (100,50,500,350).
            selreVio.getDrawingRect(rect);
            int[] location = new int[2];
            selreVio.getLocationOnScreen(location);
            rect.left = location[0];
            rect.top = location[1];
            rect.right += location[0];
            rect.bottom += location[1];
            return rect;
        }
        return null;
    }

}
