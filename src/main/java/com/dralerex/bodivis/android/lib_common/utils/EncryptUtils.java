/*
 * Returns the MD5 digest of the text's UTF-8 bytes as 32 lower-case hex characters, two per byte.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * What accounts ("encout") and passwords (password + request token) are sent as: the MD5 digest of
 * the text's UTF-8 bytes, as 32 lower-case hex digits. The backend stand-in computes the same.
 */
public class EncryptUtils {

    public static String encrypt(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x pads each byte to two digits, so 0x0a becomes "0a" and the result always has 32
            // characters.
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
