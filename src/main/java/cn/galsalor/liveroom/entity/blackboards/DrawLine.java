/*
 * Carries one drawing stroke in two binary forms. encode and decode handle a 24-byte record: a
 * colour, a line width and one end point. encodeEdb and decodeEdb handle a longer record: the
 * width, the colour, a point count, then a length-prefixed block of little-endian x and y pairs
 * read into pointEdbs. In both forms the colour goes out as bytes in A, B, G, R order and is put
 * back together with Color.argb. The Parcel path carries only the colour, the width and the single
 * end point.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import cn.galsalor.classin.logger.EOLogger;

import app.screenshare.draw.PointCoordinate;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class DrawLine implements Parcelable{
    public int color;//  颜色，按 A、B、G、R 的字节顺序编码
    public int lineWidth;//  字节顺序：big-endian 	线段的粗细
    public double pointX;//  终点X坐标
    public double pointY;//  终点Y坐标
    public int pointNum;
    public List<PointCoordinate> pointEdbs;

    public DrawLine() {
    }

    public DrawLine(Parcel in) {
        color = in.readInt();
        lineWidth = in.readInt();
        pointX = in.readDouble();
        pointY = in.readDouble();
    }

    public static final Creator<DrawLine> CREATOR = new Creator<DrawLine>() {
        @Override
        public DrawLine createFromParcel(Parcel in) {
            return new DrawLine(in);
        }

        @Override
        public DrawLine[] newArray(int size) {
            return new DrawLine[size];
        }
    };

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public double getPointX() {
        return pointX;
    }

    public void setPointX(double pointX) {
        this.pointX = pointX;
    }

    public double getPointY() {
        return pointY;
    }

    public void setPointY(double pointY) {
        this.pointY = pointY;
    }

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public List<PointCoordinate> getPointEdbs() {
        return pointEdbs;
    }

    public void setPointEdbs(List<PointCoordinate> pointEdbs) {
        this.pointEdbs = pointEdbs;
    }

    @Override
    public String toString() {
        return "DrawLine{" +
                "color=" + color +
                ", lineWidth=" + lineWidth +
                ", pointX=" + pointX +
                ", pointY=" + pointY +
                ", pointNum=" + pointNum +
                ", pointEdbs=" + pointEdbs +
                '}';
    }

    /**
     * 编码
     */
    public byte[] encode() {
        ByteBuffer bb = ByteBuffer.allocate(getLength());
        // For colour 0xFF112233 these give a = 0xFF, r = 0x11, g = 0x22 and b = 0x33, which are
        // written below as FF 33 22 11.
        int a= android.graphics.Color.alpha(color);
        int r=android.graphics.Color.red(color);
        int g=android.graphics.Color.green(color);
        int b=android.graphics.Color.blue(color);
        bb.put((byte)a);
        bb.put((byte)b);
        bb.put((byte)g);
        bb.put((byte)r);
        // Everything after the four colour bytes is big-endian: the int width and two doubles,
        // making 4 + 4 + 8 + 8 = 24 bytes.
        bb.putInt(lineWidth);
        bb.putDouble(pointX);
        bb.putDouble(pointY);
        return bb.array();
    }
    /**
     * Header: width int, colour bytes in A, B, G, R order, point count int, and a byte-length int
     * for the point block. That is 16 big-endian bytes, followed by 16 bytes per point.
     */
    public byte[] encodeEdb() {
        ByteBuffer bb = ByteBuffer.allocate(getEdbLength());
        bb.putInt(lineWidth);
        int a= android.graphics.Color.alpha(color);
        int r=android.graphics.Color.red(color);
        int g=android.graphics.Color.green(color);
        int b=android.graphics.Color.blue(color);
        bb.put((byte)a);
        bb.put((byte)b);
        bb.put((byte)g);
        bb.put((byte)r);
        bb.putInt(pointNum);
        if(pointEdbs!=null){
            // The prefix counts bytes, not points; three points give a prefix of 48. Switching the
            // byte order affects only the puts after it, so the header stays big-endian and only
            // the coordinates are little-endian.
            bb.putInt(pointEdbs.size() *16);
            bb.order(ByteOrder.LITTLE_ENDIAN);//little-endian
            for (int i=0;i<pointEdbs.size();i++){
                bb.putDouble(pointEdbs.get(i).pointX);
                bb.putDouble(pointEdbs.get(i).pointY);
            }
        }

        return bb.array();
    }
    /**
     * Reads from the caller's buffer at its current position, moves it forward by 24 bytes, and
     * uses whatever byte order that buffer is set to.
     */
    public void decode(ByteBuffer bb) {
        int a=bb.get()&0xff;
        int b=bb.get()&0xff;
        int g=bb.get()&0xff;
        int r=bb.get()&0xff;
        // The bytes arrive as A, B, G, R. Each is masked with 0xff so negative signed bytes become
        // 0–255 before argb rebuilds the colour.
        color=android.graphics.Color.argb(a,r,g,b);
        lineWidth = bb.getInt();
        pointX = bb.getDouble();
        pointY = bb.getDouble();
        EOLogger.d("===>decode"+toString());
    }
    public void decodeEdb(ByteBuffer bb) {
        lineWidth = bb.getInt();
        int a=bb.get()&0xff;
        int b=bb.get()&0xff;
        int g=bb.get()&0xff;
        int r=bb.get()&0xff;
        color=android.graphics.Color.argb(a,r,g,b);
        pointNum=bb.getInt();
        // 点坐标块：长度前缀之后是 little-endian 的 x、y 对
        int pointsLength=bb.getInt();
        // The declared block length must fit in the bytes left. Otherwise this throws
        // BufferUnderflowException before any allocation, and a negative length is rejected the
        // same way.
        if (pointsLength < 0 || pointsLength > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] pointeds=new byte[pointsLength];
        bb.get(pointeds);
        // The point count must fit the block, 16 bytes per point; a 48-byte block allows at most 3
        // points. The whole block has already been consumed, so any extra bytes in it are skipped.
        if (pointNum < 0 || pointNum > pointsLength / 16) {
            throw new BufferUnderflowException();
        }
        // A separate little-endian view of the copied block keeps the caller's buffer in its own
        // byte order.
        ByteBuffer pointbb = ByteBuffer.wrap(pointeds).order(ByteOrder.LITTLE_ENDIAN);
        pointEdbs=new ArrayList<>(pointNum);
        for (int i=0;i<pointNum;i++){
            PointCoordinate pc=new PointCoordinate();
            pc.pointX=pointbb.getDouble();
            pc.pointY=pointbb.getDouble();
            pointEdbs.add(pc);
        }
    }

    /**
     * 获取当前的数据长度
     */
    public int getLength(){
        return 24;
    }

    public int getEdbLength(){
        // The 16-byte header plus 16 bytes per point; three points give 64. pointEdbs must be set
        // before encodeEdb calls this.
        return pointEdbs.size()*16+16;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads: colour, width, x, y.
        dest.writeInt(color);
        dest.writeInt(lineWidth);
        dest.writeDouble(pointX);
        dest.writeDouble(pointY);
    }
}
