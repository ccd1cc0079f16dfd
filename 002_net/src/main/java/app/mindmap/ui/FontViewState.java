package app.mindmap.ui;

import java.awt.Font;

/**
 * What a font dialog shows: the font chosen so far, its parts (name, style, size, bold, italic),
 * which of the parts can be changed, and the object the font is for (null when the dialog only
 * reports a choice).
 */
public class FontViewState {

	private Object target;

	private String fontName;

	private String fontStyle;

	private int fontSize;

	private Font font;

	private boolean bold;

	private boolean italic;

	private boolean fontNameEnabled = true;

	private boolean fontStyleEnabled = true;

	private boolean fontSizeEnabled = true;

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public boolean isFontNameEnabled() {
		return fontNameEnabled;
	}

	public void setFontNameEnabled(boolean enabled) {
		this.fontNameEnabled = enabled;
	}

	public boolean isFontStyleEnabled() {
		return fontStyleEnabled;
	}

	public void setFontStyleEnabled(boolean enabled) {
		this.fontStyleEnabled = enabled;
	}

	public boolean isFontSizeEnabled() {
		return fontSizeEnabled;
	}

	public void setFontSizeEnabled(boolean enabled) {
		this.fontSizeEnabled = enabled;
	}
}
