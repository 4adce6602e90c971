/*
 * Signs text by taking the MD5 digest of the text followed by the key, returned as 32 lowercase
 * hex characters.
 */
package com.valtador.app.helper.format;

import java.security.MessageDigest;

/**
 * 请求签名: MD5(明文 + 密钥) 的小写十六进制
 */
public class SignEncryptor {

    public static String encrypt(String plainText, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((plainText + key).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff makes each byte unsigned, so %02x always prints two digits, e.g.
            // -1 becomes ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
