/*
 * Receives a remote participant's shared screen, which is split into fixed-size blocks that each
 * arrive as numbered packets, and draws the assembled blocks into a bitmap grid inside
 * shareContainLayout. setShareScreenOwnerId registers for multi-share callbacks and starts a 300
 * ms polling loop. That loop first asks for the description table; once block descriptions exist,
 * it hands newly assembled blocks to the view and re-requests the packets still missing.
 * onMultiShareDescTrans builds or updates blockDescriptions, and onMultiShareDataTrans fills
 * packet slots and assembles complete blocks. Callback work runs through launch on the main
 * dispatcher while polling runs on a separate thread, so the shared collections are concurrent
 * ones.
 */
package cn.galsalor.liveroom.controllers

import android.os.Handler
import android.widget.FrameLayout
import android.widget.RelativeLayout

import app.classroom.video.ViewContext
import app.evaluate.concatBytes
import app.question.PacketDescription
import app.question.ScreenShareBlockDescription
import app.question.ScreenShareHelper
import app.live.view.BitmapGridView

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.control.LiveRoomController
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.widget.ScreenShareView
import cn.galsalor.protocol.liveroom.MultiScreenBlockData
import cn.galsalor.protocol.liveroom.MultiScreenControlData
import cn.galsalor.protocol.liveroom.MultiScreenControlSignal
import cn.galsalor.protocol.liveroom.MultiScreenDescControl
import cn.galsalor.protocol.liveroom.MultiScreenDescData
import cn.galsalor.protocol.liveroom.MultiScreenTransData
import cn.galsalor.protocol.liveroom.ScreenInfo

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the view's mode listener and as the live room's multi-share receiver. Its own coroutine
 * scope is bound to the main dispatcher, so every launch in this class runs on the UI thread.
 */
class ScreenShareControllerCopy : ViewContext(), CoroutineScope,
    ScreenShareView.ShareScreenModeListener,
    LiveRoomController.OnMultiShareReceiver {
    /**
     * Host container that is emptied and refilled with a fresh ScreenShareView on each layout pass
     * and on teardown. It must be assigned before applyScreenLayout or EndLoopTask runs.
     */
    lateinit var shareContainLayout: FrameLayout
    lateinit var screenShareView: ScreenShareView
    lateinit var liveRoomController: LiveRoomController
    /**
     * Screen and block sizes in view pixels, scaled from a 1280x720 reference by applyScreenLayout
     * and possibly shrunk again to fit.
     */
    var scaledScreenWidth = 0
    var scaledScreenHeight = 0
    var scaledBlockWidth = 0
    var scaledBlockHeight = 0
    /**
     * Grid dimensions derived from the description: columns round up, rows are the block count
     * divided by columns.
     */
    var columnCount = 0
    var rowCount = 0
    /**
     * Compared against the screenId of incoming data packets; it is never assigned in this class,
     * so it stays 0.
     */
    var screenId = 0
    /**
     * Size table read by applyScreenLayout: index 0 is the target width, 1 the height used for
     * scaling, and 4 the height limit the scaled screen must fit within.
     */
    lateinit var classRoomParameter: IntArray
    var screenInfo: ScreenInfo? = null
    var descData: MultiScreenDescData? = null
    /**
     * Member id whose screen is shown; it is used as the target of description and packet
     * requests.
     */
    var shareOwnerId: Long = 0
    /**
     * Main-thread scope backing coroutineContext, so callbacks can switch to the UI thread before
     * touching views and block tables.
     */
    val mainScope = CoroutineScope(Dispatchers.Main)
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext
    /**
     * Subscription of the 300 ms polling loop; at most one is kept, because
     * requestScreenShareDescription cancels the old one first.
     */
    var screenShareTimer: Disposable? = null
    val logTag = ScreenShareControllerCopy::class.java.simpleName
    /**
     * Version of the description currently held, or -1 when none is held. Because of -1, any later
     * description with a non-negative version counts as newer and is accepted.
     */
    var screenVersion = -1
    var shareOwnerName = ""
    /**
     * Every assembled block keyed by blockOffset, which setCurrentMode hands to a rebuilt view so
     * it can repaint the whole screen.
     */
    var loopValueMap =
        ConcurrentHashMap<Short, ScreenShareHelper>()
    /**
     * Per-block packet bookkeeping, read by the polling thread and written on the main thread.
     * Copy-on-write lets the poller iterate a snapshot while blocks are added.
     */
    @Volatile
    var blockDescriptions =
        CopyOnWriteArrayList<ScreenShareBlockDescription>()
    /**
     * Disposes the polling loop and nulls the reference so that a later call starts cleanly; it
     * does nothing if no loop is running.
     */
    fun cancelScreenShareTimer() {
        if (screenShareTimer != null && !screenShareTimer!!.isDisposed) {
            EOLogger.d(logTag, "cancelScreenShareTimer ->")
            screenShareTimer?.dispose()
            screenShareTimer = null
        }
    }

    /**
     * Entry point for watching a member's screen: it records the owner and version, subscribes to
     * multi-share callbacks, and starts polling for the description.
     */
    fun setShareScreenOwnerId(shareOwnerId: Long, screenVersion: Int) {
        EOLogger.d(
            logTag,
            "setShareScreenOwnerId->shareOwnerId = " + shareOwnerId + "  screenVersion = " + screenVersion
        )
        this.shareOwnerId = shareOwnerId
        this.screenVersion = screenVersion
        val roomMember = liveRoomController.getRoomMember(shareOwnerId)
        shareOwnerName = roomMember?.getTitleName().toString()
        liveRoomController.addMultiShareReceiver(this)
        // This second lookup is the value kept, so the name falls back to an empty string when the
        // member is not found.
        shareOwnerName = liveRoomController.getRoomMember(shareOwnerId)?.getTitleName() ?: ""
        requestScreenShareDescription()
    }

    /**
     * Keyed by blockOffset and cleared together with the block tables on every reset; nothing in
     * this class fills it.
     */
    var blockDataMap =
        ConcurrentHashMap<Short, MultiScreenBlockData>()
    /**
     * Blocks assembled since the last poll tick, waiting to be handed to the view. The poller
     * drains this map, and onMultiShareDataTrans refills it.
     */
    var pendingLoopValues =
        ConcurrentHashMap<Short, ScreenShareHelper>()

    private val timer = Timer()
    /**
     * Created on the constructing thread's looper, so EndLoopTask runs on that thread.
     */
    var handler = Handler()

    /**
     * Rebuilds the share view from descData, which must already be set. mode selects full-screen,
     * and isFirst forces a rebuild in normal mode even when the screen already fits. It also
     * copies screenVersion and screenInfo from descData.
     */
    fun applyScreenLayout(mode: Boolean, isFirst: Boolean) {
        screenVersion = descData!!.screenVersion
        screenInfo = descData!!.screenInfo
        // Scales from the 1280x720 reference: a 1920-wide screen with classRoomParameter[0] = 640
        // gives 1920 * 640 / 1280 = 960. Integer division truncates.
        scaledScreenWidth = screenInfo!!.screenWidth * classRoomParameter[0] / 1280
        scaledScreenHeight = screenInfo!!.screenHeight * classRoomParameter[1] / 720
        scaledBlockWidth = screenInfo!!.blockWidth * classRoomParameter[0] / 1280
        scaledBlockHeight = screenInfo!!.blockHeight * classRoomParameter[1] / 720
        // Ceiling division, so a partial last column still gets a cell: 1920 / 256 = 7.5 gives 8
        // columns, while 1920 / 240 gives exactly 8. hasValidScreenInfo keeps blockWidth above
        // zero here.
        columnCount = if (screenInfo!!.screenWidth % screenInfo!!.blockWidth == 0) {
            (screenInfo!!.screenWidth / screenInfo!!.blockWidth)
        } else {
            (screenInfo!!.screenWidth / screenInfo!!.blockWidth + 1)
        }
        // Integer division, so any blocks beyond whole rows are dropped from the row count.
        rowCount = (descData!!.totalBlockNumber / columnCount)

        //1.是否全屏模式，即正常模式还是全屏模式
        if (mode) {
            // In full-screen mode a screen that already fits leaves the current view untouched; a
            // larger screen is shown at its scaled size without shrinking.
            if (scaledScreenWidth <= classRoomParameter[0] && scaledScreenHeight <= classRoomParameter[4]) {
                return
            }
        } else {
            // In normal mode a fitting screen is rebuilt only on the first layout; otherwise the
            // view is kept as it is.
            if (scaledScreenWidth <= classRoomParameter[0] && scaledScreenHeight <= classRoomParameter[4]) {
                if (!isFirst) return
            } else {
                EOLogger.d(logTag, "==========正常模式==========")
                // Overflow ratios against the available width (index 0) and height (index 4), with
                // each ratio rounded half-up to two decimals.
                val widthRatio = scaledScreenWidth.toDouble() / classRoomParameter[0].toDouble()
                val heightRatio = scaledScreenHeight.toDouble() / classRoomParameter[4].toDouble()
                val resultHeight =
                    BigDecimal(heightRatio.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                val resultWidth =
                    BigDecimal(widthRatio.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                EOLogger.d(logTag, "==========resultWidth=========$resultWidth")
                EOLogger.d(logTag, "==========resultHeight=========$resultHeight")
                // The larger ratio governs so that both dimensions fit. For example, 960x540
                // against 640x400 gives ratios 1.5 and 1.35, and dividing by 1.5 yields 640x360.
                val maxResult = resultWidth.coerceAtLeast(resultHeight)
                if (maxResult > 1) {
                    scaledBlockWidth = (scaledBlockWidth / maxResult).toInt()
                    scaledBlockHeight = (scaledBlockHeight / maxResult).toInt()
                    scaledScreenWidth = (scaledScreenWidth / maxResult).toInt()
                    scaledScreenHeight = (scaledScreenHeight / maxResult).toInt()
                }
            }
        }
        // The old view is discarded and a new one is created, so grid cells painted earlier are
        // lost unless the loop values are handed over again.
        shareContainLayout.removeAllViews()
        val view = ScreenShareView(context, null)
        screenShareView = view
        // build the grid that shows the shared screen blocks
        if (view.loopValueHolder == null) {
            view.modeListener = this
            view.isShareMode = mode
            // The grid receives the scaled sizes, so each block is drawn at scaledBlockWidth x
            // scaledBlockHeight within a rowCount x columnCount layout.
            val gridView = BitmapGridView(view.context, null)
            view.loopValueHolder = gridView
            gridView.width = scaledScreenWidth
            gridView.height = scaledScreenHeight
            gridView.rows = rowCount
            gridView.columns = columnCount
            gridView.cellWidth = scaledBlockWidth
            gridView.cellHeight = scaledBlockHeight
            view.shareScreenLayout.addView(gridView)
            // The cast depends on shareScreenLayout generating RelativeLayout parameters when the
            // grid is added to it. Sizes are set on both the grid and its layout parameters.
            val layoutParams = gridView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = scaledScreenWidth
            layoutParams.height = scaledScreenHeight
            layoutParams.setMargins(0, 0, 0, 0)
            gridView.layoutParams = layoutParams
        }
        // The label names the sharing member, and the icon reflects the current mode.
        view.selectStudentText.text = view.context.getString(R.string.selecting_student_screen, shareOwnerName)
        view.shareScreenIcon.setImageResource(if (mode) R.drawable.share_normal_screen else R.drawable.one_to_one)
        shareContainLayout.addView(screenShareView)
    }

    /**
     * Defers teardown by 100 ms on the handler's thread instead of running it inline.
     */
    fun scheduleEndLoop() {
        handler.postDelayed(EndLoopTask(this), 100)
    }


    /**
     * Stops watching: it clears the version so that the next description is accepted, stops
     * polling, unregisters the receiver, and empties the container.
     */
    private class EndLoopTask(
        private val presenter: ScreenShareControllerCopy,
    ) : Runnable {
        override fun run() {
            presenter.screenVersion = -1
            EOLogger.d(presenter.logTag, "endLoopTask->")
            presenter.cancelScreenShareTimer()
            presenter.liveRoomController.removeMultiShareReceiver(presenter)
            presenter.shareContainLayout.removeAllViews()
        }

    }

    /**
     * Starts the 300 ms poll, replacing any earlier one. The one-element control list is built
     * once and resent on every tick until descriptions arrive.
     */
    fun requestScreenShareDescription() {
        val list: MutableList<MultiScreenDescControl> = ArrayList()
        val control = MultiScreenDescControl(shareOwnerId, 0, 0, 1)
        list.add(control)
        cancelScreenShareTimer()
        screenShareTimer =
            Observable.interval(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.newThread())
                .subscribe({
                    // An empty table means no description has been processed since the last reset,
                    // so the request is repeated on every tick until one arrives.
                    if (blockDescriptions.size == 0) {
                        EOLogger.d(
                            logTag,
                            "requestScreenShareDataDescription->sendMultiShareDesControl"
                        )
                        liveRoomController.sendMultiShareDesControl(list)
                    } else {
                        EOLogger.d(logTag, "requestScreenShareDataDescription->loopCheckData")
                        if (pendingLoopValues.size != 0) {
                            // A snapshot is handed to the view, and only entries that still hold
                            // the same helper are removed. A block reassembled during the handover
                            // therefore stays pending for the next tick.
                            val handedLoopValues = ConcurrentHashMap(pendingLoopValues)
                            screenShareView.setLoopValueList(handedLoopValues)
                            handedLoopValues.forEach { (key, value) -> pendingLoopValues.remove(key, value) }
                        }
                        // request the packets still missing from incomplete blocks
                        val requestBlocks = ArrayList<MultiScreenBlockData>()
                        for (blockDescription in blockDescriptions) {
                            if (!blockDescription.hasAllPackets()) {
                                val totalPacketNumber = blockDescription.totalPacketNumber
                                // Has one byte per packet slot. Missing slots hold their own
                                // index, and other slots stay 0. With 4 packets where 1 and 3 are
                                // missing, the array sent is [0, 1, 0, 3].
                                val packets = ByteArray(totalPacketNumber.toInt())
                                for (s in 0 until totalPacketNumber) {
                                    if (blockDescription.packets[s].data == null) {
                                        packets[s] = s.toByte()
                                    }
                                }
                                if (packets.isNotEmpty()) {
                                    requestBlocks.add(
                                        MultiScreenBlockData(
                                            blockDescription.blockOffset,
                                            blockDescription.blockVersion,
                                            blockDescription.totalPacketNumber,
                                            packets
                                        )
                                    )
                                }
                            }
                        }
                        // A request goes out only when some block is incomplete. It is tagged with
                        // the held description's cid, groupId and screenVersion.
                        if (requestBlocks.size > 0) {
                            val data = MultiScreenControlData(
                                descData!!.cid,
                                descData!!.groupId,
                                0,
                                descData!!.screenVersion,
                                requestBlocks
                            )
                            EOLogger.d(
                                logTag,
                                "loopCheckData->shareOwnerId = shareOwnerId " + shareOwnerId + "  data -> " + data
                            )
                            liveRoomController.sendMultiShareRequest(shareOwnerId, data)
                        }
                    }
                }) { }
        EOLogger.d(logTag, "requestScreenShareDataDescription-> $control  $screenShareTimer")
    }


    override fun onMultiShareControlSignal(sourceId: Long, data: MultiScreenControlSignal) {
        // An option of 0 for screen 0 restarts the share from scratch. Clearing blockDescriptions
        // makes the poller resend the description request.
        if (data.controlOption == 0.toByte() && data.screenId == 0) {
            EOLogger.d(
                logTag, "onMultiShareControlSignal screenId = " + data.screenId
                        + "  controlOption = " + data.controlOption
            )
            screenVersion = -1
            loopValueMap.clear()
            blockDescriptions.clear()
            blockDataMap.clear()
            requestScreenShareDescription()
        }
    }

    override fun onMultiShareDataAck(sourceId: Long, data: MultiScreenControlData) {
        EOLogger.d(logTag, "onMultiShareDataAck->")
    }

    /**
     * Stores one packet and, if it completes its block, assembles the block. The work is switched
     * to the main thread, where the description tables are also written.
     */
    override fun onMultiShareDataTrans(sourceId: Long, data: MultiScreenTransData) {
        launch {
            // Packets for another screen, another screen version or an outdated block version are
            // ignored, because their slots would not match the current description.
            if (data.screenId == screenId) {
                if (data.screenVersion == screenVersion) {
                    //进入到遍历
                    for (blockDescription in blockDescriptions) {
                        if (blockDescription.blockOffset == data.blockOffset) {
                            if (data.blockVersion == blockDescription.blockVersion) {
                                // Matches the packet by its index within the block, with
                                // packetOffset widened to Short to compare against the
                                // description.
                                for (descPt in blockDescription.packets) {
                                    if (descPt.packetOffset == data.packetOffset.toShort()) {
                                        descPt.data = data.packetData
                                    }
                                }
                                if (blockDescription.hasAllPackets()) {
                                    // The null check keeps a block from being assembled twice when
                                    // duplicate packets arrive after completion.
                                    if (blockDescription.blockData == null) {
                                        val packets: MutableList<ByteArray> = ArrayList()
                                        for (i in 0 until blockDescription.totalPacketNumber) {
                                            packets.add(blockDescription.packets[i].data)
                                        }
                                        // Packets are joined in index order 0..total-1, so the
                                        // block bytes follow packet order regardless of arrival
                                        // order.
                                        val blockBytes = packets.concatBytes()

                                        blockDescription.blockData = blockBytes
                                        val holder = ScreenShareHelper()
                                        holder.blockOffset = blockDescription.blockOffset
                                        holder.blockData = blockBytes
                                        // The block is recorded in both maps: the full map for
                                        // later full repaints, and the pending map so the next
                                        // poll tick delivers it.
                                        loopValueMap[holder.blockOffset] = holder
                                        pendingLoopValues[blockDescription.blockOffset] = holder
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a description for screen 0. A newer version replaces all block state, and an equal
     * version merges changed or new blocks; older versions are ignored.
     */
    override fun onMultiShareDescTrans(sourceId: Long, data: MultiScreenDescData) {
        if (data.screenId == 0) {
            if (data.screenVersion > screenVersion) {
                loopValueMap.clear()
                blockDescriptions.clear()
                blockDataMap.clear()
                // Zero sizes cannot be laid out because columnCount divides by blockWidth. The
                // version is reset to -1, so the next description of any version is accepted.
                if (!hasValidScreenInfo(data.screenInfo)) {
                    //备注：这里需要考虑到widtn和height 为0的情况，这种情况好像不能够解析
                    EOLogger.d(
                        logTag,
                        "====width=====获取协议解析后的数据为0异常，这时候要重新请求完整的描述表====="
                    )
                    screenVersion = -1
                } else {
                    // Layout and the block table are built on the main thread after descData is
                    // stored. applyScreenLayout then adopts the new screenVersion from it.
                    descData = data
                    launch {
                        applyScreenLayout(false, true)
                        // Each block starts with totalPacketNumber empty slots, so the poller
                        // requests every packet of every block until data arrives.
                        for (block in data.blocks) {
                            val blockDescription = ScreenShareBlockDescription()
                            blockDescription.blockOffset = block.blockOffset
                            blockDescription.totalPacketNumber = block.totalPacketNumber
                            blockDescription.blockVersion = block.blockVersion
                            val descPts: MutableList<PacketDescription> = ArrayList()
                            for (i in 0 until block.totalPacketNumber) {
                                val descPt = PacketDescription()
                                descPt.blockOffset = block.blockOffset
                                descPt.blockVersion = block.blockVersion
                                descPt.packetOffset = i.toShort()
                                descPt.packetNumber = block.packetOffsets.size.toByte()
                                descPt.totalPacketNumber = block.totalPacketNumber
                                descPt.data = null
                                descPts.add(descPt)
                            }
                            blockDescription.packets = descPts
                            blockDescriptions.add(blockDescription)
                        }
                    }
                }
            } else if (data.screenVersion == screenVersion) {
                // Blocks in an equal-version description are either updated, when their offset
                // exists, or appended.
                EOLogger.d(logTag, "======request===screenVersion版本号没变===block有变化=======")
                //存在着两种情况，一种,是这个blocks对应的blockOffSet不存在，那么直接添加
                //另一种是存在,判断其blockVersion是否相等
                launch {
                    if (data.blocks != null) {
                        for (block in data.blocks) {
                            var isBlockExist = false
                            for (blockDescription in blockDescriptions) {
                                if (block.blockOffset == blockDescription.blockOffset) {
                                    //存在
                                    if (block.blockVersion > blockDescription.blockVersion) {
                                        // A newer block version gets fresh empty slots, so its old
                                        // packets are discarded and re-requested.
                                        val descPts: MutableList<PacketDescription> = ArrayList()
                                        for (i in 0 until block.totalPacketNumber) {
                                            val descPt = PacketDescription()
                                            descPt.blockOffset = block.blockOffset
                                            descPt.blockVersion = block.blockVersion
                                            descPt.packetOffset = i.toShort()
                                            descPt.totalPacketNumber = block.totalPacketNumber
                                            descPt.data = null
                                            descPts.add(descPt)
                                        }
                                        blockDescription.packets = descPts
                                    }
                                    blockDescription.blockOffset = block.blockOffset
                                    blockDescription.totalPacketNumber = block.totalPacketNumber
                                    // The block is always marked unassembled. When the version did
                                    // not change, its filled slots remain and it is reassembled
                                    // once a matching packet arrives.
                                    blockDescription.blockData = null
                                    blockDescription.blockVersion = block.blockVersion
                                    isBlockExist = true
                                    break
                                }
                            }
                            // Offsets not yet known are appended with empty slots and then picked
                            // up by the next poll tick.
                            if (!isBlockExist) {
                                //不存在，那么需要添加
                                val blockDescription = ScreenShareBlockDescription()
                                blockDescription.blockOffset = block.blockOffset
                                blockDescription.totalPacketNumber = block.totalPacketNumber
                                blockDescription.blockVersion = block.blockVersion
                                val descPts: MutableList<PacketDescription> = ArrayList()
                                for (i in 0 until block.totalPacketNumber) {
                                    val descPt = PacketDescription()
                                    descPt.blockOffset = block.blockOffset
                                    descPt.blockVersion = block.blockVersion
                                    descPt.packetOffset = i.toShort()
                                    descPt.totalPacketNumber = block.totalPacketNumber
                                    descPt.data = null
                                    descPts.add(descPt)
                                }
                                blockDescription.packets = descPts
                                blockDescriptions.add(blockDescription)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * All four sizes must be positive. This guards the division in applyScreenLayout and keeps the
     * grid from having zero size.
     */
    private fun hasValidScreenInfo(info: ScreenInfo): Boolean =
        info.screenWidth.toInt() > 0 && info.screenHeight.toInt() > 0 &&
                info.blockWidth.toInt() > 0 && info.blockHeight.toInt() > 0

    /**
     * Called when the view toggles modes. It rebuilds the layout for the new mode, which requires
     * descData to be set.
     */
    override fun setCurrentMode(mode: Boolean) {
        applyScreenLayout(mode, false)
        // The full map is handed over instead of only pending blocks, because a rebuilt view
        // starts with an empty grid.
        screenShareView.setLoopValueList(loopValueMap)
    }
}
