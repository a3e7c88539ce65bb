/*
 * Shows one screen of a multi-screen share as a movable, resizable document window and rebuilds
 * that screen's image blocks from packets. bindRoom registers the view with a LiveRoomController,
 * and setScreenId picks which screen's messages are accepted and starts a 300 ms request poll.
 * Description messages build or update blockItems, the list of expected blocks and their empty
 * packet slots. Data messages fill those slots, and each completed block's joined bytes go into
 * blockCache and blockCacheByOffset under its block offset. Packets whose block version differs
 * from the expected one are assembled separately in pendingBlocks, and a data packet is used only
 * when its screen version equals screenVersion.
 */
package app.document;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.control.LiveRoomController;
import cn.galsalor.liveroom.R;
import cn.galsalor.protocol.liveroom.MultiScreenBlockData;
import cn.galsalor.protocol.liveroom.MultiScreenControlData;
import cn.galsalor.protocol.liveroom.MultiScreenControlSignal;
import cn.galsalor.protocol.liveroom.MultiScreenDescData;
import cn.galsalor.protocol.liveroom.MultiScreenTransData;
import cn.galsalor.protocol.liveroom.ScreenInfo;

import app.evaluate.CommonUtilKt;
import app.live.view.BitmapGridView;
import app.question.PacketDescription;
import app.question.ScreenShareBlockDescription;
import app.question.ScreenShareHelper;


import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class ScreenShareView2 extends DocumentLayout implements LiveRoomController.OnMultiShareReceiver {

    /**
     * When a newer screen description reports a block width equal to this value,
     * onMultiShareDescTrans resets screenVersion to -1 instead of starting ScreenShareInitTask.
     */
    public static final int ZERO_VALUE = 0;
    /**
     * Holds completed blocks by offset and receives the same ScreenShareHelper instances as
     * blockCacheByOffset. The control-signal reset clears only blockCacheByOffset, so entries here
     * outlive that reset.
     */
    public ConcurrentHashMap<Short, ScreenShareHelper> blockCache = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Short, MultiScreenBlockData> blockDataByOffset = new ConcurrentHashMap<>();
    public Context context3;
    /**
     * Base minimum size before scaling. updateSize multiplies these by the dip factors, so 603
     * with xDip 2.0 gives a minimum width of 1206.
     */
    public int minWidth = 603, minHeight = 361;
    public BitmapGridView browserHelper;
    public RelativeLayout browserLayout;
    public RelativeLayout topOrDownLayout;
    public RelativeLayout pageInfoLayout;
    public RelativeLayout mirrorHintLayout;
    public byte startScreenMirror;
    /*session id*/
    public long sessionId;
    public int screenType;
    /*class id*/
    public int classId;
    public int normalWidth2;
    public int heightOffset;
    public int docPadding;
    public int docOffsetX;
    public int docOffsetY;
    public int docScale;
    public int docWidth;
    public int docHeight;
    public LiveRoomController liveRoomController;
    /*对应的屏幕id*/
    public int screenId;
    /*对应的屏幕描述信息*/
    public MultiScreenDescData screenDesc;
    /*当前屏幕的分块信息*/
    public volatile List<ScreenShareBlockDescription> blockItems = new CopyOnWriteArrayList<>();
    /*当前屏幕的版本，-1 表示需要重新同步*/
    public int screenVersion = -1;
    /**
     * Receives the same completed-block entries as blockCache, and it is the one of the two that
     * option 0 of the control signal clears.
     */
    public ConcurrentHashMap<Short, ScreenShareHelper> blockCacheByOffset = new ConcurrentHashMap<>();
    /**
     * Subscription of the request poll. setScreenId disposes any live one before subscribing
     * again, so each new call stops the poll started by the previous call.
     */
    public Disposable pollDisposable;
    /*对应的屏幕的基本信息*/
    public ScreenInfo screenInfo = null;
    /*显示区域、分块的尺寸与行列数，由 ScreenShareInitTask 按屏幕描述算出*/
    public int contentWidth, contentHeight, blockWidth, blockHeight, columnCount, rowCount;
    /*换算屏幕尺寸用的参考尺寸（以 1280x720 为基准）*/
    public int referenceWidth = 1280, referenceHeight = 720;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the view.
     * onDestroyContent posts the delayed reset through it.
     */
    public Handler mainHandler = new Handler();
    /*收到的分块版本与本地版本不同时暂存的分块信息*/
    public ConcurrentHashMap<Short, ScreenShareBlockDescription> pendingBlocks = new ConcurrentHashMap<>();

    @Override
    public void onDestroyContent() {
        // Requires bindRoom to have run, because liveRoomController is only set there. The view is
        // unregistered first so no more share callbacks reach it before ScreenShareResetTask runs
        // 100 ms later.
        liveRoomController.removeMultiShareReceiver(this);
        mainHandler.postDelayed(new ScreenShareResetTask(this), 100);
    }

    /**
     * All three share handlers compare incoming messages against screenId, so this switches the
     * accepted screen at once. It does not reset screenVersion or any cache. The new interval
     * ticks every 300 ms on the computation scheduler and hands each tick to
     * ScreenShareRequestConsumer on a new thread, with errors going to ErrorLogConsumer.
     */
    public void setScreenId(int screenId) {
        this.screenId = screenId;
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
        this.pollDisposable = Observable.interval(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.newThread()).subscribe(new ScreenShareRequestConsumer(this), ErrorLogConsumer.INSTANCE);
    }


    public ScreenShareView2(Context context) {
        super(context);
        context3 = context;
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Passing viewGroup as root attaches the inflated layout to it. When viewGroup is
        // non-null, the returned view is viewGroup itself, not the layout's own root.
        return layoutInflater.inflate(R.layout.class_room_document_browser, viewGroup);
    }

    /**
     * Despite its name, this looks up the browser, top-or-down, page-info and mirror-hint layouts
     * in view and stores them in fields. The top-or-down and page-info bars are hidden with
     * INVISIBLE, so they still take up layout space.
     */
    @Override
    public void onChildClick(View view) {
        browserLayout = (RelativeLayout) view.findViewById(R.id.browser_layout);
        topOrDownLayout = (RelativeLayout) view.findViewById(R.id.cm_document_default_top_or_down_rl);
        pageInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_page_info);
        mirrorHintLayout = (RelativeLayout) view.findViewById(R.id.cm_screen_mirror_hint_rl);
        topOrDownLayout.setVisibility(View.INVISIBLE);
        pageInfoLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * The title bar's layout height is added only to the height. Example: minHeight 361, yDip 1.5
     * and a title height of 48 give (int) 541.5 + 48 = 589.
     */
    public void updateSize(float xDip, float yDip) {
        setDocumentViewMinimumWidth((int) (minWidth * xDip));
        setDocumentViewMinimumHeight((int) (minHeight * yDip) + getTitle_LinearLayout().getLayoutParams().height);
    }


    @Override
    public void onContentReady(View view) {
        DocumentLayout documentLayout = this.addDragLayer().bindMaximumView(view.findViewById(R.id.class_room_document_below_layout), true);
        /*关闭*/
        view.findViewById(R.id.cm_document_little_delete_iv).setOnClickListener(documentLayout);
        /*最小化*/
        view.findViewById(R.id.document_minimize).setOnClickListener(documentLayout.self);
        // Dragging through the cut button follows hasPermissions as it is at this moment.
        // setPermissions applies the value again whenever it changes.
        documentLayout.self.self.setOnClickTarget(view.findViewById(R.id.cm_document_cut_iv)).setTouchMove(hasPermissions);
        setFullScreenScaleView(view.findViewById(R.id.cm_document_scale_iv));
    }

    @Override
    public void maximize(int offsetX, int offsetY, int w, int h) {
        super.maximize(offsetX, offsetY, w, h);
        EOLogger.d("=============Browser==============最大化操作");
        // Records the window size after the superclass has resized it. heightOffset is the height
        // left after subtracting the maximum-show views' layout height, so h 720 with 80 gives
        // 640.
        normalWidth2 = w;
        heightOffset = h - getMaximumShowViews().getLayoutParams().height;
    }

    @Override
    public void zoomTo(int offsetX, int offsetY, int w, int h) {
        super.zoomTo(offsetX, offsetY, w, h);
        normalWidth2 = w;
        // Unlike maximize, this subtracts the title bar's layout height, so h 500 with a title of
        // 48 gives a heightOffset of 452.
        heightOffset = h - getTitle_LinearLayout().getLayoutParams().height;
    }

    public byte getIsStartScreenMirror() {
        return startScreenMirror;
    }

    @Override
    public void setNormalWidth(int width) {
        super.setNormalWidth(width);
        this.normalWidth2 = width;
    }

    @Override
    public void setNormalHeight(int height) {
        super.setNormalHeight(height);
        // heightOffset keeps the same meaning as in zoomTo: the given height minus the title bar's
        // layout height.
        heightOffset = height - getTitle_LinearLayout().getLayoutParams().height;
    }

    @Override
    public void setPermissions(boolean permissions) {
        super.setPermissions(permissions);
        // Reads hasPermissions only after super.setPermissions has returned, so touch-move uses
        // the field as that call left it.
        setTouchMove(hasPermissions);
    }

    public void bindRoom(long sessionId, int screenType, int classId, LiveRoomController appLiveRoom) {
        this.sessionId = sessionId;
        this.screenType = screenType;
        this.classId = classId;
        liveRoomController = appLiveRoom;
        // Registering here is what makes the controller deliver the multi-share callbacks below.
        // onDestroyContent later removes the receiver from this same controller.
        appLiveRoom.addMultiShareReceiver(this);
    }


    /**
     * A new minimum takes effect only at the next updateSize call. The same holds for setMinWidth.
     */
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * Acknowledgements get no handling in this view.
     */
    @Override
    public void onMultiShareDataAck(long roomId, MultiScreenControlData message) {

    }





    /**
     * 分块数据包接收
     */
    @Override
    public void onMultiShareDataTrans(long roomId, MultiScreenTransData descriptor) {
        // Packets for another screen, or for a screen version other than the current one, are
        // dropped. After a reset to -1, this drops every packet except one whose own screen
        // version is -1.
        if (descriptor.getScreenId() != screenId || descriptor.getScreenVersion() != screenVersion) {
            return;
        }
        // Set when a block with this offset is expected but the packet's block version differs
        // from it. Such a packet is then handled through pendingBlocks further below.
        boolean doWithOutData = false;
        for (int i = 0; i < blockItems.size(); i++) {
            ScreenShareBlockDescription blockItem = blockItems.get(i);
            // The scan does not stop at the first match, so every blockItems entry with this
            // offset is processed.
            if (blockItem.blockOffset == descriptor.getBlockOffset()) {
                // A packet of another version than the local block goes to pendingBlocks and is
                // not mixed into the current block.
                if (descriptor.getBlockVersion() != blockItem.blockVersion) {
                    doWithOutData = true;
                    EOLogger.d("===========同一个offest下的接收到的版本和本地缓存的版本还不一样============");
                    break;
                }
                List<PacketDescription> packets = blockItem.packets;
                for (int k = 0; k < packets.size(); k++) {
                    PacketDescription packet = packets.get(k);
                    // A duplicate packet overwrites its slot. A packet offset with no matching
                    // slot is dropped silently.
                    if (packet.packetOffset == descriptor.getPacketOffset()) {
                        packet.data = descriptor.getPacketData();
                    }
                }
                // The blockData null check means a block is assembled once. Later duplicates do
                // not rebuild it until the description handler clears blockData again.
                if (blockItem.hasAllPackets() && blockItem.blockData == null) {
                    ArrayList list = new ArrayList();
                    // Joins the slot data in slot order, which is packet-offset order, not arrival
                    // order. With three packets arriving as 2, 0, 1, the bytes come out as 0, 1,
                    // 2. Slots past totalPacketNumber are left out.
                    for (int j = 0; j < blockItem.totalPacketNumber && j < blockItem.packets.size(); j++) {
                        list.add(blockItem.packets.get(j).data);
                    }
                    if (list.size() > 0) {
                        blockItem.blockData = CommonUtilKt.concatBytes(list);
                    }
                    // Records the screen and block version together with the bytes. Both caches
                    // get this same instance, replacing any earlier block at this offset.
                    ScreenShareHelper shareHelper = new ScreenShareHelper();
                    shareHelper.screenVersion = screenVersion;
                    shareHelper.blockVersion = blockItem.blockVersion;
                    shareHelper.blockOffset = blockItem.blockOffset;
                    shareHelper.blockData = blockItem.blockData;

                    blockCacheByOffset.put(blockItem.blockOffset, shareHelper);
                    blockCache.put(blockItem.blockOffset, shareHelper);
                }
            }
        }

        if (doWithOutData)/*暂存对应的缺失图片*/ {
            // An existing pending entry is updated according to how the incoming block version
            // compares with the entry's version.
            ScreenShareBlockDescription blockItem2 = pendingBlocks.get(descriptor.getBlockOffset());
            if (blockItem2 != null) {
                EOLogger.d("========doWithOutData=====containsKey====");
                // A newer version throws away the earlier pending packets. The entry is rebuilt
                // with totalPacketNumber empty slots, and only the incoming packet's slot is
                // filled. Example: pending version 3 holding two of four packets, then packet 1 of
                // 2 at version 4, leaves the slots as [null, data].
                if (descriptor.getBlockVersion() > blockItem2.blockVersion) {

                    blockItem2.blockVersion = descriptor.getBlockVersion();
                    blockItem2.totalPacketNumber = descriptor.getTotalPacketNumber();
                    blockItem2.blockData = null;
                    ArrayList<PacketDescription> packets = new ArrayList<>();
                    for (int i = 0; i < descriptor.getTotalPacketNumber(); i++) {
                        PacketDescription packetItem = new PacketDescription();
                        packetItem.blockVersion = descriptor.getBlockVersion();
                        packetItem.packetOffset = (short) i;
                        packetItem.blockOffset = descriptor.getBlockOffset();
                        if (i == descriptor.getPacketOffset()) {
                            packetItem.data = descriptor.getPacketData();
                        } else {
                            packetItem.data = null;
                        }
                        packets.add(packetItem);
                    }
                    blockItem2.packets = packets;
                    EOLogger.d(new StringBuilder("========doWithOutData=====blockItem2====").append(blockItem2.toString()).toString());
                } else if (descriptor.getBlockVersion() == blockItem2.blockVersion) {
                    blockItem2.blockData = null;
                    List<PacketDescription> packets = blockItem2.packets;
                    for (int k = 0; k < packets.size(); k++) {
                        PacketDescription packet = packets.get(k);
                        if (packet.packetOffset == (short) descriptor.getPacketOffset()) {
                            packet.data = descriptor.getPacketData();
                            break;
                        }
                    }
                }
                // A packet of an older version arrives here without having changed anything. The
                // put stores the same object back under its own key.
                pendingBlocks.put(descriptor.getBlockOffset(), blockItem2);
                ScreenShareBlockDescription blockItem3 = pendingBlocks.get(descriptor.getBlockOffset());
                // Unlike the main path, the join here skips null or empty slot data. If nothing is
                // left, blockData stays null, but a helper with null data is still built and may
                // be cached.
                if (blockItem3 != null && blockItem3.hasAllPackets()) {
                    if (blockItem3.blockData == null) {
                        ArrayList imageData = new ArrayList();
                        for (int j = 0; j < blockItem3.totalPacketNumber && j < blockItem3.packets.size(); j++) {
                            byte[] data = blockItem3.packets.get(j).data;
                            if (data != null && data.length > 0) {
                                imageData.add(data);
                            }
                        }
                        if (imageData.size() > 0) {
                            blockItem3.blockData = CommonUtilKt.concatBytes(imageData);
                        }
                        // Versions are recorded, and a cached block of a newer version is kept.
                        ScreenShareHelper shareHelper = new ScreenShareHelper();
                        shareHelper.screenVersion = screenVersion;
                        shareHelper.blockVersion = blockItem3.blockVersion;
                        shareHelper.blockOffset = blockItem3.blockOffset;
                        shareHelper.blockData = blockItem3.blockData;
                        ScreenShareHelper cached = blockCache.get(blockItem3.blockOffset);
                        // The cached block is replaced unless it belongs to the current screen
                        // version and has a higher block version. Cached 5 against pending 4 keeps
                        // the cached block, while pending 5 or 6 replaces it.
                        if (cached == null || cached.screenVersion != screenVersion
                                || cached.blockVersion <= blockItem3.blockVersion) {
                            blockCacheByOffset.put(blockItem3.blockOffset, shareHelper);
                            blockCache.put(blockItem3.blockOffset, shareHelper);
                        }
                        EOLogger.d("=====doWithOutData=====利用低版本缓存处理数据更新成功了=================" + blockItem3.blockOffset);
                    }
                }
            } else {
                EOLogger.d("========doWithOutData=====!!!containsKey====");
                // With no pending entry yet, one is created with empty slots for the whole block,
                // and only the incoming packet's slot is filled.
                ScreenShareBlockDescription blockItem4 = new ScreenShareBlockDescription();
                blockItem4.blockOffset = descriptor.getBlockOffset();
                blockItem4.totalPacketNumber = descriptor.getTotalPacketNumber();
                blockItem4.blockVersion = descriptor.getBlockVersion();
                blockItem4.blockData = null;
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < descriptor.getTotalPacketNumber(); i++) {
                    PacketDescription packet = new PacketDescription();
                    packet.blockVersion = descriptor.getBlockVersion();
                    packet.packetOffset = (short) i;
                    packet.blockOffset = descriptor.getBlockOffset();
                    if (i == descriptor.getPacketOffset()) {
                        packet.data = descriptor.getPacketData();
                    } else {
                        packet.data = null;
                    }
                    arrayList.add(packet);
                }
                blockItem4.packets = arrayList;
                // Only a block that is already complete, such as a one-packet block, is cached at
                // once, using the first packet's bytes as its data. The isEmpty check keeps get(0)
                // safe when totalPacketNumber is 0. This helper gets the offset and data only, not
                // the version fields.
                if (blockItem4.hasAllPackets() && !arrayList.isEmpty()) {
                    blockItem4.blockData = blockItem4.packets.get(0).data;
                    ScreenShareHelper shareHelper = new ScreenShareHelper();
                    shareHelper.blockOffset = blockItem4.blockOffset;
                    shareHelper.blockData = blockItem4.blockData;
                    blockCacheByOffset.put(blockItem4.blockOffset, shareHelper);
                    blockCache.put(blockItem4.blockOffset, shareHelper);
                }
                // The new entry is stored in pendingBlocks even when it was also cached straight
                // away.
                pendingBlocks.put(blockItem4.blockOffset, blockItem4);
            }
        }
    }

    /**
     * 控制选项为 0 时清空当前屏幕的缓存信息
     */
    @Override
    public void onMultiShareControlSignal(long roomId, MultiScreenControlSignal message) {
        // Only option 0 has handling here; every other option is ignored.
        switch (message.getControlOption()) {
            case 0:
                if (screenId == message.getScreenId()) {
                    // With -1, onMultiShareDataTrans drops packets until screenVersion is set
                    // again, and the next description with a version of 0 or more counts as newer.
                    // blockCache, pendingBlocks and screenDesc are left as they are.
                    screenVersion = -1;
                    blockCacheByOffset.clear();
                    blockItems.clear();
                    blockDataByOffset.clear();
                }
                break;
        }
    }

    /*多屏协作*/
    @Override
    public void onMultiShareDescTrans(long roomId, MultiScreenDescData data) {
        // Descriptions for any other screen are ignored.
        if (data.getScreenId() != screenId) {
            return;
        }
        // A newer screen version replaces the whole block layout. The expected blocks are dropped
        // before either branch runs, so even the zero-width case leaves blockItems empty, while
        // the cached block bytes are kept.
        if (data.getScreenVersion() > screenVersion) {
            blockItems.clear();
            blockDataByOffset.clear();
            if (data.getScreenInfo().getBlockWidth() == ZERO_VALUE) {
                EOLogger.d("====width=====获取协议解析后的数据为0异常，这时候要重新请求完整的描述表=====");
                screenVersion = -1;
            } else {
                screenDesc = data;
                ScreenShareInitTask task = new ScreenShareInitTask(this, data);
                // ScreenShareInitTask runs on the main thread: inline when the caller is already
                // on it, otherwise posted to a main-looper Handler. This method does not change
                // screenVersion on this path, so until something sets it, data packets are checked
                // against the old value.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    task.run();
                } else {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    try {
                        mainHandler.post(task);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        } else if (data.getScreenVersion() == screenVersion && data.getBlocks() != null) {
            for (MultiScreenBlockData item : data.getBlocks()) {
                boolean needAdd = true;
                for (ScreenShareBlockDescription oldItem : blockItems) {
                    if (item.getBlockOffset() != oldItem.blockOffset) continue;
                    needAdd = false;
                    // Only a higher block version rebuilds the packet slots as empty. An equal or
                    // lower one keeps the packets already received. In both cases the fields below
                    // are overwritten from the description and blockData is cleared, so the block
                    // is joined again on its next data packet once every slot is filled.
                    if (item.getBlockVersion() > oldItem.blockVersion) {
                        List<PacketDescription> packetDescriptions = new ArrayList<>();
                        //如果存在改变的话，需要把分包改变。
                        for (int k = 0; k < item.getTotalPacketNumber(); k++) {
                            PacketDescription packet = new PacketDescription();
                            packet.blockOffset = item.getBlockOffset();
                            packet.blockVersion = item.getBlockVersion();
                            packet.packetOffset = (short) k;
                            packet.totalPacketNumber = item.getTotalPacketNumber();
                            packet.data = null;
                            packetDescriptions.add(packet);
                        }
                        oldItem.packets = packetDescriptions;
                    }
                    oldItem.blockOffset = item.getBlockOffset();
                    oldItem.totalPacketNumber = item.getTotalPacketNumber();
                    oldItem.blockData = null;
                    oldItem.blockVersion = item.getBlockVersion();
                    break;
                }
                // An offset not yet known is appended with ready set to false and
                // totalPacketNumber empty slots. Each slot is tagged with the block offset, the
                // block version and its own packet offset.
                if (needAdd) {
                    ScreenShareBlockDescription blockItem = new ScreenShareBlockDescription();
                    blockItem.blockOffset = item.getBlockOffset();
                    blockItem.totalPacketNumber = item.getTotalPacketNumber();
                    blockItem.blockVersion = item.getBlockVersion();
                    blockItem.ready = false;
                    List<PacketDescription> packetDescriptions = new ArrayList<>();
                    for (int k = 0; k < item.getTotalPacketNumber(); k++) {
                        PacketDescription packet = new PacketDescription();
                        packet.blockOffset = item.getBlockOffset();
                        packet.blockVersion = item.getBlockVersion();
                        packet.packetOffset = (short) k;
                        packet.totalPacketNumber = item.getTotalPacketNumber();
                        packet.data = null;
                        packetDescriptions.add(packet);
                    }
                    blockItem.packets = packetDescriptions;
                    blockItems.add(blockItem);
                }
            }
        }
    }
}
