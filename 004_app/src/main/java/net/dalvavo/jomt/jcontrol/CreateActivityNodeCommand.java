/*
 * Creates one UML activity node together with its diagram presentation, with subclasses supplying
 * the node, its default name and any extra setup through createNode, getDefaultName and
 * configureNode. Callers set the presentation and diagram, and optionally the activity, partitions
 * and naming options, then call execute. execute checks for the project's element filter and asks
 * canCreate before handing off to runCommand. createActivityNode does the model work inside an
 * optional transaction: it makes the node, gives it a container, names it, adds its body, puts it
 * in the partitions, then registers, links, sizes and labels the presentation. Failures are logged
 * or shown, and the transaction is aborted when the command is transactional.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelException;
import app.menu.handlers.CommandException;
import app.ui.property.PresentationLinker;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.dalvavo.golf.control.BaseCommand;
import app.mindmap.ui.ModelAccessException;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SwimlaneIndependable;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.CommandFactory;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetUtil;

import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.util.UMLUtil;

public abstract class CreateActivityNodeCommand extends BaseCommand {

	/**
	 * Holds the node from createNode once createActivityNode has run; null before that.
	 */
	protected ActivityNode activityNode;

	/**
	 * Must be set before execute, which does nothing while it is null; createActivityNode casts it
	 * to RectPresentation.
	 */
	protected ActivityNodePresentation presentation;

	/**
	 * Required by execute; it also supplies the activity when none was set.
	 */
	protected UMLActivityDiagram diagram;

	/**
	 * When still null at createActivityNode time it is filled from the diagram and kept, so later
	 * calls reuse it.
	 */
	protected Activity activity;

	/**
	 * Passed to the view refresh after a successful run.
	 */
	protected boolean modified = false;

	/**
	 * When non-null, applyName uses it as given and neither autoNaming nor getDefaultName is
	 * consulted.
	 */
	protected String nameOverride = null;

	/**
	 * The body text a new action starts with; null gives it its default name as the body.
	 */
	protected String initialBody = null;

	/**
	 * Whether the presentation keeps the size it was given instead of being fitted to its
	 * content.
	 */
	protected boolean fixedLayout = false;

	/**
	 * Whether a node without a name override gets its generated default name; without it the
	 * node is left unnamed.
	 */
	protected boolean autoNaming = true;

	/**
	 * Filled through addPartition and addPartitions, and read once in createActivityNode.
	 */
	private List<ActivityPartition> partitions = new ArrayList<ActivityPartition>();

	/**
	 * Makes the bare node; if it already has an owner, createActivityNode keeps that container.
	 */
	abstract protected ActivityNode createNode();

	/**
	 * Runs after the presentation has been added to the filter and before it is linked to the
	 * node.
	 */
	abstract protected void configureNode();

	public ActivityNode getActivityNode() {
		return activityNode;
	}

	public void setPresentation(ActivityNodePresentation presentation) {
		this.presentation = presentation;
	}

	public ActivityNodePresentation getPresentation() {
		return presentation;
	}

	public void setDiagram(UMLActivityDiagram diagram) {
		this.diagram = diagram;
	}

	public UMLActivityDiagram getDiagram() {
		return this.diagram;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		// Read before the try so the catch below can abort the transaction on it.
		net.dalvavo.jomt.jutil.ElementFilter filter = AppRegistry.projectManager.getCurrentProject().elementFilter;
		try {
			// If any of the three is missing, nothing is done and nothing is logged.
			if (this.presentation == null || (filter == null) || this.diagram == null) {
				return;
			}

			// canCreate is asked here and again in createActivityNode, so an override is called
			// twice on each execute.
			if (!this.canCreate()) {
				return;
			}

			this.runCommand(filter);
		} catch (Exception e) {
			ErrorLogger.log(e);
			// Reached only for exceptions other than the three that runCommand handles itself.
			if (this.transactional) {
				filter.abortTransaction();
			}
		}
	}

	protected boolean canCreate() {
		return true;
	}

	protected void runCommand(net.dalvavo.jomt.jutil.ElementFilter filter) {
		try {
			this.createActivityNode(filter);
			// The refresh happens only when createActivityNode returns normally, and it is passed
			// the modified flag.
			if (AppContext.viewControl != null) {
                AppContext.viewControl.refresh(this.modified);
			}
		} catch (CommandException e) {
			// A CommandException message is shown to the user under the uml key; the other two
			// kinds are only logged.
			ErrorLogger.showMessage("uml", e.getMessage());
			if (this.transactional) {
				filter.abortTransaction();
			}
		} catch (ModelAccessException e1) {
			ErrorLogger.log(e1);
			if (this.transactional) {
				filter.abortTransaction();
			}
		} catch (ModelException e2) {
			ErrorLogger.log(e2);
			if (this.transactional) {
				filter.abortTransaction();
			}
		}

	}

	/**
	 * Returns the new node, or null when canCreate refuses, in which case no transaction is begun.
	 * The null checks in execute do not apply when this is called directly.
	 */
	public ActivityNode createActivityNode(net.dalvavo.jomt.jutil.ElementFilter filter)
			throws ModelException {
		if (!this.canCreate()) {
			return null;
		}

		// The commit at the end is reached only when no step throws; on an exception the catch in
		// runCommand or execute aborts instead.
		if (this.transactional) {
			filter.beginTransaction();
		}
		if (this.activity == null) {

			this.activity = this.diagram.getActivity();
		}

		this.activityNode = this.createNode();
		// The node must have a container before applyName runs, because applyName asserts it.
		// A node made in its owner (a pin on its action) keeps that one.
		if (this.activityNode.eContainer() == null) {
			this.activityNode.setActivity(this.activity);
		}
		this.applyName(this.activityNode);
		this.addBody(this.activityNode);

		// Partitions are left out only for a SwimlaneIndependable presentation that reports itself
		// independent; any other presentation puts the node in every collected partition.
		if (!(this.presentation instanceof SwimlaneIndependable)
				|| !((SwimlaneIndependable) this.presentation).isIndependent()) {
			for (ActivityPartition partition : this.partitions) {
				this.activityNode.getInPartitions().add(partition);
			}
		}

		// configureNode therefore sees both the named node and the registered presentation, but
		// the two are not yet linked.
		filter.addPresentation(this.presentation);
		this.configureNode();
		PresentationLinker.link(this.activityNode, this.presentation, this.diagram);
		((RectPresentation) this.presentation).update();
		// With fixedLayout the size the caller gave stays; otherwise adjustSize replaces it.
		if (!this.fixedLayout) {
			this.adjustSize();
		}
		if (this.shouldShowLabel()) {
			this.presentation.showLabel();
		}

		if (this.transactional) {
			filter.commitTransaction();
		}
		return this.activityNode;
	}

	/**
	 * The name comes from nameOverride first, then from getDefaultName when autoNaming is on. A
	 * null or empty result unsets the name instead of storing an empty string, so autoNaming false
	 * with no override gives an unnamed node.
	 */
	protected void applyName(ActivityNode activityNode) {
		assert activityNode.eContainer() != null : "The containing object is null.";

		if (this.nameOverride != null) {
			activityNode.setName(this.nameOverride);
			return;
		}

		String name = this.autoNaming ? this.getDefaultName(activityNode) : null;
		if (!UMLUtil.isEmpty(name)) {
			activityNode.setName(name);
		} else {
			activityNode.unsetName();
		}
	}

	/**
	 * Only called when autoNaming is on and no override is set.
	 */
	abstract protected String getDefaultName(ActivityNode activityNode);

	/**
	 * Gives the new node its body text, once it is named. Only nodes that carry a body, such as
	 * opaque actions, override this; other nodes have none.
	 */
	protected void addBody(ActivityNode activityNode) {
	}

	/**
	 * Finds the facet that holds the node and asks FacetUtil for a name that is unique for the
	 * NAMED_ELEMENT__NAME feature, built from the facet's symbolic name, the key and the fallback
	 * text def.
	 */
	protected String getLocalizedName(ActivityNode node, String key, String def) {
		Facet topFacet = FacetUtil.getFacet(node);
		assert topFacet != null : "The containing facet is none.";
		return FacetUtil.createUniqueName(this.activityNode,
				topFacet.getSymbolicName(), key, def,
				UMLPackage.Literals.NAMED_ELEMENT__NAME);
	}

	/**
	 * Always reads the diagram's activity, even when the activity field was set explicitly.
	 */
	protected Activity getActivity() {
		return this.diagram.getActivity();
	}

	/**
	 * Returning false leaves the label hidden after creation.
	 */
	protected boolean shouldShowLabel() {
		return true;
	}

	/**
	 * A default size wins and turns auto-resize off. Without one, auto-resize is switched on just
	 * long enough to fit the content once, then left off.
	 */
	protected void adjustSize() {
		JomtDefaultSizeUtilities util = CommandFactory.createDefaultSizeUtilities(this.presentation);
		if (util.hasDefaultSize()) {
			this.presentation.setAutoResize(false);
			this.presentation.setWidth(util.getDefaultWidth());
			this.presentation.setHeight(util.getDefaultHeight());
		} else {
			this.presentation.setAutoResize(true);
			this.presentation.autoResize();
			this.presentation.setAutoResize(false);
		}
	}

	/**
	 * Appends to the list, keeping duplicates. Partitions only take effect when added before
	 * createActivityNode runs.
	 */
	public void addPartitions(java.util.Collection<ActivityPartition> nodes) {
		this.partitions.addAll(nodes);

	}

	/**
	 * Adds one partition the node goes in; like addPartitions, before createActivityNode.
	 */
	public void addPartition(ActivityPartition partition) {
		this.partitions.add(partition);
	}

	public void setAutoNaming(boolean autoNaming) {
		this.autoNaming = autoNaming;
	}

	public void setFixedLayout(boolean fixedLayout) {
		this.fixedLayout = fixedLayout;
	}

	public void setNameOverride(String name) {
		this.nameOverride = name;
	}
}
