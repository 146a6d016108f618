/*
 * Turns an admin passphrase into the form that the configuration's <admin> element stores: the
 * SHA-256 digest of its UTF-8 bytes, in lower-case hex. Login compares this form, never the
 * passphrase itself.
 */
package o;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ʻ {

    private ʻ() {
    }

    public static String ˊ(String passphrase) {
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return hex.toString();
    }
}
