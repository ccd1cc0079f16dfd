/*
 * Lets the user attach an interface to a classifier or port. A release on a valid target creates a
 * classifier presentation at the handle, and subclasses then build the relation in createElement.
 * mousePressed records where each press lands and where the gesture starts. Before connecting,
 * mouseMoved only tracks the container rectangle; after that it redraws a preview arrow from
 * lastPoint to the pointer and highlights the target under it. mouseReleased either adds a
 * waypoint or runs the port-type step, the interface choice, the classifier creation and
 * finishCreation in that order, cancelling the whole gesture if any step fails. wayPoints,
 * endpoints, connecting and the feedback shapes are shared by these steps, and clear() resets them
 * all for the next gesture.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.DiagramPresenter;
import app.menu.handlers.EditSession;
import app.menu.handlers.SubmachineSelectionDialog;
import app.menu.handlers.ArrowShape;
import app.menu.handlers.LineShape;
import app.menu.handlers.Bounds2;
import app.menu.handlers.HandleShape;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.WindowHost;
import app.menu.handlers.HighlightUtil;
import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.QualifierBoxPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;
import net.dalvavo.golf.model.ModelEditor;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

public abstract class CreateSpecialInterfaceMode extends CreateClassifierMode {
	// for action
	List<Point2D2> wayPoints;

	// for drawing
	protected Point2D2 firstPoint = null;

	/**
	 * Start of the preview segment. It is the same object as firstPoint until a waypoint release
	 * moves it, which mouseMoved checks by reference.
	 */
	protected Point2D2 lastPoint = null;

	protected Point2D2 previewPoint = null;

	/**
	 * Index 0 holds the classifier presentation created in chooseInterfaceAndCreate; index 1 holds
	 * the presentation under the pointer, refreshed on each move and each valid release.
	 */
	protected JomtPresentation[] endpoints;

	/**
	 * Line that shows in the middle of creation
	 */
	protected ArrowShape previewLine;

	/**
	 * Line which is added its position when user clicks the plane
	 */
	protected LineShape tempLine;

	protected HandleShape handle;

	// start point of pressing mouse button
	protected Point2D2 pressedPoint = null;

	/**
	 * Stays false until the first release, and while false mouseMoved only updates the container
	 * rectangle instead of drawing a preview.
	 */
	protected boolean connecting = false;

	/**
	 * Compared with the Manhattan distance in world units: a press at (0,0) and a release at
	 * (10,6) give 16, which counts as a drag.
	 */
	private static final double DRAG_TOLERANCE = 15d;

	private ClassifierPresentation createdPresentation = null;

	/**
	 * Set by chooseInterfaceAndCreate: false after a cancelled dialog, true when no interface was
	 * picked or the dialog was skipped; finishCreation passes it to the session's auto-edit flag.
	 */
	private boolean createNewInterface = true;
	
	/**
	 * Both are reset on each valid release and set only when the target is an untyped port whose
	 * type dialog ends with OK.
	 */
	protected boolean portTypeCreated = false;
	protected EncapsulatedClassifier createdPortType = null;
	
	/**
	 * The source fields belong to highlight index 0 and the target fields to index 1; the current
	 * fields point at the shape most recently drawn for either index.
	 */
	private Bounds2 sourceRectHighlight;

	private LineShape sourceLineHighlight;

	private Bounds2 targetRectHighlight;

	private LineShape targetLineHighlight;

	private Bounds2 currentRectHighlight;

	private LineShape currentLineHighlight;

	public CreateSpecialInterfaceMode() {
		super();
		wayPoints = new ArrayList<Point2D2>();
		// presentations that the created arrow head and tail will be on
		endpoints = new JomtPresentation[2];
	}

	/**
	 * The right button is not consumed so other handlers can use it. Only the first press of a
	 * gesture fixes firstPoint and lastPoint; later presses just update pressedPoint for the
	 * drag-tolerance test.
	 */
	public void mousePressed(MouseEvent e) {
		if (MouseButtonUtil.isRightButton(e)) {
			return;
		}
		double x = viewTransform.toWorldCoordX(e.getX());
		double y = viewTransform.toWorldCoordY(e.getY());
		pressedPoint = new Point2D2(x, y);
		if (firstPoint == null) {
			firstPoint = pressedPoint;
			lastPoint = firstPoint;
		}
		e.consume();
	}

	public void mouseMoved(MouseEvent e) {
		double x = viewTransform.toWorldCoordX(e.getX());
		double y = viewTransform.toWorldCoordY(e.getY());

		Point2D2 lastPos = new Point2D2(x, y);

		// Before connecting, this mode behaves like plain classifier creation, tracking which
		// rectangle would contain the new classifier.
		if (!connecting) {
			sourceRect = updateRectPresentation(sourceRect, feedbackShape, lastPos);

			e.consume();
			return;
		}

		// Nothing is previewed until a handle exists; every path through this method consumes the
		// event.
		if (lastPoint == null || handle == null) {
			e.consume();
			return;
		}

		updateHover(e);

		// The old preview and handle are removed before new ones are added, so the layer never
		// holds more than one copy of each.
		if (previewLine != null) {
			feedbackLayer.remove(previewLine);
		}
		if (handle != null) {
			feedbackLayer.remove(handle);
		}
		boolean direction = keepsDirection();
		Point2D2[] points = buildPoints(e);

		boolean isFirstPoint = false;
		// Reference comparison: this is true only until a waypoint release replaces lastPoint with
		// a new point.
		if (firstPoint == lastPoint) {
			isFirstPoint = true;
		}
		
		previewLine = new ArrowShape();

		configurePreviewLine(direction, isFirstPoint);

		previewLine.setPoints(points);

		feedbackLayer.add(previewLine);

		handle.setStyle((byte) 3);
		handle.setFillMode((byte) 0);

		feedbackLayer.add(handle);

		// Cleared first so that leaving a presentation drops the stale target instead of keeping
		// the last one hovered.
		endpoints[1] = null;
		if (findPresentationAt(e) != null) {
			endpoints[1] = findPresentationAt(e);

			// When the direction is not kept, onDirectionChanged runs once before and once after
			// the acceptsPresentation check; the base hook does nothing.
			if (!direction) {
				onDirectionChanged();
			}

			if (acceptsPresentation(findPresentationAt(e))) {
				highlight(findPresentationAt(e), 1);
			} else {
				clearHighlights();
			}

			if (!direction) {
				onDirectionChanged();
			}
		} else {
			clearHighlights();
		}
		refreshView();
		canvas.updateFeedback();
		canvas.paintFeedback();
		e.consume();
	}

	/**
	 * Shapes are removed only when a target highlight exists, but the target references are always
	 * dropped; the source highlight stays on the layer.
	 */
	private void clearHighlights() {
		if (targetRectHighlight != null || targetLineHighlight != null) {
			if (currentRectHighlight != null) {
				feedbackLayer.remove(currentRectHighlight);
				currentRectHighlight = null;
			}
			if (currentLineHighlight != null) {
				feedbackLayer.remove(currentLineHighlight);
				currentLineHighlight = null;
			}
		}
		targetRectHighlight = null;
		targetLineHighlight = null;
	}

	/**
	 * Index 0 draws into the source highlight and any other index into the target highlight,
	 * replacing the shape already drawn for that index. Rectangles use the mapped presentation's
	 * bounds, lines only their start and end points, and other presentation kinds get no
	 * highlight.
	 */
	private void highlight(Presentation presentation, int index) {
		if (!isHighlightable(presentation)) {
			return;
		}

		Presentation highlightablePresentation = mapPresentation(presentation);

		if (highlightablePresentation instanceof RectPresentation) {
			RectPresentation rp = (RectPresentation) highlightablePresentation;
			Point2D2 nw = rp.getLocation();
			double width = rp.getWidth();
			double height = rp.getHeight();

			if (index == 0) {
				currentRectHighlight = sourceRectHighlight;
			} else {
				currentRectHighlight = targetRectHighlight;
			}

			if (currentRectHighlight != null) {
				feedbackLayer.remove(currentRectHighlight);
				currentRectHighlight = null;
			}
			// prepare 
			currentRectHighlight = new Bounds2(nw.x, nw.y, width, height);
			currentRectHighlight.setStyle((byte) 3);
			currentRectHighlight
					.setFillMode((byte) 0);
			currentRectHighlight.setLineWidth(2);
			feedbackLayer.add(currentRectHighlight);
			if (index == 0) {
				sourceRectHighlight = currentRectHighlight;
			} else {
				targetRectHighlight = currentRectHighlight;
			}
			canvas.updateFeedback();
			canvas.paintFeedback();
		} else if (highlightablePresentation instanceof LinePresentation) {
			LinePresentation lp = (LinePresentation) highlightablePresentation;
			Point2D2[] points = new Point2D2[2];
			points[0] = new Point2D2(lp.getStartPoint());
			points[1] = new Point2D2(lp.getEndPoint());

			if (index == 0) {
				currentLineHighlight = sourceLineHighlight;
			} else {
				currentLineHighlight = targetLineHighlight;
			}

			if (currentLineHighlight != null) {
				feedbackLayer.remove(currentLineHighlight);
				currentLineHighlight = null;
			}
			// prepare 
			currentLineHighlight = new LineShape(points);
			currentLineHighlight.setStyle((byte) 3);
			currentLineHighlight
					.setFillMode((byte) 0);
			feedbackLayer.add(currentLineHighlight);
			if (index == 0) {
				sourceLineHighlight = currentLineHighlight;
			} else {
				targetLineHighlight = currentLineHighlight;
			}
			canvas.updateFeedback();
			canvas.paintFeedback();
		}
	}

	/**
	 * Hook that lets a subclass highlight a different presentation than the one under the pointer;
	 * the base returns its argument unchanged.
	 */
	protected Presentation mapPresentation(Presentation presentation) {
		return presentation;
	}

	/**
	 * Null, non-Jomt, qualifier-box and sequence-destruction presentations are never highlighted.
	 */
	private boolean isHighlightable(Presentation presentation) {
		if (!(presentation instanceof JomtPresentation)) {
			return false;
		}

		if (presentation instanceof QualifierBoxPresentation) {
			return false;
		}
		if (presentation instanceof SequenceDestructionPresentation) {
			return false;
		}
		return true;
	}

	protected boolean isValid() {
		return true;
	}

	/**
	 * Hook that decides whether a hovered presentation is highlighted as a target; the base
	 * accepts every presentation.
	 */
	public boolean acceptsPresentation(JomtPresentation pp) {
		return true;
	}

	protected void onDirectionChanged() {
	}

	/**
	 * The base ignores both arguments and applies one fixed style; subclasses can use them to
	 * style the arrow differently.
	 */
	protected void configurePreviewLine(boolean direction, boolean isFirstPoint) {
		previewLine.setStyle((byte) 4);
		previewLine.setFillMode((byte) 0);
	}

	/**
	 * Picked presentations take priority through selectTopmost; otherwise the first candidate is
	 * used. The result is null when both lists are null or empty, and since the base
	 * findCandidatesAt returns null, only picking counts unless a subclass overrides it.
	 */
	protected JomtPresentation findPresentationAt(MouseEvent e) {
		JomtPresentation selected = null;
		List<Presentation> picked = pickPresentations(e, getPickLevel());
		List<? extends Presentation> candidates = findCandidatesAt(e);
		if ((picked == null || picked.isEmpty()) && (candidates == null || candidates.isEmpty())) {
			return selected;
		}
		if (picked != null && !picked.isEmpty()) {
			selected = selectTopmost(picked);
		} else {
			selected = (JomtPresentation) candidates.get(0);
		}
		return selected;
	}

	protected int getPickLevel() {
		return 1;
	}

	protected List<Presentation> findCandidatesAt(MouseEvent e) {
		return null;
	}

	protected void refreshView() {
	}

	/**
	 * Besides returning the two-point segment from lastPoint to the pointer, this stores a copy of
	 * the pointer position in previewPoint.
	 */
	protected Point2D2[] buildPoints(MouseEvent e) {
		double x = viewTransform.toWorldCoordX(e.getX());
		double y = viewTransform.toWorldCoordY(e.getY());
		Point2D2 lastPos = new Point2D2(x, y);
		previewPoint = new Point2D2(lastPos);
		Point2D2[] points = { lastPoint, lastPos };
		return points;
	}

	private void updateHover(MouseEvent e) {
		selectAt(e, true, true, true, true);
	}

	public void mouseReleased(MouseEvent e) {

		double x = viewTransform.toWorldCoordX(e.getX());
		double y = viewTransform.toWorldCoordY(e.getY());
		Point2D2 lastPos = new Point2D2(x, y);

		canvas.resetStatus();
		canvas.requestFocus();

		// Both lists are gathered before handleSelection runs, so the target test below uses what
		// was under the pointer at release time.
		List<Presentation> picked = pickPresentations(e, getPickLevel());
		List<? extends Presentation> candidates = findCandidatesAt(e);

		handleSelection(e, true);

		// the first click
		if (firstPoint == null) {
			// A release with no earlier press in this mode does nothing; a left release is
			// consumed and any other button passes through.
			if (MouseButtonUtil.isLeftButton(e)) {

				e.consume();
				return;
			} else {
				return;
			}
		} else if (firstPoint != null) {
			// cancel drawing when right button click
			if (MouseButtonUtil.isRightButton(e)) {

				cancelCreation();

				return;
			}

			EObject selectedElement = null;

			// The model of the presentation under the pointer, or null when there is none, which
			// isValidTarget rejects.
			if (findPresentationAt(e) != null) {
				selectedElement = findPresentationAt(e).getModel();
			}

			// A target is taken when picking found something while already connecting, or when
			// candidates exist, and only if its model is a non-interface classifier or a port.
			if (((picked != null && !picked.isEmpty() && connecting) || (candidates != null && !candidates.isEmpty()))
					&& isValidTarget(selectedElement)) {

				endpoints[1] = findPresentationAt(e);

				// On the first release, a release within the drag tolerance counts as a click and
				// is ignored if the target equals endpoints[0]. Any other release runs the same
				// three steps without that check; a failure in any step cancels the whole gesture.
				if (!connecting && !isDragBeyondTolerance(e)) {
					connecting = true;

					// This is like a "double click", so, create new one if
					// different presentation.
					if (isSameEndpoint()) {
						// when click twice on same point,.. do nothing( not
						// create new relation) ( it must like double click)
					} else {

						if (!chooseOrCreatePortType(e, endpoints[1])) {
							cancelCreation();
							return;
						}

						// The classifier is placed at the handle's center; a handle at (100,40)
						// with size 8 gives (104,44).
						if (!chooseInterfaceAndCreate(e, new Point2D2(handle.getX()
								+ (handle.getSize() / 2d), handle.getY() + (handle.getSize() / 2d)))) {
							cancelCreation();
							return;
						}
						finishCreation(e);
					}
				} else {
					connecting = true;

					if (!chooseOrCreatePortType(e, endpoints[1])) {
						cancelCreation();
						return;
					}
					
					if (!chooseInterfaceAndCreate(e, new Point2D2(handle.getX()
							+ (handle.getSize() / 2d), handle.getY() + (handle.getSize() / 2d)))) {
						cancelCreation();
						return;
					}
					finishCreation(e);
				}
			} else {
				// A release on empty space or on an invalid target adds a bend point instead of
				// completing the gesture.
				if (allowsWaypoint()) {
					if (!connecting) {
						// On the first release lastPoint moves to the release point, so the first
						// dashed segment starts and ends at the same place.
						lastPoint = lastPos;
					}
					wayPoints.add(lastPos);
					// add line shape to paint
					Point2D2[] points = { lastPoint, lastPos };
					tempLine = new LineShape(points);
					tempLine.setStyle((byte) 2);
					initTempLine();

					feedbackLayer.add(tempLine);
				}

				lastPoint = lastPos;

				if (previewLine != null) {
					feedbackLayer.remove(previewLine);
					previewLine = null;
				}

				connecting = true;

				// Subclasses that return true finish the gesture on this release with no target in
				// endpoints[1].
				if (autoCompleteOnRelease()) {
					endpoints[1] = null;
					finishCreation(e);
				}

				canvas.clear();
				canvas.resetStatus();
				canvas.updateStatus();
				canvas.repaint();
			}
		}

		e.consume();

		// Holding Shift drops the container rectangle and puts the empty feedback frame back on
		// the layer.
		if (e.isShiftDown()) {
			sourceRect = null;
			feedbackShape.setFrame(0, 0, 0, 0);
			feedbackLayer.add(feedbackShape);
		}

	}

	/**
	 * Interfaces are excluded so that the target is the element realizing the interface rather
	 * than another interface; null gives false.
	 */
	protected boolean isValidTarget(EObject element) {
		if ((element instanceof Classifier && !(element instanceof Interface)) || element instanceof Port) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A temporary InterfaceRealization is added to the target's model only so the dialog can list
	 * candidate contracts; it is destroyed whatever the outcome. Cancel returns false. An OK with
	 * a selection reuses that interface, and an OK with no selection, or no candidates at all,
	 * means a new interface. On success it places the presentation, runs the create command and
	 * records the presentation as endpoints[0].
	 */
	private boolean chooseInterfaceAndCreate(MouseEvent e, Point2D2 location) {
		handleSelection(e, false);

		canvas.finishEditing();

	
			// endpoints[1] must be set here; mouseReleased assigns it just before calling this
			// method.
			EObject interfaceRealizationContext = endpoints[1].getModel();
			JFrame frame = (JFrame) ((WindowHost) AppContext.EDITING.getWindowManager().getMainWindow())
					.getComponent();

			InterfaceRealization interfaceRealization = UMLFactory.eINSTANCE
					.createInterfaceRealization();
			ModelEditor editor = ModelEditor.forElement(interfaceRealizationContext);
			editor.addElement(interfaceRealization, interfaceRealizationContext);

			SubmachineSelectionDialog dialog = new SubmachineSelectionDialog(frame,
					AdapterFactoryEditingDomain.getEditingDomainFor(interfaceRealizationContext),
					interfaceRealization, UMLPackage.Literals.INTERFACE_REALIZATION__CONTRACT,
					MessageResources.getInstance().getString("uml.interface.label"));

		Interface selectedInterface = null;

		createNewInterface = true;

		// With no candidates the dialog is never shown and a new interface is created.
		if (dialog.hasCandidates()) {
			dialog.setVisible(true);
			if (dialog.getResult() != JOptionPane.OK_OPTION) {
				createNewInterface = false;
			} else {
				selectedInterface = (Interface) dialog.getSelection();
				createNewInterface = selectedInterface == null;
			}
		}

		// Destroyed before the early return below so that the temporary realization does not stay
		// in the model after a cancel.
		interfaceRealization.destroy();
		dialog.dispose();

		if (!createNewInterface && selectedInterface == null) {
			return false;
		}

		LabelPresentation p = createPresentation();
		placePresentation(p, location);

		createdPresentation = (ClassifierPresentation) p;

		if (!executeCreateCommand(e, p, selectedInterface)) {
			return false;
		}

		endpoints[0] = createdPresentation;

		resetDragState();
		return true;
	}

	/**
	 * A null classifier makes the command create a new one rather than reuse an existing
	 * interface.
	 */
	protected boolean createClassifierAt(MouseEvent e, LabelPresentation p) {
		return executeCreateCommand(e, p, null);
	}

	/**
	 * Without a container rectangle, the presentation gets a depth one less than the diagram's top
	 * depth and no parent. Inside one, it gets the rectangle's depth minus one and that rectangle
	 * as its parent. The method returns true whatever the command does.
	 */
	protected boolean executeCreateCommand(MouseEvent e, LabelPresentation p, Classifier selectedInterface) {
		CreateClassifierCommand command = createClassifierCommand();

		UMLDiagram diagram = (UMLDiagram) getDiagram();
		if (sourceRect == null) {
			int level = NodeFinder.getTopDepth(diagram);
			p.setDepth(level - 1);
			command.setParentPresentation(null);
		} else {
			p.setDepth(sourceRect.getDepth() - 1);
			command.setParentPresentation(sourceRect);
		}

		command.setPresentation(p);
		command.setClassifier(selectedInterface);
		command.setDiagram(diagram);
		command.setRefreshOnFinish(true);
		command.setCommitTransaction(false);

		CommandEvent ce = new CommandEvent(e.getSource(), e.getID(), getCommandName(), command, e.getModifiers());

		executeCommand(ce);

		return true;
	}

	private void resetDragState() {
		sourceRect = null;
		feedbackShape.setFrame(0, 0, 0, 0);
	}

	private void cancelCreation() {
		clear();
	}

	/**
	 * The feedback layer is emptied and then given back feedbackShape, so the container-rectangle
	 * frame is still there for the next gesture.
	 */
	protected void clear() {
		wayPoints.clear();
		firstPoint = null;
		lastPoint = null;
		feedbackLayer.clear();
		feedbackLayer.add(feedbackShape);
		feedbackLayer.remove(handle);
		feedbackLayer.remove(previewLine);
		previewLine = null;
		connecting = false;
		createdPresentation = null;

		handle = null;

		for (int i = 0; i < endpoints.length; i++) {
			endpoints[i] = null;
		}

		canvas.clear();
		canvas.resetStatus();
		canvas.repaint();
	}

	/**
	 * Hook: when false, releases off a target leave no bend points or dashed segments.
	 */
	protected boolean allowsWaypoint() {
		return true;
	}

	protected void initTempLine() {
		tempLine.setHeadStyle((byte) 0);
		tempLine.setDashLength(5);
	}

	/**
	 * Hook: when true, the first release off a target completes creation immediately.
	 */
	protected boolean autoCompleteOnRelease() {
		return false;
	}

	/**
	 * Adds the last point, creates the element and resets the mode.
	 */
	private void finishCreation(MouseEvent e) {
		// The created classifier stays highlighted while createElement runs and is unhighlighted
		// afterwards.
		JomtPresentation sourcePresentation = endpoints[0];
		if (sourcePresentation != null) {
			HighlightUtil.setHighlighted(sourcePresentation, true);
		}

		double x = viewTransform.toWorldCoordX(e.getX());
		double y = viewTransform.toWorldCoordY(e.getY());
		Point2D2 lastPos = new Point2D2(x, y);

		// add last point.. for example, when double-click, it is needed
		wayPoints.add(lastPos);

		if (!keepsDirection()) {
			onDirectionChanged();
		}

		EditSession session = AppContext.EDITING.getCurrentEditor()
				.getWorkspace()
				.getEditSession();

		// The session's auto-edit setting is saved, set to createNewInterface for createElement,
		// and restored in the finally block even if createElement throws. As a result, only a
		// newly created interface enters auto-edit.
		boolean editing = false;
		if (session != null && session instanceof DiagramPresenter) {
			editing = session.isAutoEdit();
		}
		try {
			if (session != null && session instanceof DiagramPresenter) {
				session.setAutoEdit(createNewInterface);
			}
			createElement(e);
		} finally {
			if (session != null && session instanceof DiagramPresenter) {
				session.setAutoEdit(editing);
			}
		}
		// Holding Shift on the final release keeps this mode active for another creation.
		AppContext.MODE_CONTROL.setKeepMode(e.isShiftDown());
		if (sourcePresentation != null) {
			HighlightUtil.clearHighlight(sourcePresentation);
		}
		clear();
	}

	/**
	 * Creates the element once the creation gesture is complete.
	 */
	public abstract void createElement(MouseEvent e);

	/**
	 * Manhattan distance from the press point to the release point in world units; pressedPoint
	 * must already be set by mousePressed.
	 */
	private boolean isDragBeyondTolerance(MouseEvent e) {
		double x = viewTransform.toWorldCoordX(e.getX());
		double y = viewTransform.toWorldCoordY(e.getY());
		if (Math.abs(pressedPoint.x - x) + Math.abs(pressedPoint.y - y) > DRAG_TOLERANCE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reference identity: only the very same presentation object counts as the same endpoint.
	 */
	private boolean isSameEndpoint() {
		if (endpoints[0] == endpoints[1]) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Requires at least two way points. Everything between the first and last becomes a bend, so
	 * four points give two bends. With no bends and equal endpoints, the relation is marked as a
	 * self relation.
	 */
	protected void updateRelationPoints(BinaryRelationPresentation relation) {

		List<Point2D2> pathPoints = getWayPoints();

		// Note that the start and the end points are ignored.
		Point2D2[] waypoints = new Point2D2[pathPoints.size() - 2];
		for (int i = 1; i < pathPoints.size() - 1; i++) {
			Point2D2 point = pathPoints.get(i);
			waypoints[i - 1] = (point);
		}

		relation.getPoints().clear();
		relation.getPoints().addAll(Arrays.asList(waypoints));

		if (waypoints.length == 0 && endpoints[0] == endpoints[1]) {
			relation.setSelfRelation(true);
		}
	}

	/**
	 * In auto-anchor mode, an interface-like classifier anchors at (0.5,0.3) and anything else at
	 * its center. Otherwise the first way point is mapped to a ratio of the size: with the origin
	 * at (100,50), a size of 80x40 and the point (140,60), the ratio is (0.5,0.25).
	 */
	protected void setSourceAnchor(BinaryRelationPresentation relation, RectPresentation sourcePresentation) {
		if (isAutoAnchorMode()) {
			if (isInterfaceClassifier(sourcePresentation)) {
				relation.setSourceAnchorRatio(0.5, 0.3);
			} else {
				relation.setSourceAnchorRatio(0.5, 0.5);
			}
		} else {
			Point2D2 firstLabelPos = getWayPoints().get(0);
			double width = sourcePresentation.getWidth();
			double height = sourcePresentation.getHeight();
			Point2D2 nw = endpoints[0].getLocation();
			relation.setSourceAnchorRatio(((firstLabelPos.x - nw.x) / width), ((firstLabelPos.y - nw.y) / height));
		}
	}

	/**
	 * Same rule as the source anchor, but it uses the last way point and the location of
	 * endpoints[1].
	 */
	protected void setTargetAnchor(BinaryRelationPresentation relation, RectPresentation targetPresentation) {
		if (isAutoAnchorMode()) {
			if (isInterfaceClassifier(targetPresentation)) {
				relation.setTargetAnchorRatio(0.5, 0.3);
			} else {
				relation.setTargetAnchorRatio(0.5, 0.5);
			}
		} else {
			List<Point2D2> pathPoints = getWayPoints();
			Point2D2 lastLabelPos = pathPoints.get(pathPoints.size() - 1);

			double width = targetPresentation.getWidth();
			double height = targetPresentation.getHeight();
			Point2D2 nw = endpoints[1].getLocation();
			relation.setTargetAnchorRatio(((lastLabelPos.x - nw.x) / width), ((lastLabelPos.y - nw.y) / height));
		}
	}

	public List<Point2D2> getWayPoints() {
		return wayPoints;
	}

	protected boolean isAutoAnchorMode() {
		boolean isAutoAnchor = editor.getWorkspace()
				.getPreferences()
				.isAutoAnchor();
		return isAutoAnchor;
	}

	/**
	 * True only for a classifier presentation with notation type 1 or 3 whose model ClassifierUtil
	 * reports as an interface.
	 */
	private boolean isInterfaceClassifier(RectPresentation sourcePresentation) {
		if (sourcePresentation instanceof ClassifierPresentation
				&& (sourcePresentation.getNotationType() == 1 || sourcePresentation
						.getNotationType() == 3)) {
			return ClassifierUtil.isInterface(sourcePresentation.getModel());
		}
		return false;
	}

	/**
	 * Reads the preference negated: when the change-direction setting is on, direction is not
	 * kept.
	 */
	protected boolean keepsDirection() {
		return !Messages.INSTANCE.getBoolean("basic.change_direction_of_relation");
	}
	
	/**
	 * Returns true without any dialog for non-port targets and for ports that already have a type,
	 * and false for a port with no model element. For an untyped port it shows a type dialog, and
	 * either returns false on cancel or records the chosen classifier and sets portTypeCreated.
	 */
	private boolean chooseOrCreatePortType(MouseEvent e, JomtPresentation presentationAt) {
		portTypeCreated = false;
		createdPortType = null;
		
		if (presentationAt != null && presentationAt instanceof PortPresentation) {
			org.eclipse.uml2.uml.Port portElement = (org.eclipse.uml2.uml.Port) ((PortPresentation) presentationAt).getModel();
			if (portElement == null) {
				return false;
			}
			Type type = portElement.getType();
			if (type != null) {
				return true;
			}
			
			handleSelection(e, false);
			canvas.finishEditing();
			JFrame frame = (JFrame) ((WindowHost) AppContext.EDITING.getWindowManager().getMainWindow()).getComponent();
			SubmachineSelectionDialog d = new SubmachineSelectionDialog(
					frame, 
					portElement, 
					UMLPackage.Literals.TYPED_ELEMENT__TYPE, 
					MessageResources.getInstance().getString("projectview.item.class.label"));

			d.setTitle(MessageResources.getInstance().getString("ui.dialog.create_new_port_type.title"));
			d.setVisible(true);
			// The selection is read before dispose, and the OK result decides whether it is used.
			Object portType = d.getSelection();
			d.dispose();
			if (d.getResult() != JOptionPane.OK_OPTION) {
				return false;
			}
			portTypeCreated = true;
			createdPortType = (EncapsulatedClassifier) portType;
		}
		return true;
	}
}
