/*
 * Describes one shape-drawing command, and toBytes serialises it into a single byte array. A fixed
 * header of command, version, type, shape id, user, z order, tip flag, status, rotation and scale
 * comes first. The body is chosen by shapeType: line, text or pixmap use their own encoding, and
 * types 1, 2, 6, 7 and 8 use a 24-byte colour, width and point block. Without the matching object,
 * or for any other type, the body is empty.
 */
package app.screenshare.draw;

import android.graphics.Color;

import cn.galsalor.liveroom.entity.blackboards.DrawLine;
import cn.galsalor.liveroom.entity.blackboards.DrawPixmap;
import cn.galsalor.liveroom.entity.blackboards.DrawText;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class StartDraw {
    /**
     * 命令ID
     */
    public byte commandId;
    /**
     * 版本号
     */
    public byte version;
    /**
     * 图形类型 0:直线,1:圆,2:矩形,3:文字,4:图片
     */
    public byte shapeType;
    /**
     * 图形ID
     */
    public byte[] shapeId;
    /**
     * 用户ID
     */
    public long userId;
    /**
     * Z轴坐标
     */
    public int zValue;
    /**
     * 是否要显示绘制端到会者的操作提示,0 不显示提示； 1显示提示
     */
    public byte tipVisible;
    /**
     * 当前状态
     */
    public int status;
    /**
     * 图形旋转角度
     */
    public double rotate;
    /**
     * 图形缩放比例
     */
    public double scale;
    /**
     * 绘制直线对象，非直线时为null
     */
    public DrawLine drawLine;
    /**
     * 绘制圆形、矩形对象
     */
    public DrawCircle drawCircle;
    /**
     * 绘制文字对象，非文字时为null
     */
    public DrawText drawText;
    /**
     * 绘制图片对象，非图片时为null
     */
    public DrawPixmap drawPixmap;

    /**
     * Sizes the buffer as 3 + shapeId length + 33 header bytes + body. A 16-byte shapeId with a
     * circle body gives 76. shapeId must be non-null.
     */
    public byte[] toBytes() {
        int length = 0;
        // getLength must equal the size of what encode returns: a longer encoding overflows the
        // buffer, and a shorter one leaves zero bytes at the end.
        if (shapeType == (byte) 0x00 && drawLine != null) {//线
            length = drawLine.getLength();
        } else if (shapeType == (byte) 0x03 && drawText != null) {//文字
            length = drawText.getLength();
        } else if (shapeType == (byte) 0x04 && drawPixmap != null) {//图片
            // Circle-like bodies are a fixed 4 colour bytes, 4 width bytes and two 8-byte
            // coordinates, matching DrawCircle.parse.
            length = drawPixmap.getLength();
        } else if ((shapeType == (byte) 0x01 || shapeType == (byte) 0x02 || shapeType == (byte) 0x06 || shapeType == (byte) 0x07 || shapeType == (byte) 0x08) && drawCircle != null) {
            //圆、矩形等
            length = 24;
        }
        ByteBuffer byteBuffer = ByteBuffer.allocate(3 + shapeId.length + 8 + 4 + 1 + 4 + 8 + 8 + length);
        byteBuffer.put(commandId);
        byteBuffer.put(version);
        byteBuffer.put(shapeType);
        byteBuffer.put(shapeId);
        byteBuffer.putLong(userId);
        byteBuffer.putInt(zValue);
        byteBuffer.put(tipVisible);
        byteBuffer.putInt(status);
        byteBuffer.putDouble(rotate);
        byteBuffer.putDouble(scale);
        if (shapeType == (byte) 0x00 && drawLine != null) {
            byteBuffer.put(drawLine.encode());
        } else if (shapeType == (byte) 0x03 && drawText != null) {
            byteBuffer.put(drawText.encode());
        } else if (shapeType == (byte) 0x04 && drawPixmap != null) {
            byteBuffer.put(drawPixmap.encode());
        } else if (shapeType == (byte) 0x01 || shapeType == (byte) 0x02 || shapeType == (byte) 0x06 || shapeType == (byte) 0x07 || shapeType == (byte) 0x08) {
            // A null drawCircle writes nothing, which matches the zero length counted above.
            if (drawCircle != null) {
                ByteBuffer byteBuffer4 = ByteBuffer.allocate(24);
                int a = Color.alpha(drawCircle.lineColor);
                int r = Color.red(drawCircle.lineColor);
                int g = Color.green(drawCircle.lineColor);
                int b = Color.blue(drawCircle.lineColor);
                // Colour goes out as A, B, G, R, the order DrawCircle.parse reads, so opaque pure
                // blue becomes FF FF 00 00.
                byteBuffer4.put((byte) a);
                byteBuffer4.put((byte) b);
                byteBuffer4.put((byte) g);
                byteBuffer4.put((byte) r);
                byteBuffer4.putInt(drawCircle.lineWidth);
                byteBuffer4.putDouble(drawCircle.pointX);
                byteBuffer4.putDouble(drawCircle.pointY);
                byteBuffer.put(byteBuffer4.array());
            }
        }
        return byteBuffer.array();
    }

    @Override
    public String toString() {
        return "StartDraw{" +
                "commandId=" + commandId +
                ", version=" + version +
                ", shapeType=" + shapeType +
                ", shapeId=" + Arrays.toString(shapeId) +
                ", userId=" + userId +
                ", zValue=" + zValue +
                ", tipVisible=" + tipVisible +
                ", status=" + status +
                ", rotate=" + rotate +
                ", scale=" + scale +
                ", drawLine=" + drawLine +
                ", drawRect=" + drawCircle +
                ", drawText=" + drawText +
                ", drawPixmap=" + drawPixmap +
                '}';
    }
}
