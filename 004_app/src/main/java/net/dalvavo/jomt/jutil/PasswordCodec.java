package net.dalvavo.jomt.jutil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Turns a password typed in the settings into the form it is stored in, so the settings file
 * holds no plain text.
 */
public final class PasswordCodec {

    private PasswordCodec() {
    }

    /**
     * The Base64 form of the password's UTF-8 bytes; an empty password stays empty.
     */
    public static String encode(String password) {
        if (password == null || password.isEmpty()) {
            return "";
        }
        return Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }
}
