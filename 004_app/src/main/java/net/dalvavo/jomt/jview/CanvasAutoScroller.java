/*
 * Scrolls a diagram editor's view so that the pointer, or a group of diagram elements, stays
 * inside the visible area. There are three paths. The point path (scrollAtEdges, scrollByMouse,
 * scrollNearPoint) moves the view by a capped step whenever the point lies within EDGE_THRESHOLD
 * of an enabled edge of the visible bounds. The element paths (scrollToElements,
 * scrollToElementsAt) keep only Shapes and RectPresentations, box them in diagram coordinates,
 * convert the box to device coordinates, and scroll just far enough to reveal the box edge plus
 * padding. scrollToPresentations does the same for rect presentations, but only toward the right
 * and bottom. All paths reuse the scrollOffset and targetElements fields, overwriting them on
 * every call, and divide the device-pixel offset by the view scale before calling scrollBy and
 * refresh.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.DefaultViewOptions;
import common.ShapeBoundsResolver;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.impl.RectPresentationImpl;
import net.dalvavo.dd.di.Shape;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Automatically scroll canvas when moving elements reach close to canvas 
 * boundary
 *
 */
public class CanvasAutoScroller {
	
	/**
	 * Supplies the visible bounds, the component size, the view options and the scrollBy/refresh
	 * operations that every scroll path uses.
	 */
	protected DiagramEditor canvas;
	
	/**
	 * scroll distance is multiplied by this and divided by the view scale
	 */
	private static final double SCROLL_FACTOR = 0.5;
	
	/**
	 * extra pixels scrolled beyond the element edge
	 */
	private static final double EDGE_PADDING = 5;
	
	/**
	 * the most pixels client area will move in one call
	 */
	private static final double MAX_SCROLL_STEP = 55;
	
	/**
	 * the number of pixels from the edge within which scrolling is triggered
	 */
	private static final double EDGE_THRESHOLD = 35;
	
	/**
	 * Created lazily and reset to (0,0) before each computation; it holds device pixels until it
	 * is scaled just before scrollBy.
	 */
	private net.dalvavo.golf.geom2D.Vector2D scrollOffset;
	
	/**
	 * Reused filter buffer that is cleared at the start of each element call, so its contents only
	 * mean something during that call.
	 */
	private List<DiagramElement> targetElements;

	private static final Logger logger = LoggerFactory.getLogger(CanvasAutoScroller.class);
	
	public CanvasAutoScroller(DiagramEditor canvas) {
		this.canvas = canvas;
	}
	
	/**
	 * scrolls canvas when point is near the canvas boundary
	 */
	public void scrollAtEdges(MouseEvent me) {
		// Enables all four edges, so a point near any edge of the visible area can scroll.
		scrollByMouse(me, true, true, true, true);
	}

	public void scrollByMouse(MouseEvent me,
			boolean left, boolean right,
			boolean top, boolean bottom) {
		// The raw event coordinates are compared directly with the canvas visible bounds.
		scrollNearPoint(me.getX(), me.getY(), left, right, top, bottom);
	}
	
	public void scrollNearPoint(double x, double y, 
			boolean left, boolean right,
			boolean top, boolean bottom) {
		
		// the edges are those of the part of the canvas the window shows
		Rectangle visible = canvas.getCanvas().getVisibleBounds();
		// The trigger band lies inside the visible area: with visible minX 100, scrolling left
		// starts once x < 135.
		double minX = visible.getMinX() + EDGE_THRESHOLD;
		double minY = visible.getMinY() + EDGE_THRESHOLD;
		// If the visible part is narrower than twice EDGE_THRESHOLD, maxX falls below minX, and the
		// left or top test, which is checked first, wins.
		double maxX = visible.getMaxX()-EDGE_THRESHOLD;
		double maxY = visible.getMaxY()-EDGE_THRESHOLD;

		boolean scrolled = false;
		if (scrollOffset == null) scrollOffset = new net.dalvavo.golf.geom2D.Vector2D();

		scrollOffset.set(0, 0);
		
		if (x < minX && left) {
			// Negative, capped at -MAX_SCROLL_STEP: with minX 135, x=120 gives -15, while x=40
			// gives -95, which is clamped to -55.
			scrollOffset.x = Math.max(x-minX, -MAX_SCROLL_STEP);
			scrolled = true;
		} else if (x > maxX && right) {
			// Positive and capped at +55, mirroring the left case.
			scrollOffset.x = Math.min(x-maxX, MAX_SCROLL_STEP);
			scrolled = true;
		}
	
		if (y < minY && top) {
			scrollOffset.y = Math.max(y-minY, -MAX_SCROLL_STEP);
			scrolled = true;
		} else if (y > maxY && bottom) {
			scrollOffset.y = Math.min(y-maxY, MAX_SCROLL_STEP);
			scrolled = true;
		}

		if (scrolled) {
			// Halves the step and converts it to the view scale: -55 at scale 2 becomes -55*0.5/2
			// = -13.75.
			scrollOffset.scale(SCROLL_FACTOR/canvas.getViewOptions().getScale());
			canvas.scrollBy(scrollOffset);
			canvas.refresh();
			logger.debug("canvas scrolled");
		}
	}
	
	/**
	 * scrolls if the target elements are not entirely visible
	 */
	public void scrollToElements(DiagramElement[] diagramElements, MouseEvent me) {
		// An empty array returns before targetElements is touched, so it keeps whatever the
		// previous call put there.
		if (diagramElements.length == 0) return;
		
		// only shapes and rect presentations are considered
		
		if (targetElements == null) {
			targetElements = new ArrayList<DiagramElement>();
		} else {
			targetElements.clear();
		}
		
		for (int i = 0; i < diagramElements.length; i++) {
			if (diagramElements[i] instanceof Shape) {
				targetElements.add(diagramElements[i]);
			} else if (diagramElements[i] instanceof RectPresentation) {
			  targetElements.add(diagramElements[i]);
			}
		}
		
		// If no element is a Shape or RectPresentation, nothing scrolls.
		if (!targetElements.isEmpty()) {
			scrollToListAt(targetElements, me);
		}
	}
	
	/**
	 * Same filtering as scrollToElements, but takes an explicit point instead of a mouse event.
	 */
	public void scrollToElementsAt(DiagramElement[] dElements, double x, double y) {
		if (dElements.length == 0) return;
		
		// only shapes and rect presentations are considered
		
		if (targetElements == null) {
			targetElements = new ArrayList<DiagramElement>();
		} else {
			targetElements.clear();
		}
		
		for (int i = 0; i < dElements.length; i++) {
			if (dElements[i] instanceof Shape) {
				targetElements.add(dElements[i]);
			} else if (dElements[i] instanceof RectPresentation) {
				targetElements.add(dElements[i]);
			}
		}
		
		if (!targetElements.isEmpty()) {
			scrollListIntoView(targetElements, x, y);
		}
	}
	
	private void scrollToListAt(List<DiagramElement> dElements, MouseEvent me) {
		scrollListIntoView(dElements, me.getX(), me.getY());
	}

	
	private void scrollListIntoView(List<DiagramElement> dElements, double dX, double dY) {
		Rectangle visible = canvas.getCanvas().getVisibleBounds();
		double clientMinX = visible.getMinX();
		double clientMinY = visible.getMinY();
		double clientMaxX = visible.getMaxX();
		double clientMaxY = visible.getMaxY();

		// Returns {minX, minY, maxX, maxY} in diagram coordinates.
		double[] edgeDiagLoc = computeElementBounds(dElements);

		// convert to device coordinates
		DefaultViewOptions vOpt = canvas.getViewOptions();
		// The box is compared with the visible bounds in device pixels, so each corner is
		// converted first.
		double pMinX = vOpt.toDeviceCoordX(edgeDiagLoc[0]);
		double pMinY = vOpt.toDeviceCoordY(edgeDiagLoc[1]);
		double pMaxX = vOpt.toDeviceCoordX(edgeDiagLoc[2]);
		double pMaxY = vOpt.toDeviceCoordY(edgeDiagLoc[3]);

		if(scrollOffset == null) {
			scrollOffset = new net.dalvavo.golf.geom2D.Vector2D();
		}
		scrollOffset.set(0, 0);

		
		if (logger.isDebugEnabled()) {
			logger.debug("psMinX ={}", pMinX);
			logger.debug("psMinY ={}", pMinY);
			logger.debug("psMaxX ={}", pMaxX);
			logger.debug("psMaxY ={}", pMaxY);

			logger.debug("canvasMinX ={}", clientMinX);
			logger.debug("canvasMinY ={}", clientMinY);
			logger.debug("canvasMaxX ={}", clientMaxX);
			logger.debug("canvasMaxY ={}", clientMaxY);
		}

		// x-direction
		if (pMinX < clientMinX && pMaxX > clientMaxX) {
			// the elements are wider than the visible area: do not scroll
		} else if (pMinX < clientMinX && dX < clientMinX+EDGE_THRESHOLD) {
			// Only runs when the box sticks out to the left and the pointer is within 35 px of the
			// left edge: with clientMinX 0 and pMinX -20, the offset is -5-20 = -25.
			scrollOffset.x = - EDGE_PADDING - (clientMinX - pMinX);
		} else if (pMaxX > clientMaxX && dX > clientMaxX-EDGE_THRESHOLD) {
			// Reveals the right overflow plus 5 px: with pMaxX 830 and clientMaxX 800, the offset
			// is 35.
			scrollOffset.x = EDGE_PADDING + (pMaxX - clientMaxX);
		}
		
		// y-direction
		if (pMinY < clientMinY && pMaxY > clientMaxY) {
			// the elements are taller than the visible area: do not scroll
		} else if (pMinY < clientMinY && dY < clientMinY+EDGE_THRESHOLD) {
			// The vertical cases follow the same rules as the horizontal ones, including the
			// no-scroll case when the box is taller than the view.
			scrollOffset.y = - EDGE_PADDING - (clientMinY - pMinY);
		} else if (pMaxY > clientMaxY && dY > clientMaxY-EDGE_THRESHOLD) {
			scrollOffset.y = EDGE_PADDING + (pMaxY - clientMaxY);
		}

		// move canvas
		if (scrollOffset.x != 0 || scrollOffset.y != 0) {
			// Unlike scrollNearPoint, there is no SCROLL_FACTOR here, so the full distance is
			// scrolled: 35 at scale 2 becomes 17.5.
			scrollOffset.scale(1/vOpt.getScale());
			canvas.scrollBy(scrollOffset);
			canvas.refresh();
			logger.debug("canvas moved");
		}
	}

  /**
   * An empty list returns {+inf, +inf, -inf, -inf}. A Shape counts with its bounds; without them a
   * rect presentation counts with its rectangle, and any other element as the point (0,0), which
   * widens the box to include the origin.
   */
  public static double[] computeElementBounds(List<DiagramElement> elements) {
    double minX = Double.POSITIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    
    for (int i = 0; i < elements.size(); i++) {
      DiagramElement currentElement = elements.get(i);
      double left = 0, top = 0, right = 0, bottom = 0;
      // A new resolver is made for each element; a Shape whose bounds resolve to null falls
      // through to the RectPresentation check.
      Bounds b = currentElement instanceof Shape ? new ShapeBoundsResolver().getBounds((Shape) currentElement) : null;
      if (b != null) {
        left = b.getX();
        top = b.getY();
        right = left + b.getWidth();
        bottom = top + b.getHeight();
      } else if (currentElement instanceof RectPresentation) {
        RectPresentation rectPresentation = (RectPresentation)currentElement;
        left = rectPresentation.getMinX();
        top = rectPresentation.getMinY();
        right = rectPresentation.getMaxX();
        bottom = rectPresentation.getMaxY();
      }

      // The box is widened with each element's edges; with a single element it equals that
      // element's edges.
      if (left < minX) {
        minX = left;
      }
      if (right > maxX) {
        maxX = right;
      }
      if (top < minY) {
        minY = top;
      }
      if (bottom > maxY) {
        maxY = bottom;
      }
    }
    double[] bounds = new double[]{minX, minY, maxX, maxY};
    return bounds;
  }
  
  /**
   * Every element must be a RectPresentationImpl, or the cast throws ClassCastException; an empty
   * list gives the same infinite box as computeElementBounds.
   */
  public static double[] computeRectBounds(List<DiagramElement> dElements) {
    double minX = Double.POSITIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;

    for (int i = 0; i < dElements.size(); i++) {
      RectPresentationImpl elem = (RectPresentationImpl) dElements.get(i);

      net.dalvavo.golf.geom2D.Rect bounds = elem.getBounds();
      double left = bounds.getMinX();
      double top = bounds.getMinY();
      double right = bounds.getMaxX();
      double bottom = bounds.getMaxY();

      if (left < minX) {
        minX = left;
      }
      if (right > maxX) {
        maxX = right;
      }
      if (top < minY) {
        minY = top;
      }
      if (bottom > maxY) {
        maxY = bottom;
      }
    }
    return new double[]{minX, minY, maxX, maxY};
  }
  
  // Scroll to Presentations
  public void scrollToPresentations(Presentation[] diagramPresentations) {
    // An empty array returns at once and leaves targetElements as it was.
    if (diagramPresentations.length == 0) return;
    
    // only RectPresentation is considered
    
    if (targetElements == null) {
      targetElements = new ArrayList<DiagramElement>();
    } else {
      targetElements.clear();
    }
    for (int i = 0; i < diagramPresentations.length; i++) {
      if (diagramPresentations[i] instanceof RectPresentation) {
        // Only RectPresentation instances are kept; the others are skipped.
        targetElements.add(diagramPresentations[i]);
      }
    }
    
    if (!targetElements.isEmpty()) {
      scrollPresentationsIntoView(targetElements);
    }
  }
  
  private void scrollPresentationsIntoView(List<DiagramElement> dElements) {
    // The client area here is the whole component starting at (0,0), not the visible bounds used
    // by the other paths.
    double clientMinX = 0;
    double clientMinY = 0;
    double clientMaxX = canvas.getComponent().getWidth();
    double clientMaxY = canvas.getComponent().getHeight();

    double[] edgeDiagLoc = computeRectBounds(dElements);

    // convert to device coordinates
    DefaultViewOptions vOpt = canvas.getViewOptions();
    double pMinX = vOpt.toDeviceCoordX(edgeDiagLoc[0]);
    double pMinY = vOpt.toDeviceCoordY(edgeDiagLoc[1]);
    double pMaxX = vOpt.toDeviceCoordX(edgeDiagLoc[2]);
    double pMaxY = vOpt.toDeviceCoordY(edgeDiagLoc[3]);
    
    if(scrollOffset == null) {
      scrollOffset = new net.dalvavo.golf.geom2D.Vector2D();
    }
    scrollOffset.set(0, 0);
    
    logger.debug("psMinX ={}", pMinX);
    logger.debug("psMinY ={}", pMinY);
    logger.debug("psMaxX ={}", pMaxX);
    logger.debug("psMaxY ={}", pMaxY);

    logger.debug("canvasMinX ={}", clientMinX);
    logger.debug("canvasMinY ={}", clientMinY);
    logger.debug("canvasMaxX ={}", clientMaxX);
    logger.debug("canvasMaxY ={}", clientMaxY);
    
    // x-direction
    if (clientMaxX < pMaxX)
      scrollOffset.x = EDGE_PADDING + (pMaxX- clientMaxX);
    
    // y-direction
    if (clientMaxY < pMaxY)
      scrollOffset.y = EDGE_PADDING + (pMaxY - clientMaxY);

    // move canvas
    if (scrollOffset.x != 0 || scrollOffset.y != 0) {
      // The offset is converted to the view scale with no SCROLL_FACTOR, as in scrollListIntoView.
      scrollOffset.scale(1/vOpt.getScale());
      canvas.scrollBy(scrollOffset);
      canvas.refresh();
      logger.debug("canvas moved");
    }
  }

}
