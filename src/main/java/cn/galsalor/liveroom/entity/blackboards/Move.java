/*
 * Describes moving several shapes together. The command is a command id and a version byte, six
 * big-endian doubles for the offset and a rectangle, a four-byte shape count, then one 16-byte id
 * per shape. decode builds shapeList from the count it reads, while encode and getLength read
 * shapeList up to shapeCount. The list must therefore hold at least shapeCount ids before either
 * is called. The Parcel form writes the same fields in order, with the id list written by
 * writeList.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Move implements Parcelable{
    public byte commandId;
    public byte version;
    public double movedX;
    public double movedY;
    public double x;
    public double y;
    public double width;
    public double height;
    /**
     * Number of ids to use from shapeList. encode and getLength loop on this value, not on
     * shapeList.size().
     */
    public int shapeCount;
    public List<byte[]> shapeList;

    public Move(Parcel in) {
        commandId = in.readByte();
        version = in.readByte();
        movedX = in.readDouble();
        movedY = in.readDouble();
        x = in.readDouble();
        y = in.readDouble();
        width = in.readDouble();
        height = in.readDouble();
        shapeCount = in.readInt();
        shapeList = new ArrayList<>();
        // readList appends into the list created on the previous line, so that list must exist
        // before this call.
        in.readList(shapeList, byte[].class.getClassLoader());
    }

    public static final Creator<Move> CREATOR = new Creator<Move>() {
        @Override
        public Move createFromParcel(Parcel in) {
            return new Move(in);
        }

        @Override
        public Move[] newArray(int size) {
            return new Move[size];
        }
    };

    public Move() {
    }

    /**
     * Allocates one 16-byte array per counted id. A zero or negative count leaves shapeList empty.
     * A count larger than the remaining data raises BufferUnderflowException partway through the
     * loop.
     */
    public void decode(byte[] src) {
        ByteBuffer buf = ByteBuffer.wrap(src);
        commandId = buf.get();
        version = buf.get();
        movedX = buf.getDouble();
        movedY = buf.getDouble();
        x = buf.getDouble();
        y = buf.getDouble();
        width = buf.getDouble();
        height = buf.getDouble();
        shapeCount = buf.getInt();
        shapeList = new ArrayList<>();

        for (int i = 0; i < shapeCount; i++) {
            byte[] shape = new byte[16];
            buf.get(shape);
            shapeList.add(shape);
        }

    }

    /**
     * Writes zero for x, y, width and height, so only the offset and the ids take their values
     * from this object. The output is exactly getLength() bytes.
     */
    public byte[] encode() {
        ByteBuffer buf = ByteBuffer.allocate(getLength());

        buf.put(commandId);
        buf.put(version);
        buf.putDouble(movedX);
        buf.putDouble(movedY);
        buf.putDouble(0.0);
        buf.putDouble(0.0);
        buf.putDouble(0.0);
        buf.putDouble(0.0);
        buf.putInt(shapeCount);
        for (int i = 0; i < shapeCount; i++) {
            buf.put(shapeList.get(i));
        }

        return buf.array();
    }

    /**
     * Adds each id's actual length to the fixed part: two header bytes, six 8-byte doubles and the
     * 4-byte count. Example: three 16-byte ids give 48 + 48 + 4 + 2 = 102 bytes.
     */
    public int getLength() {
        int l = 0;
        for (int i = 0; i < shapeCount; i++) {
            l += shapeList.get(i).length;
        }

        return l + 6 * 8 + 4 + 2;
    }

    public byte getCommandId() {
        return commandId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public double getMovedX() {
        return movedX;
    }

    public void setMovedX(double movedX) {
        this.movedX = movedX;
    }

    public double getMovedY() {
        return movedY;
    }

    public void setMovedY(double movedY) {
        this.movedY = movedY;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getW() {
        return width;
    }

    public void setW(double width) {
        this.width = width;
    }

    public double getH() {
        return height;
    }

    public void setH(double height) {
        this.height = height;
    }

    public int getShapeCount() {
        return shapeCount;
    }

    public void setShapeCount(int shapeCount) {
        this.shapeCount = shapeCount;
    }

    public List<byte[]> getShapeList() {
        return shapeList;
    }

    public void setShapeList(List<byte[]> shapeList) {
        this.shapeList = shapeList;
    }

    @Override
    public String toString() {
        return "Move : [" +
                "  commandId =  " + commandId +
                ";  version =  " + version +
                ";  movedX =  " + movedX +
                ";  movedY =  " + movedY +
                ";  X  = " + x +
                ";  Y = " + y +
                ";  W  = " + width +
                ";  H = " + height +
                ";  shapeCount =  " + shapeCount +
                ";  shapeList =  " + shapeList +
                "; ]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads these fields back in this order; shapeCount is written
     * separately from the list and is not checked against its size.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(commandId);
        dest.writeByte(version);
        dest.writeDouble(movedX);
        dest.writeDouble(movedY);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(width);
        dest.writeDouble(height);
        dest.writeInt(shapeCount);
        dest.writeList(shapeList);
    }
}
