/*
 * Converts between Java strings and the byte form of strings in binary buffers. It gives byte
 * counts for writing, and reads zero-terminated or length-prefixed text from a ByteBuffer. The
 * one-argument readString finds the terminator, then passes the length to the length-based reader.
 */
package cn.galsalor.common.util;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * String helpers of the binary palette formats: strings are UTF-8 unless a charset is named, either
 * zero-terminated or preceded by a byte length.
 */
public final class StringUtil {
    /**
     * One shared zero-length array is returned for every null text.
     */
    private static final byte[] EMPTY = new byte[0];

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** UTF-8 bytes of the text, without a terminator; empty for null. */
    public static byte[] getStringToBytes(String text) {
        return text == null ? EMPTY : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getStringToBytes(String text, String charsetName) {
        return text == null ? EMPTY : text.getBytes(Charset.forName(charsetName));
    }

    /** Byte count of getStringToBytes(text), without a terminator. */
    public static int getStringToByteLength(String text) {
        // Counts encoded bytes, not characters: "ab" plus one Chinese character is 1 + 1 + 3 = 5.
        return getStringToBytes(text).length;
    }

    public static int getStringToByteLength(String text, String charsetName) {
        return getStringToBytes(text, charsetName).length;
    }

    /**
     * Distance from offset to the next zero byte; 0 when there is none after offset.
     */
    public static int getStringLength(byte[] data, int offset) {
        if (data == null) {
            return 0;
        }
        for (int i = offset; i < data.length; i++) {
            if (data[i] == 0) {
                // Example: bytes 65, 66, 0 from offset 0 give 2. A zero right at offset also gives
                // 0, the same as a missing terminator.
                return i - offset;
            }
        }
        return 0;
    }

    /**
     * Reads a zero-terminated UTF-8 string and steps over the terminator; without one, reads to the end.
     */
    public static String readString(ByteBuffer buffer) {
        int start = buffer.position();
        int end = start;
        // The absolute get(end) scans without moving the position, so the bytes are still there
        // for the read below.
        while (end < buffer.limit() && buffer.get(end) != 0) {
            end++;
        }
        String text = readString(buffer, end - start);
        if (buffer.hasRemaining()) {
            // Consumes the terminator, and is skipped when the scan reached the limit. Example:
            // "hi", 0, "x" from position 0 reads "hi" and leaves the position at 3.
            buffer.get();
        }
        return text;
    }

    /** Reads length bytes as UTF-8. */
    public static String readString(ByteBuffer buffer, int length) {
        return readString(buffer, length, StandardCharsets.UTF_8.name());
    }

    public static String readString(ByteBuffer buffer, int length, String charsetName) {
        byte[] bytes = new byte[length];
        // Throws BufferUnderflowException when fewer than length bytes remain.
        buffer.get(bytes);
        return new String(bytes, Charset.forName(charsetName));
    }

    /**
     * HTML of two texts, each in its own font color, for Html.fromHtml.
     */
    public static String getColorString(String first, String second, String firstColor, String secondColor) {
        // The texts are HTML-escaped, so a < or & in them shows as written; the colors go into the
        // attribute unchanged.
        return "<font color=\"" + firstColor + "\">" + TextUtils.htmlEncode(first == null ? "" : first) + "</font>"
                + "<font color=\"" + secondColor + "\">" + TextUtils.htmlEncode(second == null ? "" : second) + "</font>";
    }
}
