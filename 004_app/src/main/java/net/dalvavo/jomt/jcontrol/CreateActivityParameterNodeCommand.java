/*
 * Creates an activity parameter node, the matching owned parameter on the activity and a
 * presentation placed inside a given container, then scrolls the diagram editor to it. execute
 * does this work itself rather than through the base createActivityNode, so the base class's
 * partitions, addBody, canCreate, fixedLayout and shouldShowLabel play no part. It needs a
 * presentation, a diagram, an element filter and a parent container, and the activity falls back
 * to the diagram's. Sizing keeps the node centred on the spot where it was placed, and all model
 * changes run in one optional transaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import app.ui.property.PresentationLinker;
import app.menu.handlers.ElementUtil;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.Resources;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.GeomRect;
import net.dalvavo.jomt.jutil.ElementFilter;
import app.mindmap.ui.ModelAccessException;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.CommandFactory;
import net.dalvavo.jomt.jview.CanvasAutoScroller;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateActivityParameterNodeCommand extends CreateObjectNodeCommand {
	/**
	 * Required by execute; the presentation is put into it with a depth one less than the
	 * container's.
	 */
	protected PresentationContainer parentContainer = null;

	/**
	 * The cast holds for nodes made by createParameterNode, which is the only way this class sets
	 * the node.
	 */
	public ActivityParameterNode getParameterNode() {
		return (ActivityParameterNode) super.getActivityNode();
	}

	public void setContainer(PresentationContainer container) {
		this.parentContainer = container;
	}

	@Override
	public void execute() {
		ElementFilter filter = AppRegistry.projectManager.getCurrentProject().elementFilter;
		try {
			if (this.presentation == null || (filter == null) || this.diagram == null) {
				return;
			}

			// Without a container nothing is created and nothing is reported.
			if (this.parentContainer == null) {
				return;
			}

			if (this.activity == null) {
				this.activity = this.diagram.getActivity();
			}

			// One attempt is made: a CommandException aborts the transaction, is logged, and ends
			// the method.
			int retries = 100;
			while (true) {
				if (retries-- <= 0) {
					return;
				}
				try {
					if (this.transactional) {
						filter.beginTransaction();
					}
					this.activityNode = this.createParameterNode();
					ActivityParameterNode parameterNode = (ActivityParameterNode) this.activityNode;
					// applyName asserts that the node has a container, so the activity must be set
					// first.
					parameterNode.setActivity(this.activity);
					this.applyName(parameterNode);
					// The owned parameter takes the name just assigned, so applyName must come
					// first; with autoNaming off and no override, the parameter gets a null name.
					parameterNode.setParameter(this.activity.createOwnedParameter(parameterNode
							.getName(), parameterNode.getType()));
					filter.addPresentation(this.presentation);
					// The model is set here directly, and PresentationLinker.link connects the two
					// again further down.
					this.presentation.setModel(parameterNode);
					this.presentation.setDepth(
							this.parentContainer.getDepth() - 1);

					this.presentation.setContainer(this.parentContainer);
					((RectPresentation) this.presentation).update();
					JomtDefaultSizeUtilities util = CommandFactory
							.createDefaultSizeUtilities(this.presentation);
					// Worked example: a default width of 80 against an old width of 40 moves x
					// left by (80 - 40) / 2 = 20, so the centre stays where it was.
					if (util.hasDefaultSize()) {
						GeomRect oldBounds = this.presentation.getBounds();
						this.presentation.setAutoResize(false);
						this.presentation.setWidth(util
								.getDefaultWidth());
						this.presentation.setHeight(util
								.getDefaultHeight());
						// keep the node centred on its previous position
						GeomPoint apoint = this.presentation.getLocation();
						apoint.x -= ((util.getDefaultWidth() - oldBounds.width) / 2.0);
						apoint.y -= ((util.getDefaultHeight() - oldBounds.height) / 2.0);
						this.presentation.setLocation(apoint);
					} else {
						GeomRect oldBounds = this.presentation.getBounds();
						this.presentation.setAutoResize(true);
						// Without a default size the width is the preferred width and the height
						// is the text height plus 8; a text height of 12 gives 20.
						double width = this.presentation.getPreferredWidth();
						double height = 5.0 + this.presentation.getTextHeight()
								+ 3.0;
						this.presentation.setWidth(width);
						this.presentation.setHeight(height);
						GeomPoint point = this.presentation.getLocation();
						// Same centring as above: growing the height from 10 to 20 moves y up by
						// 5.
						point.x -= ((width - oldBounds.width) / 2.0);
						point.y -= ((height - oldBounds.height) / 2.0);
						this.presentation.setLocation(point);
					}

					ElementUtil.prepare(parameterNode);
					PresentationLinker.link(parameterNode, this.presentation, this.diagram);
					((RectPresentation) this.presentation).update();
					// adjustSize runs whatever the branch above did. With a default size it sets
					// the same width and height again; otherwise it fits the content, while the
					// centring shift stays based on the earlier size.
					this.adjustSize();

					if (this.transactional) {
						filter.commitTransaction();
					}

					// Scrolling and refresh happen only after a commit, and are skipped whenever
					// an exception ends the attempt.
					this.showInView(
							(ActivityParameterNodePresentation) this.presentation);
					if (AppContext.viewControl != null) {
						AppContext.viewControl.refresh(
								this.modified);
					}
					return;
				} catch (CommandException e2) {
					ErrorLogger.log(e2);
					if (this.transactional) {
						filter.abortTransaction();
					}
					return;
				} catch (ModelAccessException e) {
					ErrorLogger.log(e);
					if (this.transactional) {
						filter.abortTransaction();
					}
					return;
				} catch (Exception e) {
					if (this.transactional) {
						filter.abortTransaction();
					}
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Does nothing when the diagram view, its editor or the presentation is missing; otherwise the
	 * editor scrolls so the new presentation is visible.
	 */
	protected void showInView(ActivityParameterNodePresentation presentation) {
		if (AppContext.diagramView == null) {
			return;
		}

		DiagramEditor editorView = AppContext.diagramView.getEditor();
		if (presentation == null || editorView == null) {
			return;
		}

		Presentation[] os = { presentation };
		new CanvasAutoScroller(editorView).scrollToPresentations(os);
	}

	/**
	 * Nothing extra to set up, and execute here never calls this.
	 */
	@Override
	protected void configureNode() {
	}

	/**
	 * The label key is used both as the naming key and, read from the resource bundle, as the
	 * fallback text.
	 */
	@Override
	protected String getDefaultName(ActivityNode node) {
		return this.getLocalizedName(node,
				"uml.activity_parameter_node.label",
				Resources.getBundle()
				.getString("uml.activity_parameter_node.label"));
	}

	/**
	 * Used only when the base createActivityNode runs; execute here calls createParameterNode
	 * directly.
	 */
	@Override
	protected ActivityNode createNode() {
		return this.createParameterNode();
	}

	@Override
	public ActivityNode getActivityNode() {
		return this.getParameterNode();
	}

	/**
	 * Override point for the node type; every use of the result in this class casts it to
	 * ActivityParameterNode.
	 */
	protected ActivityParameterNode createParameterNode() {
		return UMLFactory.eINSTANCE.createActivityParameterNode();
	}
}
