/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using the seed
 * string's bytes as the key and a fixed IV, so equal inputs always give equal ciphertext.
 */
package com.uc108.mobile.commentsdk;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptUtils {
    /**
     * 将原始内容 加密
     */
    public static byte[] encrypt(String seed, byte[] content) throws Exception {
        // The seed's bytes, in the platform default charset, must be 16, 24 or 32 long to form an
        // AES key.
        return crypt(Cipher.ENCRYPT_MODE, seed.getBytes(), content);
    }

    /**
     * 将加密过的 内容 解开
     */
    public static byte[] decrypt(String seed, byte[] encrypted)
            throws Exception {
        return crypt(Cipher.DECRYPT_MODE, seed.getBytes(), encrypted);
    }

    private static byte[] crypt(int opmode, byte[] raw, byte[] content)
            throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "aes");
        Cipher cipher = Cipher.getInstance("aes/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("1234567890123456".getBytes());
        cipher.init(opmode, skeySpec, iv);
        // Encryption pads to the next multiple of 16: 20 bytes become 32, and 16 become 32.
        return cipher.doFinal(content);
    }
}
