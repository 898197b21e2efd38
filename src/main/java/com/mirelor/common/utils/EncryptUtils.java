package com.mirelor.common.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of values the old version stored as hex text, with a key made from a seed word.
 */
public class EncryptUtils {

    /**
     * @param seed 密钥种子，其MD5为AES密钥
     * @param encrypted 十六进制密文
     * @return 明文
     */
    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] data = new byte[encrypted.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(data), "UTF-8");
    }
}
