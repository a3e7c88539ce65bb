/*
 * Decodes a 36-byte countdown tool record: version and target bytes and two skipped bytes, then a
 * little-endian position, z order, start time, status, current time and total pause time.
 */
package app.question.excel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TeachingTimeUpData {
    public byte version;
    public byte targetNumber;
    public int pointX;
    public int pointY;
    public int zOrder;
    public long startTime;
    public int status;
    public int currentTime;
    public int pauseTotalTime;

    public void parse(byte[] array) {
        ByteBuffer buffer = ByteBuffer.wrap(array);
        version = buffer.get();
        targetNumber = buffer.get();
        // skip two reserved bytes
        buffer.get(new byte[2]);
        // Must come after the leading single bytes and before the first int. Everything after it
        // is little-endian, so 4 + 12 + 8 + 12 = 36 bytes are needed.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        pointX = buffer.getInt();
        pointY = buffer.getInt();
        zOrder = buffer.getInt();
        startTime = buffer.getLong();
        status = buffer.getInt();
        currentTime = buffer.getInt();
        pauseTotalTime = buffer.getInt();
    }

    @Override
    public String toString() {
        return "TeachingTimeUpData{" + "version=" + version + ", targetNumber="
                + targetNumber + ", x=" + pointX + ", y=" + pointY + ", z="
                + zOrder + ", startTime=" + startTime + ", status=" + status
                + ", currentTime=" + currentTime + ", pauseTotalTime="
                + pauseTotalTime + '}';
    }
}
