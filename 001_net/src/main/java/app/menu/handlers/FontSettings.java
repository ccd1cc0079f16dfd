package app.menu.handlers;

import java.awt.Font;

import net.dalvavo.jomt.jutil.FontInfo;

/**
 * What the font dialog shows and what the user chose in it: family name, style word ("plain",
 * "bold", "italic", "bold italic"), size, the effects, and for each of name, style and size
 * whether it is left to the default ("auto") and whether it may be ("enabled").
 */
public class FontSettings {
    private String name = Font.DIALOG;
    private String style = FontInfo.PLAIN;
    private int size = 12;
    private boolean nameAuto;
    private boolean styleAuto;
    private boolean sizeAuto;
    private boolean underlined;
    private boolean struckthrough;
    private boolean shadow;
    private boolean nameEnabled = true;
    private boolean styleEnabled = true;
    private boolean sizeEnabled = true;
    private String label;
    private String defaultMessage;
    private Object target;

    /** Takes family, style and size of the font. */
    public void setFont(Font font) {
        if (font == null) {
            return;
        }
        name = font.getFamily();
        size = font.getSize();
        style = styleWord(font.isBold(), font.isItalic());
    }

    /** Takes family, style, size and effects of the font. */
    public void setFontInfo(FontInfo font) {
        if (font == null) {
            return;
        }
        name = font.getName();
        style = font.getStyle();
        size = font.getSize();
        underlined = font.isUnderlined();
        struckthrough = font.isStruckthrough();
    }

    private static String styleWord(boolean bold, boolean italic) {
        if (bold && italic) {
            return FontInfo.BOLD_ITALIC;
        }
        if (bold) {
            return FontInfo.BOLD;
        }
        return italic ? FontInfo.ITALIC : FontInfo.PLAIN;
    }

    public boolean isBold() {
        return style != null && style.contains(FontInfo.BOLD);
    }

    public boolean isItalic() {
        return style != null && style.contains(FontInfo.ITALIC);
    }

    public void setBold(boolean bold) {
        style = styleWord(bold, isItalic());
    }

    public void setItalic(boolean italic) {
        style = styleWord(isBold(), italic);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isNameAuto() {
        return nameAuto;
    }

    public void setNameAuto(boolean nameAuto) {
        this.nameAuto = nameAuto;
    }

    public boolean isStyleAuto() {
        return styleAuto;
    }

    public void setStyleAuto(boolean styleAuto) {
        this.styleAuto = styleAuto;
    }

    public boolean isSizeAuto() {
        return sizeAuto;
    }

    public void setSizeAuto(boolean sizeAuto) {
        this.sizeAuto = sizeAuto;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public boolean isStruckthrough() {
        return struckthrough;
    }

    public void setStruckthrough(boolean struckthrough) {
        this.struckthrough = struckthrough;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public boolean isFontNameEnabled() {
        return nameEnabled;
    }

    public void setFontNameEnabled(boolean enabled) {
        nameEnabled = enabled;
    }

    public boolean isFontStyleEnabled() {
        return styleEnabled;
    }

    public void setFontStyleEnabled(boolean enabled) {
        styleEnabled = enabled;
    }

    public boolean isFontSizeEnabled() {
        return sizeEnabled;
    }

    public void setFontSizeEnabled(boolean enabled) {
        sizeEnabled = enabled;
    }

    /** The text the sample shows; null for the dialog's own sample text. */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The text that names the default ("auto") choice. */
    public String getDefaultMessage() {
        return defaultMessage;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    /** What the chosen font is for; null when the dialog only reports the choice. */
    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setFontName(String name) {
        setName(name);
    }

    public void setFontStyle(String style) {
        setStyle(style);
    }

    public void setFontSize(int size) {
        setSize(size);
    }

    public void setUnderline(boolean underline) {
        setUnderlined(underline);
    }

    public void setStrikethrough(boolean strikethrough) {
        setStruckthrough(strikethrough);
    }

    /**
     * Clears the choice: nothing left to the default, no effects, all parts enabled; the font
     * becomes the given one, or stays when it is null.
     */
    public void clear(FontInfo font) {
        reset(font);
    }

    /** Back to the given font with nothing left to the default, no effects, all parts enabled. */
    void reset(FontInfo font) {
        if (font != null) {
            setFontInfo(font);
        }
        nameAuto = false;
        styleAuto = false;
        sizeAuto = false;
        underlined = false;
        struckthrough = false;
        shadow = false;
        nameEnabled = true;
        styleEnabled = true;
        sizeEnabled = true;
        label = null;
        target = null;
    }
}
