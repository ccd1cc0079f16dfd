/*
 * Mouse mode for drawing a duration constraint between two messages on a sequence diagram, built
 * on the relation-drawing mode. Only message presentations with a model can be picked at either
 * end; the picked candidate is marked with a highlight line drawn over the message. The preview is
 * kept vertical and each end snaps to its message's height. addPoint validates the pair and fires
 * a CreateDurationConstraintCommand with the first picked message as source and the second as
 * target, while an invalid pair is reported and cleared.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.LineShape;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Line2D2;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.DurationConstraintPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.DiagramClickHelper;
import net.dalvavo.jomt.jview.ErrorReporter;

public class CreateDurationConstraintMode extends CreateRelationMode {

	@Override
	protected Point2D2[] computeSegmentPoints(MouseEvent e) {
		// The end takes the start's x so the preview is vertical; each end then snaps to its
		// message's first y when within 5 units of the message line. E.g. a start at (40, 103)
		// near a message from (10, 100) to (200, 100) becomes (40, 100).
		Point2D2[] points = super.computeSegmentPoints(e);
		points[1].x = points[0].x;
		
		snapToFirstMessage(points[0]);
		snapToSecondMessage(points[1]);
		
		return points;
	}

	@Override
	protected void highlightPresentation(Presentation presentation, int semIdx) {
		if(!isHighlightable(presentation)) return;
		// Index 0 is the source and 1 the target; each keeps its own highlight line and replaces
		// only its previous one.
		if(semIdx == 1 && !canEndAt((JomtPresentation)presentation)) return;
		
		Presentation adjusted = resolveHighlightTarget(presentation);
		if(adjusted instanceof SequenceMessagePresentation) {
			SequenceMessagePresentation message = (SequenceMessagePresentation)adjusted;
			
			if(semIdx == 0) {
				highlightLine = sourceHighlightLine;
			} else {
				highlightLine = targetHighlightLine;
			}
			
			if(highlightLine != null) {
				shapeLayer.removeShape(highlightLine);
				highlightLine = null;
			}

			// The highlight copies the message's points so it lies exactly over the message.
			highlightLine = new LineShape(message.getPoints().toArray(new Point2D2[0]));
			highlightLine.setLineStyle((byte) 3);
			highlightLine.setHeadStyle((byte) 0);
			shapeLayer.addShape(highlightLine);
			
			if(semIdx == 0) {
				sourceHighlightLine = highlightLine;
			} else {
				targetHighlightLine = highlightLine;
			}
			
			editor.refresh();
			editor.refreshView();
		}
	}

	@Override
	public void addPoint(MouseEvent e) {
		DurationConstraintPresentation pre = JmodelFactory.INSTANCE.createDurationConstraintPresentation();
		
		// An invalid pair shows a message chosen by getInvalidMessageKey and resets the mode
		// without firing a command.
		if(!isValid()) {
			ErrorReporter.showMessage("uml", getInvalidMessageKey());
			
			clear();
			return;
		}
		
		SequenceMessagePresentation from = (SequenceMessagePresentation)presentations[0];
		SequenceMessagePresentation to = (SequenceMessagePresentation)presentations[1];
		
		// The constraint is anchored at the preview's first point, which sits on the first message
		// after snapping.
		pre.setLocation(previewLine.getPoints()[0]);
		
		editor.finishEditing();
		pre.setDepth(NodeFinder.getMinDepth(diagramView.getDiagram()) - 1);
		
		CreateDurationConstraintCommand cmd = new CreateDurationConstraintCommand();
		cmd.setRelationPresentation(pre);
		cmd.setTargetPresentation(to);	// secondMessage
		cmd.setSourcePresentation(from);	// firstMessage
		cmd.setDiagram((UMLDiagram)getDiagram());
		// Holding Shift when finishing asks the command to refresh on completion.
		cmd.setRefreshOnFinish(e.isShiftDown());
		fireCommand(new CommandEvent(
				e.getSource(),
				e.getID(),
				getCommandName(),
				cmd,
				e.getModifiers()
		));
	}

	@Override
	protected boolean isValid() {
		// Both ends must be distinct message presentations that have a model.
		return presentations[0] != presentations[1] && canStartAt(presentations[0]) && canStartAt(presentations[1]);
	}

	protected String getInvalidMessageKey() {
		if (presentations[0] == presentations[1]) {
			return "duration_constraint_for_self_message_detected.message";
		} else {
			return "invalid_duration_constraint.message";
		}
	}

	protected String getCommandName() {
		return "CreateDurationConstraint";
	}
	
	@Override
	public int getSearchLevel() {
		return 8;
	}
	
	@Override
	protected void configureClickLine() {
		/* Nothing to do */
	}
	
	@Override
	protected void setupPreview(boolean shift, boolean control) {
		previewLine.setLineStyle((byte) 4);
		previewLine.setHeadStyle((byte) 0);
		previewLine.setEndMargin(0, 15);
		previewLine.setEndMargin(1, 15);
	}
	
	@Override
	public boolean canStartAt(JomtPresentation presentation) {
		if (presentation == null) {
			return false;
		}
		if (presentation.getModel() == null) {
			return false;
		}
		return (presentation instanceof SequenceMessagePresentation);
	}
	
	@Override
	public boolean canEndAt(JomtPresentation presentation) {
		return canStartAt(presentation);
	}
	
	@Override
	protected boolean isAnchorSnapEnabled() {
		return false;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		// A release over empty space is consumed so the base mode does not act on it.
		if (findItemsAt(e, getSearchLevel(), false).isEmpty()) {
			e.consume();
			return;
		} else {
			super.mouseReleased(e);
		}
	}
	
	@Override
	protected JomtPresentation findPresentationAt(MouseEvent e) {
		JomtPresentation presentation = super.findPresentationAt(e);
		// A message hit is kept only if the search rectangle crosses the message's first segment,
		// so clicks beside the line are dropped.
		return filterMessageHit(presentation, e);
	}
	
	// @return the presentation which hits mouse cursor correctly.
	private JomtPresentation filterMessageHit(JomtPresentation presentation, MouseEvent e) {
		if (presentation instanceof SequenceMessagePresentation) {
			SequenceMessagePresentation smp = (SequenceMessagePresentation)presentation;
			Rectangle r = getHitRect(e); // Search area
			Point2D2[] points = smp.getPoints().toArray(new Point2D2[0]);
			if(points.length >= 2) {
				if(!r.intersectsLine(new Line2D2(points[0], points[1]))) {
					presentation = null;
				}
			}
		}
		return presentation;
	}
	
	private void snapToFirstMessage(Point2D2 point2D2) {
		SequenceMessagePresentation smp = (SequenceMessagePresentation)presentations[0];
		if(smp == null) return;
		Point2D2[] points = smp.getPoints().toArray(new Point2D2[0]);
		if(points.length >= 2) {
			Line2D2 line = new Line2D2(points[0], points[1]);
			Area area = createHitArea(point2D2);
			if(area.intersectsLine(line)) {
				point2D2.y = points[0].y;
			}
		}
	}

	private void snapToSecondMessage(Point2D2 point2D2) {
		SequenceMessagePresentation smp = (SequenceMessagePresentation)presentations[1];
		if(smp == null) return;
		Point2D2[] points = smp.getPoints().toArray(new Point2D2[0]);
		if(points.length >= 2) {
			Line2D2 line = new Line2D2(points[0], points[1]);
			Area area = createHitArea(point2D2);
			if(area.intersectsLine(line)) {
				point2D2.y = points[0].y;
			}
		}
	}
	
	private Area createHitArea(Point2D2 point2D2) {
		double d = 5.0;
		// A 10 by 10 square centred on the point; e.g. (40, 103) gives a square from (35, 98) to
		// (45, 108).
		return new Area(point2D2.x - d, point2D2.y - d, d * 2, d * 2);
	}

	@Override
	protected void updateHighlight(MouseEvent e) {	
		// Only the source is tracked here, and nothing happens once presentations[0] is set. A
		// presentation already picked through DiagramClickHelper takes precedence over a hit test
		// and marks the mode as connecting.
		if (presentations[0] == null) {
			JomtPresentation p = DiagramClickHelper.getPickedPresentation();
			if (p != null) {
				connecting = true;
			} else {
				p = findPresentationAt(e);
			}
			
			if (p != null) {
				if (p != presentations[0]) {
					if (canStartAt(p)) {
						highlightPresentation(p, 0);
						onSourceSet(p);
					} else {
						clearSourceHighlight();
					}
				}
			} else {
				clearSourceHighlight();
			}
		}
	}
	
	@Override
	protected void clearSourceHighlight() {
		if (highlightLine != null) {
			if (highlightLine != null) {
				shapeLayer.removeShape(highlightLine);
				highlightLine = null;
			}
		}
		// This mode's highlight line is removed before the base class clears its own source
		// highlight.
		super.clearSourceHighlight();
	}
}
