/*
 * Holds the request that finishes drawing on a shape: a command id, a version and a shape type
 * byte, followed by a 16-byte id. decode reads that fixed 19-byte layout from the start of an
 * array. encode and getLength size the output from uuid.length, so both sides line up only when
 * the id is 16 bytes. The Parcel constructor and writeToParcel carry the same four fields in the
 * same order, and uuid must be non-null before encode or getLength is called.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

/**
 * 完成绘画的请求
 */

public class FinishDraw implements Parcelable {

    public byte commandId;
    public byte version;
    public byte shapeType;
    public byte[] uuid;

    public FinishDraw(Parcel in) {
        commandId = in.readByte();
        version = in.readByte();
        shapeType = in.readByte();
        uuid = in.createByteArray();
    }

    public static final Creator<FinishDraw> CREATOR = new Creator<FinishDraw>() {
        @Override
        public FinishDraw createFromParcel(Parcel in) {
            return new FinishDraw(in);
        }

        @Override
        public FinishDraw[] newArray(int size) {
            return new FinishDraw[size];
        }
    };

    public FinishDraw() {
    }

    /**
     * A source shorter than 19 bytes makes ByteBuffer.get throw BufferUnderflowException; any
     * bytes after the id are ignored.
     */
    public void decode(byte[] src) {
        ByteBuffer buf = ByteBuffer.wrap(src);
        commandId = buf.get();
        version = buf.get();
        shapeType = buf.get();
        uuid = new byte[16];
        buf.get(uuid);
    }

    public byte[] encode() {
        ByteBuffer buf = ByteBuffer.allocate(getLength());
        buf.put(commandId);
        buf.put(version);
        buf.put(shapeType);
        buf.put(uuid);
        return buf.array();
    }

    /**
     * For a 16-byte id this is 3 + 16 = 19.
     */
    public int getLength() {
        return 3 + uuid.length;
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

    public byte getShapeType() {
        return shapeType;
    }

    public void setShapeType(byte shapeType) {
        this.shapeType = shapeType;
    }

    public byte[] getUUID() {
        return uuid;
    }

    public void setUUID(byte[] uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "FinishDraw : [" +
                "  commandId =  " + commandId +
                ";  version =  " + version +
                ";  shapeType =  " + shapeType +
                "; ]";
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
        dest.writeByteArray(uuid);
    }
}
