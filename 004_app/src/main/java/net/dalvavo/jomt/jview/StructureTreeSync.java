package net.dalvavo.jomt.jview;

import common.ActivityDiagramUtil;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.DefaultViewOptions;
import app.menu.handlers.ElementUtil;
import app.ui.property.ModelElementSource;
import net.dalvavo.golf.model.ModelException;
import app.ui.property.Resources;
import common.TemplateUtil;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.dalvavo.jomt.jutil.ElementFilter;
import app.ui.ModelView;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.DiagramNodeObject;
import net.dalvavo.jmodel.ExtendPresentation;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.IncludePresentation;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UsagePresentation;
import net.dalvavo.jomt.jutil.TreeNodeFilter;
import net.dalvavo.jomt.jview.swing.TreeEditorPeer;
import net.dalvavo.model.extension.Hyperlink;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.Extension;
import org.eclipse.uml2.uml.ExtensionEnd;
import org.eclipse.uml2.uml.ExtensionPoint;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.ProfileApplication;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.Usage;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.uml2.uml.profile.standard.Realization;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 構成ツリーを同期させるクラスです。
 * モデルの状態に合わせて、ツリーを同期させるためにリスナーなどを設置しています。
 *
 */

@Deprecated
public class StructureTreeSync extends AbstractDiagramTreeModel {

	private static final long serialVersionUID = 1672720282898952002L;

	private static final Logger LOG = LoggerFactory.getLogger(StructureTreeSync.class);

	private Map<Stereotype, ProfileApplication> stereotypeProfiles = new HashMap<>();


	public StructureTreeSync(TreeNode rootNode) {
		super(rootNode);
	}

	/**
	 * A name typed in the tree is set on the element by the project view's mode; the node keeps
	 * its element and is drawn again.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		nodeChanged((TreeNode) path.getLastPathComponent());
	}

	/**
	 * The top node, the project's, is no leaf even while the project holds nothing yet: the tree
	 * unfolds a top node that is no leaf when it is given the model, so the rows added below it
	 * show from the start.
	 */
	@Override
	public boolean isLeaf(Object node) {
		return node != getRoot() && super.isLeaf(node);
	}

	/**
	 * ルートの名前空間からツリーを構築し、設定値の変更の監視を開始します。
	 *
	 * @param modelFilter モデル
	 */
	@Override
	public void onModelChanged(ElementFilter modelFilter) {
		// The root is cast to Namespace, so the filter must resolve to a namespace. The tree is
		// built first and existing namespaces are refreshed afterwards, because updateNode only
		// moves or adds nodes whose container node is already in the tree.
		Namespace rootNs = (Namespace) ProjectAccess.findElement(modelFilter);
		buildTree(rootNs);
		visitMembers(rootNs);
		// clear removes this listener; until then, setting changes keep updating the tree.
		AppSettings.settings.addPropertyChangeListener(this);
	}

	/**
	 * 設定値の変更を監視し、変更時の処理を行います。
	 *
	 * @param evt プロパティチェンジ・イベント
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only changes raised by a ModelElementSource are handled here; every event still reaches
		// the superclass below.
		if (evt.getSource() instanceof ModelElementSource) {
			if (evt.getPropertyName().equals("basic.show_role_icons_on_the_tree") ||
					evt.getPropertyName().equals("basic.only_show_navigatable_associationend_on_the_tree") ||
					evt.getPropertyName().equals("basic.er_show_relation_on_tree") ||
					evt.getPropertyName().equals("basic.show_port_icons_on_the_tree")) {
				refreshAssociationEnds();
			} else if (evt.getPropertyName().equals("basic.structure_tree_statemachine_state")) {
				// Every state chart diagram in the project is updated, so turning the setting on
				// adds vertex nodes and turning it off removes all children of each diagram node.
				for (Object obj : ProjectAccess.getAllElements()) {
					if (isStateChartDiagram(obj)) {
						updateStateDiagram((UMLStateChartDiagram) obj, AppSettings.settings.getBoolean(evt.getPropertyName()));
					}
				}
			} else if (evt.getPropertyName().equals("basic.structure_tree_activity_action")) {
				for (Object obj : ProjectAccess.getAllElements()) {
					if (isActivityDiagram(obj)) {
						updateActivityDiagram((UMLActivityDiagram) obj, AppSettings.settings.getBoolean(evt.getPropertyName()));
					}
				}
			}
		}
		super.propertyChange(evt);
	}

	private boolean isStateChartDiagram(Object o) {
		return o instanceof UMLStateChartDiagram;
	}

	private boolean isActivityDiagram(Object o) {
		return o instanceof UMLActivityDiagram;
	}

	@Override
	public void clear() {
		AppSettings.settings.removePropertyChangeListener(this);

		super.clear();
	}

	/**
	 * Each call has its own catch. A ModelException stops only the remaining members of the
	 * namespace being visited, and the enclosing namespace goes on with its next member.
	 */
	private void visitMembers(Namespace ns) {
		try {

			for (Iterator<?> i = ns.getMembers().iterator(); i.hasNext(); ) {
				NamedElement m = (NamedElement) i.next();
				if (m instanceof Namespace) {
					Namespace namespace = (Namespace) m;
					// A nested namespace is updated before its own members are visited, so it is
					// already in place when they look for their container node.
					updateNode(m);
					visitMembers(namespace);
				}
				onElement(m);
			}
		} catch (ModelException e) {
			ErrorLogger.log("uml", "associationend_must_have_association.message");
		}
	}

	/**
	 * Subclasses might want to implement this
	 */
	protected void onElement(NamedElement e) throws ModelException {
	}

	/**
	 * For each changed element: a node of an element no longer in a resource goes, the missing
	 * nodes of the element and its children are added, and its node is redrawn (its name may
	 * have changed).
	 */
	@Override
	protected void updateNodes(net.dalvavo.golf.model.ElementChange[] changes) {
		for (net.dalvavo.golf.model.ElementChange change : changes) {
			if (!(change.getNotifier() instanceof EObject)) {
				continue;
			}
			EObject changed = (EObject) change.getNotifier();
			// a deleted element, or one inside a deleted element, is in no resource
			if (changed.eResource() == null) {
				removeNode(changed);
				continue;
			}
			addMissingNodes(changed);
			ModelTreeNode node = findNode(changed);
			if (node != null) {
				removeDetachedChildNodes(node);
				nodeChanged(node);
			}
		}
	}

	/** Drops the nodes under the node whose elements were taken out of the model (deleted). */
	private void removeDetachedChildNodes(ModelTreeNode node) {
		for (EObject element : new ArrayList<EObject>(nodesByObject.keySet())) {
			ModelTreeNode child = findNode(element);
			// a deleted element is in no resource (the transaction's change record may hold it)
			if (child != null && child.getParent() == node && element.eResource() == null) {
				removeNode(element);
			}
		}
	}

	private void addMissingNodes(EObject element) {
		// a profile being applied is told of before its profile is set; it is added when that is
		if (element instanceof ProfileApplication && ((ProfileApplication) element).getAppliedProfile() == null) {
			return;
		}
		// an element moved to another owner (a topic to another parent topic) moves its row, with
		// the rows below it
		ModelTreeNode shown = findNode(element);
		if (shown != null && shown.getParent() != findContainerNode(element)) {
			updateNode(element);
		}
		if (findNode(element) == null && createLookup().isIncluded(element) && isVisibleInTree(element)) {
			addNode(element);
		}
		for (EObject child : getChildObjects(element)) {
			if (child != null) {
				addMissingNodes(child);
			}
		}
	}

	protected void onObject(Object o) throws ModelException {
	}

	/**
	 * Collects the notifiers related to the given object.
	 */
	protected void collectNotifiers(Set<Notifier> notifiers, Object o) {
		TemplateableElement t = TemplateUtil.asTemplateableElement(o);
		if (t != null) {
			notifiers.add(t);
		}
		if (o instanceof Hyperlink) {
			EObject diagram = ((Hyperlink) o).getLinkedObject();
			if (diagram != null) {
				notifiers.add(diagram);
			}
		}
	}

	protected void onObjectAdded(Object obj) {
	}

	/**
	 * Builds the tree for a profile application.
	 */
	protected void addNodesFor(HashSet children, Object obj) {
		if (obj instanceof ProfileApplication) {
			buildTree((ProfileApplication) obj);
		}
	}

	/*
	 * Determines if an element should be added to
	 * the tree.
	 */
	protected boolean isVisibleInTree(EObject elem) {
		if (elem instanceof State) {
			if (elem instanceof FinalState) {
				// Final states never get a node, whatever the setting. Other states and actions
				// follow their setting, and null is never visible.
				return false;
			}

			return AppSettings.settings.getBoolean("basic.structure_tree_statemachine_state");
		}

		if (elem instanceof Action) {
			return AppSettings.settings.getBoolean("basic.structure_tree_activity_action");
		}

		return elem != null;
	}

	public void refreshAssociationEnds() {
		try {
			// Any exception ends the whole pass, so ends after the failing element are not
			// refreshed.
			for (Iterator<?> it = ((ElementFilter) AppRegistry.projectManager.getCurrentProject().model).getElements().iterator(); it.hasNext(); ) {
				EObject current = (EObject) it.next();
				if (!(current instanceof Property)) {
					continue;
				}
				Association association = ((Property) current).getAssociation();
				// extension ends and unassociated properties other than ports are skipped
				if (current instanceof ExtensionEnd || association instanceof Extension || (association == null && current instanceof Port == false)) {
					continue;
				}

				updateNode(current);
			}
		} catch (Exception e) {
			ErrorLogger.log("uml", "associationend_must_have_association.message");
		}
	}

	protected JTree getTree(ProjectView projectView) {
		return (JTree) ((TreeEditorPeer) projectView.getStructureViewComponent()).getComponent();
	}

	protected boolean isTreeObject(Object o) {
		return (o instanceof Classifier ||
				o instanceof org.eclipse.uml2.uml.Package ||
				o instanceof Property ||
				o instanceof Operation ||
				o instanceof UMLDiagram ||
				o instanceof MMTopicPresentation ||
				o instanceof State ||
				o instanceof Action);
	}

	public void buildTree(EObject element) {
		// The parent is added before recursing, because addNode drops any element whose container
		// node is not yet in the tree.
		if (createLookup().isIncluded(element) && isVisibleInTree(element)) {
			addNode(element);
		}

		for (EObject child : getChildObjects(element)) {
			if (child != null) {
				buildTree(child);
			}
		}

		for (UMLDiagram diagram : getDiagramChildren(element)) {
			// Activity diagrams are skipped here because getChildObjects already returns them as
			// children. State chart diagrams are excluded there and are added only through this
			// loop.
			if (!isActivityDiagram(diagram)) {
				addNode(diagram);
			}
			if (AppSettings.settings.getBoolean("basic.structure_tree_statemachine_state") && isStateChartDiagram(diagram)) {
				addStateVertices((UMLStateChartDiagram) diagram);
			}
			if (AppSettings.settings.getBoolean("basic.structure_tree_activity_action") && isActivityDiagram(diagram)) {
				addActions((UMLActivityDiagram) diagram);
			}
		}
	}


	/**
	 * Inserts a presentation node into the model tree.
	 */
	public void attachPresentation(Presentation ap, ModelTreeNode parent) {
		Presentation p = ap;
		ModelTreeNode child = createNode(p);
		if (child == null) {
			return;
		}

		String myType = child.getModelType();
		Object result = null;
		if (parent == null) {
			// The result is a single node, a list of nodes, or null. An empty list or null leaves
			// the presentation unattached.
			result = findParentNodes(p);
			if (result instanceof ModelTreeNode) {
				parent = (ModelTreeNode) result;
			} else if (result instanceof List && ((List<?>) result).size() != 0) {
				// add a child node under each of the parent nodes
				attachAll(ap, (List<?>) result);
				return;
			}
		}

		if (myType == null || parent == null) {
			// nothing can be changed for myType or parent nodes
		} else if (parent.findChildByPresentation(p) != null) {
			// do nothing if there is an exact match
		} else {
			int childIndex = parent.typeOffset(p.getModel(), myType);

			parent.insert(child, childIndex);
			registerNode((EObject) p, child);
			reload(parent);
		}
	}

	/**
	 * Registers the node for the object. Several nodes for one
	 * object are kept as a list.
	 */
	protected void registerNode(EObject obj, ModelTreeNode node) {
		// A value in nodesByObject is either one ModelTreeNode or a List of them. A single node
		// becomes a two-element list when a second, different node is registered, and a node
		// already present is not added again.
		Object nodes = getNodesFor(obj);
		if (nodes == null) {
			nodesByObject.put(obj, node);
		} else if (nodes instanceof List<?>) {
			if (!((List<?>) nodes).contains(node)) {
				((List<ModelTreeNode>) nodes).add(node);
			}
			nodesByObject.put(obj, nodes);
		} else if (nodes instanceof ModelTreeNode) {
			if (nodes == node) {
				// nothing to do if same node
			} else {
				// if a single node exists, we need to convert it to a list
				List<ModelTreeNode> vector = new ArrayList<>();
				vector.add((ModelTreeNode) nodes);
				vector.add(node);
				nodesByObject.put(obj, vector);
			}
		}
	}

	/**
	 * Returns a ModelTreeNode object or a List containing ModelTreeNode(s)
	 * depending on whether p has a model or any of its views which resulted in
	 * node(s) being added.
	 */
	public Object findParentNodes(Presentation p) {
		List<ModelTreeNode> nodes = new ArrayList<>();
		List<Presentation> presentations;

		// get the parents
		if (p instanceof GeneralizationPresentation || p instanceof UsagePresentation || p instanceof DependencyPresentation || p instanceof AssociationPresentation || p instanceof ExtendPresentation || p instanceof IncludePresentation
				|| p instanceof InstanceSpecificationLinkPresentation || p instanceof PartPresentation || p instanceof PortPresentation) {
			// Relationship, part and port presentations hang under the nodes of the presentations
			// they connect, so a single edge can produce several parent nodes.
			presentations = (List<Presentation>) (List) p.getConnectedPresentations();
			Object retNodeList;
			for (Iterator<Presentation> iter = presentations.iterator(); iter.hasNext(); ) {
				Presentation each = iter.next();
				retNodeList = nodesByObject.get(each);
				if (retNodeList == null) {
					continue;
				}
				if (retNodeList instanceof List) {
					nodes.addAll((List<ModelTreeNode>) retNodeList);
				} else {
					nodes.add((ModelTreeNode) retNodeList);
				}
			}

			if (p instanceof PartPresentation) {
				// A part is also placed under the node of its type presentation, in addition to
				// its connected presentations.
				retNodeList = nodesByObject.get(((PartPresentation) p).getTypePresentation());
				if (retNodeList == null) {
				} else if (retNodeList instanceof List) {
					nodes.addAll((List<ModelTreeNode>) retNodeList);
				} else {
					nodes.add((ModelTreeNode) retNodeList);
				}

			}

			if (p instanceof AssociationPresentation && p instanceof ConnectorPresentation == false) {
				// Plain associations get no parent and are never attached; connector presentations
				// keep the collected parents.
				nodes = null;
			}
		}
		else {
			// Other presentations go under their container. The stored node or list is returned
			// unchanged, and null when the container has no node.
			Object listOrNode = getNodesFor(p.getContainer());
			// if nodesByObject held a ModelTreeNode,
			// a ModelTreeNode is returned. Otherwise (i.e. List) a List is returned.
			return listOrNode;
		}

		return nodes;
	}

	/**
	 * Returns a ModelTreeNode object or a List containing ModelTreeNode(s)
	 * depending on whether obj has a model or any of its views which resulted in
	 * node(s) being added.
	 */
	public Object getNodesFor(Object obj) {
		return lookupNodes(obj, false);
	}

	public Object lookupNodes(Object obj, boolean raw) {
		if (raw) {
			return nodesByObject.get(obj);
		}

		// Tree element kinds get the stored value unfiltered, the same as a raw lookup.
		if (isTreeElement(obj)) {
			return nodesByObject.get(obj);
		}

		// For other objects, nodes placed directly under a diagram node are dropped. A list may
		// therefore come back empty.
		Object o = nodesByObject.get(obj); // nodes

		if (o instanceof ModelTreeNode) {
			return resolveNode((ModelTreeNode) o);
		} else
		if (o != null) {
			List<ModelTreeNode> result = new ArrayList<>();

			List<ModelTreeNode> items = (List<ModelTreeNode>) o;

			for (int i = 0; i < items.size(); i++) {
				Object value = resolveNode(items.get(i));
				if (value != null) {
					result.add((ModelTreeNode) value);
				}
			}
			return result;
		}

		return null;
	}

	protected boolean isTreeElement(Object o) {
		return (o instanceof Presentation || o instanceof Classifier || o instanceof Property || o instanceof Operation || o instanceof Parameter || o instanceof UMLDiagram || o instanceof Association || o instanceof Generalization || o instanceof Usage
				|| o instanceof Realization || o instanceof Dependency || o instanceof NotePresentation || o instanceof TextPresentation || o instanceof ExtensionPoint || o instanceof Extend || o instanceof Include
				|| o instanceof InstanceSpecification || o instanceof Connector || o instanceof ConnectorEnd);
	}

	/**
	 * Returns the node, or null if the node lies directly under
	 * a diagram node.
	 */
	protected Object resolveNode(ModelTreeNode node) {
		// A detached node has no parent and is returned as is. Otherwise the parent's user object
		// must be a FrameModel.
		ModelTreeNode parent = (ModelTreeNode) node.getParent();
		if (parent == null) {
			return node;
		}
		FrameModel obj = (FrameModel) parent.getUserObject();
		Object oa = obj.getElement();
		if (oa instanceof UMLDiagram) {
			return null;
		}
		return node;
	}


	/**
	 * Handles the attaching of presentation to a list of
	 * nodes (parents).
	 */
	protected void attachAll(Presentation ap, List<?> parents) {
		for (Iterator<?> iter = parents.iterator(); iter.hasNext(); ) {
			ModelTreeNode parent = (ModelTreeNode) iter.next();
			attachPresentation(ap, parent);
		}
	}


	private List<EObject> getChildObjects(EObject object) {
		List<EObject> children = new ArrayList<>();

		if (object instanceof Namespace) {
			for (Iterator<?> iter = ((Namespace) object).getMembers().iterator(); iter.hasNext(); ) {
				NamedElement child = (NamedElement) iter.next();

				// Members that are not UML Elements are left out of the tree.
				if (!(child instanceof Element)) {
					continue;
				}

				if (child instanceof Property && ((Property) child).getAssociation() != null) {
					// An association end member is replaced by its opposite end, which
					// findContainerNode places under its lookup owner.
					children.add(((Property) child).getOpposite());
				} else {
					children.add(child);
				}
			}

			if (object instanceof org.eclipse.uml2.uml.Package) {
				children.addAll(((org.eclipse.uml2.uml.Package) object).getProfileApplications());
			}

			List<UMLDiagram> diagrams = getDiagrams((Namespace) object);
			for (UMLDiagram diagram : diagrams) {
				if (!(diagram instanceof UMLStateChartDiagram)) {
					children.add(diagram);
				}
			}
			// the element's mind maps; the project's row (the root) also shows those of no element
			for (EObject eobj : object.eResource().getContents()) {
				if (eobj instanceof MMDiagram && (((MMDiagram) eobj).getOwner() == object
						|| ((MMDiagram) eobj).getOwner() == null && findNode(object) == getRoot())) {
					children.add(eobj);
				}
			}
		} else if (object instanceof MMDiagram || object instanceof MMTopicShape) {
			// a map's topics and a topic's sub-topics, never for this language setting (see addTopic)
			if (!Resources.getLanguage().equals("J")) {
				children.addAll(object instanceof MMDiagram ? ((MMDiagram) object).getTopics() : ((MMTopicShape) object).getChildren());
			}
		} else if (object instanceof ProfileApplication) {
			// Each stereotype is mapped to its profile application here. findContainerNode relies
			// on this mapping, and buildTree fills it before it recurses into the stereotypes.
			EList<Stereotype> stereotypes = ((ProfileApplication) object).getAppliedProfile().getOwnedStereotypes();
			children.addAll(stereotypes);
			for (Stereotype stereotype : stereotypes) {
				stereotypeProfiles.put(stereotype, (ProfileApplication) object);
			}
		}
		return children;
	}


	private List<UMLDiagram> getDiagrams(Namespace namespace) {
		List<UMLDiagram> children = new ArrayList<>();
		// This scans the whole resource and keeps diagrams whose owner element is this exact
		// namespace. Cost grows with resource size, and buildTree runs it up to three times per
		// namespace.
		for (Iterator i = namespace.eResource().getContents().iterator(); i.hasNext(); ) {
			EObject eobj = (EObject) i.next();
			if (eobj instanceof UMLDiagram) {
				UMLDiagram child = (UMLDiagram) eobj;
				if (child.getOwnerElement() == namespace) {
					children.add(child);
				}
			}
		}
		return children;
	}

	protected void addTopicChildren(MMTopicPresentation topic, HashSet<Notifier> visitConnectors) {
		List<?> topics = topic.getChildTopics();
		if (topics == null || topics.size() == 0) {
			return;
		}

		for (int i = 0; i < topics.size(); i++) {
			MMTopicPresentation tp = (MMTopicPresentation) topics.get(i);
			addTopic(tp, visitConnectors);
			addTopicChildren(tp, visitConnectors);
		}
	}

	/**
	 * Adds a node for the topic under its parent topic or diagram,
	 * keeping the collapsed state of the path to the parent.
	 */
	protected void addTopic(MMTopicPresentation ap, HashSet<Notifier> visitConnections) {
		String language = Resources.getLanguage();
		// For this language setting, topics are never added to the tree.
		if (language.equals("J")) {
			return;
		}
		if (nodesByObject.containsKey(ap)) {
			// A topic already in the tree is rebuilt only when it is in visitConnections;
			// otherwise it is left as it is.
			if (visitConnections != null && visitConnections.contains(ap)) {
				removePresentation(ap);
			} else {
				return;
			}
		}

		ModelTreeNode nodeToAdd = createNode(ap);

		if (nodeToAdd == null) {
			return;
		}

		ModelTreeNode parent = findParentNode(ap);
		if (parent == null) {
			return;
		}

		ProjectView projectView = null;
		JTree tree = null;
		TreePath parentPath = null;
		List<Boolean> pathInfoList = null;
		projectView = AppContext.diagramView.getProjectView();
		// Expanded states are recorded only outside tree initialization. Index 0 holds the parent,
		// and later entries hold each ancestor going up to the root.
		if (projectView != null && !projectView.initializingTree) {
			tree = getTree(projectView);
			parentPath = new TreePath(parent.getPath());

			// remember the expanded state of the parent and its ancestors
			pathInfoList = new ArrayList<>();
			pathInfoList.add(tree.isExpanded(parentPath));

			TreePath tempPath = parentPath.getParentPath();

			while (tempPath != null) {
				pathInfoList.add(tree.isExpanded(tempPath));
				tempPath = tempPath.getParentPath();
			}
		}

		// New topics are inserted at the index given by the parent's topic count. Topics are
		// stored as single nodes, so getNode can find them later.
		insertNodeInto(nodeToAdd, parent, parent.getTopicCount());
		nodesByObject.put(ap, nodeToAdd);

		if (tree != null && pathInfoList != null && !projectView.initializingTree) {
			// In an inactive view, the insert must not leave paths expanded. The loop walks up
			// from the parent in the same order as pathInfoList and collapses each path that was
			// collapsed before.
			if (!projectView.getActive()) {
				// collapse again the paths that were collapsed before the insert
				for (int i = 0; i < pathInfoList.size(); i++) {
					boolean expands = pathInfoList.get(i).booleanValue();
					if (!expands) {
						tree.collapsePath(parentPath);
					}
					parentPath = parentPath.getParentPath();
				}
			}
		}
	}

	private ModelTreeNode findParentNode(MMTopicPresentation topic) {
		MMTopicPresentation parentTopic = topic.getParentTopic();
		if (parentTopic != null) {
			return getNode(parentTopic);
		}

		return findNode(topic.getContainer());
	}

	/**
	 * The node of an element: a presentation's own node, or the one the factory builds.
	 */
	protected ModelTreeNode createElementNode(EObject element) {
		if (element instanceof Presentation) {
			return createNode((Presentation) element);
		}
		return createLookup().buildNode(null, element);
	}

	protected ModelTreeNode createNode(Presentation obj) {
		FrameModel userObject = new FrameModel(obj);
		ModelTreeNode node = new ModelTreeNode(userObject);

		// The type is first set from the presentation kind. If the presentation has a model, the
		// checks below may overwrite it; otherwise this type, possibly null, is kept.
		if (obj instanceof MMTopicPresentation) {
			node.setModelType("topic");
		} else
		if (obj instanceof ActivityNodePresentation ||
				obj instanceof StatePresentation ||
				obj instanceof SubmachineStatePresentation ||
				obj instanceof CallBehaviorActionPresentation ||
				obj instanceof NotePresentation ||
				obj instanceof TextPresentation ||
				obj instanceof ImagePresentation) {
			node.setModelType("other");
		}

		if (obj == null) {
			return null;
		}

		EObject value = obj.getModel();
		if (value == null) {
			return node;
		}

		if (value instanceof org.eclipse.uml2.uml.Package && !(value instanceof Model)) {
			node.setModelType("package");
		} else
		if (value instanceof Model) {
			node.setModelType("model");
		} else
		if (value instanceof Classifier) {
			if (value instanceof Artifact) {
				node.setModelType("artifact");
			} else
			if (value instanceof Component) {
				node.setModelType("component");
			} else
			if (value instanceof Node) {
				node.setModelType("node");
			} else
			if (value instanceof Actor) {
				node.setModelType("actor");
			} else
			if (value instanceof Interface) {
				node.setModelType("interface");
			} else
			if (value instanceof UseCase) {
				node.setModelType("usecase");
			}
			// classifiers that are template parameters
			else
			if (((value instanceof ParameterableElement) && (((ParameterableElement) value).getOwningTemplateParameter() != null))) {
				node.setModelType("template parameter");
			} else {
				node.setModelType("class");
			}
		} else
		if (value instanceof Property && ((Property) value).getAssociation() == null) {
			if (((Property) value).getOwner() == null) {
				return null;
			}
			node.setModelType("attribute");
		} else
		if (value instanceof Operation) {
			node.setModelType("method");
		} else
		if (value instanceof InstanceSpecification) {
			node.setModelType("object");
		}

		return node;
	}

	/**
	 * Performs a lookup to find the ModelTreeNode for a presentation. It is
	 * assumed that the object only maps to a single node.
	 */
	public ModelTreeNode getNode(Presentation p) {
		// The cast requires a single stored node. Presentations registered under several parents
		// hold a List.
		return (ModelTreeNode) nodesByObject.get(p);
	}


	/**
	 * Removes the node of an element or of a presentation.
	 */
	public void removeObject(Object p) {
		// to support polymorphism, we will remove a presentation
		// or an element
		if (p instanceof org.eclipse.emf.ecore.EObject) {
			removeNode((org.eclipse.emf.ecore.EObject) p);
		} else if (p instanceof Presentation) {
			removePresentation((Presentation) p);
		}
	}

	/**
	 * Only presentations stored as a single node can be removed this way.
	 */
	public void removePresentation(Presentation p) {
		ModelTreeNode node = getNode(p);
		if (node != null) {
			if (node.getParent() != null) {
				removeNodeFromParent(node);
			}
			nodesByObject.remove(p);
		}
	}


	protected List<UMLDiagram> getDiagramChildren(EObject element) {
		ArrayList<UMLDiagram> diagramList = new ArrayList<>();
		if (element instanceof Element) {
			Element parent = (Element) element;
			addOwnedDiagrams(parent, diagramList);
			addStateDiagrams(parent, diagramList);
			addActivityDiagrams(parent, diagramList);
		}
		return diagramList;
	}

	private void addActivityDiagrams(Element parent, List<UMLDiagram> diagramList) {
		if (parent instanceof Namespace) {
			List<UMLDiagram> diagrams = getDiagrams((Namespace) parent);
			for (UMLDiagram d : diagrams) {
				if (d instanceof UMLActivityDiagram) {
					diagramList.add(d);
				}
			}
		}
	}

	private void addStateDiagrams(Element parent, List<UMLDiagram> diagramList) {
		if (parent instanceof Namespace) {
			List<UMLDiagram> diagrams = getDiagrams((Namespace) parent);
			for (UMLDiagram d : diagrams) {
				if (d instanceof UMLStateChartDiagram) {
					diagramList.add(d);
				}
			}
		}
	}

	private void addOwnedDiagrams(Element parent, List<UMLDiagram> diagramList) {
	}

	/**
	 * Returns whether use case descriptions are supported.
	 */
	protected boolean isUseCaseDescriptionEnabled() {
		return AppSettings.settings.getBoolean("jude.usecaseDescritpion.support");
	}

	public void addNode(EObject elem) {
		if ((elem instanceof ParameterableElement)) {
			// Template parameters never get their own node.
			if (((ParameterableElement) elem).getOwningTemplateParameter() != null) {
				return;
			}
		}

		EObject copy = elem;

		ModelTreeNode child = createElementNode(copy);
		if (child == null) {
			return;
		}

		TreeNodeFilter filter = TreeNodeFilter.getInstance();

		if (!filter.accepts(elem)) {
			return;
		}

		if (elem instanceof UMLDiagram) {
			FrameModel obj = (FrameModel) child.getUserObject();
			// Diagram nodes carry a DiagramNodeObject with default view options instead of the
			// plain element.
			obj.setUserObject(new DiagramNodeObject((UMLDiagram) elem, new DefaultViewOptions()));
		}

		String type = child.getModelType();
		ModelTreeNode parent = findContainerNode(copy);
		// Without a type or a container node, nothing is inserted or registered, so the element
		// can be added again later.
		if (type == null || parent == null) {
			return;
		}

		int childIndex = parent.typeIndex(elem, type);
		insertNodeInto(child, parent, childIndex);
		nodesByObject.put(elem, child);

		// update the children of the diagram node
		if (elem instanceof UMLStateChartDiagram) {
			updateStateDiagram((UMLStateChartDiagram) elem, AppSettings.settings.getBoolean("basic.structure_tree_statemachine_state"));
		} else
		if (elem instanceof UMLActivityDiagram) {
			updateActivityDiagram((UMLActivityDiagram) elem, AppSettings.settings.getBoolean("basic.structure_tree_activity_action"));
		}
	}

	/**
	 * Updates a state chart diagram node in the tree to make the changes required when
	 * <code>basic.structure_tree_statemachine_state</code> setting value changes.
	 */
	private void updateStateDiagram(UMLStateChartDiagram diagram, boolean addState) {
		ModelTreeNode diagramNode = findNode(diagram);

		if (diagramNode == null) {
			return;
		}

		if (addState) {
			addStateVertices(diagram);
		} else {
			// Children are removed from the last one backwards, because each removal shifts the
			// indices of the later children.
			for (int i = diagramNode.getChildCount() - 1; i >= 0; i--) {
				EObject obj = ((FrameModel) ((ModelTreeNode) diagramNode.getChildAt(i)).getUserObject()).getElement();
				removeNode(obj);
			}
		}
	}

	private void addStateVertices(UMLStateChartDiagram diagram) {
		StateMachine statechart = diagram.getStateMachine();
		// Only the first region's direct subvertices are added. Vertices that already have a node
		// are skipped, so repeated calls add no duplicates.
		if (statechart.getRegions().isEmpty()) {
			return;
		}
		EList<Vertex> vertexes = statechart.getRegions().get(0).getSubvertices();
		for (Iterator<Vertex> iter = vertexes.iterator(); iter.hasNext(); ) {
			Vertex vertex = iter.next();
			if (nodesByObject.get(vertex) == null) {
				buildTree(vertex);
			}
		}
	}


	/**
	 * Updates a activity diagram node in the tree to make the changes required when
	 * <code>basic.structure_tree_activity_action</code> setting value changes.
	 */
	private void updateActivityDiagram(UMLActivityDiagram diagram, boolean addActivity) {
		ModelTreeNode diagramNode = findNode(diagram);

		if (diagramNode == null) {
			return;
		}

		if (addActivity) {
			addActions(diagram);
		} else {
			for (int i = diagramNode.getChildCount() - 1; i >= 0; i--) {
				EObject obj = ((FrameModel) ((ModelTreeNode) diagramNode.getChildAt(i)).getUserObject()).getElement();
				removeNode(obj);
			}
		}
	}

	private void addActions(UMLActivityDiagram diagram) {
		for (Action action : (List<Action>) (List) ActivityDiagramUtil.getActions(diagram)) {
			if (nodesByObject.get(action) == null) {
				buildTree(action);
			}
		}
	}

	protected void updateNode(EObject elem) throws ModelException {
		ModelTreeNode node = findNode(elem);

		// A port without a node is added, and whether it then shows depends on addNode's checks.
		// An existing port node is removed while port icons are turned off.
		if (elem instanceof Port) {
			if (node == null) {
				addNode(elem);
				return;
			}

			boolean show = AppSettings.settings.getBoolean("basic.show_port_icons_on_the_tree");
			if (!show) {
				removeNode(elem);
				return;
			}
		}
		// then we need to delete this node here
		// if it is not navigable or its opposite end is not shown

		if (node != null && (elem instanceof Property) && ((Property) elem).getAssociation() != null) {
			Property prop = (Property) elem;

			// An association end node stays only while hasTypedOpposite holds. An end without a
			// node is added through addNode.
			if (!hasTypedOpposite(prop)) {
				removeNode(prop);
				return;
			}
		}

		if (node == null && (elem instanceof Property) && ((Property) elem).getAssociation() != null) {
			addNode(elem);
			return;
		} else if (node == null) {
			return;
		}

		// figure out which node it was moved from (if it moved)
		ModelTreeNode oldParent = (ModelTreeNode) node.getParent();
		ModelTreeNode newParent = findContainerNode(elem);

		if (elem instanceof Classifier) {
			// rebuild the feature children if they differ from the model
			ModelTreeNode[] childNodes = new ModelTreeNode[node.getChildCount()];
			for (int i = 0; i < node.getChildCount(); i++) {
				childNodes[i] = (ModelTreeNode) getChild(node, i);
			}
			// The comparison is order-sensitive. If the tree holds [name, op()] and the model
			// holds [op(), name], the lists differ and the features are rebuilt.
			List<Feature> treeFeatures = collectFeatures(childNodes);
			List<Feature> modelFeatures = collectMembers((Classifier) elem);
			if (!sameFeatures(elem, modelFeatures, treeFeatures)) {
				// Only feature children are removed. Other children stay, and the model's features
				// that already have nodes are appended after them in model order.
				for (int i = 0; i < childNodes.length; i++) {
					if (!(((FrameModel) childNodes[i].getUserObject()).getElement() instanceof Feature)) {
						continue;
					}
					if (childNodes[i].getParent() != null) {
						node.remove(childNodes[i]);
					}
				}

				for (Feature item : modelFeatures) {
					ModelTreeNode featureNode = findNode(item);
					if (featureNode != null) {
						node.add(featureNode);
					}
				}
			}
			nodeChanged(node);
			reload(node);
		}

		if (oldParent != null && oldParent != newParent) {
			if (node.getParent() != null) {
				removeNodeFromParent(node);
			}
			String nodeType = node.getModelType();
			if (newParent != null) {
				int childIndex = newParent.typeIndex(elem, nodeType);
				insertNodeInto(node, newParent, childIndex);
			}
		} else if (oldParent == null && newParent != null) {
			int childIndex = newParent.typeIndex(elem, node.getModelType());
			insertNodeInto(node, newParent, childIndex);
			reload(node);
			reload(newParent);
		} else if (oldParent != null || newParent != null) {
			String nodeType = node.getModelType();

			if (needsMove(elem, node, newParent, nodeType)) {
				// move the node within the same parent to a different location
				newParent.remove(node);
				int childIndex = newParent.typeIndex(elem, nodeType);
				insertNodeInto(node, newParent, childIndex);
				reload(newParent);
			}
		}

		nodeChanged(node);
	}

	/**
	 * Checks that the property is navigable and that its opposite
	 * end has a type and a parent node in the tree.
	 */
	private boolean hasTypedOpposite(Property prop) {
		if (!createLookup().isNavigable(prop)) {
			return false;
		}
		// The opposite end is used without a null check, so the property must have one.
		Property other = prop.getOpposite();
		if (other.getType() == null) {
			return false;
		}
		// The end counts only while its opposite end's owner already has a node in the tree.
		return (findContainerNode(other) != null);
	}


	/**
	 * Returns the features of the given nodes.
	 */
	protected List<Feature> collectFeatures(ModelTreeNode[] nodes) {
		List<Feature> features = new ArrayList<>();
		for (int i = 0; i < nodes.length; i++) {
			EObject obj = ((FrameModel) nodes[i].getUserObject()).getElement();
			if (obj instanceof Feature) {
				features.add((Feature) obj);
			}
		}
		return features;
	}

	protected List<Feature> collectMembers(Classifier clazz) throws ModelException {
		EList<Property> attributes = clazz.getAttributes();
		EList<Operation> operations = clazz.getOperations();
		List<Feature> members = new ArrayList<>();
		// The order is attributes, operations, then qualifying association ends. sameFeatures
		// compares in this order.
		for (Property attribute : attributes) {
			if (attribute.getAssociation() == null) {
				members.add(attribute);
			}
		}
		members.addAll(operations);
		members.addAll(collectAssociationAttributes(clazz));
		return members;
	}

	private List<Property> collectAssociationAttributes(Classifier clazz) throws ModelException {
		EList<Property> attributes = clazz.getAttributes();
		List<Property> associationAttributes = new ArrayList<>();
		for (Iterator<Property> i = attributes.iterator(); i.hasNext(); ) {
			Property attribute = i.next();
			if (attribute.getAssociation() == null) {
				continue;
			}

			if (hasTypedOpposite(attribute)) {
				associationAttributes.add(attribute);
			}
		}
		return associationAttributes;
	}


	protected boolean needsMove(EObject elem, ModelTreeNode node, ModelTreeNode parent, String nodeType) {
		if (!isSortedByName(elem)) {
			return false;
		}

		// Only the previous sibling of the same type is checked, and names are compared ignoring
		// case. For example, "beta" before "Alpha" means a move, while "alpha" before "Beta" does
		// not.
		int index = parent.getIndex(node);
		if (index > 0) {
			DefaultMutableTreeNode prevNode = (DefaultMutableTreeNode) parent.getChildAt(index - 1);
			String prevNodeName = getLabel(prevNode);
			if (((ModelTreeNode) prevNode).getModelType().equals(nodeType)) {
				if (prevNodeName.compareToIgnoreCase(getElementName(elem)) > 0) {
					return true;
				}
			}
		}

		return false;
	}

	protected String getLabel(DefaultMutableTreeNode node) {
		return node.toString();
	}

	protected String getElementName(EObject elem) {
		return NameUtil.getName(elem);
	}

	protected boolean isSortedByName(EObject elem) {
		// Attributes and operations are never reordered by name.
		if ((elem instanceof Property)) {
			return false;
		} else if (elem instanceof Operation) {
			return false;
		}

		return true;
	}

	/**
	 * Determines the parent node of a model element within the tree. This can
	 * be different the model owner of an item.
	 */
	public ModelTreeNode findContainerNode(EObject elem) {
		ModelTreeNode node = null;

		if ((elem instanceof ProfileApplication)) {
			node = findNode(((ProfileApplication) elem).getApplyingPackage());
		} else
		if ((elem instanceof Stereotype)) {
			// A stereotype finds a parent only if its profile application was traversed by
			// getChildObjects before.
			node = findNode(stereotypeProfiles.get(elem));
		} else
		if ((elem instanceof Property) && ((Property) elem).getAssociation() != null) {
			// Association ends are placed under the owner given by the lookup, not under their
			// model container.
			EObject cls = createLookup().getOwnerFor((Property) elem);
			node = findNode(cls);
		} else
		if (elem.eContainer() == null) {
			// Diagrams have no container and go under their owner element.
			if (elem instanceof UMLDiagram) {
				EObject owner = ((UMLDiagram) elem).getOwnerElement();
				if (owner != null) {
					node = findNode(owner);
				}
				// a behaviour has no row (no node type): its diagram stands for it under its owner
				if (node == null && owner instanceof Behavior) {
					node = findNode(ElementUtil.getOwner(owner));
				}
			} else if (elem instanceof MMDiagram) {
				// a mind map of no element goes under the project's row
				EObject owner = ((MMDiagram) elem).getOwner();
				node = owner != null ? findNode(owner) : (ModelTreeNode) getRoot();
			}
		} else {
			EObject candidate = elem.eContainer();
			if (candidate instanceof Region) {
				Region r = (Region) candidate;
				// Vertices of a top-level state machine region go under the state machine's owner,
				// and vertices of a nested region go under the owning state.
				if (r.getStateMachine() != null) {
					StateMachine sm = r.getStateMachine();
					EObject parent = ElementUtil.getOwner(sm);
					node = findNode(parent);
				} else if (r.getState() != null) {
					node = findNode(r.getState());
				}
			} else if (candidate instanceof Activity) { // priority to diagram
				Activity act = (Activity) candidate;
				UMLActivityDiagram diagram = ActivityDiagramUtil.findDiagram(act);
				if (diagram != null) {
					node = findNode(diagram);
				}
			} else {
				node = findNode(elem.eContainer());
			}
		}

		return node;
	}


	/**
	 * Removes the node of the given object from the tree and from
	 * nodesByObject.
	 */
	public void removeNode(EObject o) {
		ModelTreeNode node = findNode(o);
		if (node != null) {
			if (node.getParent() != null) {
				removeNodeFromParent(node);
			}

			nodesByObject.remove(o);
		}
	}


	protected boolean sameFeatures(EObject obj, List features, List tree) {
		// Different sizes mean different features, whatever the elements are.
		if (features.size() != tree.size()) {
			return false;
		}

		for (int i = 0; i < tree.size(); i++) {
			if (!((Feature) tree.get(i)).equals(features.get(i))) {
				return false;
			}
		}
		return true;
	}

}
