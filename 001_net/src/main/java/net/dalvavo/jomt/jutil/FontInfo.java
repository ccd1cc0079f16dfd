/*
 * Holds an immutable font description whose five fields are set once in the constructor. Equality
 * and hash code cover all five fields, and the text form comes from FontSerializer, e.g.
 * "Dialog,bold,12,underlined".
 */
package net.dalvavo.jomt.jutil;

import java.util.Objects;

/**
 * A font as the project stores it: family name, style word ("plain", "bold", "italic" or
 * "bold italic"), point size and the two decorations.
 */
public class FontInfo {

    /**
     * The style words the project writes; the constructor does not check that a given style is one
     * of them.
     */
    public static final String PLAIN = "plain";
    public static final String BOLD = "bold";
    public static final String ITALIC = "italic";
    public static final String BOLD_ITALIC = "bold italic";

    private final String name;
    private final String style;
    private final int size;
    private final boolean underlined;
    private final boolean struckthrough;

    public FontInfo(String name, String style, int size, boolean underlined, boolean struckthrough) {
        this.name = name;
        this.style = style;
        this.size = size;
        this.underlined = underlined;
        this.struckthrough = struckthrough;
    }

    /**
     * Copies field by field, so the copy equals the original; a null argument throws
     * NullPointerException.
     */
    public static FontInfo of(FontInfo other) {
        return new FontInfo(other.name, other.style, other.size, other.underlined, other.struckthrough);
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

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStruckthrough() {
        return struckthrough;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also returns false for null.
        if (!(obj instanceof FontInfo)) {
            return false;
        }
        FontInfo other = (FontInfo) obj;
        // Objects.equals lets a null name or style match only another null.
        return size == other.size && underlined == other.underlined
                && struckthrough == other.struckthrough && Objects.equals(name, other.name)
                && Objects.equals(style, other.style);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal fonts hash alike.
        return Objects.hash(name, style, size, underlined, struckthrough);
    }

    /** The font as the preferences store it, e.g. as a default value. */
    public String getDefaultValue() {
        return FontSerializer.serialize(this);
    }

    @Override
    public String toString() {
        return FontSerializer.serialize(this);
    }
}
