package net.dalvavo.jomt.jutil;

/**
 * Stand-in for the decoder of the texts the program keeps encoded. Those texts are not decoded
 * here: decode hands the text back as it was given.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(String text) {
        return text == null ? "" : text;
    }
}
