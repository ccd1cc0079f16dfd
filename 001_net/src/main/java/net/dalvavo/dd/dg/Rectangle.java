package net.dalvavo.dd.dg;

import net.dalvavo.dd.dc.Bounds;

import org.eclipse.emf.common.util.EList;

/**
 * A rectangle drawn into bounds, with square or rounded corners.
 */
public interface Rectangle extends GraphicalElement {

	Bounds getBounds();

	void setBounds(Bounds bounds);

	/**
	 * The radius of the rounded corners; 0 for square corners.
	 */
	double getCornerRadius();

	void setCornerRadius(double cornerRadius);

	/**
	 * The styles the rectangle shares with other elements: the same list as {@link #getStyles()},
	 * which refers to the styles without owning them.
	 */
	EList<Style> getSharedStyles();
}
