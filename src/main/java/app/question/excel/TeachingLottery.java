/*
 * Decodes a 48-byte lottery tool record: four single bytes, then a little-endian position, z
 * order, start time and three lottery user ids.
 */
package app.question.excel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TeachingLottery {
    public byte version;
    public byte targetNumber;
    public byte[] reserved = new byte[2];

    public int pointX;
    public int pointY;
    /* zOrder */
    public int zOrder;

    public long startTime;

    public long lotteryUid1;
    public long lotteryUid2;
    public long lotteryUid3;

    public void parse(byte[] array) {
        ByteBuffer buffer = ByteBuffer.wrap(array);
        version = buffer.get();
        targetNumber = buffer.get();
        // Fills the existing two-byte array in place, consuming exactly two bytes.
        buffer.get(reserved);
        // Switched only after the single bytes, whose reads ignore order. Every following int and
        // long is little-endian, and 4 + 12 + 8 + 24 = 48 bytes are needed, or
        // BufferUnderflowException is thrown.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        pointX = buffer.getInt();
        pointY = buffer.getInt();
        zOrder = buffer.getInt();
        startTime = buffer.getLong();
        lotteryUid1 = buffer.getLong();
        lotteryUid2 = buffer.getLong();
        lotteryUid3 = buffer.getLong();
    }

    @Override
    public String toString() {
        return "TeachingLottery{" + "version=" + version + ", targetNumber="
                + targetNumber + ", x=" + pointX + ", y=" + pointY + ", z="
                + zOrder + ", startTime=" + startTime + ", lotteryUid1="
                + lotteryUid1 + ", lotteryUid2=" + lotteryUid2
                + ", lotteryUid3=" + lotteryUid3 + '}';
    }
}
