/*
 * Decrypts Base64 AES ciphertext with a key given as text and returns the plaintext as a UTF-8
 * string.
 */
package com.meltevia.integrate.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器响应解密：AES/ECB/PKCS5Padding，密钥为key的UTF-8字节，密文为标准Base64
 */
public class CryptoUtil {

    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws; ECB uses no IV.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Bad Base64 or bad padding throws to the caller.
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
