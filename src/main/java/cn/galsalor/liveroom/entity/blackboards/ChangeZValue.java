/*
 * Carries a z-order change for a batch of shapes: a map from each 16-byte shape id to its new z
 * value. decode parses a big-endian packet of command id, version, a shape count, then that many
 * id and value pairs. writeToParcel and the Parcel constructor move the same data through a
 * Parcel, writing the map's entry count before the entries. The class has no binary encoder.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * description：图形zIndex值改变
 */
public class ChangeZValue implements Parcelable {
    public byte commandId;//  字节顺序：big-endian  信令类别
    public byte version;//  字节顺序：big-endian	版本号
    public int shapeCount;// 之后的图形数量
    public Map<byte[], Integer> shapeID;// shapeId 16个字节 -> zvalue 4个字节


    public ChangeZValue() {
    }

    public ChangeZValue(Parcel in) {
        commandId = in.readByte();
        version = in.readByte();
        shapeCount = in.readInt();
        int size = in.readInt();
        // The loop runs on the entry count written by writeToParcel, not on shapeCount, so it
        // always reads back exactly the entries that were written.
        shapeID = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            byte[] key = in.createByteArray();
            // writeValue tags each value with its type. readValue returns it as an Object, and the
            // cast restores the Integer.
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            shapeID.put(key, value);
        }
    }

    public static final Creator<ChangeZValue> CREATOR = new Creator<ChangeZValue>() {
        @Override
        public ChangeZValue createFromParcel(Parcel in) {
            return new ChangeZValue(in);
        }

        @Override
        public ChangeZValue[] newArray(int size) {
            return new ChangeZValue[size];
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

    public int getShapeCount() {
        return shapeCount;
    }

    public void setShapeCount(int shapeCount) {
        this.shapeCount = shapeCount;
    }

    public Map<byte[], Integer> getShapeID() {
        return shapeID;
    }

    public void setShapeID(Map<byte[], Integer> shapeID) {
        this.shapeID = shapeID;
    }

    @Override
    public String toString() {
        return "ChangeZValue : [" +
                "  commandId =  " + commandId +
                ";  version =  " + version +
                ";  shapeCount =  " + shapeCount +
                ";  shapeID =  " + shapeID +
                "; ]";
    }

    public void decode(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        commandId = bb.get();
        version = bb.get();
        // The big-endian count controls the loop. Each entry is 16 id bytes plus a 4-byte int, so
        // two shapes need 2 + 4 + 2 × 20 = 46 bytes. Less data makes a get throw
        // BufferUnderflowException.
        shapeCount = bb.getInt();
        shapeID = new ArrayMap<>();
        for (int i = 0; i < shapeCount; i++) {
            byte[] shape = new byte[16];
            bb.get(shape);
            shapeID.put(shape, bb.getInt());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(commandId);
        dest.writeByte(version);
        dest.writeInt(shapeCount);
        // The map size is written on its own, separate from shapeCount, so the reader loops over
        // the real number of entries even if shapeCount differs.
        dest.writeInt(shapeID.size());
        for (Map.Entry<byte[], Integer> entry : shapeID.entrySet()) {
            dest.writeByteArray(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }
}
