package core;

import net.dalvavo.golf.widget.Canvas;
import net.dalvavo.jomt.jview.DiagramComponent;

/**
 * A canvas drawn by a diagram component.
 */
public interface ComponentCanvas extends Canvas {

	/** The diagram component that draws the canvas. */
	@Override
	DiagramComponent getComponent();
}
