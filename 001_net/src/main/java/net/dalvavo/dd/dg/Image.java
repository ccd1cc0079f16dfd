package net.dalvavo.dd.dg;

import net.dalvavo.dd.dc.Bounds;

/**
 * A picture drawn into bounds.
 */
public interface Image extends GraphicalElement {

	/**
	 * The address of the picture.
	 */
	String getSource();

	void setSource(String source);

	Bounds getBounds();

	void setBounds(Bounds bounds);
}
