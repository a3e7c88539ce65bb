/*
 * Drives the text small blackboard, an EoTextSmallBlackBoardRl placed in container that keeps one
 * PageHolder per uid with that user's WebView page. getBoard creates it lazily and registers this
 * class as its code listener, so edits made on a page come back through onSendPaletteData and
 * onSendAntMove and go out to the room controller. Incoming data is queued per uid by addPalette
 * and addAntMove and pulled into a loaded page by script. updateStage switches between states 0, 1
 * and 2, placing the board on a 1280 by 720 grid scaled to the screen, and close releases it.
 */
package app.classroom.video;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.control.LiveRoomController;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.drawingview.EoTextSmallBlackBoardRl;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.protocol.liveroom.Palette;

import app.drawing.PageHolder;
import app.question.TextSmallQuestion;
import app.question.excel.SmallBlackboard;
import app.question.excel.SmallBlackboard.SmallBlackboardParticipator;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TextBoardController extends ViewContext implements EoTextSmallBlackBoardRl.OnCodeListener {

    public int zIndex;
    public int screenWidth, screenHeight;
    /**
     * True once addBoard has attached the current board; later state messages only move it, and
     * close clears it.
     */
    public boolean shown;
    /**
     * True while the local user is among the participators of the last state 1 message, so the
     * board shows their own page.
     */
    public boolean focused;
    public long myUid;
    public EoTextSmallBlackBoardRl board;
    /**
     * Last participator with identity 3; kept across messages and shown when the local user is not
     * participating.
     */
    public SmallBlackboardParticipator presenter;


    public void close() {
        // Released before removal; after close the next getBoard builds a new board with no pages.
        if (board != null) {
            board.release();
            container.removeView(board);
            board = null;
        }
        EOLogger.i("u", "addTextSmallBlackBoard 关闭");
        shown = false;
        focused = false;
    }

    public void addPalette(long uid, String data) {
        EoTextSmallBlackBoardRl smallBlackBoard = getBoard();
        // Creates the uid's holder on first data, so palettes may arrive before the page exists.
        if (smallBlackBoard.getContent().get(uid) == null) {
            PageHolder holder = new PageHolder();
            smallBlackBoard.getContent().put(uid, holder);
        }
        List<String> names = smallBlackBoard.getContent().get(uid).pageNames;
        // The first palette creates the list and later ones append, keeping arrival order.
        if (names == null) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(data);
            smallBlackBoard.getContent().get(uid).pageNames = strings;
        } else {
            names.add(data);
        }
        // Before the page loads, data is only queued.
        if (smallBlackBoard.webLoaded) {
            EOLogger.d("MolePalette", "setMolePalette = " + data);
            WebView webView = smallBlackBoard.getContent().get(uid).webView;
            if (webView != null) {
                // The script carries no data itself; it calls the page's onPalette with the result
                // of the page's own paletteData().
                webView.evaluateJavascript("window.classInApp.onPalette(" + "window.classInApp.paletteData()" + ")", null);
            }
        }
    }


    /**
     * A live edit of the uid's page (onSendAntMove at the member who typed it): queued in the
     * page's ant moves, which the page pulls through antMoveData(), at once when it has loaded.
     */
    public void addAntMove(long uid, String data) {
        EoTextSmallBlackBoardRl smallBlackBoard = getBoard();
        if (smallBlackBoard.getContent().get(uid) == null) {
            smallBlackBoard.getContent().put(uid, new PageHolder());
        }
        PageHolder holder = smallBlackBoard.getContent().get(uid);
        if (holder.pageUrls == null) {
            holder.pageUrls = new ArrayList<>();
        }
        // Ant moves go into the holder's pageUrls list, created on first use; the script is
        // skipped until the page has loaded and the uid has a WebView.
        holder.pageUrls.add(data);
        if (smallBlackBoard.webLoaded && holder.webView != null) {
            holder.webView.evaluateJavascript("window.classInApp.onBluepath(window.classInApp.antMoveData())", null);
        }
    }

    @Override
    public void onSendPaletteData(String data, long uid) {
        // Encodes with the platform default charset and wraps the bytes in a palette whose id
        // carries the uid, e.g. uid 42 gives standalonepbbt42; both numeric fields are 0.
        byte[] paletteData = data.getBytes(Charset.defaultCharset());
        Palette palette = new Palette("standalonepbbt" + uid, 0L, (short) 0, paletteData);
        ArrayList<Palette> palettes = new ArrayList<Palette>();
        palettes.add(palette);
        RoomBasicCompat.Companion.useController(new PaletteSender(palettes));
    }

    @Override
    public void onSendAntMove(String data, long uid) {
        RoomBasicCompat.Companion.useController(new Function1() {
            @Override
            public Object invoke(Object o) {
                LiveRoomController controller = (LiveRoomController) o;
                // The ant move id adds a leading c to the palette prefix, e.g. cstandalonepbbt42.
                controller.sendAntMove("cstandalonepbbt" + uid, data);
                return Unit.INSTANCE;
            }
        });
    }

    public void updateStage(SmallBlackboard blackboard, boolean z) {
        EoTextSmallBlackBoardRl smallBlackBoard = getBoard();
        // Stored on the board on every call, before any state handling.
        smallBlackBoard.loaded = z;
        switch (blackboard.curState) {
            case 0:
                EOLogger.i("u", "addTextSmallBlackBoard 准备");
                smallBlackBoard.setCurrentState(0);
                break;
            case 1:
                EOLogger.i("u", "addTextSmallBlackBoard 分发");
                // Cleared first, so focus reflects only this message's participator list.
                focused = false;
                smallBlackBoard.setCurrentState(1);
                if (shown) {
                    updateBoardLayout(smallBlackBoard, blackboard.left, blackboard.top, blackboard.width, blackboard.height);
                } else {
                    shown = true;
                    addBoard(smallBlackBoard, blackboard.left, blackboard.top, blackboard.width, blackboard.height);
                }
                // Identity 3 marks the presenter. The local user's entry gets its own page, touch
                // set false, the up arrow and language label, and the name hidden.
                for (SmallBlackboardParticipator user : blackboard.participatorList) {
                    if (user.identity == 3) presenter = user;
                    if (myUid == user.userId) {
                        smallBlackBoard.ensureWebView(user.userId, user.name);
                        focused = true;
                        smallBlackBoard.setTouch(false);
                        smallBlackBoard.upArrow.setVisibility(View.VISIBLE);
                        smallBlackBoard.findViewById(R.id.cm_text_small_black_up_label).setVisibility(View.VISIBLE);
                        smallBlackBoard.languageText.setVisibility(View.VISIBLE);
                        TextSmallQuestion question = smallBlackBoard.question;
                        // The language comes from the question when there is one, otherwise from
                        // the content type of the user's page, if it exists.
                        if (question != null) {
                            smallBlackBoard.languageText.setText(question.getLanguage());
                        } else {
                            PageHolder holder = smallBlackBoard.getContent().get(user.userId);
                            if (holder != null) {
                                smallBlackBoard.languageText.setText(holder.contentType);
                            }
                        }
                        smallBlackBoard.setCurrentShowUser(user.userId);
                        smallBlackBoard.nameText.setVisibility(View.GONE);
                    } else if (!focused) {
                        focused = false;
                    }
                }
                // Viewer mode shows the presenter's page, so a participator with identity 3 must
                // have been seen in this or an earlier message.
                if (!focused) {
                    smallBlackBoard.ensureWebView(presenter.userId, presenter.name);
                    smallBlackBoard.upArrow.setVisibility(View.GONE);
                    smallBlackBoard.findViewById(R.id.cm_text_small_black_up_label).setVisibility(View.GONE);
                    smallBlackBoard.languageText.setVisibility(View.GONE);
                    smallBlackBoard.setCurrentShowUser(presenter.userId);
                    smallBlackBoard.setCurrentUserName(presenter.name);
                }
                break;

            case 2:
                EOLogger.i("u", "addTextSmallBlackBoard 收回");
                smallBlackBoard.setCurrentState(2);
                if (shown) {
                    updateBoardLayout(smallBlackBoard, blackboard.left, blackboard.top, blackboard.width, blackboard.height);
                } else {
                    shown = true;
                    addBoard(smallBlackBoard, blackboard.left, blackboard.top, blackboard.width, blackboard.height);
                }
                // Collection state: touch is set true for everyone and the board shows the sharing
                // user's page, creating its holder and WebView when needed.
                smallBlackBoard.setTouch(true);
                for (SmallBlackboardParticipator user : blackboard.participatorList) {
                    if (blackboard.uidSharing == user.userId) {
                        String name = user.name;
                        if (smallBlackBoard.getContent().get(user.userId) == null) {
                            PageHolder holder = new PageHolder();
                            smallBlackBoard.getContent().put(user.userId, holder);
                        }
                        if (smallBlackBoard.getContent().get(user.userId).webView == null) {
                            // A WebView built here is also added to contentContainer so it can be
                            // displayed.
                            smallBlackBoard.getContent().get(user.userId).webView = smallBlackBoard.createWebView(user.userId, name, null);
                            smallBlackBoard.contentContainer.addView(smallBlackBoard.getContent().get(user.userId).webView);
                        }
                        smallBlackBoard.setCurrentShowUser(user.userId);
                        smallBlackBoard.setCurrentUserName(user.name);
                    }
                }
                break;
        }
        // z only rises, e.g. zIndex 4 and zOrder 2 leaves z at 4.
        if (zIndex < blackboard.zOrder) {
            zIndex = blackboard.zOrder;
            smallBlackBoard.setZ(zIndex);
            container.requestLayout();
        }
    }

    public final void addBoard(EoTextSmallBlackBoardRl smallBlackBoard, int left, int top, int width, int height) {
        // Same 1280 by 720 scaling as updateBoardLayout, e.g. width 640 on a 1080-pixel-wide
        // screen gives 540; no page setup is done here.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.leftMargin = left * screenWidth / 1280;
        params.topMargin = top * screenHeight / 720 + ScreenUtil.dip2Px(3);
        params.width = width * screenWidth / 1280;
        params.height = height * screenHeight / 720;
        params.rightMargin = Integer.MIN_VALUE + 1;
        params.bottomMargin = Integer.MIN_VALUE + 1;
        smallBlackBoard.setLayoutParams(params);
        container.addView(smallBlackBoard);
    }

    public final void updateBoardLayout(EoTextSmallBlackBoardRl board, int left, int top, int width, int height) {
        // Needs the FrameLayout params set by addBoard, so the board must already be added.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) board.getLayoutParams();
        params.leftMargin = left * screenWidth / 1280;
        params.topMargin = top * screenHeight / 720 + ScreenUtil.dip2Px(3);
        params.width = width * screenWidth / 1280;
        params.height = height * screenHeight / 720;
        board.setLayoutParams(params);
    }


    public final EoTextSmallBlackBoardRl getBoard() {
        if (board == null) {
            board = new EoTextSmallBlackBoardRl(context, null);
            // The listener is set once at creation; a board made after close gets it again.
            board.setOnCodeListener(this);
        }
        return board;
    }
}
