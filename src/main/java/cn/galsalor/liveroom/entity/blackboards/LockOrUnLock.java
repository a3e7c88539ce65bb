/*
 * Decodes the lock-state command for a shape. The command is a command id, a version and a shape
 * type byte, then a 16-byte shape id, then a four-byte big-endian isLocked value, 23 bytes in all.
 * Instances come from decode on the command bytes or from a Parcel. The Parcel constructor reads
 * fields in the same order writeToParcel writes them.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class LockOrUnLock implements Parcelable {
    public byte commandId;
    public byte version;
    public byte shapeType;
    public byte[] shapeId;
    /**
     * Copied from the message as a raw int; nothing here interprets its value.
     */
    public int isLocked;

    public LockOrUnLock(Parcel in) {
        commandId = in.readByte();
        version = in.readByte();
        shapeType = in.readByte();
        shapeId = in.createByteArray();
        isLocked = in.readInt();
    }

    public static final Creator<LockOrUnLock> CREATOR = new Creator<LockOrUnLock>() {
        @Override
        public LockOrUnLock createFromParcel(Parcel in) {
            return new LockOrUnLock(in);
        }

        @Override
        public LockOrUnLock[] newArray(int size) {
            return new LockOrUnLock[size];
        }
    };

    public LockOrUnLock() {
    }

    /**
     * Reads from index 0 of src. A source shorter than 23 bytes raises BufferUnderflowException,
     * and any bytes after isLocked are ignored.
     */
    public void decode(byte[] src) {
        ByteBuffer buf = ByteBuffer.wrap(src);
        commandId = buf.get();
        version = buf.get();
        shapeType = buf.get();
        // A new array is made on each decode, so an id array held from an earlier call is not
        // overwritten.
        shapeId = new byte[16];
        buf.get(shapeId);
        isLocked = buf.getInt();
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

    public byte[] getShapeId() {
        return shapeId;
    }

    public void setShapeId(byte[] shapeId) {
        this.shapeId = shapeId;
    }

    public int getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    @Override
    public String toString() {
        return "LockOrUnLock : [" +
                "  commandId =  " + commandId +
                ";  version =  " + version +
                ";  shapeType =  " + shapeType +
                ";  shapeId =  " + shapeId +
                ";  isLocked =  " + isLocked +
                "; ]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep the same field order as the Parcel constructor; shapeId goes through
     * writeByteArray, which matches createByteArray there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(commandId);
        dest.writeByte(version);
        dest.writeByte(shapeType);
        dest.writeByteArray(shapeId);
        dest.writeInt(isLocked);
    }
}
