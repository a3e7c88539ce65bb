/*
 * Runs on each emission of an Rx stream and ignores the emitted value. While blockItems is empty,
 * it asks the live-room controller for the screen descriptor. Once blocks exist, it hands any
 * received block values to the grid view. It then builds one request that lists the missing
 * packets of every incomplete block whose turn it is. Because it reads browserHelper and
 * screenDesc after blocks exist, ScreenShareInitTask must have set them up by then.
 */
package app.document;

import cn.galsalor.protocol.liveroom.MultiScreenBlockData;
import cn.galsalor.protocol.liveroom.MultiScreenControlData;
import cn.galsalor.protocol.liveroom.MultiScreenDescControl;

import app.question.ScreenShareBlockDescription;
import app.question.ScreenShareHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ScreenShareRequestConsumer implements Consumer {
    public final ScreenShareView2 owner;

    public ScreenShareRequestConsumer(ScreenShareView2 owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object aLong) {
        ScreenShareView2 owner = this.owner;
        if (owner.blockItems.size() == 0) {
            // 尚无块描述，先请求描述信息
            ArrayList<MultiScreenDescControl> controls = new ArrayList<>();
            // Asks for the descriptor of this session and screen. The request repeats on every
            // tick until blockItems is filled.
            controls.add(new MultiScreenDescControl(owner.sessionId, (byte) 0, owner.screenId, (byte) 1));
            owner.liveRoomController.sendMultiShareDesControl(controls);
        } else {
            ConcurrentHashMap<Short, ScreenShareHelper> blockValues = owner.blockCacheByOffset;
            // Received block values go to the grid in one batch; only the handed ones are then
            // removed, so a block received meanwhile waits for the next tick.
            if (blockValues != null && blockValues.size() != 0) {
                ConcurrentHashMap<Short, ScreenShareHelper> handed = new ConcurrentHashMap<>(blockValues);
                owner.browserHelper.setBlockValue(handed);
                for (Map.Entry<Short, ScreenShareHelper> entry : handed.entrySet()) {
                    blockValues.remove(entry.getKey(), entry.getValue());
                }
            }
            ArrayList<MultiScreenBlockData> requests = new ArrayList<>();
            for (ScreenShareBlockDescription block : owner.blockItems) {
                if (!block.hasAllPackets()) {
                    // Incomplete blocks alternate between ticks. A due block is added to the
                    // request and cleared; a block that is not due is marked due for the next
                    // tick. Blocks that already have all packets are left untouched.
                    if (block.requestDue) {
                        byte total = block.totalPacketNumber;
                        // Sized to the packet total. Each missing packet's slot holds its own
                        // index and received slots stay 0. Example: with a total of 4 and packets
                        // 1 and 3 missing, the array is {0,1,0,3}.
                        byte[] missingPackets = new byte[total];
                        int packetIndex = 0;
                        byte packetCount;
                        while (true) {
                            packetCount = block.totalPacketNumber;
                            if (packetIndex >= packetCount) {
                                break;
                            }
                            if (block.packets.get(packetIndex).data == null) {
                                missingPackets[packetIndex] = (byte) packetIndex;
                            }
                            packetIndex++;
                        }
                        // A block whose total is 0 adds no request entry, but its flag is still
                        // cleared.
                        if (total != 0) {
                            requests.add(new MultiScreenBlockData(block.blockOffset, block.blockVersion, packetCount, missingPackets));
                        }
                        block.requestDue = false;
                        continue;
                    }
                    block.requestDue = true;
                }
            }
            // All due blocks go out in a single message stamped with the descriptor's cid, group
            // id, version and the owner's screen id.
            if (requests.size() > 0) {
                MultiScreenControlData data = new MultiScreenControlData(owner.screenDesc.getCid(), owner.screenDesc.getGroupId(), owner.screenId,
                        owner.screenDesc.getScreenVersion(), requests);
                owner.liveRoomController.sendMultiShareRequest(owner.sessionId, data);
            }
        }
    }
}
