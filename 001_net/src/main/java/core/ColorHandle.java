package core;

import java.awt.Color;

import net.dalvavo.golf.widget.ColorWidget;

/**
 * A colour widget over an AWT colour.
 */
public class ColorHandle implements ColorWidget {

	private final Color color;

	public ColorHandle(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	@Override
	public int getRed() {
		return color.getRed();
	}

	@Override
	public int getGreen() {
		return color.getGreen();
	}

	@Override
	public int getBlue() {
		return color.getBlue();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ColorHandle && ((ColorHandle) o).color.equals(color);
	}

	@Override
	public int hashCode() {
		return color.hashCode();
	}
}
