/*
 * Carries a page-turn command for the whiteboard in two forms: a fixed 10-byte big-endian packet
 * through encode and decode, and an Android Parcel through writeToParcel, the Parcel constructor
 * and CREATOR. Both forms use the same field order: command id, version, then the page index as a
 * double. If a field is added, the buffer layout, getLength and both Parcel methods must change
 * together, or one side will read the wrong bytes.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

/**
 * description：翻页
 */
public class ChangePage implements Parcelable {
    public byte commandId;//  字节顺序：big-endian  信令类别
    public byte version;//  字节顺序：big-endian	版本号
    public double pageIndex;//  字节顺序：big-endian  翻页所在白板页


    public ChangePage() {
    }

    public ChangePage(Parcel in) {
        commandId = in.readByte();
        version = in.readByte();
        pageIndex = in.readDouble();
    }

    public static final Creator<ChangePage> CREATOR = new Creator<ChangePage>() {
        @Override
        public ChangePage createFromParcel(Parcel in) {
            return new ChangePage(in);
        }

        @Override
        public ChangePage[] newArray(int size) {
            return new ChangePage[size];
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

    public double getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(double pageIndex) {
        this.pageIndex = pageIndex;
    }


    @Override
    public String toString() {
        return "ChangePage : [" +
                "  commandId =  " + commandId +
                ";  version =  " + version +
                ";  pageIndex =  " + pageIndex  +
                "; ]";
    }

    /**
     * 编码
     */
    public byte[] encode() {
        // ByteBuffer is big-endian by default, so the double is written most significant byte
        // first. The buffer is exactly getLength() bytes, so the backing array is returned whole
        // with no trimming.
        ByteBuffer bb = ByteBuffer.allocate(getLength());
        bb.put(commandId);
        bb.put(version);
        bb.putDouble(pageIndex);
        return bb.array();
    }

    public void decode(byte[] data) {
        // Needs at least 10 bytes. A shorter array makes get or getDouble throw
        // BufferUnderflowException, and any bytes after the tenth are ignored.
        ByteBuffer bb = ByteBuffer.wrap(data);
        commandId = bb.get();
        version = bb.get();
        pageIndex = bb.getDouble();
    }

    /**
     * 获取当前的数据长度
     */
    public int getLength() {
        return 10;//8+1+1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(commandId);
        dest.writeByte(version);
        dest.writeDouble(pageIndex);
    }
}
