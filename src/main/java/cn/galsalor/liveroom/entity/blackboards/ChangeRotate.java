/*
 * Carries a rotation change for one whiteboard shape. encode and decode turn it into a big-endian
 * packet: command id, version, shape type, the raw shape id bytes, then the angle as a double.
 * writeToParcel and the Parcel constructor carry the same fields in the same order. getLength
 * sizes the encode buffer from the current shapeId, so shapeId must be set before encoding.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * description：旋转角度改变
 */
public class ChangeRotate implements Parcelable {
    public byte commandId;//  字节顺序：big-endian  信令类别
    public byte version;//  字节顺序：big-endian	版本号
    public byte shapeType;//  字节顺序：big-endian  图形类型
    public byte[] shapeId;// 图形id,16个字节
    public double rotate;//  字节顺序：big-endian  旋转角度


    public ChangeRotate() {
    }

    public ChangeRotate(Parcel in) {
        commandId = in.readByte();
        version = in.readByte();
        shapeType = in.readByte();
        shapeId = in.createByteArray();
        rotate = in.readDouble();
    }

    public static final Creator<ChangeRotate> CREATOR = new Creator<ChangeRotate>() {
        @Override
        public ChangeRotate createFromParcel(Parcel in) {
            return new ChangeRotate(in);
        }

        @Override
        public ChangeRotate[] newArray(int size) {
            return new ChangeRotate[size];
        }
    };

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

    public byte getShapeType() {
        return shapeType;
    }

    public void setShapeType(byte shapeType) {
        this.shapeType = shapeType;
    }

    public byte[] getShapeId() {
        return shapeId;
    }

    public void setShapeId(byte[] shapeId) {
        this.shapeId = shapeId;
    }

    public double getRotate() {
        return rotate;
    }

    public void setRotate(double rotate) {
        this.rotate = rotate;
    }

    @Override
    public String toString() {
        return "ChangeRotate{" +
                "commandId=" + commandId +
                ", version=" + version +
                ", shapeType=" + shapeType +
                ", shapeId=" + Arrays.toString(shapeId) +
                ", rotate=" + rotate +
                '}';
    }

    /**
     * 编码
     */
    public byte[] encode() {
        ByteBuffer bb = ByteBuffer.allocate(getLength());
        bb.put(commandId);
        bb.put(version);
        bb.put(shapeType);
        // The id bytes are copied as they are, with no length prefix. The reader must know the id
        // length in advance, and decode takes it to be 16.
        bb.put(shapeId);
        bb.putDouble(rotate);
        return bb.array();
    }

    public void decode(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        commandId = bb.get();
        version = bb.get();
        shapeType = bb.get();
        // The decoder always takes 16 id bytes. With a 16-byte id the packet is 1 + 1 + 1 + 16 + 8
        // = 27 bytes, and the angle starts at offset 19.
        shapeId = new byte[16];
        bb.get(shapeId);
        rotate = bb.getDouble();
    }

    /**
     * 获取当前的数据长度
     */
    public int getLength() {
        // The three one-byte fields and the 8-byte angle make the fixed 11. With a 16-byte id this
        // gives 11 + 16 = 27, matching what decode reads.
        return 11 + shapeId.length;//8+1+1+1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(commandId);
        dest.writeByte(version);
        dest.writeByte(shapeType);
        // writeByteArray stores the length before the bytes, and createByteArray in the Parcel
        // constructor reads that length back. So the Parcel form keeps an id of any length, unlike
        // the fixed 16-byte packet.
        dest.writeByteArray(shapeId);
        dest.writeDouble(rotate);
    }
}
