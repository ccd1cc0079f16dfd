/*
 * A mutable width and height in diagram coordinates; the public fields and the Dimension2D
 * accessors read and write the same two values, so a change through either one shows in both.
 */
package net.dalvavo.dd.dc;

import java.awt.geom.Dimension2D;

/**
 * A width and a height in diagram coordinates.
 */
public class Dimension extends Dimension2D {

	public double width;

	public double height;

	public Dimension() {
	}

	public Dimension(double width, double height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public double getHeight() {
		return height;
	}

	@Override
	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Equal only to another Dimension with exactly the same width and height; a Dimension2D of
	 * another class is never equal, even with the same sizes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Dimension)) {
			return false;
		}
		Dimension other = (Dimension) obj;
		return width == other.width && height == other.height;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(width) * 31 + Double.hashCode(height);
	}

	@Override
	public String toString() {
		return "Dimension[" + width + "," + height + "]";
	}
}
