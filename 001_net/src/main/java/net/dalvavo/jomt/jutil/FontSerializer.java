package net.dalvavo.jomt.jutil;

/**
 * Writes a font as the one line the project context keeps: "name,style,size", with
 * ",underlined" and ",struckthrough" appended when set, e.g. "Dialog,bold,12,underlined".
 */
public final class FontSerializer {

    private FontSerializer() {
    }

    public static String serialize(FontInfo font) {
        StringBuilder sb = new StringBuilder();
        sb.append(font.getName()).append(',').append(font.getStyle()).append(',').append(font.getSize());
        if (font.isUnderlined()) {
            sb.append(",underlined");
        }
        if (font.isStruckthrough()) {
            sb.append(",struckthrough");
        }
        return sb.toString();
    }
}
