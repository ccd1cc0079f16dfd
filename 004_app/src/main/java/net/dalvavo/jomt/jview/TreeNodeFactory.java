/*
 * Classifies model elements and diagrams into tree nodes tagged with a type string, and drives the
 * project view's structure tree. buildNode wraps an element in a FrameModel-backed node. It
 * handles diagrams and mind-map topics first, then sends every other element through a UMLSwitch
 * whose case methods forward to describe methods that set the type, some of them gated by
 * AppSettings.current flags. The other helpers build property labels and find where association
 * ends belong. Static methods reached through AppContext.diagramView select objects in the
 * structure view, change the editor zoom and test whether an element lies on a live tree path.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.StructureView;
import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.ui.property.DockableView;
import app.ui.property.TreeModelAdapter;

import com.google.common.base.Strings;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UMLStructureDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.notation.mindmap.MMDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.ProfileApplication;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.util.UMLSwitch;

/**
 * Nodes are made through the overridable createNode, so a subclass can supply its own
 * ModelTreeNode type while buildNode still sets the model type on it.
 */
public class TreeNodeFactory implements ClassifierLabeler {
    /**
     * Key strings for updateView, compared with equals; only STRUCTURE_VIEW leads to a view being
     * activated.
     */
    public static final String STRUCTURE_VIEW = "structure view";
    public static final String HIERARCHY_VIEW = "hierarchy_view";

    /**
     * Returns a node whose model type names the element's kind, or null when no switch case
     * matches, since UMLSwitch's default case yields null. Diagrams take their type from their
     * runtime class. Every case method returns the non-null node, so the EMF switch stops at the
     * first case it tries, which is the most specific type: an Actor is typed "actor" rather than
     * "class", and an AssociationClass gets "class" rather than the null type given to an
     * Association.
     */
    public ModelTreeNode buildNode(final Map attrs, final EObject model) {
        final ModelTreeNode node = createNode(new FrameModel(model));
        if (model instanceof Diagram) {
            setDiagramModelType(node, ((Diagram) model).getClass());
            return node;
        }
        if (model instanceof net.dalvavo.notation.mindmap.MMTopicShape) {
            node.setModelType("topic");
            return node;
        }
        return new UMLSwitch<ModelTreeNode>() {
            public ModelTreeNode describeProfileApplication(ProfileApplication pe) {
                node.setModelType("profile application");
                return node;
            }
            public ModelTreeNode describeStereotype(Stereotype e) {
                node.setModelType("stereotype");
                return node;
            }
            public ModelTreeNode describeClassifier(Classifier e) {
                node.setModelType("class");
                return node;
            }

            public ModelTreeNode describeAssociation(Association e) {
                // Associations, and behaviors below, get a null model type, but the node is still
                // returned, so isIncluded counts them.
                node.setModelType(null);
                return node;
            }

            // An association end keeps the type createNode gave it when role icons are off, or
            // when only navigable ends are shown and this end is not navigable. A property with no
            // association always becomes "attribute".
            public ModelTreeNode describePropertyNode(Property e) {
                if (e.getAssociation() != null) {
                    if (AppSettings.current.getBoolean("basic.show_role_icons_on_the_tree")) {
                        if (AppSettings.current.getBoolean("basic.only_show_navigatable_associationend_on_the_tree")) {
                            if (e.isNavigable()) {
                                node.setModelType("association end");
                            }
                        } else {
                            node.setModelType("association end");
                        }
                    }
                } else {
                    node.setModelType("attribute");
                }
                return node;
            }

            public ModelTreeNode describeOperation(Operation e) {
                node.setModelType("method");
                return node;
            }

            public ModelTreeNode describePackage(org.eclipse.uml2.uml.Package e) {
                node.setModelType("package");
                return node;
            }

            public ModelTreeNode describeAssociationClass(AssociationClass e) {
                node.setModelType("class");
                return node;
            }
            public ModelTreeNode describeBehavior(Behavior e) {
                node.setModelType(null);
                return node;
            }
            public ModelTreeNode describeActor(Actor e) {
                node.setModelType("actor");
                return node;
            }
            public ModelTreeNode describeInterface(Interface e) {
                node.setModelType("interface");
                return node;
            }
            public ModelTreeNode describeUseCase(UseCase e) {
                node.setModelType("usecase");
                return node;
            }
            public ModelTreeNode describeState(State e) {
                node.setModelType("state");
                return node;
            }
            public ModelTreeNode describeAction(Action e) {
                node.setModelType("action");
                return node;
            }
            public ModelTreeNode describePort(Port e) {
                // When port icons are disabled the port's node keeps whatever type createNode gave
                // it.
                if (AppSettings.current.getBoolean("basic.show_port_icons_on_the_tree")) {
                    node.setModelType("port");
                }
                return node;
            }

            // These overrides only forward to the describe methods above; the switch's type order,
            // not the order of this list, decides which one runs for an element matching several
            // types.
            @Override
            public ModelTreeNode caseAssociationClass(AssociationClass theAssociationClass) {
                return describeAssociationClass(theAssociationClass);
            }

            @Override
            public ModelTreeNode caseAction(Action action) {
                return describeAction(action);
            }

            @Override
            public ModelTreeNode caseActor(Actor actor) {
                return describeActor(actor);
            }

            @Override
            public ModelTreeNode caseAssociation(Association association) {
                return describeAssociation(association);
            }

            @Override
            public ModelTreeNode caseState(State state) {
                return describeState(state);
            }

            @Override
            public ModelTreeNode casePort(Port port) {
                return describePort(port);
            }

            @Override
            public ModelTreeNode caseInterface(Interface interface1) {
                return describeInterface(interface1);
            }

            @Override
            public ModelTreeNode caseBehavior(Behavior behavior) {
                return describeBehavior(behavior);
            }

            @Override
            public ModelTreeNode caseOperation(Operation operation) {
                return describeOperation(operation);
            }

            @Override
            public ModelTreeNode caseProperty(Property property) {
                return describePropertyNode(property);
            }

            @Override
            public ModelTreeNode caseUseCase(UseCase useCase) {
                return describeUseCase(useCase);
            }

            @Override
            public ModelTreeNode caseClassifier(Classifier classifier) {
                return describeClassifier(classifier);
            }

            @Override
            public ModelTreeNode caseStereotype(Stereotype stereotype) {
                return describeStereotype(stereotype);
            }

            @Override
            public ModelTreeNode caseProfileApplication(ProfileApplication profileApplication) {
                return describeProfileApplication(profileApplication);
            }

            @Override
            public ModelTreeNode casePackage(org.eclipse.uml2.uml.Package package1) {
                return describePackage(package1);
            }
        }.doSwitch(model);
    }

    /**
     * buildNode calls this once per element, before any model type is set.
     */
    protected ModelTreeNode createNode(FrameModel model) {
        return new ModelTreeNode(model);
    }

    /**
     * The node registered for the element, or null when it has none.
     */
    public ModelTreeNode findNode(Map<EObject, Object> nodes, EObject element) {
        Object node = nodes.get(element);
        // instanceof also rejects null, so a missing key and a value that is not a node both give
        // null.
        return node instanceof ModelTreeNode ? (ModelTreeNode) node : null;
    }

    /**
     * Gives the node of a diagram the type of the diagram's class.
     */
    public void registerDiagram(ModelTreeNode node, Class<? extends Diagram> diagramClass) {
        setDiagramModelType(node, diagramClass);
    }

    /**
     * True when the element gets a node of its own in the tree.
     */
    public boolean isIncluded(EObject element) {
        // Builds a node only to test it for null, so only elements that no switch case matches are
        // excluded. Diagrams, topics, associations and properties whose icons are disabled all
        // count as included.
        return buildNode(null, element) != null;
    }

    public boolean isNavigable(Property property) {
        return property.isNavigable();
    }

    /**
     * The element the node of the association end goes under: the type at the other end of the
     * association, or the end's owner when there is no other end.
     */
    public EObject getOwnerFor(Property property) {
        // Example: for an end typed B whose other end is typed A, the node goes under A; if the
        // other end exists but has no type, the end's owner is used.
        Property otherEnd = property.getOtherEnd();
        if (otherEnd != null && otherEnd.getType() != null) {
            return otherEnd.getType();
        }
        return property.getOwner();
    }

    /**
     * The tests run in order and the first assignable branch wins. A class matching none of them
     * leaves the node's type unchanged.
     */
    public void setDiagramModelType(ModelTreeNode node, Class<? extends Diagram> diagramClass) {
        if(UMLUseCaseDiagram.class.isAssignableFrom(diagramClass)) {
            node.setModelType("usecase diagram");
        } else if (UMLClassDiagram.class.isAssignableFrom(diagramClass)) {
            node.setModelType("class diagram");
        } else if (UMLStateChartDiagram.class.isAssignableFrom(diagramClass)) {
            node.setModelType("statechart diagram");
        } else if (UMLActivityDiagram.class.isAssignableFrom(diagramClass)) {
            node.setModelType("activity diagram");
        } else if (UMLSequenceDiagram.class.isAssignableFrom(diagramClass)) {
            node.setModelType("sequence diagram");
        } else if (UMLCommunicationDiagram.class.isAssignableFrom(diagramClass)) {
            node.setModelType("collaboration diagram");
        } else if (UMLCompositeStructureDiagram.class.isAssignableFrom(diagramClass)) {
            node.setModelType("compositestructure diagram");
        } else if (MMDiagram.class.isAssignableFrom(diagramClass)) {
            node.setModelType("mindmap");
        } else if (UMLStructureDiagram.class.isAssignableFrom(diagramClass)) {
            // object and package diagrams stand among the class diagrams
            node.setModelType("class diagram");
        }
    }

    public boolean isNotModelRoot(EObject model) {
        // Compared by identity, so only the exact instance returned by
        // ProjectAccess.getRootModel() counts as the root.
        if (model == ProjectAccess.getRootModel()) {
            return false;
        }
        return true;
    }


    public Element getOppositeType(Property end) {
        // Throws NullPointerException with the given message when the end or its opposite is null;
        // the type it returns may itself be null.
        return Objects.requireNonNull(Objects.requireNonNull(end, "Association End").getOpposite(), "Association End's opposite").getType();
    }

    /**
     * Applies the same two settings that buildNode uses for association ends, so for an end of an
     * association the icon shows exactly when its node got the "association end" type.
     */
    public boolean isRoleIconVisible(Property end) {
        if (!AppSettings.current.getBoolean("basic.show_role_icons_on_the_tree")) {
            return false; // Do not show icon.
        }
        if (AppSettings.current.getBoolean("basic.only_show_navigatable_associationend_on_the_tree")) {
            if (!end.isNavigable()) {
                return false; // Not Navigable. Do not show icon.
            }
        }

        return true; // Show icon.
    }

    @Override
    public String getClassifierLabel(Classifier classifier) {
        return getClassifierName(classifier);
    }

    public String getClassifierName(Classifier classifier) {
        // A null name becomes an empty string, so labels never show the text "null".
        return Objects.toString(classifier.getName(), "");
    }

    public String getPropertyLabel(Property property) {
        // Builds "name:type" with either part empty when null; for example a property "count"
        // typed Integer gives "count:Integer", and an unnamed, untyped one gives ":".
        StringBuilder buf = new StringBuilder();

        buf.append(Strings.nullToEmpty(property.getName()));
        buf.append(":");
        buf.append(getPropertyTypeName(property));

        return buf.toString();
    }

    /**
     * Declared as Object but always returns a String: the type's name, or empty when the type or
     * its name is null.
     */
    public Object getPropertyTypeName(Property property) {
        String name = "";
        if (property.getType() != null) {
            name = Objects.toString(property.getType().getName(), "");
        }
        return name;
    }

    public String describeProperty(FrameModel frame, Property modelObject) {
        return getPropertyLabel(modelObject);
    }

    /**
     * True when the editor's zoom is under 10.0; false while no diagram editor is open, which has
     * no zoom to change.
     */
    public static boolean isZoomBelowThreshold() {
        DiagramEditor editor = AppContext.diagramView.getDiagramEditor();
        return editor != null && editor.getZoomModel().getZoom() < 10.0;
    }

    public static void updateHierarchyView(Object o, boolean changeIconSize) {
        updateView(HIERARCHY_VIEW, o, changeIconSize);
    }

    public static void updateStructureView(Object o, boolean changeIconSize) {
        updateView(STRUCTURE_VIEW, o, changeIconSize);
    }

    /**
     * Returns when there is no project view or o is null, before any zoom change.
     */
    private static void updateView(String view, Object o, boolean changeIconSize) {
        ProjectView projectView = AppContext.diagramView.getProjectView();
        if (projectView == null) {
            return;
        }
        if (o == null) {
            return;
        }

        // Stays null for HIERARCHY_VIEW, so that view only ever gets the zoom change below.
        DockableView activateView = null;
        if (view.equals(STRUCTURE_VIEW)) {
            activateView = projectView.getStructureView();
        }
        // When changeIconSize is set and the zoom is under 10.0, it is set to 0.32;
        // isZoomBelowThreshold has just found an editor, so getDiagramEditor is not null here.
        if (TreeNodeFactory.isZoomBelowThreshold()) {
            if (changeIconSize) {
                AppContext.diagramView.getDiagramEditor().getZoomModel().setZoom(0.32);
            }
        }
        if (activateView != null) {
            projectView.activateView(activateView);
            activateView.select(wrapSelection(o));
        }
    }


    /**
     * Converts a List, an array or a single object to a Selection.
     *
     * @param o list, array or single object
     * @return selection
     */
    private static Selection wrapSelection(Object o) {
        // A List is tested before arrays, and anything else is passed to Selection as a single
        // object.
        if (o instanceof List<?>) {
            return new Selection((List<?>) o);
        } else if (o instanceof Object[]) {
            return new Selection((Object[]) o);
        } else {
            return new Selection(o);
        }
    }

    /**
     * @return 対象がビューのツリーで表示されているときのみtrueを返す
     */
    public static boolean isVisibleInTree(Object element) {
        if (element == null) return false;

        // Each missing link in the chain of project view, structure view and current tree model
        // gives false rather than an exception.
        ProjectView projectView = AppContext.diagramView.getProjectView();
        if (projectView == null) return false;

        StructureView structureView = (StructureView) projectView.getStructureView();
        if (structureView == null) return false;

        TreeModelAdapter currentView = structureView.getCurrentView();
        if (currentView == null) return false;

        // A missing or empty path means the element is not in the tree; a one-entry path counts
        // only when that entry equals the element.
        Object[] path = currentView.getPathTo(element);

        if (path == null || path.length < 1) return false;
        if (path.length == 1) {
            return element.equals(path[0]);
        }

        boolean ret = true;
        // Each adjacent pair must be parent and child in the current model: for a path [root, pkg,
        // cls] the checks are (root, pkg) then (pkg, cls), and a negative index at either one
        // gives false.
        for (int i = 0; i < path.length - 1; i++) {
            int index = currentView.getIndexOfChild(path[i], path[i + 1]);
            if (index < 0) {
                // このループでは、 path.length-1 までの階層を上から順に辿る
                // 最後まで親子関係が存在すれば true が確定する
                // ループ途中で親子関係が途切れたら false
                ret = false;
                break;
            }
        }
        return ret;
    }
}
