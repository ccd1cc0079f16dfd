package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.DiagramElementResolver;
import app.ui.property.HitResult;
import app.ui.property.PolylineFigure;
import app.ui.property.RelationLine;
import app.ui.property.SelectionFrame;
import app.ui.property.AppSettings;
import app.menu.handlers.MouseButtonUtil;
import app.ui.property.AppContext;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jomt.jcontrol.StyleHelper;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMShape;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base mode for drawing a relation. A press on a valid source starts it, releases on empty canvas
 * add waypoints, and a release on an element completes it through completeOnRelease. Esc or a
 * right release cancels.
 */
public abstract class CreateDERelationMode extends DiagramMode {
    // points of the relation
   protected List<GeomPoint> points;

    // used to keep trace of the start point of the current segment
    protected GeomPoint startPoint = null;

    // used to keep trace of the end point of the current segment
    protected GeomPoint endPoint = null;

    // used to keep trace of the last mouse position
    protected GeomPoint lastMousePoint = null;

    protected DiagramElement endElements[];

    protected PolylineFigure previewLine;

    protected RelationLine createdLine;

    protected GeomPoint pressPoint = null;

    protected Map<Object, SelectionFrame> selectionFrames = new HashMap<Object, SelectionFrame>();

    protected boolean inProgress = false;//click start ~ click end

    private static final double DRAG_THRESHOLD = 15.0;

    private SelectionFrame sourceHoverFrame;

    protected RelationLine sourceLine;

    private SelectionFrame targetHoverFrame;

    protected RelationLine targetLine;

    private SelectionFrame highlightFrame;

    protected RelationLine highlightLine;

    private boolean needsUiReset;

    private static final Logger logger2 = LoggerFactory.getLogger(CreateDERelationMode.class);

    public CreateDERelationMode() {
        super();
        points = new ArrayList<GeomPoint>();
        // Index 0 holds the source and index 1 holds the target.
        endElements = new DiagramElement[2];
    }

    /**
     * Handles the mouseClicked event by consuming it.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    /**
     * Handles the mouseReleased event.
     * A release on empty canvas adds a waypoint; a release on an element sets the target
     * and completes the relation.
     */
	@Override
    public void mouseReleased(MouseEvent event) {
    	// Checked first so no handler acts on an element that has been removed from its resource.
    	clearIfDetached();

        //Using world coords.
        double wc_x=viewport.toWorldCoordX(event.getX());
        double wc_y=viewport.toWorldCoordY(event.getY());
        GeomPoint pReleased = new GeomPoint(wc_x, wc_y);
		canvas.resetState();

        canvas.requestFocus();

        //find the element at the release position
        List<HitResult> elementsReleased = findElementsNear(event, getHitMask());
        List<HitResult> elements = new ArrayList<HitResult>();
        elements.addAll(elementsReleased);

        handleSelection(event, true);

        // No relation has been started, so a release only consumes a left-button event.
        if (startPoint == null) {
			if(!MouseButtonUtil.isLeftButton(event)){
        		return;
        	}
			event.consume();
            return;
        } else if (startPoint != null) {
        	// A right release during creation cancels it. mousePressed ignores right presses, so
        	// they set no state.
        	if(MouseButtonUtil.isRightButton(event)){
        		cancelCreation();
        		return;
        	}
            // elements is never null here, because it is a new list.
            if (elements == null || elements.isEmpty()) {
                if (allowsWaypoints()) {
                    points.add(pReleased);
                    // The segment runs from the previous end point to the release point. It stays
                    // as a figure until clear() removes all figures.
                    GeomPoint[] seg = { endPoint, pReleased };
                    createdLine = new RelationLine(seg);
                    
                    createdLine.setState((byte) 2);
                    styleCreatedLine();
                    modelController.addFigure(createdLine);
                }
                
                endPoint = pReleased;
                if (previewLine != null) {
                    modelController.removeFigure(previewLine);
                    previewLine = null;
                }
                inProgress = true;
                // A relation finished on empty canvas has no target, so endElements[1] is null.
                if (isFinishingAfterClick()) {
                	endElements[1] = null;
                	completeRelation(event);
                }
                // waiting for user's click
                canvas.clear();
                canvas.resetState();
                
                canvas.redraw();

				canvas.repaint();
            } else {
            	// click on the element
            	if (inProgress || isDraggedBeyondThreshold(event)) {
        			// mouse: press --drag--> release
            		endElements[1] = findElementOnDrag(event);
                    inProgress = true;
                    completeRelation(event);
        		} else {
        	    	// mouse: press --> release
        			endElements[1] = findTargetElement(event);
        			inProgress = true;
        			// Pressing and releasing on the source itself, without a drag, does not
        			// complete the relation. inProgress stays true, so the next release on any
        			// element, even the source, completes it.
        			if(!isSameSourceAndTarget()){
        				completeRelation(event);
        			}
        		}
            }
        }
        event.consume();
    }


    /**
     * Controls whether a relation should finish on a click on empty canvas.
     * true:  finish on this click.
     * false: continue from this point on the next click.
     */
	protected boolean isFinishingAfterClick() {
		return false;
	}

    protected void styleCreatedLine() {
    	createdLine.setPenStyle((byte) 0);
    	createdLine.setLineType(5);
    }

	private void completeRelation(MouseEvent event) {
		double wc_x=viewport.toWorldCoordX(event.getX());
		double wc_y=viewport.toWorldCoordY(event.getY());
		GeomPoint pReleased = new GeomPoint(wc_x, wc_y);
		points.add(pReleased);
		// Uses the same setting as isReverseDirectionEnabled. When it is false, the direction is
		// flipped once, right before the subclass builds the relation.
		if(!AppSettings.instance.getBoolean("basic.change_direction_of_relation")){
			reverseDirection();
		}
		completeOnRelease(event);
		clear();
	}

    protected boolean isSameSourceAndTarget() {
		if(endElements[0] == endElements[1]){
			return true;
		}
		return false;
	}

	private boolean isDraggedBeyondThreshold(MouseEvent event) {
		double wc_x=viewport.toWorldCoordX(event.getX());
		double wc_y=viewport.toWorldCoordY(event.getY());
		// Manhattan distance in world coordinates, not Euclidean. For example, a press at (0,0)
		// and a release at (10,6) give 10 + 6 = 16, which is over 15, so it counts as a drag.
		if(Math.abs(pressPoint.x - wc_x) + Math.abs(pressPoint.y - wc_y) > DRAG_THRESHOLD){
			return true;
		}
		return false;
	}

	protected void reverseDirection(){
    }

    /**
     * Called when pressing Esc or right-button-clicking
     */
    private void cancelCreation(){
        clear();
    }

    /**
     * Resets the creation state and removes the temporary figures.
     */
    protected void clear(){
		points.clear();
        startPoint=null;
        endPoint=null;

        // This removes waypoint segments, the preview and hover frames. previewLine is nulled
        // below so it is not removed twice.
        modelController.removeAllFigures();

        previewLine = null;
		inProgress = false;
		for(int i=0; i<endElements.length; i++){
			endElements[i] = null;
		}
		canvas.clear();
		canvas.resetState();
		canvas.repaint();

		Iterator iter = selectionFrames.keySet().iterator();
    	while(iter.hasNext()){
    		SelectionFrame sf = selectionFrames.get(iter.next());
    		if(sf != null){
    			modelController.removeFigure(sf);
    			sf = null;
    		}
    	}
    	selectionFrames.clear();

		// This runs only if setNeedsUiReset(true) was called. The reset is deferred through
		// LayoutUtil.runLater.
		scheduleUiReset();
    }

	public abstract void completeOnRelease(MouseEvent e);

	/**
	 * The upper left corner of the element's bounds in diagram coordinates; the origin for an
	 * element that is no shape or has no bounds yet.
	 */
	protected net.dalvavo.golf.geom2D.Point2D getShapeLocation(DiagramElement element) {
		if (element instanceof net.dalvavo.dd.di.Shape) {
			net.dalvavo.dd.dc.Bounds bounds = ((net.dalvavo.dd.di.Shape) element).getBounds();
			if (bounds != null) {
				return new net.dalvavo.golf.geom2D.Point2D(bounds.getX(), bounds.getY());
			}
		}
		return new net.dalvavo.golf.geom2D.Point2D(0, 0);
	}

	/* (non-Javadoc)
     * @see net.dalvavo.jomt.jcontrol.mode.DiagramMode#mouseMoved(java.awt.event.MouseEvent)
	 * Handles the mouse moved event.
     * Draws the rubber band between the starting node and the current mouse position.
     * If the mouse is over a node which is a potential candidate as the target, its
     * bounds are highlighted when it is a valid target.
     */
	@Override
	public void mouseMoved(MouseEvent event) {
		clearIfDetached();

		// Hover to source
		updateHoverSource(event);
		// Before a source is chosen, moving only updates the source highlight.
		if (endPoint == null) {
			event.consume();
			return;
		}

		// Move preview
        updateFromEvent(event);
        if (previewLine != null) {
            modelController.removeFigure(previewLine);
        }
        boolean rev = isReverseDirectionEnabled();
        GeomPoint endPoints[] = computePreviewPoints(event);
        boolean isSourceEqTarget = false;
        // This is a reference comparison. endPoint is the same object as startPoint until the
        // first waypoint reassigns it, so the flag is true only while no waypoint exists.
        if (startPoint == endPoint) {
        	isSourceEqTarget = true;
        }
        previewLine = new PolylineFigure();
        configurePreview(rev, isSourceEqTarget);
        previewLine.setPoints(endPoints);
        modelController.addFigure(previewLine);

        // Hover to target
        endElements[1] = null;

		DiagramElement t = findTargetElement(event);

		if (t != null) {
			endElements[1] = t;
			// The check runs in the same orientation that completeRelation uses when the setting
			// is off. The pair of calls relies on reverseDirection undoing itself when called
			// twice. Otherwise the target hover would leave the relation reversed.
			if (!rev) {
				reverseDirection();
			}
			if (isValid()) {
				showHighlight(t, 1);
				onTargetHover(t);
			} else {
				clearTargetHover();
			}
			if (!rev) {
				reverseDirection();
			}
		} else {
			clearTargetHover();
		}

		afterMove();

        canvas.updateView();
		canvas.refresh();

		event.consume();
	}

	@Override
	protected List<HitResult> findElementsAt(MouseEvent e, int level, boolean top) {
		return toHitList(super.findElementsAt(e, level, top));
	}

	@Override
	protected List<HitResult> findElementsAtPoint(GeomPoint p, int level, boolean top) {
		return toHitList(super.findElementsAtPoint(p, level, top));
	}

	private List<HitResult> toHitList(List<HitResult> elements) {
		return elements;
	}


	/**
	 * Finds the element under the mouse to be used as the target element.
	 */
	protected DiagramElement findTargetElement(MouseEvent event) {
		DiagramElement t = null;
		List<HitResult> elements = findElementsNear(event, getHitMask());
		HitResult top = getTopmost(elements);
		if (top != null) {
			t = DiagramElementResolver.resolve(top);
		}
		return t;
	}


	protected DiagramElement findElementOnDrag(MouseEvent e) {
		return findTargetElement(e);
	}


	protected void afterMove() {
    }


	protected void updateHoverSource(MouseEvent event) {
		if (startPoint == null) {
		    DiagramElement s = findTargetElement(event);
		    if (s != null) {
		    	if(s!=endElements[0]){
		            if (isValidSource(s)) {
						showHighlight(s, 0);
		            	onSourceHover(s);
		            } else {
						clearSourceHover();
		            }
		    	}
		    } else {
		    	clearSourceHover();
		    }
		}
	}

	protected void clearSourceHover() {
		if (sourceHoverFrame != null) {
			// highlightFrame is removed only while a source hover frame exists. It holds whichever
			// frame was drawn last.
			if (highlightFrame != null) {
				modelController.removeFigure(highlightFrame);
				highlightFrame = null;
			}
		}
		sourceHoverFrame = null;

		canvas.updateView();
		canvas.refresh();
	}

    protected void updateFromEvent(MouseEvent e){
        selectAt(e, true, true, true, true);
    }

    /**
     * Sets style of rubber band(create relation element).
     */
    protected void configurePreview(boolean rev, boolean isSourceEqTarget) {
        previewLine.setState((byte) 4);
        previewLine.setStyle((byte)0);
	}

	/**
     * Sets points of rubber band(create relation element).
     */
    protected GeomPoint[] computePreviewPoints(MouseEvent event) {
        double wc_x=viewport.toWorldCoordX(event.getX());
        double wc_y=viewport.toWorldCoordY(event.getY());
        GeomPoint pMoved = new GeomPoint(wc_x,wc_y);
        // Copied so later changes to pMoved do not affect the stored mouse position.
        lastMousePoint = new GeomPoint(pMoved);
        return new GeomPoint[]{endPoint,pMoved};
    }

	/* (non-Javadoc)
     * @see net.dalvavo.jomt.jcontrol.mode.DiagramMode#mousePressed(java.awt.event.MouseEvent)
	 * Handles the mousePressed event.
     * Updates the selection and, on a left press over a valid source, sets the start point
     * of the relation.
     */
	@Override
	public void mousePressed(MouseEvent event) {
		// Right click(cancel)
		if (MouseButtonUtil.isRightButton(event)) {
			return;
		}

        double wc_x=viewport.toWorldCoordX(event.getX());
        double wc_y=viewport.toWorldCoordY(event.getY());
        GeomPoint pPressed = new GeomPoint(wc_x, wc_y);
		canvas.resetState();

		handleSelection(event, true);

        if (startPoint == null) {
        	// Left click
        	if (!MouseButtonUtil.isLeftButton(event)) {
        		event.consume();
        		return;
        	}
			endElements[0] = findTargetElement(event);
			if (isValidSource(endElements[0])) {
				// toPoint is reached only for MMShape here, so its UnsupportedOperationException
				// branch is not hit from this path.
				if (isCreateWithShape() && endElements[0] instanceof MMShape) {
					// get top left of source symbol
					GeomPoint origin = toPoint(endElements[0]);
					if (endElements[0] instanceof MMLabel) {
						MMLabel lb = (MMLabel) endElements[0];
						double width = lb.getWidth();
						double height = lb.getHeight();
						// A label starts from its centre. For example, origin (10,20) with width
						// 40 and height 10 gives a start point of (30,25).
						startPoint = new GeomPoint(origin.x + (width * 0.5), origin.y + (height * 0.5));
					} else {
						startPoint = new GeomPoint(origin);
					}
					// endPoint shares the startPoint instance on purpose, because mouseMoved
					// compares them by reference.
					endPoint = startPoint;
				} else {
					startPoint = pPressed;
					endPoint = startPoint;
				}
				// This is the raw press location, kept for the drag threshold even when the start
				// point snaps to the shape.
				pressPoint = pPressed;
	            points.add(startPoint);
			} else {
				// An invalid source leaves no state, so the next press can try again.
				endElements[0] = null;
			}
        	event.consume();
        } else {
			event.consume();
		}
    }

	protected void showHighlight(DiagramElement e, int um) {
		if (isLabelElement(e)) {
			// A source (um 0) is always highlighted. A target (um 1) is highlighted only if
			// isValidTarget accepts it. Only label elements that resolve to an MMShape get a
			// frame.
			if (um != 1 || isValidTarget(e)) {
				DiagramElement me = resolveTarget(e);

				if (me instanceof MMShape) {
					MMShape ms = (MMShape) me;
					Bounds dc = ms.getBounds();
					double width = dc.getWidth();
					double height = dc.getHeight();
					double x = dc.getX();
					double y = dc.getY();
					// The frame previously shown for the same role is removed before the new one
					// replaces it.
					if (um == 0) {
						highlightFrame = sourceHoverFrame;
					} else {
						highlightFrame = targetHoverFrame;
					}
					if (highlightFrame != null) {
						modelController.removeFigure(highlightFrame);
						highlightFrame = null;
					}
					highlightFrame = new SelectionFrame(x, y, width, height);
					highlightFrame.setState((byte) 3);
					highlightFrame.setStyle((byte)0);
					highlightFrame.setBorderWidth(2);
					modelController.addFigure(highlightFrame);
					if (um == 0) {
						sourceHoverFrame = highlightFrame;
					} else {
						targetHoverFrame = highlightFrame;
					}

					onElementHighlighted(me, um);
					canvas.updateView();
					canvas.refresh();
				}
			}
		}
	}

	/**
	 * Callback after an element has been highlighted.
	 */
	protected void onElementHighlighted(DiagramElement me, int um) {
	}

	/***
	 * Returns the element whose bounds are highlighted; by default the element itself.
	 */
	protected DiagramElement resolveTarget(DiagramElement e) {
		return e;
	}

	protected void clearTargetHover(){
		if (targetHoverFrame != null || targetLine != null) {
			if (highlightFrame != null) {
				modelController.removeFigure(highlightFrame);
				highlightFrame = null;
			}
			if (highlightLine != null) {
				modelController.removeFigure(highlightLine);
				highlightLine = null;
			}
		}
		targetHoverFrame = null;
		targetLine = null;
	}

	protected boolean isLabelElement(DiagramElement e) {
		return e instanceof MMLabel;
	}

	public boolean isValidSource(DiagramElement source){
		return true;
	}

	public boolean isValidTarget(DiagramElement target){
		return true;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		e.consume();

	}

	@Override
	public void mouseExited(MouseEvent e) {
		e.consume();

	}

	/* (non-Javadoc)
	 * @see net.dalvavo.jomt.jcontrol.mode.DiagramMode#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if(MouseButtonUtil.isRightButton(e)){
			return;
		}

		// Dragging is treated like moving, so the preview and hover follow the mouse during
		// press-drag-release.
		mouseMoved(e);
	}

	@Override
	public void keyTyped(KeyEvent e) { }

	@Override
	public void keyPressed(KeyEvent e) { }

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancelCreation();
		}
	}

	protected int getHitMask() {
		return 1;
	}


	/**
	 * @return The waypoints of this relation.
	 */
	public List<GeomPoint> getPoints() {
		return points;
	}


	/**
	 * @param points The waypoints of this relation.
	 */
	public void setPoints(List<GeomPoint> points) {
		// This replaces the list reference. clear() then empties whichever list was set.
		this.points = points;
	}

	protected boolean isCreateWithShape() {
		return editor.getContext().getPreferences().isCreateWithShape();
	}

	/**
	 * Whether the ends of a new relation are anchored where the shapes face each other rather
	 * than at the points the user clicked.
	 */
	protected boolean isAutoAnchor() {
		return editor.getContext().getPreferences().isAutoAnchor();
	}

	protected boolean isRightAngleLine(){
		return "line_right_angle".equals(StyleHelper.getLineStyle());
	}

	protected boolean isReverseDirectionEnabled(){
		return AppSettings.instance.getBoolean("basic.change_direction_of_relation");
	}

	/**
	 * Whether creation of this element supports waypoints.
	 * Default implementation return true.
	 */
	protected boolean allowsWaypoints() {
		return true;
	}

	/**
	 * Whether this element is valid in the current context.
	 * Default implementation return true.
	 */
	protected boolean isValid() {
		return true;
	}

	/**
	 * Callback after hovering over a target.
	 */
	protected void onTargetHover(DiagramElement target) {

	}

	/**
	 * Callback after hovering over a source.
	 */
	protected void onSourceHover(DiagramElement source) {

	}


	/*
	 * Indicates that this mode needs UI components to be reset later after it is cleared.
	 */
	public void setNeedsUiReset(boolean b) {
		this.needsUiReset = b;
	}

	/**
	 * @see #setNeedsUiReset(boolean)
	 */
	private void scheduleUiReset() {
		if (needsUiReset) {
			LayoutUtil.runLater( new Runnable() {
				@Override
				public void run() {
					AppContext.instance.setActive(false);
				}
			});
		}
	}

	protected static GeomPoint toPoint(DiagramElement element) {
		if (element instanceof JomtPresentation) {
			return ((JomtPresentation) element).getLocation();
		} else if (element instanceof MMShape) {
			Point p = ((MMShape) element).getLocation();
			return new GeomPoint(p.getX(), p.getY());
		} else {
			// Any element type other than JomtPresentation or MMShape is rejected.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Clears this mode when the source or target is no longer attached to a resource.
	 */
	protected void clearIfDetached() {
		// Null slots are skipped. If either end element has no resource, the whole creation state
		// is reset before the event is used.
		if (Arrays.stream(endElements).filter(Objects::nonNull).anyMatch(e -> e.eResource() == null)) {
			clear();
		}
	}

}
