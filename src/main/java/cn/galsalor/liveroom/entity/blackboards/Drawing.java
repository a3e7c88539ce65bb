/*
 * Represents one drawing step on a shape identified by a 16-byte id, converted to and from a byte
 * command and passed through a Parcel. The header is a command id byte, a version byte and a shape
 * type byte, followed by the id. The shape type selects the body: two big-endian doubles for types
 * 0, 1, 2, 6, 7 and 8, or UTF-8 text with a length prefix for type 3. encode allocates exactly
 * getLength() bytes, so getLength's sizes must stay in step with what encode writes.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.os.Parcel;
import android.os.Parcelable;

import cn.galsalor.common.util.StringUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class Drawing implements Parcelable {

    public byte commandId;
    public byte version;
    public byte shapeType;
    public byte[] shapeId;
    public double pointX;
    public double pointY;
    public String text;

    public Drawing(Parcel in) {
        commandId = in.readByte();
        version = in.readByte();
        shapeType = in.readByte();
        shapeId = in.createByteArray();
        pointX = in.readDouble();
        pointY = in.readDouble();
        text = in.readString();
    }

    public static final Creator<Drawing> CREATOR = new Creator<Drawing>() {
        @Override
        public Drawing createFromParcel(Parcel in) {
            return new Drawing(in);
        }

        @Override
        public Drawing[] newArray(int size) {
            return new Drawing[size];
        }
    };

    public Drawing() {
    }

    /**
     * Wraps the whole array, so the header must start at index 0. For a shape type outside the
     * listed cases only the header and id are read, and pointX, pointY and text keep their earlier
     * values. The text length is checked both for being negative and for exceeding the remaining
     * bytes, so a bad length raises BufferUnderflowException instead of NegativeArraySizeException
     * or a partial read.
     */
    public void decode(byte[] src) {
        ByteBuffer buf = ByteBuffer.wrap(src);
        commandId = buf.get();
        version = buf.get();
        shapeType = buf.get();
        shapeId = new byte[16];
        buf.get(shapeId);

        // shape type 3 carries text, types 0, 1, 2, 6, 7 and 8 carry a point
        if (shapeType == 0 || shapeType == 2 || shapeType == 6 || shapeType == 1 || shapeType == 7 || shapeType == 8) {
            pointX = buf.getDouble();
            pointY = buf.getDouble();
        } else if (shapeType == 3) {
            int dataLen = buf.getInt();
            if (dataLen < 0 || dataLen > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] textBytes = new byte[dataLen];
            buf.get(textBytes);
            text = new String(textBytes, Charset.forName("UTF-8"));
        }

    }

    /**
     * For type 3 the body is the length prefix, then the text bytes from StringUtil, then one zero
     * byte. For shape types not listed, nothing is written after the id.
     */
    public byte[] encode() {
        ByteBuffer buf = ByteBuffer.allocate(getLength());

        buf.put(commandId);
        buf.put(version);
        buf.put(shapeType);
        buf.put(shapeId);
        if (shapeType == 0 || shapeType == 1 || shapeType == 2) {
            buf.putDouble(pointX);
            buf.putDouble(pointY);
        } else if (shapeType == 3) {
            buf.putInt(StringUtil.getStringToByteLength(text));
            buf.put(StringUtil.getStringToBytes(text));
            buf.put((byte) 0);
        } else if (shapeType == 6 || shapeType == 7 || shapeType == 8) {
            buf.putDouble(pointX);
            buf.putDouble(pointY);
        }

        return buf.array();
    }

    /**
     * Adds three header bytes, the id length, the body size and 4. Example for type 3 with 2 text
     * bytes: 3 + 16 + (1 + 2) + 4 = 26, which is the 19-byte header and id, the 4-byte prefix, 2
     * text bytes and the zero byte. For the point types the body counts 16 bytes for the two
     * doubles.
     */
    public int getLength() {
        int l = 0;

        switch (shapeType) {
            case 0:
            case 1:
            case 2:
                l = 4 * 4;
                break;
            case 3:
                l = 1 + StringUtil.getStringToByteLength(text);
                break;
            case 6:
            case 7:
            case 8:
                l = 4 * 4;
                break;
        }

        return 3 + shapeId.length + l + 4;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "Drawing : [" +
                "  commandId =  " + commandId +
                ";  version =  " + version +
                ";  shapeType =  " + shapeType +
                ";  shapeId =  " + Arrays.toString(shapeId) +
                ";  pointX =  " + pointX +
                ";  pointY =  " + pointY +
                ";  text =  " + text +
                "; ]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * shapeId goes through writeByteArray, and the Parcel constructor reads it back with
     * createByteArray, so the id keeps its length.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(commandId);
        dest.writeByte(version);
        dest.writeByte(shapeType);
        dest.writeByteArray(shapeId);
        dest.writeDouble(pointX);
        dest.writeDouble(pointY);
        dest.writeString(text);
    }
}
