/*
 * Carries a resize of one whiteboard shape: its start point and two scale factors. encode and
 * decode use a big-endian packet: three header bytes, the raw shape id, then four doubles in the
 * order x, y, width scale, height scale. writeToParcel and the Parcel constructor keep that same
 * order. getLength depends on shapeId, so shapeId must be set before encode is called. decode
 * always reads a 16-byte id.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * description：大小改变
 */
public class ChangeSize implements Parcelable {
    public byte commandId;//  字节顺序：big-endian  信令类别
    public byte version;//  字节顺序：big-endian	版本号
    public byte shapeType;//  字节顺序：big-endian  图形类型
    public byte[] shapeId;// 图形id,16个字节
    public double positionX;//  字节顺序：big-endian  绘制图形起始点x坐标
    public double positionY;//  字节顺序：big-endian  绘制图形起始点y坐标
    public double scaleWidth;//  字节顺序：big-endian 图像伸缩系数
    public double scaleHeight;//  字节顺序：big-endian 图像伸缩系数


    public ChangeSize() {
    }

    public ChangeSize(Parcel in) {
        commandId = in.readByte();
        version = in.readByte();
        shapeType = in.readByte();
        shapeId = in.createByteArray();
        positionX = in.readDouble();
        positionY = in.readDouble();
        scaleWidth = in.readDouble();
        scaleHeight = in.readDouble();
    }

    public static final Creator<ChangeSize> CREATOR = new Creator<ChangeSize>() {
        @Override
        public ChangeSize createFromParcel(Parcel in) {
            return new ChangeSize(in);
        }

        @Override
        public ChangeSize[] newArray(int size) {
            return new ChangeSize[size];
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

    public double getPositionX() {
        return positionX;
    }

    public void setPositionX(double positionX) {
        this.positionX = positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public void setPositionY(double positionY) {
        this.positionY = positionY;
    }

    public double getScaleWidth() {
        return scaleWidth;
    }

    public void setScaleWidth(double scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public double getScaleHeight() {
        return scaleHeight;
    }

    public void setScaleHeight(double scaleHeight) {
        this.scaleHeight = scaleHeight;
    }


    @Override
    public String toString() {
        return "ChangeSize{" +
                "commandId=" + commandId +
                ", version=" + version +
                ", shapeType=" + shapeType +
                ", shapeId=" + Arrays.toString(shapeId) +
                ", positionX=" + positionX +
                ", positionY=" + positionY +
                ", scaleWidth=" + scaleWidth +
                ", scaleHeight=" + scaleHeight +
                '}';
    }

    /**
     * 编码
     */
    public byte[] encode() {
        // Big-endian by default. The buffer is exactly getLength() bytes, so every put below must
        // match that count or the buffer overflows.
        ByteBuffer bb = ByteBuffer.allocate(getLength());
        bb.put(commandId);
        bb.put(version);
        bb.put(shapeType);
        // Written with no length prefix, so the receiver has to know the id length. decode assumes
        // 16 bytes.
        bb.put(shapeId);
        bb.putDouble(positionX);
        bb.putDouble(positionY);
        bb.putDouble(scaleWidth);
        bb.putDouble(scaleHeight);
        return bb.array();
    }

    public void decode(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        commandId = bb.get();
        version = bb.get();
        shapeType = bb.get();
        // With a 16-byte id the offsets are: bytes 0–2 for the header, 3–18 for the id, then
        // doubles at 19, 27, 35 and 43. The packet ends at byte 51. Fewer bytes make a get throw
        // BufferUnderflowException.
        shapeId = new byte[16];
        bb.get(shapeId);
        positionX = bb.getDouble();
        positionY = bb.getDouble();
        scaleWidth = bb.getDouble();
        scaleHeight = bb.getDouble();
    }

    /**
     * 获取当前的数据长度
     */
    public int getLength() {
        // Three one-byte fields plus four 8-byte doubles give 3 + 32 = 35. Adding a 16-byte id
        // gives 51.
        return 35 + shapeId.length;//8*4+1+1+1;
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
        // writeByteArray stores a length before the bytes, which createByteArray reads back in the
        // Parcel constructor. The Parcel form therefore keeps an id of any length.
        dest.writeByteArray(shapeId);
        dest.writeDouble(positionX);
        dest.writeDouble(positionY);
        dest.writeDouble(scaleWidth);
        dest.writeDouble(scaleHeight);
    }
}
