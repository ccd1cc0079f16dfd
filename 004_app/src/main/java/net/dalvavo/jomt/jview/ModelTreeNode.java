/*
 * A Swing tree node that keeps its children grouped into blocks by a model-type string. It also
 * keeps a count of children for each type, so the start and end of each block can be computed
 * without scanning the list. The insert and remove overrides update those counts through
 * incrementCount and decrementCount, which keeps every count equal to the number of children of
 * that type. Callers first ask typeIndex or typeIndexFrom where a new child belongs, then insert
 * it at that index. A few types go at the end of their block; the others go in case-insensitive
 * name order within it. Each child's user object is expected to be a FrameModel wrapping the model
 * element the child shows.
 */
package net.dalvavo.jomt.jview;

import common.ActivityUtil;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.Element;

/**
 * DefaultMutableTreeNode routes add(child), insert(child, index), remove(child) and
 * removeFromParent into the insert(MutableTreeNode, int) and remove(int) overrides below, so the
 * per-type counts follow all of those paths as well.
 */
public class ModelTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 5943034715248493042L;

    /**
     * One counter per block of children, stored as short and widened to int by the getters. A tag
     * with no counter here, such as state, action, association or parameter, is never counted, so
     * children with such tags lie outside every block that typeOffset and typeIndexFrom add up.
     * typeIndexFrom uses spareCount as the size of the block that sits just before the use-case
     * presentation block.
     */
    protected short classCount, packageCount, modelCount, subsystemCount,
            useCaseCount, actorCount, componentCount, nodeCount, artifactCount,
            mindmapCount, traceabilityMapCount, matrixCount,
            requirementTableCount,

            // Dia
            useCaseDiagramCount, classDiagramCount, statechartDiagramCount,
            activityDiagramCount, sequenceDiagramCount,
            collaborationDiagramCount, componentDiagramCount,
            deploymentDiagramCount, compositeStructureDiagramCount,
            erDiagramCount, flowchartDiagramCount, dataflowDiagramCount,
            requirementDiagramCount,

            attributeCount, methodCount, associationEndCount, interfaceCount,
            parameterCount, templateParameterCount,

            topicCount, objectCount,

            spareCount, usecasePresentationCount, actionStatePresentationCount,
            subactivityPresentationCount, headerCellPresentationCount,

            datastoreCount, externalEntityCount,

            requirementCount, testCaseCount, otherCount, frameCount;

    /**
     * Stays null until setModelType is called. A node with a null tag makes its parent's insert
     * and remove throw NullPointerException, because incrementCount and decrementCount call equals
     * on the tag.
     */
    private String modelType = null;

    /**
     * These tags are compared with equals against a node's modelType, so a node is counted and
     * placed only if its tag is exactly one of these strings.
     */
    public static final String CLASS_TYPE = "class";

    public static final String ACTOR_TYPE = "actor";

    public static final String USECASE_TYPE = "usecase";

    public static final String USECASE_DESCRIPTION_TYPE = "usecase description";

    public static final String PACKAGE_TYPE = "package";

    public static final String MODEL_TYPE = "model";

    public static final String SUBSYSTEM_TYPE = "subsystem";

    public static final String ATTRIBUTE_TYPE = "attribute";

    public static final String METHOD_TYPE = "method";

    public static final String INTERFACE_TYPE = "interface";

    public static final String CLASS_DIAGRAM_TYPE = "class diagram";

    public static final String OBJECT_DIAGRAM_TYPE = "object diagram";

    public static final String USECASE_DIAGRAM_TYPE = "usecase diagram";

    public static final String STATECHART_DIAGRAM_TYPE = "statechart diagram";

    public static final String ACTIVITY_DIAGRAM_TYPE = "activity diagram";

    public static final String SEQUENCE_DIAGRAM_TYPE = "sequence diagram";

    public static final String COLLABORATION_DIAGRAM_TYPE = "collaboration diagram";

    public static final String COMPONENT_DIAGRAM_TYPE = "component diagram";

    public static final String DEPLOYMENT_DIAGRAM_TYPE = "deployment diagram";

    public static final String COMPOSITE_STRUCTURE_DIAGRAM_TYPE = "compositestructure diagram";

    public static final String ER_DIAGRAM_TYPE = "er diagram";

    public static final String FLOWCHART_DIAGRAM_TYPE = "flowchart diagram";

    public static final String DATAFLOW_DIAGRAM_TYPE = "dataflow diagram";

    public static final String MINDMAP_TYPE = "mindmap";

    public static final String TRACEABILITY_MAP_TYPE = "traceability map";

    public static final String MATRIX_TYPE = "matrix";

    public static final String REQUIREMENT_TABLE_TYPE = "requirement table";

    public static final String REQUIREMENT_DIAGRAM_TYPE = "requirement diagram";

    public static final String STATE_TYPE = "state";

    public static final String ACTION_TYPE = "action";

    public static final String USECASE_PRESENTATION_TYPE = "usecase presentation";

    public static final String ER_ENTITY_PRESENTATION_TYPE = "erentity presentation";

    public static final String ACTIONSTATE_PRESENTATION_TYPE = "actionstate presentation";

    public static final String SUBACTIVITY_PRESENTATION_TYPE = "subactivity presentation";

    public static final String HEADERCELL_PRESENTATION_TYPE = "headercell presentation";

    public static final String DATASTORE_TYPE = "datastore";

    public static final String EXTERNAL_ENTITY_TYPE = "external entity";

    public static final String REQUIREMENT_TYPE = "requirement";

    public static final String TEST_CASE_TYPE = "test case";

    public static final String ARTIFACT_TYPE = "artifact";

    public static final String COMPONENT_TYPE = "component";

    public static final String NODE_TYPE = "node";

    public static final String TOPIC_TYPE = "topic";

    public static final String OBJECT_TYPE = "object";

    public static final String ASSOCIATION_TYPE = "association";

    public static final String ASSOCIATION_END_TYPE = "association end";

    public static final String GENERALIZATION_TYPE = "generalization";

    public static final String REALIZATION_TYPE = "realization";

    public static final String DEPENDENCY_TYPE = "dependency";

    public static final String PARAMETER_TYPE = "parameter";

    public static final String TEMPLATE_PARAMETER_TYPE = "template parameter";

    public static final String EXTENSION_POINT_TYPE = "extensionpoint";

    public static final String EXTEND_TYPE = "extend";

    public static final String INCLUDE_TYPE = "include";

    public static final String QUALIFIER_TYPE = "qualifier";

    public static final String LINK_TYPE = "link";

    public static final String LINK_END_TYPE = "link end";

    public static final String OTHER_TYPE = "other";

    public static final String FRAME_TYPE = "frame";

    public static final String PORT_TYPE = "port";

    public static final String PART_TYPE = "part";

    public static final String PROFILE_APPLICATION_TYPE = "profile application";

    public static final String STEREOTYPE_TYPE = "stereotype";

    public ModelTreeNode() {
        super();
    }

    /**
     * The superclass constructor stores this user object directly, without calling setUserObject,
     * so a String given here is kept even though the check below would reject it on a child node.
     */
    public ModelTreeNode(Object userObject) {
        super(userObject);
    }

    public ModelTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    /*
     * String user objects are accepted only on the root node
     */
    @Override
    public void setUserObject(Object obj) {
        // isRoot is true for any node without a parent, so a detached node that has not been
        // inserted yet also accepts a String. On an attached non-root node the call is silently
        // ignored and the old user object stays.
        if ((obj instanceof String) && !isRoot()) {
            return;
        }
        super.setUserObject(obj);
    }

    /**
     * Set this before the node is passed to a parent's insert, because the parent counts the node
     * under this tag at insert time. If the tag changes while the node is attached, the parent's
     * count for the old tag stays raised and a later remove lowers the count for the new tag
     * instead.
     */
    public void setModelType(String type) {
        modelType = type;
    }

    public String getModelType() {
        return modelType;
    }

    /**
     * topicCount is counted on insert and remove but has no block in typeOffset or typeIndexFrom;
     * this getter is the only way to read it.
     */
    public int getTopicCount() {
        return topicCount;
    }

    public int getObjectCount() {
        return objectCount;
    }

    /*
     * Index just after the children of the given type and of all types
     * ordered before it.
     */
    public int typeOffset(EObject eObj, String modelType) {
        // Adds the block sizes in the fixed order below and stops just after adding the requested
        // type's own count, so the result is the index one past the end of that block. Example:
        // with one frame, two attributes and three methods, METHOD_TYPE gives 1 + 2 + 3 = 6.
        int offset = 0;
        offset += frameCount;
        if (modelType.equals(FRAME_TYPE)) {
            return offset;
        }
        offset += attributeCount;
        if (modelType.equals(ATTRIBUTE_TYPE)) {
            return offset;
        }
        offset += methodCount;
        if (modelType.equals(METHOD_TYPE)) {
            return offset;
        }

        offset += templateParameterCount;
        if (modelType.equals(TEMPLATE_PARAMETER_TYPE)) {
            return offset;
        }

        offset += associationEndCount;
        if (modelType.equals(ASSOCIATION_END_TYPE)) {
            return offset;
        }

        offset += packageCount;
        if (modelType.equals(PACKAGE_TYPE)) {
            return offset;
        }

        offset += modelCount;
        if (modelType.equals(MODEL_TYPE)) {
            return offset;
        }
        offset += subsystemCount;
        if (modelType.equals(SUBSYSTEM_TYPE)) {
            return offset;
        }

        offset += traceabilityMapCount;
        if (modelType.equals(TRACEABILITY_MAP_TYPE)) {
            return offset;
        }
        offset += mindmapCount;
        if (modelType.equals(MINDMAP_TYPE)) {
            return offset;
        }
        offset += matrixCount;
        if (modelType.equals(MATRIX_TYPE)) {
            return offset;
        }
        offset += requirementTableCount;
        if (modelType.equals(REQUIREMENT_TABLE_TYPE)) {
            return offset;
        }
        offset += useCaseDiagramCount;
        if (modelType.equals(USECASE_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += classDiagramCount;
        if (modelType.equals(CLASS_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += componentDiagramCount;
        if (modelType.equals(COMPONENT_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += deploymentDiagramCount;
        if (modelType.equals(DEPLOYMENT_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += statechartDiagramCount;
        if (modelType.equals(STATECHART_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += activityDiagramCount;
        if (modelType.equals(ACTIVITY_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += sequenceDiagramCount;
        if (modelType.equals(SEQUENCE_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += collaborationDiagramCount;
        if (modelType.equals(COLLABORATION_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += compositeStructureDiagramCount;
        if (modelType.equals(COMPOSITE_STRUCTURE_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += flowchartDiagramCount;
        if (modelType.equals(FLOWCHART_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += dataflowDiagramCount;
        if (modelType.equals(DATAFLOW_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += requirementDiagramCount;
        if (modelType.equals(REQUIREMENT_DIAGRAM_TYPE)) {
            return offset;
        }
        offset += erDiagramCount;
        if (modelType.equals(ER_DIAGRAM_TYPE)) {
            return offset;
        }
        // The blocks from here on hold model elements rather than diagrams, followed by the
        // presentation, data-flow and requirement blocks.
        offset += actorCount;
        if (modelType.equals(ACTOR_TYPE)) {
            return offset;
        }
        offset += useCaseCount;
        if (modelType.equals(USECASE_TYPE)) {
            return offset;
        }
        offset += interfaceCount;
        if (modelType.equals(INTERFACE_TYPE)) {
            return offset;
        }
        offset += classCount;
        if (modelType.equals(CLASS_TYPE)) {
            return offset;
        }
        offset += componentCount;
        if (modelType.equals(COMPONENT_TYPE)) {
            return offset;
        }
        offset += nodeCount;
        if (modelType.equals(NODE_TYPE)) {
            return offset;
        }
        offset += artifactCount;
        if (modelType.equals(ARTIFACT_TYPE)) {
            return offset;
        }
        offset += objectCount;
        if (modelType.equals(OBJECT_TYPE)) {
            return offset;
        }
        offset += otherCount;
        if (modelType.equals(OTHER_TYPE)) {
            return offset;
        }
        offset += usecasePresentationCount;
        if (modelType.equals(USECASE_PRESENTATION_TYPE)) {
            return offset;
        }
        offset += actionStatePresentationCount;
        if (modelType.equals(ACTIONSTATE_PRESENTATION_TYPE)) {
            return offset;
        }
        offset += subactivityPresentationCount;
        if (modelType.equals(SUBACTIVITY_PRESENTATION_TYPE)) {
            return offset;
        }
        offset += headerCellPresentationCount;
        if (modelType.equals(HEADERCELL_PRESENTATION_TYPE)) {
            return offset;
        }
        offset += datastoreCount;
        if (modelType.equals(DATASTORE_TYPE)) {
            return offset;
        }
        offset += externalEntityCount;
        if (modelType.equals(EXTERNAL_ENTITY_TYPE)) {
            return offset;
        }
        offset += requirementCount;
        if (modelType.equals(REQUIREMENT_TYPE)) {
            return offset;
        }
        offset += testCaseCount;
        if (modelType.equals(TEST_CASE_TYPE)) {
            return offset;
        }
        // Reached by the test-case tag and by any tag not listed, such as topic or parameter; all
        // of them get the total size of the listed blocks.
        return offset;
    }

    /*
     * Index at which a new child of the given type is to be inserted among
     * the other child nodes.
     */
    public int typeIndex(EObject eObj, String modelType) {
        // Starts from a base of 0, so the typed blocks are taken to begin at the first child.
        // typeIndexFrom accepts a base offset that is added before any block size.
        return typeIndexFrom(eObj, modelType, 0);
    }

    /**
     * Walks the blocks in layout order. For most types, the block sizes are added before each
     * test, so offset holds the start of the tested type's block. The first three types (template
     * parameter, attribute, method) add their own count before the test, so they return the end of
     * their block and the new child is appended. Every later type returns its block start plus
     * countSiblingsBefore, which places the child in name order. Example: with 0 template
     * parameters, 2 attributes, 1 method and 0 association ends, packages start at 3; if the
     * existing packages are A, C and D and the new one is B, the result is 3 + 1 = 4.
     */
    public int typeIndexFrom(EObject object, String modelType, int offset) {

        offset += templateParameterCount;
        if (modelType.equals(TEMPLATE_PARAMETER_TYPE)) {
            return offset;
        }

        offset += attributeCount;
        if (modelType.equals(ATTRIBUTE_TYPE)) {
            return offset;
        }

        offset += methodCount;
        if (modelType.equals(METHOD_TYPE)) {
            return offset;
        }

        // Association ends are tested before their own count is added, so, unlike the three types
        // above, they are sorted by name from the start of their block.
        if (modelType.equals(ASSOCIATION_END_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }

        offset += associationEndCount;
        if (modelType.equals(PACKAGE_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += packageCount;
        if (modelType.equals(MODEL_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += modelCount;
        if (modelType.equals(SUBSYSTEM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += subsystemCount;
        if (modelType.equals(TRACEABILITY_MAP_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += traceabilityMapCount;
        if (modelType.equals(MINDMAP_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += mindmapCount;
        if (modelType.equals(MATRIX_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += matrixCount;
        if (modelType.equals(REQUIREMENT_TABLE_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += requirementTableCount;
        if (modelType.equals(USECASE_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += useCaseDiagramCount;
        if (modelType.equals(CLASS_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += classDiagramCount;
        if (modelType.equals(COMPONENT_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += componentDiagramCount;
        if (modelType.equals(DEPLOYMENT_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += deploymentDiagramCount;
        if (modelType.equals(STATECHART_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += statechartDiagramCount;
        if (modelType.equals(ACTIVITY_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += activityDiagramCount;
        if (modelType.equals(SEQUENCE_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += sequenceDiagramCount;
        if (modelType.equals(COLLABORATION_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += collaborationDiagramCount;
        if (modelType.equals(COMPOSITE_STRUCTURE_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += compositeStructureDiagramCount;
        if (modelType.equals(FLOWCHART_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += flowchartDiagramCount;
        if (modelType.equals(DATAFLOW_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += dataflowDiagramCount;
        if (modelType.equals(REQUIREMENT_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += requirementDiagramCount;
        if (modelType.equals(ER_DIAGRAM_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += erDiagramCount;
        if (modelType.equals(ACTOR_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += actorCount;
        if (modelType.equals(USECASE_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += useCaseCount;
        if (modelType.equals(INTERFACE_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += interfaceCount;
        if (modelType.equals(CLASS_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += classCount;
        if (modelType.equals(COMPONENT_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += componentCount;
        if (modelType.equals(NODE_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += nodeCount;
        if (modelType.equals(ARTIFACT_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += artifactCount;
        if (modelType.equals(OBJECT_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += objectCount;
        // Parameters are placed by name in the block after objects; the block after them is sized
        // by spareCount.
        if (modelType.equals(PARAMETER_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += spareCount;
        if (modelType.equals(USECASE_PRESENTATION_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += usecasePresentationCount;
        if (modelType.equals(ACTIONSTATE_PRESENTATION_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += actionStatePresentationCount;
        if (modelType.equals(SUBACTIVITY_PRESENTATION_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += subactivityPresentationCount;
        if (modelType.equals(HEADERCELL_PRESENTATION_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += headerCellPresentationCount;
        if (modelType.equals(DATASTORE_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += datastoreCount;
        if (modelType.equals(EXTERNAL_ENTITY_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += externalEntityCount;
        if (modelType.equals(REQUIREMENT_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }
        offset += requirementCount;
        if (modelType.equals(TEST_CASE_TYPE)) {
            return offset + countSiblingsBefore(object, modelType);
        }

        // Any tag not tested above, including topic, frame and other, is placed after all listed
        // blocks.
        offset += testCaseCount;
        return offset;
    }

    /*
     * Number of children of the given type whose names do not sort after
     * the new child's name.
     */
    protected int countSiblingsBefore(EObject newChild, String modelType) {
        // Only UMLDiagram and Element values have names to compare; for anything else the method
        // returns 0, the start of the block.
        if (!((newChild instanceof UMLDiagram) || (newChild instanceof Element))) {
            return 0;
        }

        // For an Activity, the name of its related element from ActivityUtil, when non-empty,
        // replaces the activity's own name as the sort key. The loop below applies the same
        // substitution to each sibling, so both sides are compared by the same kind of key.
        String newChildName = getElementName(newChild);
        if (!getActivityName(newChild).equals("")) {
            newChildName = getActivityName(newChild);
        }

        // With no name to compare, the new child goes at the start of its block.
        if (null == newChildName) {
            return 0;
        }

        int offset = 0;
        // Counts the siblings with the same tag in child order and stops at the first one whose
        // name compares greater, ignoring case. Siblings with an equal name are counted, so the
        // new child goes after them. Example: for siblings Alpha, beta and Gamma and the new name
        // Beta, Alpha gives 1 and beta (equal when case is ignored) gives 2; Gamma is greater, so
        // 2 is returned.
        Enumeration<?> ll = children();
        while (ll.hasMoreElements()) {
            Object child = ll.nextElement();
            if (child instanceof ModelTreeNode) {
                // getModelType is called for every ModelTreeNode child, so every child needs a
                // non-null tag for this comparison.
                if (((ModelTreeNode) child).getModelType()
                        .equals(modelType)) {
                    // toEObject casts the user object to FrameModel, so every child with the
                    // matching tag must hold one.
                    EObject eObj = toEObject(
                            ((ModelTreeNode) child).getUserObject());
                    if ((eObj instanceof UMLDiagram)
                            || (eObj instanceof Element)) {
                        String childName = getElementName(eObj);
                        if (null != childName) {
                            if (!getActivityName(eObj).equals("")) {
                                childName = getActivityName(eObj);
                            }
                            if (childName.compareToIgnoreCase(newChildName) > 0) {
                                return offset;
                            }
                        }
                    }
                    // Siblings without a comparable name, or whose element is neither a diagram
                    // nor an Element, are still counted, so they stay ahead of the new child.
                    ++offset;
                }
            }
        }
        // No sibling name compared greater, so the result is the number of children with this tag,
        // which is the end of the block when the block is contiguous.
        return offset;
    }

    /**
     * Every name used for ordering in countSiblingsBefore comes through here, so overriding this
     * method changes the sort key.
     */
    protected String getElementName(EObject eObj) {
        return NameUtil.getName(eObj);
    }

    /**
     * A user object that is not a FrameModel fails the cast with ClassCastException, and a null
     * one makes the getElement call throw NullPointerException.
     */
    protected EObject toEObject(Object obj) {
        return ((FrameModel) obj).getElement();
    }

    /**
     * Returns an empty string for anything that is not an Activity; callers take that to mean
     * there is no substitute name.
     */
    private String getActivityName(EObject eObj) {
        String activityName = "";
        if (eObj instanceof Activity) {
            activityName = NameUtil.getName(ActivityUtil.getRelatedElement((Activity) eObj));
        }
        return activityName;
    }

    @Override
    public void insert(MutableTreeNode newChild, int childIndex) {
        // The superclass first detaches newChild from any former parent through that parent's
        // remove, which lowers the former parent's count when it is a ModelTreeNode. Only then is
        // this node's count raised. newChild must be a ModelTreeNode with a tag set; otherwise the
        // cast or the equals call throws after the child has already been inserted.
        super.insert(newChild, childIndex);
        incrementCount(((ModelTreeNode) newChild).getModelType());
    }

    @Override
    public void remove(int childIndex) {
        // The tag is read before super.remove because afterwards childIndex points at a different
        // child or past the end of the list.
        decrementCount(((ModelTreeNode) getChildAt(childIndex)).getModelType());
        super.remove(childIndex);
    }

    public void relocate(DefaultMutableTreeNode n, int index) {
        // remove(n) goes through remove(int), and insert goes through the override above, so the
        // count for n's tag drops by one and rises by one and ends unchanged. n must already be a
        // child, or the superclass throws IllegalArgumentException. index refers to positions in
        // the list after n has been taken out.
        remove(n);
        insert(n, index);
    }

    /**
     * Compares by identity (==) with the element wrapped by each child's FrameModel and returns
     * the first matching child, or null when none matches; any later duplicate is not reached.
     */
    protected ModelTreeNode findChildByObject(EObject object) {
        ModelTreeNode childNode = null;
        Enumeration<?> ll = children();
        while (ll.hasMoreElements()) {
            Object child = ll.nextElement();
            if (child instanceof ModelTreeNode
                    && object == toEObject(((ModelTreeNode) child).getUserObject())) {
                childNode = (ModelTreeNode) child;
                break;
            }
        }
        return childNode;
    }

    /**
     * Works like findChildByObject but compares, by identity, with the presentation held by each
     * child's FrameModel; returns null when no child matches.
     */
    protected ModelTreeNode findChildByPresentation(Presentation object) {
        ModelTreeNode childNode = null;
        Enumeration<?> ll = children();
        while (ll.hasMoreElements()) {
            Object child = ll.nextElement();
            if (child instanceof ModelTreeNode
                    && object == ((FrameModel) ((ModelTreeNode) child).getUserObject()).getPresentation()) {
                childNode = (ModelTreeNode) child;
                break;
            }
        }
        return childNode;
    }

    /**
     * Raises the single counter whose tag equals modelType. Tags with no branch, such as state,
     * action, association or parameter, change nothing. A null modelType throws
     * NullPointerException at the first equals.
     */
    protected void incrementCount(String modelType) {

        if (modelType.equals(CLASS_TYPE)) {
            ++classCount;
        } else if (modelType.equals(COMPONENT_TYPE)) {
            ++componentCount;
        } else if (modelType.equals(NODE_TYPE)) {
            ++nodeCount;
        } else if (modelType.equals(ARTIFACT_TYPE)) {
            ++artifactCount;
        } else if (modelType.equals(ACTOR_TYPE)) {
            ++actorCount;
        } else if (modelType.equals(USECASE_TYPE)) {
            ++useCaseCount;
        } else if (modelType.equals(PACKAGE_TYPE)) {
            ++packageCount;
        } else if (modelType.equals(MODEL_TYPE)) {
            ++modelCount;
        } else if (modelType.equals(SUBSYSTEM_TYPE)) {
            ++subsystemCount;
        } else if (modelType.equals(ATTRIBUTE_TYPE)) {
            ++attributeCount;
        } else if (modelType.equals(METHOD_TYPE)) {
            ++methodCount;
        } else if (modelType.equals(TEMPLATE_PARAMETER_TYPE)) {
            ++templateParameterCount;
        } else if (modelType.equals(ASSOCIATION_END_TYPE)) {
            ++associationEndCount;
        } else if (modelType.equals(INTERFACE_TYPE)) {
            ++interfaceCount;
        } else if (modelType.equals(CLASS_DIAGRAM_TYPE)) {
            ++classDiagramCount;
        } else if (modelType.equals(COMPONENT_DIAGRAM_TYPE)) {
            ++componentDiagramCount;
        } else if (modelType.equals(DEPLOYMENT_DIAGRAM_TYPE)) {
            ++deploymentDiagramCount;
        } else if (modelType.equals(TRACEABILITY_MAP_TYPE)) {
            ++traceabilityMapCount;
        } else if (modelType.equals(MINDMAP_TYPE)) {
            ++mindmapCount;
        } else if (modelType.equals(MATRIX_TYPE)) {
            ++matrixCount;
        } else if (modelType.equals(REQUIREMENT_TABLE_TYPE)) {
            ++requirementTableCount;

        } else if (modelType.equals(USECASE_DIAGRAM_TYPE)) {
            ++useCaseDiagramCount;
        } else if (modelType.equals(STATECHART_DIAGRAM_TYPE)) {
            ++statechartDiagramCount;
        } else if (modelType.equals(ACTIVITY_DIAGRAM_TYPE)) {
            ++activityDiagramCount;
        } else if (modelType.equals(SEQUENCE_DIAGRAM_TYPE)) {
            ++sequenceDiagramCount;
        } else if (modelType.equals(COLLABORATION_DIAGRAM_TYPE)) {
            ++collaborationDiagramCount;
        } else if (modelType.equals(COMPOSITE_STRUCTURE_DIAGRAM_TYPE)) {
            ++compositeStructureDiagramCount;
        } else if (modelType.equals(FLOWCHART_DIAGRAM_TYPE)) {
            ++flowchartDiagramCount;
        } else if (modelType.equals(DATAFLOW_DIAGRAM_TYPE)) {
            ++dataflowDiagramCount;
        } else if (modelType.equals(REQUIREMENT_DIAGRAM_TYPE)) {
            ++requirementDiagramCount;
        } else if (modelType.equals(ER_DIAGRAM_TYPE)) {
            ++erDiagramCount;
        } else if (modelType.equals(TOPIC_TYPE)) {
            ++topicCount;
        } else if (modelType.equals(OBJECT_TYPE)) {
            ++objectCount;
        } else if (modelType.equals(OTHER_TYPE)) {
            ++otherCount;
        } else if (modelType.equals(FRAME_TYPE)) {
            ++frameCount;

        } else if (modelType.equals(USECASE_PRESENTATION_TYPE)) {
            ++usecasePresentationCount;
        } else if (modelType.equals(ACTIONSTATE_PRESENTATION_TYPE)) {
            ++actionStatePresentationCount;
        } else if (modelType.equals(SUBACTIVITY_PRESENTATION_TYPE)) {
            ++subactivityPresentationCount;
        } else if (modelType.equals(HEADERCELL_PRESENTATION_TYPE)) {
            ++headerCellPresentationCount;
        } else if (modelType.equals(DATASTORE_TYPE)) {
            ++datastoreCount;
        } else if (modelType.equals(EXTERNAL_ENTITY_TYPE)) {
            ++externalEntityCount;
        } else if (modelType.equals(REQUIREMENT_TYPE)) {
            ++requirementCount;
        } else if (modelType.equals(TEST_CASE_TYPE)) {
            ++testCaseCount;
        }
    }

    /**
     * Covers exactly the same tags as incrementCount, so a child counted on insert is uncounted on
     * remove as long as its tag did not change in between.
     */
    protected void decrementCount(String modelType) {

        if (modelType.equals(CLASS_TYPE)) {
            --classCount;
        } else if (modelType.equals(COMPONENT_TYPE)) {
            --componentCount;
        } else if (modelType.equals(NODE_TYPE)) {
            --nodeCount;
        } else if (modelType.equals(ARTIFACT_TYPE)) {
            --artifactCount;
        } else if (modelType.equals(ACTOR_TYPE)) {
            --actorCount;
        } else if (modelType.equals(USECASE_TYPE)) {
            --useCaseCount;
        } else if (modelType.equals(PACKAGE_TYPE)) {
            --packageCount;
        } else if (modelType.equals(MODEL_TYPE)) {
            --modelCount;
        } else if (modelType.equals(SUBSYSTEM_TYPE)) {
            --subsystemCount;
        } else if (modelType.equals(ATTRIBUTE_TYPE)) {
            --attributeCount;
        } else if (modelType.equals(METHOD_TYPE)) {
            --methodCount;
        } else if (modelType.equals(TEMPLATE_PARAMETER_TYPE)) {
            --templateParameterCount;
        } else if (modelType.equals(ASSOCIATION_END_TYPE)) {
            --associationEndCount;
        } else if (modelType.equals(INTERFACE_TYPE)) {
            --interfaceCount;
        } else if (modelType.equals(CLASS_DIAGRAM_TYPE)) {
            --classDiagramCount;
        } else if (modelType.equals(COMPONENT_DIAGRAM_TYPE)) {
            --componentDiagramCount;
        } else if (modelType.equals(DEPLOYMENT_DIAGRAM_TYPE)) {
            --deploymentDiagramCount;
        } else if (modelType.equals(TRACEABILITY_MAP_TYPE)) {
            --traceabilityMapCount;
        } else if (modelType.equals(MINDMAP_TYPE)) {
            --mindmapCount;
        } else if (modelType.equals(MATRIX_TYPE)) {
            --matrixCount;
        } else if (modelType.equals(REQUIREMENT_TABLE_TYPE)) {
            --requirementTableCount;

        } else if (modelType.equals(USECASE_DIAGRAM_TYPE)) {
            --useCaseDiagramCount;
        } else if (modelType.equals(STATECHART_DIAGRAM_TYPE)) {
            --statechartDiagramCount;
        } else if (modelType.equals(ACTIVITY_DIAGRAM_TYPE)) {
            --activityDiagramCount;
        } else if (modelType.equals(SEQUENCE_DIAGRAM_TYPE)) {
            --sequenceDiagramCount;
        } else if (modelType.equals(COLLABORATION_DIAGRAM_TYPE)) {
            --collaborationDiagramCount;
        } else if (modelType.equals(COMPOSITE_STRUCTURE_DIAGRAM_TYPE)) {
            --compositeStructureDiagramCount;
        } else if (modelType.equals(FLOWCHART_DIAGRAM_TYPE)) {
            --flowchartDiagramCount;
        } else if (modelType.equals(DATAFLOW_DIAGRAM_TYPE)) {
            --dataflowDiagramCount;
        } else if (modelType.equals(REQUIREMENT_DIAGRAM_TYPE)) {
            --requirementDiagramCount;
        } else if (modelType.equals(ER_DIAGRAM_TYPE)) {
            --erDiagramCount;
        } else if (modelType.equals(TOPIC_TYPE)) {
            --topicCount;
        } else if (modelType.equals(OBJECT_TYPE)) {
            --objectCount;
        } else if (modelType.equals(OTHER_TYPE)) {
            --otherCount;
        } else if (modelType.equals(FRAME_TYPE)) {
            --frameCount;
        }

        else if (modelType.equals(USECASE_PRESENTATION_TYPE)) {
            --usecasePresentationCount;
        } else if (modelType.equals(ACTIONSTATE_PRESENTATION_TYPE)) {
            --actionStatePresentationCount;
        } else if (modelType.equals(SUBACTIVITY_PRESENTATION_TYPE)) {
            --subactivityPresentationCount;
        } else if (modelType.equals(HEADERCELL_PRESENTATION_TYPE)) {
            --headerCellPresentationCount;
        } else if (modelType.equals(DATASTORE_TYPE)) {
            --datastoreCount;
        } else if (modelType.equals(EXTERNAL_ENTITY_TYPE)) {
            --externalEntityCount;
        } else if (modelType.equals(REQUIREMENT_TYPE)) {
            --requirementCount;
        } else if (modelType.equals(TEST_CASE_TYPE)) {
            --testCaseCount;
        }
    }
}
