/*
 * Lets the user draw a dashed anchor line between a note and another diagram element, building on
 * the inherited relation-drawing mode. While the pointer moves, findPresentationAt can replace the
 * hit target with a temporary ClassifierPresentation that covers one element inside a label
 * presentation. connectedComponent remembers the view that was hit, so later steps know an inner
 * element was chosen. isValid and addPoint both require one end to be a NotePresentation. addPoint
 * puts the note first, reversing the bend points if needed, before posting a CreateNoteAnchor
 * command; clear resets connectedComponent along with the inherited state.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ArrowShape;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramItem;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.QualifierBoxPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateNoteAnchorCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.uml2.uml.Element;

public class CreateNoteAnchorMode extends CreateRelationMode {

	/**
	 * Set by findPresentationAt when the hovered view is an element nested in a label
	 * presentation. When it is non-null, isValid, isSourceSameAsTarget and addPoint treat the
	 * anchor as aimed at that inner element.
	 */
	protected DiagramElementView connectedComponent;
	/**
	 * Source key of the EAnnotation that links a temporary anchor target to its element and
	 * parent; isDetached looks the annotation up by this key.
	 */
	private static final String NOTE_ANCHOR_SOURCE = "noteAnchor";

	@Override
	protected JomtPresentation findPresentationAt(MouseEvent e) {
		// Once a start that is not a note is fixed, the plain inherited hit test is used. The
		// inner-element lookup runs only while no start is set or the start is a note.
		if (this.presentations[0] != null && this.presentations[0] instanceof NotePresentation == false) {
			return super.findPresentationAt(e);
		}
		// Reset on every call so an inner view from an earlier hover is not kept.
		connectedComponent = null;
		List<DiagramItem> items = findItemsAt(e, 65, false);

		if (items != null && !items.isEmpty()) {

			DiagramItem topItem = getTopItem(items);
			if (topItem instanceof DiagramElementView) {
				DiagramModelObject topModel = (DiagramModelObject) topItem.getModel();
				// canAnchorTo accepts the hovered model only when it has a parent presentation
				// that reports containing its element.
				if (canAnchorTo(topModel)) {
					connectedComponent = (DiagramElementView) topItem;
					LabelPresentation labelPresenation = (LabelPresentation) topModel.getParentPresentation();
					Element element = (Element) topModel.getElement();
					// The result is a new ClassifierPresentation sized to the element's area
					// inside its parent, so the highlight and the line end fit that element. The
					// annotation refers to both the element and the parent so isDetached can check
					// them later.
					ClassifierPresentation noteAnchor = JmodelFactory.eINSTANCE.createClassifierPresentation();
					EAnnotation annotaion = EcoreFactory.eINSTANCE.createEAnnotation();
					annotaion.getReferences().add(element);
					annotaion.getReferences().add(labelPresenation);
					annotaion.setSource(NOTE_ANCHOR_SOURCE);
					noteAnchor.getEAnnotations().add(annotaion);
					Area area = labelPresenation.getElementArea(element);
					noteAnchor.setLocation(new Point2D2(area.x, area.y));
					noteAnchor.setWidth(area.getWidth());
					noteAnchor.setHeight(area.getHeight());
					return noteAnchor;
				}
			}

			// A hit that is not a view, or cannot be anchored to, falls back to the inherited hit
			// test.
			return super.findPresentationAt(e);
		}

		return super.findPresentationAt(e);
	}
	
	/**
	 * With an inner element chosen, a classifier start paired with a classifier or instance
	 * specification end returns true; every other case uses the inherited answer.
	 */
	@Override
	protected boolean isSourceSameAsTarget() {
		if (this.connectedComponent != null && this.presentations[0] instanceof ClassifierPresentation && 
			(this.presentations[1] instanceof ClassifierPresentation || this.presentations[1] instanceof InstanceSpecificationPresentation)) {
			return true;
		} else {
			return super.isSourceSameAsTarget();
		}
	}
	
	@Override
	protected void clear() {
		connectedComponent = null;
		super.clear();
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		clearIfDetached();
		updateHighlight(e);
		// Until a start point exists, only the highlight follows the pointer and no preview line
		// is drawn.
		if (previousPoint == null) {
			e.consume();
			return;
		}
		updateSelection(e);
		// The previous frame's preview is removed before a new ArrowShape is built, so the overlay
		// holds one preview at a time.
		if (previewLine != null) {
			overlay.remove(previewLine);
		}
		boolean shouldChangeDirection = isChangeDirectionEnabled();

		Point2D2[] segPoints = computeSegmentPoints(e);
		boolean isFirstPoint = false;
		// Reference comparison: true only while no bend point has been added after the start.
		if (startPoint == previousPoint) {
			isFirstPoint = true;
		}
		previewLine = new ArrowShape();
		setupPreview(shouldChangeDirection, isFirstPoint);
		previewLine.setPoints(segPoints);
		overlay.add(previewLine);

		// The target slot is emptied before each hit test so a target from the last move cannot
		// stay while the pointer is over empty space.
		presentations[1] = null;

		JomtPresentation pres = findPresentationAt(e);
		if (pres != null) {
			presentations[1] = pres;
			if (!shouldChangeDirection) {
				prepareForPoint();
			}
			// A found target is highlighted only if the pair passes isValid; otherwise the
			// highlight is cleared.
			if (isValid()) {
				highlightPresentation(pres, 1);
				onTargetSet(pres);
			} else {
				clearHighlight();
			}
			if (!shouldChangeDirection) {
				prepareForPoint();
			}
		} else {
			clearHighlight();
		}
		afterMouseMove();

		canvas.repaintOverlay();
		canvas.validateLayout();

		e.consume();
	}

	@Override
	public void addPoint(MouseEvent e) {
		NoteAnchorPresentation noteAnchor = createNoteAnchorPresentation();

		NotePresentation noteSideNode = null;
		JomtPresentation targetNode = null;

		// Stays true whenever either end is a note; it becomes false only when neither end is a
		// note, and that case is rejected below.
		boolean reversed = true;

		if (presentations[0] instanceof NotePresentation) {
			noteSideNode = (NotePresentation) presentations[0];
			targetNode = presentations[1];
		} else if (presentations[1] instanceof NotePresentation) {
			noteSideNode = (NotePresentation) presentations[1];
			targetNode = presentations[0];
			List<Point2D2> newPoints = new ArrayList<Point2D2>();
			for (int i = points.size() - 1; i >= 0; i--) {
				newPoints.add((Point2D2) points.get(i));
			}
			points = (List) newPoints;
			presentations[0] = noteSideNode;
			presentations[1] = targetNode;
		} else {
			reversed = false;
		}

		// A qualifier box stands for its owner, so the anchor attaches to the owning presentation,
		// as in isValid.
		if (targetNode instanceof QualifierBoxPresentation) {
			targetNode = (JomtPresentation) targetNode.getOwnerPresentation();
		}

		// Rejected when no end is a note, or when the target has no model element and no inner
		// element was chosen; an error is reported, the canvas repainted and no command posted.
		if (!reversed || (targetNode.getModelElement() == null && connectedComponent == null)) {
			ErrorReporter.report("uml", "invalid_anchor.message");
			canvas.repaint();
			return;
		}

		// A note anchored to itself is rejected the same way.
		if (targetNode.equals(noteSideNode)) {
			ErrorReporter.report("uml", "invalid_anchor.message");
			canvas.repaint();
			return;
		}

		// Bend points are copied onto the anchor before both ends are spread against the opposite
		// node.
		applyPointsTo(noteAnchor);
		layoutTargetEndSpread(noteAnchor, targetNode, noteSideNode);
		layoutSourceEndSpread(noteAnchor, noteSideNode, targetNode);

		canvas.beginUpdate();

		// Depth is one less than the smallest depth now in the diagram.
		noteAnchor.setDepth(NodeFinder.getMinDepth(diagramContext.getCurrentDiagram()) - 1);

		CreateNoteAnchorCommand ncc = new CreateNoteAnchorCommand();
		ncc.setSourcePresentation(noteSideNode);
		ncc.setTargetPresentation(targetNode);
		ncc.setRelationPresentation(noteAnchor);
		ncc.setDiagram((UMLDiagram) getDiagram());
		ncc.setRefreshOnFinish(e.isShiftDown());

		// For an inner element, the target set above is replaced by the hovered view's real parent
		// presentation, and the element is passed as the anchored element.
		if (connectedComponent != null) {
			DiagramModelObject topModel = (DiagramModelObject) connectedComponent.getModel();
			ncc.setTargetPresentation((JomtPresentation) topModel.getParentPresentation());
			ncc.setAnchoredElement((Element) topModel.getElement());
		}

		CommandEvent event = new CommandEvent(e.getSource(), e.getID(), "CreateNoteAnchor", ncc, e.getModifiers());
		postCommand(event);
	}

	protected NoteAnchorPresentation createNoteAnchorPresentation() {
		return JmodelFactory.eINSTANCE.createNoteAnchorPresentation();
	}

	/**
	 * Applies the same end rules as addPoint without changing state: one end must be a note, and a
	 * qualifier box counts as its owner. The target needs a model element or a chosen inner
	 * element, and must differ from the note.
	 */
	@Override
	protected boolean isValid() {
		NotePresentation note = null;
		JomtPresentation target = null;
		boolean valid = true;

		if (presentations[0] instanceof NotePresentation) {
			note = (NotePresentation) presentations[0];
			target = presentations[1];
		} else if (presentations[1] instanceof NotePresentation) {
			note = (NotePresentation) presentations[1];
			target = presentations[0];
		} else {
			valid = false;
		}

		if (target instanceof QualifierBoxPresentation) {
			target = (JomtPresentation) target.getOwnerPresentation();
		}

		if (valid && (target.getModelElement() != null || this.connectedComponent != null) && !target.equals(note)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void configureClickLine() {
		clickLine.setDashPattern((byte) 1);
		clickLine.setDashLength(5);
	}

	@Override
	protected void setupPreview(boolean shouldChangeDirection, boolean isFirstPoint) {
		previewLine.setStrokeType((byte) 4);
		previewLine.setFillMode((byte) 0);
		previewLine.setDashPattern((byte) 1);
		previewLine.setDashLength(5);

	}

	/**
	 * Null, lines, existing anchors, text, images and frames cannot start an anchor. A
	 * RectPresentation is refused unless it is also a LabelPresentation, because && binds tighter
	 * than ||.
	 */
	@Override
	public boolean canStartAt(JomtPresentation pres) {
		if (pres == null || pres instanceof LinePresentation || pres instanceof NoteAnchorPresentation
				|| pres instanceof TextPresentation || pres instanceof ImagePresentation
				|| pres instanceof FramePresentation || pres instanceof RectPresentation && pres instanceof LabelPresentation == false) {
			return false;
		}
		return true;
	}

	/**
	 * Requires a parent presentation, an element that is a UML Element, and a parent that reports
	 * containing that element.
	 */
	private boolean canAnchorTo(DiagramModelObject node) {
		if (node.getParentPresentation() == null || node.getElement() instanceof Element == false) {
			return false;
		}
		return node.getParentPresentation().containsElement((Element) node.getElement());
	}
	
	/**
	 * For a temporary anchor target, detached means the element or parent in its annotation no
	 * longer belongs to a resource; other presentations use the inherited test.
	 */
	@Override
	protected boolean isDetached(Presentation pres) {
		EAnnotation annotation = pres.getEAnnotation(NOTE_ANCHOR_SOURCE);
		if (annotation != null) {
			return annotation.getReferences().stream().anyMatch(e -> e.eResource() == null);
		}
		return super.isDetached(pres);
	}
}
