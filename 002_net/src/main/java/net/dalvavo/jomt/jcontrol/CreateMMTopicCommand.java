/*
 * Creates a new child topic under a parent topic in a mind-map diagram. The diagram and parent
 * come from the setters or, when no diagram was set, from the active view's first selected topic
 * shape. execute stops any text editing and decides whether a collapsed parent must be opened. It
 * then runs createTopic and the layout inside a transaction if the inherited useTransaction flag
 * is set, and commits in editor mode 2. Finally it notifies listeners, scrolls to the new topic,
 * and queues its selection on the Swing event thread. createTopic adds the shape and its branch
 * edge, picks the orientation from the parent, the side hint or the diagram's layout key, and
 * pushes the label commands onto the undo stack.
 */
package net.dalvavo.jomt.jcontrol;

import app.MindMapLayouter;
import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.mindmap.ui.DiagramElementProps;
import net.dalvavo.golf.model.ModelUpdateException;
import app.mindmap.ui.ProjectContext;
import app.UmlModelException;
import app.UndoStack;

import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.project.Project;
import net.dalvavo.jomt.jutil.SwingUtil;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.jomt.jview.ModeState;
import net.dalvavo.jomt.jview.ViewComponent;
import net.dalvavo.jomt.jview.ViewScroller;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;

/**
 * Create a topic as a child to the given parent topic
 */
public class CreateMMTopicCommand extends BaseCommand {

	private MMTopicShape parentShape;
	private MMDiagram diagram;
	private boolean notifyChange = false;
	private String label = null;
	/**
	 * Set only after a successful execute and read back through getCreatedShape.
	 */
	private MMTopicShape createdShape = null;
	/**
	 * -1 appends the topic after the existing children.
	 */
	private int insertIndex = -1;
	/**
	 * -1 means no side preference, 1 means left and 2 means right, as set by setParameter or
	 * setSideHint.
	 */
	private int sideHint = -1;
	private boolean forceOpen = false;
	/**
	 * Recomputed at the start of every execute.
	 */
	private boolean parentNeedsOpening = false;

	/**
	 * @param parentShape the parentShape to set
	 */
	public void setParentShape(MMTopicShape parentShape) {
		this.parentShape = parentShape;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param diagram the diagram to set
	 */
	public void setDiagram(MMDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * @param notifyChange the notifyChange to set
	 */
	public void setNotifyChange(boolean notifyChange) {
		this.notifyChange = notifyChange;
	}

	@Override
	public void setParameter(String aStr) {
		// Strings other than "right" and "left" leave the current hint unchanged.
		if (aStr != null) {
			if (aStr.equals("right")) {
				sideHint = 2;
			} else if (aStr.equals("left")) {
				sideHint = 1;
			}
		}
	}

	@Override
	public void execute() {
		try {
			Project project = ProjectContext.current.getProject();
			ModelSession session = project.session;
			if (session == null) {
				return;
			}
			// Only when no diagram was set are both the diagram and the parent taken from the
			// active view. Otherwise the caller must also set the parent.
			if (diagram == null) {
				DiagramRefresher activeView = AppContext.views.getActiveView();
				if (activeView == null) {
					return;
				}
				Diagram diagElement = activeView.getDiagram();
				if (!(diagElement instanceof MMDiagram)) {
					return;
				}
				diagram = (MMDiagram) diagElement;
				DiagramElement[] selectedDE = activeView.getSelectedElements();
				if ((selectedDE == null) || (selectedDE.length == 0)) {
					return;
				}
				for (DiagramElement dElement : selectedDE) {
					if (dElement instanceof MMTopicShape) {
						parentShape = (MMTopicShape) dElement;
						break;
					}
				}
			}
			if (parentShape == null) {
				return;
			}

			// Text editing is stopped only on the event thread and only when the application is
			// not busy.
			if (!AppContext.isBusy() && SwingUtilities.isEventDispatchThread()) {
				ViewComponent currentView = AppContext.views.getFocusedComponent();
				if (currentView != null) {
					if ((Object) currentView instanceof DiagramRefresher) {
						((DiagramRefresher) (Object) currentView).getTextEditor().stopEditing();
					} else {
						currentView.stopEditing();
					}
				}
			}

			parentNeedsOpening = false;
			// A collapsed parent is opened unless change notification is on and forcing is off.
			// For example, notifyChange true with forceOpen false leaves it collapsed.
			if (parentShape.isCollapsed()) {
				if (!notifyChange || forceOpen) {
					parentNeedsOpening = true;
				}
			}

			try {
				if (useTransaction) {
					session.beginTransaction();
				}
				MMTopicShape newShape = createTopic(project, session);

				if (parentNeedsOpening) {
					OpenCloseMMTopicCommand openCommand =
						new OpenCloseMMTopicCommand();
					openCommand.setTopic(parentShape);
					// The open command sets its own transaction flag while this command's
					// transaction may still be open.
					openCommand.setUseTransaction(true);
					openCommand.execute();
				}
				// the new topic takes its place and size in its tree
				new MindMapLayouter(diagram).layout();

				if (useTransaction) {
					ModeState state = AppContext.views.
						getEditorState().getModeState();
					int prevMode = state.getMode();
					state.setMode(2);
					try {
						session.commitTransaction();
					} finally {
						state.setMode(prevMode);
					}
				}

				// Unlike the failure paths, only a completed creation reaches the notifier here.
				if (AppContext.notifier != null) {
					AppContext.notifier.applyNotify(notifyChange);
				}
				centerOn(newShape);
				SwingUtil.invokeLater(() -> selectShape(newShape));
				createdShape = newShape;
			} catch (UmlModelException umlException) {
				// Each model error is logged and aborted without rethrowing. Other exceptions are
				// aborted and rethrown to the outer catch.
				ExceptionLogger.logMessage("uml", umlException.getMessage());
				if (useTransaction) {
					session.abortTransaction();
				}
			} catch (ModelException modelException) {
				ExceptionLogger.logException(modelException);
				if (useTransaction) {
					session.abortTransaction();
				}
			} catch (ModelUpdateException updateException) {
				ExceptionLogger.logException(updateException);
				if (useTransaction) {
					session.abortTransaction();
				}
			} catch (Exception exception) {
				if (useTransaction) {
					session.abortTransaction();
				}
				throw exception;
			}
		} catch (Exception exception) {
			ExceptionLogger.logException(exception);
		}
	}

	/**
	 * Create a MMTopicShape as a child to the given MMTopicShape as parent
	 *
	 * @param project the project
	 * @param session the editor session
	 * @return the novel topic shape
	 */
	public MMTopicShape createTopic(Project project, ModelSession session)
		throws ModelUpdateException, InterruptedException, RollbackException {
		MMTopicShape newShape =
			MMNotationFactory.eINSTANCE.createMMTopicShape();
		MMBranchEdge edge =
			MMNotationFactory.eINSTANCE.createMMBranchEdge();
		edge.setStyle(NotationFactory.eINSTANCE.createEdgeStyle());
		// A root parent with no side hint ignores the insert index and appends, so the child count
		// used for alternation matches the position.
		int tmpIndex = insertIndex;
		if ((insertIndex >= 0) && parentShape.isRoot() && (sideHint < 0)) {
			tmpIndex = -1;
		}
		// The shape joins the diagram before it becomes a child of the parent.
		diagram.getTopicShapes().add(newShape);
		edge.setTopic(newShape);

		EditingDomain domain = session.getDomain();

		Command addShapeCommand = AddCommand.create(domain, parentShape,
			MMNotationPackage.Literals.TOPIC_CHILDREN, newShape, tmpIndex);
		// An AddCommand index of -1 appends to the parent's children.
		CommandExecutor.execute(domain, addShapeCommand);

		if (parentShape.isRoot()) {
			// The count is taken after the add, so it includes the new topic. Under
			// "left_and_right", a count of 4 gives LEFT and a count of 5 gives RIGHT.
			final int ROOT_CHILD_COUNT = parentShape.getChildElements().size();
			if (sideHint < 0) {
				if (DiagramElementProps.getLayoutKey(diagram.getStyleMap()).equals("left_and_right")) {
					// Alternate right and left.
					if (0 == (ROOT_CHILD_COUNT % 2)) {
						newShape.setOrientation(
							MMOrientationKind.LEFT);
					} else {
						newShape.setOrientation(
							MMOrientationKind.RIGHT);
					}
				} else if (DiagramElementProps.getLayoutKey(diagram.getStyleMap()).equals("right")) {
					newShape.setOrientation(
						net.dalvavo.notation.mindmap.
						MMOrientationKind.RIGHT);
				} else {
					newShape.setOrientation(
						net.dalvavo.notation.mindmap.
						MMOrientationKind.RIGHT);
				}
			} else {
				// An explicit hint maps through the orientation enum's integer lookup, using 1 for
				// "left" and 2 for "right" from setParameter.
				newShape.setOrientation(
					MMOrientationKind.get(sideHint));
			}
		} else {
			// Inherits the same orientation from its parent.
			newShape.setOrientation(parentShape.getOrientation());
		}

		// append only queues the label command, while appendAndExecute runs the CommandFactory
		// command. The whole compound then goes on the undo stack as one step.
		CompoundCommand compoundCommand = new CompoundCommand();

		Command setTopicLabelCommand =
			SetCommand.create(domain, newShape, MMNotationPackage.Literals.TOPIC_LABEL, label);
		compoundCommand.append(setTopicLabelCommand);

		Command setDefaultFontCommand =
			CommandFactory.createSetCommand(session.getDomain(),
				newShape, MMNotationPackage.Literals.TOPIC_LABEL);
		compoundCommand.appendAndExecute(setDefaultFontCommand);

		UndoStack.push(compoundCommand);

		diagram.getTopicShapes().add(newShape);

		return newShape;
	}

	/**
	 * Placing the input MMTopicShape in the center
	 *
	 * @param mmShape The MMTopicShape to be centered
	 */
	private void centerOn(MMTopicShape mmShape) {
		// Scrolls the active view to the shape's position converted to device coordinates. It does
		// nothing without a view or a shape.
		DiagramRefresher diagramRefresher = null;
		if (AppContext.views != null) {
			diagramRefresher = AppContext.views.getActiveView();
		}

		if ((mmShape == null) || (diagramRefresher == null)) {
			return;
		}

		double deviceX =
			diagramRefresher.getCoordinateMapper().toDeviceCoordX(mmShape.getX());
		double deviceY =
			diagramRefresher.getCoordinateMapper().toDeviceCoordY(mmShape.getY());

		ViewScroller scroller =
			new ViewScroller(diagramRefresher);
		DiagramElement[] dElements = new DiagramElement[] { mmShape };
		scroller.scrollTo(dElements, deviceX, deviceY);
	}

	/**
	 * Runs later on the event thread and looks up the active view at that time, which is not
	 * necessarily the view used during execute.
	 */
	private void selectShape(MMTopicShape mmShape) {
		DiagramRefresher diagramRefresher = null;
		if (AppContext.views != null) {
			diagramRefresher = AppContext.views.getActiveView();
		}

		if ((mmShape == null) || (diagramRefresher == null)) {
			return;
		}

		diagramRefresher.select(mmShape);
		diagramRefresher.refresh(true);
	}

	/**
	 * @return the createdShape
	 */
	public MMTopicShape getCreatedShape() {
		return createdShape;
	}

	/**
	 * Set the insert index for the new topic adding to other child nodes
	 * use -1, which is default value, to add topic as last child
	 *
	 * @param idx index of child node
	 */
	public void setInsertIndex(int idx) {
		insertIndex = idx;
	}

	/**
	 * Set horizontal direction
	 *
	 * @param   side 1 for left and 2 for right. Otherwise, nothing.
	 */
	public void setSideHint(int side) {
		sideHint = side;
	}

	/**
	 * Set whether to force open the parent topic or not
	 *
	 * @param doForceOpen whether to force open or not
	 */
	public void setForceOpen(boolean doForceOpen) {
		forceOpen = doForceOpen;
	}
}
