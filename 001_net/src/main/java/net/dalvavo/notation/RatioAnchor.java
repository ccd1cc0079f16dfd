package net.dalvavo.notation;

/**
 * An anchor given as ratios of the connected element's size, measured from its location: (0, 0)
 * is its top-left corner, (0.5, 0.5) its center and (1, 1) its bottom-right corner.
 */
public interface RatioAnchor extends AnchorConstraint {

	double getRatioX();

	void setRatioX(double ratioX);

	double getRatioY();

	void setRatioY(double ratioY);
}
