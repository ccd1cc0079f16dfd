/*
 * Inserts a new topic between a parent and the topics selected in the active mind-map view, which
 * become children of the new topic. filterTopicShapes keeps the selected topic shapes only when
 * none is a root and all share one parent, records that parent in parentShape, and sorts them by
 * position among its children. In one transaction the new shape takes the first selected child's
 * slot, copies its manual placement and layout, and adopts every selected topic. The diagram is
 * then laid out again and the transaction committed in editor mode 2. Afterwards the view scrolls,
 * and selection of the new topic is deferred to the Swing event thread.
 */
package net.dalvavo.jomt.jcontrol;

import app.MindMapLayouter;
import app.ui.property.AppContext;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.mindmap.ui.CoordinateMapper;
import app.mindmap.ui.DiagramElementProps;
import app.mindmap.ui.ProjectContext;
import app.ShapeOffsetter;
import app.UndoStack;

import com.google.common.collect.Iterables;

import java.util.Arrays;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.golf.widget.LayoutInfo;
import net.dalvavo.jomt.jutil.SwingUtil;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.jomt.jview.ModeState;
import net.dalvavo.jomt.jview.ViewScroller;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;

public class CreateMMParentTopicCommand extends BaseCommand {
	/**
	 * Assigned only by allShareSameParent, and only while still null.
	 */
	private MMTopicShape parentShape = null;
	/**
	 * Kept after execute so the deferred selectShape call can reach the same view.
	 */
	private DiagramRefresher diagramView;

	@Override
	public void execute() {
		try {
			ModelSession session = ProjectContext.current.getProject().session;
			diagramView = AppContext.views.getActiveView();
			Diagram diagram = diagramView.getDiagram();
			if (!(diagram instanceof MMDiagram)) {
				return;
			}

			MMTopicShape[] mmShapes = filterTopicShapes(diagramView.getSelectedElements());
			// Null means no topic was selected, a root was selected, or the selected topics have
			// different parents.
			if (mmShapes == null) {
				return ;
			}

			diagramView.stopEditing();

			try {
				session.beginTransaction();

				// The index is read before the new shape is moved in. For example, with selected
				// children at indices 2 and 4, the new topic takes index 2.
				int indexOfFirstChild = parentShape.getChildTopics().indexOf(mmShapes[0]);

				MMTopicShape newShape = MMNotationFactory.eINSTANCE.createMMTopicShape();
				((MMDiagram) diagram).getTopicShapes().add(newShape);

				// Pushes a command from CommandFactory for the new shape's label feature onto the
				// undo stack.
				UndoStack.push(
					CommandFactory.createSetCommand(session.getDomain(),
						newShape,
						MMNotationPackage.Literals.TOPIC_LABEL));

				MoveMMtopicCommand moveCommand = new MoveMMtopicCommand();
				moveCommand.setInsertIndex(indexOfFirstChild);
				moveCommand.setExpanded(isPrimaryOrientation(mmShapes[0]));
				moveCommand.setParentTopic(parentShape);
				moveCommand.moveTopic((MMDiagram) diagram, newShape, parentShape);

				// Keeps a hand-placed sibling's horizontal edge. For a LEFT topic, the right edges
				// are compared: a sibling maxX of 300 and a new maxX of 260 give an offset of 40.
				// For other orientations, the left edges are compared.
				if (mmShapes[0].isManuallyPlaced()) {
					newShape.setManuallyPlaced(true);
					double siblingEdgeX = isPrimaryOrientation(mmShapes[0]) ?
						mmShapes[0].getMaxX() : mmShapes[0].getMinX();
					double newShapePointX = isPrimaryOrientation(newShape) ?
						newShape.getMaxX() : newShape.getMinX();
					double offsetX = siblingEdgeX - newShapePointX;

					Vector2D offset = new Vector2D(offsetX, 0.0);
					ShapeOffsetter shapeOffsetter =
						new ShapeOffsetter((MMDiagram) diagram);
					shapeOffsetter.offsetShape(newShape, offset);
				}

				// The new topic takes the layout style of the first selected topic, if it has one.
				LayoutInfo layoutInfo =
					DiagramElementProps.findLayout(mmShapes[0].getStyle());
				if (layoutInfo != null) {
					DiagramElementProps.applyLayout(newShape.getStyle(), layoutInfo);
				}

				for (int i = 0; i < mmShapes.length; i++) {
					// -1 appends, and the array is sorted, so the adopted topics keep their
					// relative order under the new topic.
					moveCommand.setInsertIndex(-1);
					moveCommand.setExpanded(isPrimaryOrientation(mmShapes[i]));
					moveCommand.moveTopic((MMDiagram) diagram, mmShapes[i], newShape, true);
				}
				// Layout runs after all moves so positions reflect the final tree.
				new MindMapLayouter((MMDiagram) diagram).layout();

				ModeState state = AppContext.views.
					getEditorState().getModeState();
				int prevMode = state.getMode();
				// Mode 2 applies only during the commit and is restored in finally even if the
				// commit throws.
				state.setMode(2);

				try {
					session.commitTransaction();
				} finally {
					state.setMode(prevMode);
				}

				alignViewToShapes(diagramView);
				SwingUtil.invokeLater(() -> selectShape(newShape));
			} catch (ModelException modelException) {
				ExceptionLogger.logException(modelException);
				// Model errors are logged and absorbed. Other exceptions are aborted and rethrown
				// to the outer catch, which logs them.
				session.abortTransaction();
			} catch (Exception exception) {
				session.abortTransaction();
				throw exception;
			}
		} catch (Exception exception) {
			ExceptionLogger.logException(exception);
		}
	}

	protected void selectShape(MMTopicShape newShape) {
		diagramView.select(newShape);
		diagramView.refresh(true);
	}

	/**
	 * Returns null unless the selection holds at least one topic shape and all of them pass
	 * allShareSameParent.
	 */
	private MMTopicShape[] filterTopicShapes(DiagramElement[] selectedDEs) {
		MMTopicShape[] mmShapes = null;
		Iterable<MMTopicShape> shapes =
			Iterables.filter(Arrays.asList(selectedDEs), MMTopicShape.class);

		if (!Iterables.isEmpty(shapes)) {
			if (allShareSameParent(shapes)) {
				mmShapes = sortShapesByIndex(shapes);
			}
		}
		return mmShapes;
	}

	/**
	 * Exchange sort on each shape's index in the parent's child list, calling indexOf for every
	 * compared pair. For example, indices [5, 1, 3] become [1, 3, 5].
	 */
	private MMTopicShape[] sortShapesByIndex(Iterable<MMTopicShape> shapes) {
		MMTopicShape[] result =
			Iterables.toArray(shapes, MMTopicShape.class);

		EList<MMTopicShape> children = parentShape.getChildTopics();

		for (int i = 0; i < result.length - 1; i++) {
			for (int j = i + 1; j < result.length; j++) {
				int indexOfI = children.indexOf(result[i]);
				int indexOfJ = children.indexOf(result[j]);
				if (indexOfI > indexOfJ) {
					MMTopicShape temp = result[i];
					result[i] = result[j];
					result[j] = temp;
				}
			}
		}
		return result;
	}

	/**
	 * Returns false at the first root. A parentShape taken from earlier shapes stays set even when
	 * the result is false.
	 */
	private boolean allShareSameParent(Iterable<MMTopicShape> shapes) {
		for (MMTopicShape mmShape : shapes) {
			if (mmShape.isRoot()) {
				return false;
			}
			if (parentShape == null) {
				parentShape = mmShape.getParentTopic();
			} else if (mmShape.getParentTopic() != parentShape) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Align view to selected topics
	 */
	private void alignViewToShapes(DiagramRefresher diagramView) {
		if (diagramView == null) {
			return;
		}
		// Without a selected topic the scroll target stays at model point (0, 0).
		double x = 0;
		double y = 0;
		DiagramElement[] dElements = diagramView.getSelectedElements();
		// When several topics are selected, the last one in selection order gives the target.
		for (DiagramElement dElement: dElements) {
			if (dElement instanceof MMTopicShape) {
				MMTopicShape topic = (MMTopicShape) dElement;
				x = topic.getX();
				y = topic.getY();
			}
		}

		CoordinateMapper coordMapper = diagramView.getCoordinateMapper();
		double devx = coordMapper.toDeviceCoordX(x);
		double devy = coordMapper.toDeviceCoordY(y);

		ViewScroller scroller =
			new ViewScroller(diagramView);
		scroller.scrollTo(dElements, devx, devy);
	}

	/**
	 * True only for LEFT orientation, which picks right edges and expansion in the callers.
	 */
	private boolean isPrimaryOrientation(MMTopicShape mmShape) {
		return mmShape.getOrientation() == MMOrientationKind.LEFT;
	}
}
