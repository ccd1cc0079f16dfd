/*
 * Zooms and scrolls the current diagram view so the diagram content fits the visible area by
 * width, by height or by both. execute measures 98% of the viewport and the bounds of the diagram
 * elements. computeZoom turns the two ratios into one factor according to mode.
 * computeScrollOffset then centres the content along the fitted axes, reading the scale from the
 * view state after the zoom. mode is set through setParameter or setMode, and shrinkOnly, true by
 * default, decides whether the factor is also multiplied by DEFAULT_ZOOM.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.GeometryUtil;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

public class FitWindowCommand extends AbstractCommand {
	/**
	 * These are the accepted values of mode. Any other value, or null, keeps the zoom at
	 * DEFAULT_ZOOM and the offset at the bounds' own corner.
	 */
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String BOTH = "both";

	protected String mode;

	private boolean shrinkOnly = true;

	@Override
	public void execute() {
		try {
			DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();
			if (diagramView == null) {
				return;
			}

			// Only 98% of the visible size is used, which leaves a small margin around the fitted
			// content.
			Rectangle visibleRect = diagramView.getViewport().getVisibleRect();
			double displayWidth = visibleRect.getWidth() * 0.98;
			double displayHeight = visibleRect.getHeight() * 0.98;
			Rectangle2D diagramBounds = getDiagramBounds(diagramView.getDiagram());
			// Missing or empty bounds stop here, which also keeps the ratios below from dividing
			// by a zero size.
			if (diagramBounds == null || diagramBounds.isEmpty()) {
				return;
			}

			// For example, a usable area of 980 by 490 and content of 1960 by 490 give an hZoom of
			// 0.5 and a vZoom of 1.0.
			double hZoom = displayWidth / diagramBounds.getWidth();
			double vZoom = displayHeight / diagramBounds.getHeight();
			double zoom = computeZoom(hZoom, vZoom);

			// With shrinkOnly the computed factor is applied as is; without it the factor is
			// multiplied by DEFAULT_ZOOM.
			double maxZoom = shrinkOnly ? 1 : DiagramView.DEFAULT_ZOOM;
			diagramView.zoom(zoom * maxZoom, true);

			// The offset is computed after zoom, so the view state it reads already reflects the
			// zoom call.
			Offset newOffset = computeScrollOffset(diagramView, diagramBounds);
			diagramView.setScrollOffset(newOffset);
			diagramView.refreshView();
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}
	}

	public void setShrinkOnly(boolean shrinkOnly) {
		this.shrinkOnly = shrinkOnly;
	}

	/**
	 * UML diagrams measure their elements through DiagramElements. Other diagrams go through
	 * BoundsResolver, and the result is converted to a rectangle.
	 */
	private Rectangle2D getDiagramBounds(Diagram diagram) {
		if (diagram instanceof UMLDiagram) {
			return DiagramElements.boundsOf(diagram.getElements(), true);
		}
		return GeometryUtil.toRectangle(new BoundsResolver().resolve(diagram.getDiagramElements(), true));
	}

	@Override
	public void setParameter(String mode) {
		this.mode = mode;
	}

	public void setMode(String mode) {
		setParameter(mode);
	}

	/**
	 * Starts at DEFAULT_ZOOM and only replaces it with a ratio at or below DEFAULT_ZOOM, so the
	 * fit never zooms in past it. In both mode the smaller ratio wins once either ratio is at or
	 * below DEFAULT_ZOOM.
	 */
	private double computeZoom(double horizontal, double vertical) {
		double z = DiagramView.DEFAULT_ZOOM;
		if (BOTH.equals(mode)) {
			if (horizontal <= DiagramView.DEFAULT_ZOOM || vertical <= DiagramView.DEFAULT_ZOOM) {
				z = Math.min(horizontal, vertical);
			}
		} else if (WIDTH.equals(mode)) {
			if (horizontal <= DiagramView.DEFAULT_ZOOM) {
				z = horizontal;
			}
		} else if (HEIGHT.equals(mode)) {
			if (vertical <= DiagramView.DEFAULT_ZOOM) {
				z = vertical;
			}
		}
		return z;
	}

	/**
	 * The spacing is the free room in diagram units: the visible size divided by the scale, minus
	 * the content size. Subtracting half of it centres the content. For example, a visible width
	 * of 1000 at scale 0.5 is 2000 units, so content 1600 wide leaves 400 and X becomes the
	 * bounds' X minus the current offset minus 200. The axis that is not fitted gets an offset of
	 * 0.
	 */
	private Offset computeScrollOffset(DiagramView diagramView, Rectangle2D diagramBounds) {
		Rectangle visibleRect = diagramView.getViewport().getVisibleRect();

		double currentOffsetX = diagramView.getViewState().getOffsetX();
		double currentOffsetY = diagramView.getViewState().getOffsetY();
		double currentZoom = diagramView.getViewState().getScale();
		double spacingH = visibleRect.getWidth() / currentZoom - diagramBounds.getWidth();
		double spacingV = visibleRect.getHeight() / currentZoom - diagramBounds.getHeight();

		double offsetX = diagramBounds.getX();
		double offsetY = diagramBounds.getY();
		if (BOTH.equals(mode)) {
			offsetX = offsetX - currentOffsetX - spacingH / 2.0;
			offsetY = offsetY - currentOffsetY - spacingV / 2.0;
		} else if (WIDTH.equals(mode)) {
			offsetX = offsetX - currentOffsetX - spacingH / 2.0;
			offsetY = 0;
		} else if (HEIGHT.equals(mode)) {
			offsetX = 0;
			offsetY = offsetY - currentOffsetY - spacingV / 2.0;
		}

		return new Offset(offsetX, offsetY);
	}
}
