/*
 * Tracks the reassembly of one image block from its packets. It holds the block's offset, version,
 * expected packet count and assembled bytes, plus flags for completion and for alternating
 * requests for missing packets.
 */
package app.question;

import java.util.Arrays;
import java.util.List;

public class ScreenShareBlockDescription {
    /**
     * 区块在块数组中的偏移
     */
    public short blockOffset;
    /**
     * 块总包数
     */
    public byte totalPacketNumber;
    /**
     * 块数据
     */
    public byte[] blockData;
    /**
     * 幾個包是否全都到齊
     */
    public boolean ready;

    /**
     * 本轮是否请求缺失的包（相邻两轮交替）
     */
    public boolean requestDue;

    /**
     * 图片块版本号
     */
    public int blockVersion;

    /**
     * Packet slots for this block; hasAllPackets iterates the list without a null check, so it
     * must be set first.
     */
    public List<PacketDescription> packets;

    /**
     * Counts packets with non-null data and compares the count with totalPacketNumber: 3 filled of
     * 3 gives true, 2 of 3 gives false. As a signed byte, a stored value above 127 reads back
     * negative, and no count equals it.
     */
    public boolean hasAllPackets() {
        int count = 0;
        for (PacketDescription packet : this.packets) {
            if (packet.data != null) {
                count++;
            }
        }
        return count == totalPacketNumber;
    }

    @Override
    public String toString() {
        return "ScreenShareBlockDescription{" +
                "blockOffset=" + blockOffset +
                ", totalPacketNumber=" + totalPacketNumber +
                ", blockData=" + Arrays.toString(blockData) +
                ", blockVersion=" + blockVersion +
                ", list=" + packets +
                '}';
    }
}
