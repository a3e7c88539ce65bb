/*
 * Decodes a big-endian byte array into a version, a source code and three strings. Each string is
 * prefixed by a 4-byte length, which is read first and handed to StringUtil.readString with
 * UTF-16BE.
 */
package app.question.excel;

import cn.galsalor.common.util.StringUtil;

import java.nio.ByteBuffer;

public class EdbInfo {
    public int version;
    public int fileSource;
    public String fileKey;
    public String edbName;
    public String fileUrl;

    /**
     * Fields must be read in exactly this order. An array that is too short makes ByteBuffer throw
     * BufferUnderflowException partway through.
     */
    public void parse(byte[] array) {
        ByteBuffer buffer = ByteBuffer.wrap(array);
    	version = buffer.getInt();
    	fileSource = buffer.getInt();
    	fileKey = StringUtil.readString(buffer, buffer.getInt(), "UTF-16BE");
    	edbName = StringUtil.readString(buffer, buffer.getInt(), "UTF-16BE");
        fileUrl = StringUtil.readString(buffer, buffer.getInt(), "UTF-16BE");
    }

    @Override
    public String toString() {
        return "EdbInfo{" + "version=" + version + ", fileSourse=" + fileSource
                + ", fileKey='" + fileKey + '\'' + ", edbName='" + edbName
                 + '\'' + ", fileUrl='" + fileUrl + '\'' + '}';
    }
}
