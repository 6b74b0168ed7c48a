/*
 * Part of the backend stand-in (see BackendServer): what the app's lib_common.utils.EncryptUtils
 * makes of a text, computed the same way (the MD5 digest of its UTF-8 bytes, as 32 lower-case hex
 * digits). Accounts arrive so ("encout"), and passwords as EncryptUtils.encrypt(password + the
 * request token, which is the account's salt).
 */
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Passwords {
    private Passwords() {
    }

    static String encrypt(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
