/*
 * Places a small game board view inside a container and keeps it in step with the room's game
 * state, scaling coordinates from a 1280x720 base to the view's pixel size. updateGameState
 * switches on the board's state: 0 only passes the state on, 1 adds or moves the board and shows
 * the current user's board if they are listed or the lecturer's otherwise, and 2 shows the
 * sharer's board with touch on. boardShown records whether the view is in the container, so
 * addBoardView runs once until clearBoard removes it. renderFootPaths feeds incoming foot-path
 * strings to the board, and onFootPath sends local moves as zero-terminated bytes through the room
 * controller.
 */
package cn.galsalor.liveroom.controllers

import android.view.View
import android.widget.FrameLayout
import app.classroom.video.ViewContext
import app.question.excel.GameOfGoBlackboard
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.common.util.StringUtil
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.widget.EoGameSmallBlackBoardRl
import cn.galsalor.protocol.liveroom.FootPath
import cn.galsalor.protocol.liveroom.RoomIdentity
import java.nio.ByteBuffer
import java.nio.ByteOrder

class GameOfGoController : ViewContext(), EoGameSmallBlackBoardRl.OnGameFootPathListener {
    /**
     * Compared with each participator's userId in state 1 to decide whether the local user's own
     * board is shown.
     */
    var currentUserId: Long = 0
    var blackBoard: EoGameSmallBlackBoardRl? = null
    /**
     * Pixel size that base coordinates are scaled to; while it is 0, every scaled size and margin
     * comes out as 0.
     */
    var viewWidth = 0
    var viewHeight = 0
    /**
     * Reset by clearBoard so that the next state 1 or 2 adds the view to the container again.
     */
    var boardShown = false
    var teacherInfo: GameOfGoBlackboard.GameOfGoParticipator? = null
    var currentUserMatched = false
    var roomIdentity: RoomIdentity? = null
    /**
     * Highest zOrder applied so far; starting at -1 lets a first board with zOrder 0 raise it.
     */
    var layer = -1
    /**
     * Stops and drops each content web view and its foot paths, empties the map and layout, and
     * detaches the board; blackBoard itself stays set.
     */
    fun clearBoard() {
        blackBoard?.also {
            for ((_, value) in it.contentMap) {
                value.webView?.stopLoading()
                value.webView = null
                value.footPaths.clear()
            }
            it.contentMap.clear()
            it.contentLayout.removeAllViews()
            container.removeView(it)
        }
        boardShown = false
        currentUserMatched = false
    }

    fun addBoardView(rl: EoGameSmallBlackBoardRl, x: Int, y: Int, width: Int, height: Int) {
        val params = FrameLayout.LayoutParams(0, 0)
        // Multiplying before dividing keeps precision, e.g. x=640 with viewWidth 1920 gives
        // 640*1920/1280 = 960 px.
        params.leftMargin = x * viewWidth / BASE_WIDTH
        params.topMargin = y * viewHeight / BASE_HEIGHT + ScreenUtil.dip2Px(3)
        params.width = width * viewWidth / BASE_WIDTH
        params.height = height * viewHeight / BASE_HEIGHT
        params.rightMargin = -Integer.MAX_VALUE
        params.bottomMargin = -Integer.MAX_VALUE
        rl.setLayoutParams(params)
        container.addView(rl)
    }

    fun updateBoardView(rl: EoGameSmallBlackBoardRl, x: Int, y: Int, width: Int, height: Int) {
        // Reuses the params set by addBoardView, so the view must already have FrameLayout params.
        val params: FrameLayout.LayoutParams = rl.getLayoutParams() as FrameLayout.LayoutParams
        params.leftMargin = x * viewWidth / BASE_WIDTH
        params.topMargin = y * viewHeight / BASE_HEIGHT + ScreenUtil.dip2Px(3)
        params.width = width * viewWidth / BASE_WIDTH
        params.height = height * viewHeight / BASE_HEIGHT
        rl.setLayoutParams(params)
    }

    fun updateGameState(board: GameOfGoBlackboard, newProtocol: Boolean) {
        blackBoard?.newProtocol = newProtocol
        when (board.curState) {
            0 -> blackBoard?.setCurrentState(0)
            1 -> {
                val vv = blackBoard
                if (vv != null) {
                    // Cleared before the scan so a match from an earlier update does not carry
                    // over.
                    currentUserMatched = false
                    vv.setCurrentState(1)
                    if (boardShown) {
                        updateBoardView(vv, board.left, board.top, board.width, board.height)
                    } else {
                        boardShown = true
                        addBoardView(vv, board.left, board.top, board.width, board.height)
                    }
                    // The lecturer's entry is kept in teacherInfo; once the current user is
                    // matched, later entries leave the flag true.
                    for (participator in board.participators) {
                        if (participator.identity == RoomIdentity.LECTURER.value) {
                            teacherInfo = participator
                            vv.mTeacherName = participator.name
                        }
                        if (currentUserId == participator.userId) {
                            currentUserMatched = true
                            vv.setTouch(false)
                            vv.initBoard(participator.userId, participator.name)
                            vv.setCurrentShowUser(participator.userId)
                            vv.nameText.setVisibility(View.GONE);
                        } else if (currentUserMatched) {
                            // keep the match found earlier
                        } else {
                            currentUserMatched = false;
                        }
                    }
                    // teacherInfo may come from an earlier update when this list has no lecturer;
                    // only an assistant has touch turned off here.
                    if (!currentUserMatched && teacherInfo != null) {
                        vv.initBoard(teacherInfo!!.userId, teacherInfo!!.name)
                        if (roomIdentity != null && roomIdentity === RoomIdentity.ASSISTANT)
                            vv.setTouch(false);
                        vv.setCurrentShowUser(teacherInfo!!.userId);
                        vv.nameText.setVisibility(View.GONE)
                        vv.setCurrentUserName(teacherInfo!!.name);
                    }
                }
            }
            2 -> {
                val vv = blackBoard
                if (vv != null) {
                    vv.setCurrentState(2)
                    if (boardShown) {
                        updateBoardView(vv, board.left, board.top, board.width, board.height)
                    } else {
                        boardShown = true
                        addBoardView(vv, board.left, board.top, board.width, board.height)
                    }
                    // Shows the participator whose userId equals uidSharing; with no match the
                    // board content is left as it was, and with several the last one wins.
                    vv.setTouch(true)
                    val participators = board.participators
                    for (participator in participators) {
                        if (board.uidSharing == participator.userId) {
                            vv.initBoard(participator.userId, participator.name)
                            vv.setCurrentShowUser(participator.userId)
                            vv.setCurrentUserName(participator.name)
                        }
                    }
                }
            }
        }
        // Z order only rises: with layer 3, a board whose zOrder is 2 changes nothing.
        if (layer < board.zOrder) {
            layer = board.zOrder
            blackBoard?.setZ(layer.toFloat())
            container.requestLayout();
        }
    }

    fun renderFootPaths(key: String?, path: FootPath) {
        for (footPrint in path.footPrints) {
            val content = ByteBuffer.wrap(footPrint.data)
            // A length of 0 from the scan at offset 0 falls back to reading the whole array.
            var l = StringUtil.getStringLength(footPrint.data, 0)
            if (l == 0) {
                l = footPrint.data.size
            }
            val sValue = StringUtil.readString(content, l)
            // A null key becomes the empty-string key, here and in appendGameContent.
            blackBoard?.pushFootpath(key.orEmpty(), sValue)
        }
    }

    fun appendGameContent(key: String?, content: String?) {
        blackBoard?.setGameFileContent(key.orEmpty(), content)
    }

    override fun onFootPath(userId: Long, syncJSON: String, sendBack: Boolean) {
        val dt = StringUtil.getStringToBytes(syncJSON)
        // One extra byte holds the zero terminator; the little-endian order does not affect single
        // bytes or byte arrays.
        val buffer: ByteBuffer = ByteBuffer.allocate(dt.size + 1)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(dt)
        buffer.put(0)
        // The track name joins a fixed prefix with userId, and sendBack travels as 1 or 0.
        RoomBasicCompat.useController {
            sendFootpath(
                    FootPath.create(0, "fstandalonepbbs${userId}", 0, buffer.array()),
                    if (sendBack) 1 else 0)
        }
    }

    companion object {
        protected const val BASE_WIDTH = 1280
        protected const val BASE_HEIGHT = 720
    }
}
