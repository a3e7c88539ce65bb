/*
 * Computes lowercase hexadecimal MD5 digests. The File overload memory-maps the whole file and
 * digests it in one update. The String overload digests the UTF-8 bytes. Both pass the 16-byte
 * result to toHexString, which gives 32 characters. A missing MD5 algorithm or UTF-8 charset is
 * rethrown as RuntimeException; file I/O errors are thrown as IOException.
 */
package cn.galsalor.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    /**
     * 存放：将 0～15 的数字转换成 16进制的字符
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private MD5() {
    }


    /**
     * 关闭
     *
     * @param closeable 可以关闭的流
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * 获取文件的 md5 摘要
     *
     * @param dataFile 要计算摘要的文件
     * @return 16 进制摘要字符串
     */
    public static String md5(File dataFile) throws IOException {
        MessageDigest digest; // 拿到安全散列算法，在拿到安全散列算法的时候，当前算法不提供，就会报异常，所以这里需要处理一下
        FileInputStream in = null;
        FileChannel ch = null;
        try {
            digest = MessageDigest.getInstance("MD5"); // 初始化
            in = new FileInputStream(dataFile);
            ch = in.getChannel();
            // Maps the file read-only from offset 0 for its current length. An empty file maps
            // zero bytes and yields the digest of empty input.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, dataFile.length());

            digest.update(byteBuffer);
            // 直接一次性获取所有传入文件字节流的摘要信息
            byte[] result = digest.digest();
            return toHexString(result);
            // 返回16进制字符串
        } catch (
                NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing the stream also closes its channel, and calling close() again on an already
            // closed channel has no effect.
            closeQuietly(in);
            closeQuietly(ch);
        }
    }

    public static String md5(String source) {
        MessageDigest digest; // 拿到安全散列算法，在拿到安全散列算法的时候，当前算法不提供，就会报异常，所以这里需要处理一下
        byte[] result;

        try {
            digest = MessageDigest.getInstance("MD5"); // 初始化
            // A null source throws NullPointerException here, because only the two checked
            // exceptions are caught.
            result = digest.digest(source.getBytes("UTF-8"));
        } catch (
                NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return toHexString(result);
        // 返回16进制字符串
    }

    /**
     * 将每一个字节转换成 16 进制的字符串，并返回；null 返回空字符串
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        // 一个字节的数，转成 16 进制字符串由两位组成
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // 取字节的高四位，0~15，转换为16进制的字符
            r.append(HEX_DIGITS[(b >> 4) & 0xf]);
            // 取字节的低四位，0~15，转换为16进制的字符
            r.append(HEX_DIGITS[b & 0xf]);
        }
        return r.toString();
    }
}
