package net.dalvavo.jomt.jutil;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

/**
 * Turns the font descriptions the model keeps into Java fonts and back.
 */
public final class FontConverter {

    private FontConverter() {
    }

    /** The Java font of the description, with its underline and strike-through; null for null. */
    public static Font toFont(FontInfo info) {
        if (info == null) {
            return null;
        }
        Font font = new Font(FontUtil.resolveFont(info), toAwtStyle(info.getStyle()), info.getSize());
        if (!info.isUnderlined() && !info.isStruckthrough()) {
            return font;
        }
        Map<TextAttribute, Object> attributes = new java.util.HashMap<>();
        if (info.isUnderlined()) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (info.isStruckthrough()) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        return font.deriveFont(attributes);
    }

    /** The description of a Java font; null when the object is no font. */
    public static FontInfo toFontInfo(Object font) {
        if (!(font instanceof Font)) {
            return null;
        }
        Font f = (Font) font;
        Map<TextAttribute, ?> attributes = f.getAttributes();
        return new FontInfo(f.getFamily(), toStyleName(f.getStyle()), f.getSize(),
                TextAttribute.UNDERLINE_ON.equals(attributes.get(TextAttribute.UNDERLINE)),
                Boolean.TRUE.equals(attributes.get(TextAttribute.STRIKETHROUGH)));
    }

    /** Font.PLAIN, BOLD, ITALIC or both for the style name; plain for an unknown name. */
    public static int toAwtStyle(String style) {
        if (FontInfo.BOLD_ITALIC.equals(style)) {
            return Font.BOLD | Font.ITALIC;
        }
        if (FontInfo.BOLD.equals(style)) {
            return Font.BOLD;
        }
        if (FontInfo.ITALIC.equals(style)) {
            return Font.ITALIC;
        }
        return Font.PLAIN;
    }

    private static String toStyleName(int style) {
        if ((style & Font.BOLD) != 0 && (style & Font.ITALIC) != 0) {
            return FontInfo.BOLD_ITALIC;
        }
        if ((style & Font.BOLD) != 0) {
            return FontInfo.BOLD;
        }
        if ((style & Font.ITALIC) != 0) {
            return FontInfo.ITALIC;
        }
        return FontInfo.PLAIN;
    }
}
