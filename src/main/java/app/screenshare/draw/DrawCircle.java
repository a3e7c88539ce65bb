/*
 * Holds the stroke colour, stroke width and one point for a circle-like shape, filled from a
 * ByteBuffer. StartDraw.toBytes writes the same 24-byte layout when it serialises such a shape.
 */
package app.screenshare.draw;

import android.graphics.Color;

import java.nio.ByteBuffer;

public class DrawCircle {
    /**
     * 画线的宽度
     */
    public int lineWidth;
    /**
     * 画线的颜色
     */
    public int lineColor;
    /**
     * 起始点的X轴坐标
     */
    public double pointX;
    /**
     * 起始点的Y轴坐标
     */
    public double pointY;

    /**
     * 解析数据，颜色按 A、B、G、R 的顺序读取
     */
    public void parse(ByteBuffer byteBuffer) {
        // Reads 24 bytes in the buffer's current byte order: four colour bytes, each masked with
        // 0xFF so values above 127 stay positive, then an int width and two doubles. Color.argb
        // reorders the channels, so FF 00 00 80 gives opaque red 0x80.
        int a = (byteBuffer.get() & 0xFF);
        int b = (byteBuffer.get() & 0xFF);
        int g = (byteBuffer.get() & 0xFF);
        int r = (byteBuffer.get() & 0xFF);
        this.lineColor = Color.argb(a, r, g, b);
        this.lineWidth = byteBuffer.getInt();
        this.pointX = byteBuffer.getDouble();
        this.pointY = byteBuffer.getDouble();
    }

    @Override
    public String toString() {
        return "DrawCircle{" +
                "mLineWidth=" + lineWidth +
                ", mLineColor=" + lineColor +
                ", mPointX=" + pointX +
                ", mPointY=" + pointY +
                '}';
    }


}
