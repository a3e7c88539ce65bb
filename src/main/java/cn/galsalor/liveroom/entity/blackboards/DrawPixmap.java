/*
 * Holds an image blob with a position and scale, and converts it between an Android Parcel, an Edb
 * byte layout and a plain byte layout. Both byte layouts are six big-endian doubles (position,
 * scale, scaled size), then a four-byte length, then the raw bytes. They differ only in how that
 * length is written and read. encodeEdb pairs with decodeEdb and encode pairs with decode, and the
 * Parcel constructor reads fields in the same order writeToParcel writes them. Every encode method
 * and both length methods read pixMapData.length, so pixMapData must be set before any of them is
 * called.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DrawPixmap implements Parcelable{

    public double positionX;
    public double positionY;
    public double xscale;
    public double yscale;
    public double scaledWidth;
    public double scaledHeight;
    /**
     * Stored byte count of pixMapData. It can differ from the array's length: decode sizes the
     * array from the buffer's remainder, and encode writes this value as it stands.
     */
    public int pixMapLen;
    public byte[] pixMapData;

    /**
     * Reads fields in the order writeToParcel writes them; changing the order on one side only
     * shifts every field after it.
     */
    public DrawPixmap(Parcel in) {
        positionX = in.readDouble();
        positionY = in.readDouble();
        xscale = in.readDouble();
        yscale = in.readDouble();
        scaledWidth = in.readDouble();
        scaledHeight = in.readDouble();
        pixMapLen = in.readInt();
        pixMapData = in.createByteArray();
    }

    public static final Creator<DrawPixmap> CREATOR = new Creator<DrawPixmap>() {
        @Override
        public DrawPixmap createFromParcel(Parcel in) {
            return new DrawPixmap(in);
        }

        @Override
        public DrawPixmap[] newArray(int size) {
            return new DrawPixmap[size];
        }
    };

    /**
     * Six 8-byte doubles, a 4-byte length, then the data. A 100-byte pixmap gives 48 + 4 + 100 =
     * 152 bytes.
     */
    public int getEdbLength() {
        return 6 * 8 + 4 + pixMapData.length;
    }

    /**
     * Reads from the buffer's current position and advances it. The stated length is checked
     * against the bytes left, so a short buffer fails with BufferUnderflowException before
     * anything is allocated. When the length is zero or negative no data is read, and pixMapData
     * keeps its previous value.
     */
    public void decodeEdb(ByteBuffer buf) {
        positionX = buf.getDouble();
        positionY = buf.getDouble();
        xscale = buf.getDouble();
        yscale = buf.getDouble();
        scaledWidth = buf.getDouble();
        scaledHeight = buf.getDouble();
        pixMapLen = buf.getInt();
        if (pixMapLen > 0) {
            if (pixMapLen > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            pixMapData = new byte[pixMapLen];
            buf.get(pixMapData);
        }

    }

    /**
     * Reads the same fixed header as decodeEdb but does not use pixMapLen to size the data, so the
     * buffer's limit must end exactly where the pixmap ends.
     */
    public void decode(ByteBuffer buf) {
        positionX = buf.getDouble();
        positionY = buf.getDouble();
        xscale = buf.getDouble();
        yscale = buf.getDouble();
        scaledWidth = buf.getDouble();
        scaledHeight = buf.getDouble();
        pixMapLen = buf.getInt();
        // the pixmap data takes the rest of the buffer
        pixMapData = new byte[buf.limit() - buf.position()];
        buf.get(pixMapData);
    }

    public DrawPixmap() {
    }

    /**
     * Writes the array's real length rather than pixMapLen, so the header matches the bytes that
     * follow. The returned array is exactly getEdbLength() bytes long.
     */
    public byte[] encodeEdb() {
        ByteBuffer buf = ByteBuffer.allocate(getEdbLength());
        buf.putDouble(positionX);
        buf.putDouble(positionY);
        buf.putDouble(xscale);
        buf.putDouble(yscale);
        buf.putDouble(scaledWidth);
        buf.putDouble(scaledHeight);
        buf.putInt(pixMapData.length);
        buf.put(pixMapData);
        return buf.array();
    }

    /**
     * Writes pixMapLen as stored, while the buffer is sized from pixMapData.length; the data then
     * fills the rest of the buffer.
     */
    public byte[] encode() {
        ByteBuffer buf = ByteBuffer.allocate(getLength());
        buf.putDouble(positionX);
        buf.putDouble(positionY);
        buf.putDouble(xscale);
        buf.putDouble(yscale);
        buf.putDouble(scaledWidth);
        buf.putDouble(scaledHeight);
        buf.putInt(pixMapLen);
        buf.put(pixMapData);
        return buf.array();
    }

    /**
     * Same sum as getEdbLength, because both byte layouts share one shape.
     */
    public int getLength() {
        return 6 * 8 + 4 + pixMapData.length;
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

    public double getXscale() {
        return xscale;
    }

    public void setXscale(double xscale) {
        this.xscale = xscale;
    }

    public double getYscale() {
        return yscale;
    }

    public void setYscale(double yscale) {
        this.yscale = yscale;
    }

    public double getScaledWidth() {
        return scaledWidth;
    }

    public void setScaledWidth(double scaledWidth) {
        this.scaledWidth = scaledWidth;
    }

    public double getScaledHeight() {
        return scaledHeight;
    }

    public void setScaledHeight(double scaledHeight) {
        this.scaledHeight = scaledHeight;
    }

    public int getPixMapLen() {
        return pixMapLen;
    }

    public void setPixMapLen(int pixMapLen) {
        this.pixMapLen = pixMapLen;
    }

    public byte[] getPixMapData() {
        return pixMapData;
    }

    public void setPixMapData(byte[] pixMapData) {
        this.pixMapData = pixMapData;
    }

    @Override
    public String toString() {
        return "DrawPixmap : [" +
                "  positionX =  " + positionX +
                ";  positionY =  " + positionY +
                ";  xscale =  " + xscale +
                ";  yscale =  " + yscale +
                ";  scaledWidth =  " + scaledWidth +
                ";  scaledHeight =  " + scaledHeight +
                ";  pixMapLen =  " + pixMapLen +
                ";  pixMapData =  " + pixMapData +
                "; ]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Together with the Parcel constructor, this order is the Parcel format; the two must stay
     * matched field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(positionX);
        dest.writeDouble(positionY);
        dest.writeDouble(xscale);
        dest.writeDouble(yscale);
        dest.writeDouble(scaledWidth);
        dest.writeDouble(scaledHeight);
        dest.writeInt(pixMapLen);
        dest.writeByteArray(pixMapData);
    }
}
