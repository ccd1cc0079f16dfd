package net.dalvavo.jomt.jutil;

import java.awt.Font;
import java.util.Objects;

/**
 * A font given by family name, style word ("plain", "bold", "italic" or "bold italic") and point
 * size. Its text form is "name,style,size", e.g. "Dialog,bold,12".
 */
public class FontSpec extends FontInfo {

    private final String name;
    private final String style;
    private final int size;

    public FontSpec(String name, String style, int size) {
        super(name, style == null ? FontInfo.PLAIN : style, size, false, false);
        this.name = name;
        this.style = style == null ? FontInfo.PLAIN : style;
        this.size = size;
    }

    /**
     * Reads the text form. A missing style gives plain, a missing or bad size gives 12.
     */
    public static FontSpec parse(String text) {
        String[] parts = (text == null ? "" : text).split(",");
        String name = parts.length > 0 && !parts[0].trim().isEmpty() ? parts[0].trim() : Font.DIALOG;
        String style = parts.length > 1 ? parts[1].trim() : FontInfo.PLAIN;
        int size = 12;
        if (parts.length > 2) {
            try {
                size = Integer.parseInt(parts[2].trim());
            } catch (NumberFormatException e) {
                size = 12;
            }
        }
        return new FontSpec(name, style, size);
    }

    public String getName() {
        return name;
    }

    public String getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }

    public boolean isBold() {
        return style.toLowerCase().contains("bold");
    }

    public boolean isItalic() {
        return style.toLowerCase().contains("italic");
    }

    /** The AWT style bits of the style word. */
    public int getAwtStyle() {
        return (isBold() ? Font.BOLD : 0) | (isItalic() ? Font.ITALIC : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FontSpec)) {
            return false;
        }
        FontSpec other = (FontSpec) obj;
        return size == other.size && Objects.equals(name, other.name) && Objects.equals(style, other.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, style, size);
    }

    @Override
    public String toString() {
        return name + "," + style + "," + size;
    }
}
