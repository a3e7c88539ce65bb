/*
 * Holds a laser pen position as two doubles, relative X then relative Y. The position is read from
 * a raw byte payload by decode, and carried through an Android Parcel by writeToParcel and the
 * Parcel constructor, which use the same field order.
 */
package cn.galsalor.liveroom.entity.molepalettes;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

/**
 * 鼹鼠画板激光笔信息
 *
 */
public class LaserPen implements Parcelable {
    // 相对X位置
    public double relativePosX;
    // 相对Y位置
    public double relativePosY;

    public LaserPen() {

    }

    /**
     * Reads X then Y, the order writeToParcel writes them in; swapping either side would exchange
     * the coordinates.
     */
    public LaserPen(Parcel in) {
        relativePosX = in.readDouble();
        relativePosY = in.readDouble();
    }

    public static final Creator<LaserPen> CREATOR = new Creator<LaserPen>() {
        @Override
        public LaserPen createFromParcel(Parcel in) {
            return new LaserPen(in);
        }

        @Override
        public LaserPen[] newArray(int size) {
            return new LaserPen[size];
        }
    };

    /**
     * Uses ByteBuffer's default big-endian order, so the payload needs at least 16 bytes: 8 for X,
     * then 8 for Y. A shorter payload throws BufferUnderflowException, and any bytes past 16 are
     * ignored.
     */
    public void decode(byte[] payload) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(payload);
        relativePosX = byteBuffer.getDouble();
        relativePosY = byteBuffer.getDouble();
    }

    public double getRelativePosX() {
        return relativePosX;
    }

    public double getRelativePosY() {
        return relativePosY;
    }

    public void setRelativePosX(double relativePosX) {
        this.relativePosX = relativePosX;
    }

    public void setRelativePosY(double relativePosY) {
        this.relativePosY = relativePosY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "LaserPen : [  relativePosX =  " + relativePosX +
                ";  relativePosY =  " + relativePosY + "; ]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(relativePosX);
        dest.writeDouble(relativePosY);
    }
}
