/*
 * Holds one received packet of an image block: the block and block version it belongs to, its
 * number among the block's packets, its offset and its bytes.
 */
package app.question;

import java.util.Arrays;

/**
 * A null data array marks the packet as still missing when ScreenShareBlockDescription counts
 * received packets.
 */
public class PacketDescription {
    /**
     * 区块在块数组中的偏移
     */
    public short blockOffset;

    /**
     * 图片块版本号
     */
    public int blockVersion;

    /**
     * 块总包数
     */
    public byte totalPacketNumber;

    /**
     * 包序号
     */
    public byte packetNumber;

    /**
     * 包偏移
     */
    public short packetOffset;

    /**
     * 包数据
     */
    public byte[] data;

    @Override
    public String toString() {
        // Prints every data byte through Arrays.toString, so logging a large packet yields a long
        // string.
        return "PacketDescription{" +
                "blockOffset=" + blockOffset +
                ", blockVersion=" + blockVersion +
                ", totalPacketNumber=" + totalPacketNumber +
                ", packetNumber=" + packetNumber +
                ", packetOffset=" + packetOffset +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
