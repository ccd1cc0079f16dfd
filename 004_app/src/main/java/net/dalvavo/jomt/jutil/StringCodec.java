package net.dalvavo.jomt.jutil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes texts that travel as one part of a web address.
 */
public final class StringCodec {

    private StringCodec() {
    }

    /** The text's UTF-8 bytes in Base64. */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
