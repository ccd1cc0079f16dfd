package net.dalvavo.dd.dg;

import java.awt.Color;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Drawing values of graphical elements: fill color, opacity, dash pattern and line-end arrows.
 * A value not set leaves the one of an earlier style in force.
 */
public interface Style extends EObject {

	Color getFill();

	void setFill(Color fill);

	/**
	 * The opacity from 0 (transparent) to 1 (opaque).
	 */
	double getAlpha();

	void setAlpha(double alpha);

	/**
	 * The lengths of the dashes and gaps of lines, alternating; empty for a solid line.
	 */
	EList<Double> getDashPattern();

	/**
	 * The kind of arrow drawn at the start of a line, or null for none.
	 */
	String getArrowStart();

	void setArrowStart(String arrowStart);

	/**
	 * The kind of arrow drawn at the end of a line, or null for none.
	 */
	String getArrowEnd();

	void setArrowEnd(String arrowEnd);
}
