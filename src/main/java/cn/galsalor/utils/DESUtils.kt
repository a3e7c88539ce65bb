/*
 * Symmetric DES encryption and decryption of byte arrays, keyed by a password string. Each call
 * builds a fresh key and cipher from the password's UTF-8 bytes, so encrypt and decrypt match only
 * when given the same password. Any failure is swallowed and signalled by an empty array.
 */
package cn.galsalor.utils

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

object DESUtils {
    /**
     * 加密，失败时返回空数组
     *
     * @param src
     * @param password
     * @return
     */
    @JvmStatic
    fun encrypt(src: ByteArray, password: String): ByteArray {
        try {
            val random = SecureRandom()
            // DESKeySpec takes the first 8 bytes of the UTF-8 password; a shorter password throws,
            // which the catch turns into an empty result.
            val desKey = DESKeySpec(password.toByteArray(Charsets.UTF_8))
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
            val keyFactory = SecretKeyFactory.getInstance("DES")
            val securekey: SecretKey = keyFactory.generateSecret(desKey)
            // Cipher对象实际完成加密操作
            val cipher = Cipher.getInstance("DES")
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random)
            // 正式执行加密操作
            return cipher.doFinal(src)
        } catch (e: Exception) {
            // Every exception, whether from the key, the cipher or a padding error, ends here and
            // falls through to the empty array.
            e.printStackTrace()
        }
        return ByteArray(0)
    }

    /**
     * 解密，失败时返回空数组
     *
     * @param src
     * @param password
     * @return
     */
    @JvmStatic
    fun decrypt(src: ByteArray, password: String): ByteArray {
        try {
            // 随机数源
            val random = SecureRandom()
            // 创建一个DESKeySpec对象
            val desKey = DESKeySpec(password.toByteArray(Charsets.UTF_8))
            // 创建一个密匙工厂
            val keyFactory = SecretKeyFactory.getInstance("DES")
            // 将DESKeySpec对象转换成SecretKey对象
            val securekey: SecretKey = keyFactory.generateSecret(desKey)
            // Cipher对象实际完成解密操作
            val cipher = Cipher.getInstance("DES")
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, securekey, random)
            // 真正开始解密操作
            return cipher.doFinal(src)
        } catch (e: Exception) {
            // A wrong password or corrupt input typically fails during doFinal and lands here,
            // yielding an empty array.
            e.printStackTrace()
        }
        return ByteArray(0)
    }
}
