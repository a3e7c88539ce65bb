/*
 * Computes MD5 digests of a file or of a UTF-8 string and renders them through toHexString as 32
 * lowercase hex characters. A missing MD5 algorithm or UTF-8 charset is rethrown as an unchecked
 * exception.
 */
package cn.galsalor.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5相关操作
 */
public final class MD5 {

	private MD5() {
	}

	private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * 计算文件的MD5值
	 *
	 */
	public static String md5(File file) throws IOException {
		// The whole file is memory-mapped read-only and fed to the digest in one update; I/O
		// errors propagate to the caller, and the stream and channel are closed in finally.
		FileChannel ch = null;
		FileInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			ch = in.getChannel();
			MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
					file.length());
			digest.update(byteBuffer);
			return toHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} finally {
			IOUtil.closeQuietly(in);
			IOUtil.closeQuietly(ch);
		}
	}

	/**
	 * 计算字符串md5，编码UTF-8
	 */
	public static String md5(String string) {
		try {
			byte[]hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			return toHexString(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each byte becomes two hex digits, high nibble first; masking with 0xf after the shift drops
	 * sign extension, e.g. byte -85 (0xAB) gives (-85 >> 4) & 0xf = 10, 'a', and -85 & 0xf = 11,
	 * 'b'. Null yields an empty string.
	 */
	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder r = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			r.append(hexDigits[(b >> 4) & 0xf]).append(hexDigits[b & 0xf]);
		}
		return r.toString();
	}
}
