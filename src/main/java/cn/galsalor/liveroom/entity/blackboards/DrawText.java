/*
 * Carries a text label with a position, an ARGB color and a font size, and converts it between two
 * byte layouts and a Parcel. The Edb layout is position, font size, four color bytes, then the
 * text with a length prefix, both taken from StringUtil. The plain layout is position, color bytes
 * and font size, with no text. Both layouts split the color int into bytes in alpha, blue, green,
 * red order, and the decoders rebuild it with Color.argb. Each decoder logs the decoded object
 * through EOLogger.
 */
package cn.galsalor.liveroom.entity.blackboards;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.StringUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DrawText implements Parcelable{

    public double positionX;
    public double positionY;
    public int textColor;
    public int fontSize;
    public String textData;


    /**
     * Reads position, color and font size in the order writeToParcel writes them. textData is not
     * part of the Parcel form and stays null after this constructor.
     */
    public DrawText(Parcel in) {
        positionX = in.readDouble();
        positionY = in.readDouble();
        textColor = in.readInt();
        fontSize = in.readInt();
    }

    public static final Creator<DrawText> CREATOR = new Creator<DrawText>() {
        @Override
        public DrawText createFromParcel(Parcel in) {
            return new DrawText(in);
        }

        @Override
        public DrawText[] newArray(int size) {
            return new DrawText[size];
        }
    };

    public DrawText() {
    }

    /**
     * Fills exactly getEdbLength() bytes. The length prefix and the text bytes both come from
     * StringUtil, so those two calls must agree on the count. Example: a color of 0xFF112233 is
     * written as the bytes FF, 33, 22, 11.
     */
    public byte[] encodeEdb() {
        ByteBuffer buf = ByteBuffer.allocate(getEdbLength());

        buf.putDouble(positionX);
        buf.putDouble(positionY);
        buf.putInt(fontSize);

        int a = Color.alpha(textColor);
        int r = Color.red(textColor);
        int g = Color.green(textColor);
        int b = Color.blue(textColor);

        // the color is stored as alpha, blue, green, red
        buf.put((byte) a);
        buf.put((byte) b);
        buf.put((byte) g);
        buf.put((byte) r);

        buf.putInt(StringUtil.getStringToByteLength(textData));
        buf.put(StringUtil.getStringToBytes(textData));

        return buf.array();
    }

    /**
     * Unlike encodeEdb, the font size comes after the color bytes here and no text is written. The
     * output is 24 bytes, which matches getLength().
     */
    public byte[] encode() {
        ByteBuffer buf = ByteBuffer.allocate(getLength());

        buf.putDouble(positionX);
        buf.putDouble(positionY);

        int a = Color.alpha(textColor);
        int r = Color.red(textColor);
        int g = Color.green(textColor);
        int b = Color.blue(textColor);

        buf.put((byte) a);
        buf.put((byte) b);
        buf.put((byte) g);
        buf.put((byte) r);

        buf.putInt(fontSize);

        return buf.array();
    }

    /**
     * Two doubles, then the font size, the four color bytes and the length prefix: 16 + 12 = 28
     * bytes, plus the text bytes.
     */
    public int getEdbLength() {
        return 2*8+4+4+4 + StringUtil.getStringToByteLength(textData);
    }

    public int getLength() {
        return 2 * 8 + 4 + 4;
    }

    /**
     * Reads from the buffer's current position. Each color byte is masked with 0xFF so that byte
     * values above 127 become 128 to 255 rather than negative ints before Color.argb combines
     * them. The stated text length is checked against the remaining bytes, so a truncated message
     * fails before any of the string is read.
     */
    public void decodeEdb(ByteBuffer buf) {
        positionX = buf.getDouble();
        positionY = buf.getDouble();
        fontSize = buf.getInt();

        int a = (int) (buf.get() & 0xFF);
        int b = (int) (buf.get() & 0xFF);
        int g = (int) (buf.get() & 0xFF);
        int r = (int) (buf.get() & 0xFF);

        textColor = Color.argb(a, r, g, b);

        int dataLen = buf.getInt();
        if (dataLen > buf.remaining()) {
            throw new BufferUnderflowException();
        }

        textData = StringUtil.readString(buf, dataLen);

        EOLogger.d("===>decodeEDB" + toString());
    }

    /**
     * Follows encode's order: two doubles, the color bytes, then the font size. textData is left
     * as it was.
     */
    public void decode(ByteBuffer buf) {
        positionX = buf.getDouble();
        positionY = buf.getDouble();

        int a = (int) (buf.get() & 0xFF);
        int b = (int) (buf.get() & 0xFF);
        int g = (int) (buf.get() & 0xFF);
        int r = (int) (buf.get() & 0xFF);

        textColor = Color.argb(a, r, g, b);

        fontSize = buf.getInt();

        EOLogger.d("===>decode" + toString());
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public void setPositionX(double positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(double positionY) {
        this.positionY = positionY;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getTextData() {
        return textData;
    }

    public void setTextData(String textData) {
        this.textData = textData;
    }

    @Override
    public String toString() {
        return "DrawText{" +
                "positionX=" + positionX +
                ", positionY=" + positionY +
                ", textColor=" + textColor +
                ", fontSize=" + fontSize +
                ", textData='" + textData + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(positionX);
        dest.writeDouble(positionY);
        dest.writeInt(textColor);
        dest.writeInt(fontSize);
    }
}
