/*
 * Stand-in for the maker's native security library (cn.galsalor.security.Security, a native library
 * that is not in the tree and that no registry serves). Its frame cipher is not that library's: it is
 * our own, written from the callers (Medusa's frame codec), and only the stand-in servers (stubs/server)
 * share it, so a client built with it talks only to them. The bundled .crypt assets are not decoded
 * (Rc4Decrypt refuses), and the translation credentials come from system properties.
 */
package cn.galsalor.security;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frame cipher of the Medusa protocol, written in Java in place of the missing native library.
 *
 * <p>Every call works in place on the first {@code len} bytes of the given array and keeps their
 * length, so header and body sizes on the wire do not change. The cipher is AES in counter mode,
 * which is its own inverse for a given key; both ends derive the AES key by SHA-256:
 * <ul>
 *   <li>{@link #Encrypt}/{@link #Decrypt}: from the session key that the server handed out at
 *   check-in ({@code Medusa.setPrivateKey}; empty before that);</li>
 *   <li>{@link #EncryptByPubKey}/{@link #DecryptByPubKey}: from the key index carried in the
 *   frame header (2 bytes, big-endian), the table of keys known to both ends.</li>
 * </ul>
 * The {@code mode} argument is always 2 at the call sites; it is kept for their signature.
 */
public final class Security {
    private static final Security INSTANCE = new Security();

    private Security() {
    }

    public static Security getInstance() {
        return INSTANCE;
    }

    public void Encrypt(byte[] data, int len, byte[] key, int mode) {
        crypt(data, len, key);
    }

    public void Decrypt(byte[] data, int len, byte[] key, int mode) {
        crypt(data, len, key);
    }

    public void EncryptByPubKey(byte[] data, int len, short keyIndex, int mode) {
        crypt(data, len, ByteBuffer.allocate(2).putShort(keyIndex).array());
    }

    public void DecryptByPubKey(byte[] data, int len, short keyIndex, int mode) {
        crypt(data, len, ByteBuffer.allocate(2).putShort(keyIndex).array());
    }

    /**
     * The bundled {@code .crypt} assets stay hidden: no decoder for them is provided here, so this
     * always refuses. Callers catch the exception and leave their script unset.
     */
    public void Rc4Decrypt(byte[] input, byte[] output, int len) {
        throw new UnsupportedOperationException("Decoding of bundled .crypt assets is not available");
    }

    /**
     * Translation service credentials, read from the Java system property
     * {@code classroom.translate.appId}; empty when not set.
     */
    public String getTranslateAppId() {
        return System.getProperty("classroom.translate.appId", "");
    }

    /**
     * Read from the Java system property {@code classroom.translate.appKey}; empty when not set.
     */
    public String getTranslateAppKey() {
        return System.getProperty("classroom.translate.appKey", "");
    }

    private static void crypt(byte[] data, int len, byte[] keyMaterial) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(keyMaterial);
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"),
                    new IvParameterSpec(new byte[16]));
            cipher.doFinal(data, 0, len, data, 0);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
