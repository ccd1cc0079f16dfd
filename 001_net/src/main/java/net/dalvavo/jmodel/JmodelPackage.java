package net.dalvavo.jmodel;

import net.dalvavo.jmodel.impl.JmodelPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The EMF package of presentations and diagrams; project files refer to it by its namespace URI.
 */
public interface JmodelPackage extends EPackage {

    String eNAME = "jmodel";

    String eNS_URI = "http://www.dalvavo.net/jmodel/1.0";

    String eNS_PREFIX = "jmodel";

    JmodelPackage eINSTANCE = JmodelPackageImpl.init();

    /** The same as eINSTANCE. */
    JmodelPackage INSTANCE = eINSTANCE;

    /** The class of sequence diagrams. */
    EClass sequenceDiagramEClass = (EClass) eINSTANCE.getEClassifier("UMLSequenceDiagram");

    /** The class of state machine diagrams. */
    EClass stateChartDiagramEClass = (EClass) eINSTANCE.getEClassifier("UMLStateChartDiagram");

    /**
     * The classes of the package.
     */
    interface Literals {

        /** The class of model presentations. */
        EClass MODEL = (EClass) eINSTANCE.getEClassifier("ModelPresentation");

        /** The class of package presentations. */
        EClass PACKAGE = (EClass) eINSTANCE.getEClassifier("PackagePresentation");

        /** The class of free text presentations. */
        EClass TEXT = (EClass) eINSTANCE.getEClassifier("TextPresentation");

        /**
         * The presentations placed on a UML diagram: the diagram elements it owns, as for every
         * diagram.
         */
        EReference UML_DIAGRAM__PRESENTATIONS = net.dalvavo.dd.di.DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS;

        /** The class of class diagrams. */
        EClass CLASS_DIAGRAM = (EClass) eINSTANCE.getEClassifier("UMLClassDiagram");

        /** The class of object diagrams. */
        EClass OBJECT_DIAGRAM = (EClass) eINSTANCE.getEClassifier("UMLObjectDiagram");

        /** The class of package diagrams. */
        EClass PACKAGE_DIAGRAM = (EClass) eINSTANCE.getEClassifier("UMLPackageDiagram");

        /** The class of use case diagrams. */
        EClass UML_USE_CASE_DIAGRAM = (EClass) eINSTANCE.getEClassifier("UMLUseCaseDiagram");

        /** The class of composite structure diagrams. */
        EClass UML_COMPOSITE_STRUCTURE_DIAGRAM = (EClass) eINSTANCE.getEClassifier("UMLCompositeStructureDiagram");

        /** The class of communication diagrams. */
        EClass UML_COMMUNICATION_DIAGRAM = (EClass) eINSTANCE.getEClassifier("UMLCommunicationDiagram");

        /** Labels no line may be drawn to or from; only this exact class is meant. */
        EClass UNCONNECTABLE_LABEL_PRESENTATION = (EClass) eINSTANCE.getEClassifier("UnconnectableLabelPresentation");

        /** Presentations nothing may be dropped on; only this exact class is meant. */
        EClass NON_DROP_TARGET_PRESENTATION = (EClass) eINSTANCE.getEClassifier("NonDropTargetPresentation");

        /** Element presentations nothing may be dropped on; only this exact class is meant. */
        EClass NON_DROP_TARGET_ELEMENT = (EClass) eINSTANCE.getEClassifier("NonDropTargetElement");

        /**
         * The namespace a diagram belongs to: the diagram's root element, the reference every
         * diagram names its owner (package, interaction, activity) by.
         */
        EReference UML_DIAGRAM__NAMESPACE = net.dalvavo.dd.di.DIPackage.Literals.DIAGRAM__ROOT_ELEMENT;

        /** The interaction a sequence or communication diagram shows: its owner. */
        EReference INTERACTION_DIAGRAM__INTERACTION = UML_DIAGRAM__NAMESPACE;

        /** The same as INTERACTION_DIAGRAM__INTERACTION. */
        EReference DIAGRAM__INTERACTION = UML_DIAGRAM__NAMESPACE;

        /** The same as INTERACTION_DIAGRAM__INTERACTION. */
        EReference DIAGRAM_INTERACTION = UML_DIAGRAM__NAMESPACE;

        /** The activity an activity diagram shows: its owner. */
        EReference ACTIVITY_DIAGRAM__ACTIVITY = UML_DIAGRAM__NAMESPACE;

        /** The same as ACTIVITY_DIAGRAM__ACTIVITY. */
        EReference DIAGRAM__ACTIVITY = UML_DIAGRAM__NAMESPACE;

        /** The state machine a state machine diagram shows. */
        EReference STATE_MACHINE_DIAGRAM__STATE_MACHINE = (EReference) stateChartDiagramEClass.getEStructuralFeature("stateMachine");

        /** The same as STATE_MACHINE_DIAGRAM__STATE_MACHINE. */
        EReference DIAGRAM__STATE_MACHINE = STATE_MACHINE_DIAGRAM__STATE_MACHINE;

        /** Whether the compartments of a label are shown. */
        EAttribute SHOW_COMPARTMENT = (EAttribute) ((EClass) eINSTANCE.getEClassifier("LabelPresentation")).getEStructuralFeature("compartmentsShown");

        /** Whether a classifier shows its attribute compartment; kept as its "attribute.compartment.visibility" setting. */
        EAttribute SHOW_ATTRIBUTES = (EAttribute) ((EClass) eINSTANCE.getEClassifier("ClassifierPresentation")).getEStructuralFeature("showAttributes");

        /** Whether a classifier shows its operation compartment; kept as its "operation.compartment.visibility" setting. */
        EAttribute OPERATION_COMPARTMENT = (EAttribute) ((EClass) eINSTANCE.getEClassifier("ClassifierPresentation")).getEStructuralFeature("showOperations");

        /** Where a message line meets its source, as kept in its style ("source.ratio"). */
        EAttribute MESSAGE_SOURCE_ANCHOR = (EAttribute) ((EClass) eINSTANCE.getEClassifier("BinaryRelationPresentation")).getEStructuralFeature("sourceAnchor");

        /** The namespace a diagram belongs to, as its property view edits it. */
        EReference NAMESPACE = UML_DIAGRAM__NAMESPACE;

        /** The diagram's setting "message.index.visibility". */
        EAttribute MESSAGE_INDEX_VISIBILITY = diagramSetting("messageIndexVisibility");

        /** The diagram's setting "message.flat.index". */
        EAttribute MESSAGE_FLAT_INDEX = diagramSetting("messageFlatIndex");

        /** The diagram's setting "message.parameter.visibility", which new messages start with. */
        EAttribute MESSAGE_PARAMETER_INITIAL_VISIBILITY = diagramSetting("messageParameterInitialVisibility");

        /** The diagram's setting "message.parameter.type.visibility", which new messages start with. */
        EAttribute MESSAGE_PARAMETER_TYPE_INITIAL_VISIBILITY = diagramSetting("messageParameterTypeInitialVisibility");

        /** The diagram's setting "message.parameter.direction.visibility", which new messages start with. */
        EAttribute MESSAGE_PARAMETER_DIRECTION_KIND_VISIBILITY = diagramSetting("messageParameterDirectionKindVisibility");

        /** The diagram's setting "frame.visibility". */
        EAttribute FRAME_VISIBILITY = diagramSetting("frameVisibility");

        /** The diagram's setting "execution.specification.visibility". */
        EAttribute MESSAGE_EXECUTION_SPECIFICATION_VISIBILITY = diagramSetting("messageExecutionSpecificationVisibility");

        /** Whether a classifier shows its constraints, as kept in its style ("constraint.compartment.visibility"). */
        EAttribute CONSTRAINT_COMPARTMENT = (EAttribute) ((EClass) eINSTANCE.getEClassifier("ClassifierPresentation")).getEStructuralFeature("showConstraints");

        /** The notation (box, icon ...) a classifier is drawn in. */
        EAttribute NOTATION_TYPE = (EAttribute) ((EClass) eINSTANCE.getEClassifier("ClassifierPresentation")).getEStructuralFeature("notationType");

        /** The icon image a label is drawn with. */
        EAttribute ICON_IMAGE = (EAttribute) ((EClass) eINSTANCE.getEClassifier("LabelPresentation")).getEStructuralFeature("iconImage");

        /** The top-left corner of a rectangle presentation, as a point: setting it moves the presentation. */
        EAttribute LOCATION = (EAttribute) ((EClass) eINSTANCE.getEClassifier("RectPresentation")).getEStructuralFeature("location");

        /** Whether a label's size follows its content. */
        EAttribute AUTO_RESIZE = (EAttribute) ((EClass) eINSTANCE.getEClassifier("LabelPresentation")).getEStructuralFeature("autoFit");

        /** The index a communication message shows, as kept in its style ("message.index"). */
        EAttribute MESSAGE_INDEX = (EAttribute) ((EClass) eINSTANCE.getEClassifier("CommunicationMessagePresentation")).getEStructuralFeature("messageIndex");
    }

    /** The feature of UML diagrams of the name. */
    private static EAttribute diagramSetting(String name) {
        return (EAttribute) ((EClass) eINSTANCE.getEClassifier("UMLDiagram")).getEStructuralFeature(name);
    }

    /**
     * References of the UML model that presentations are looked up by.
     */
    interface Relations {

        /** From a submachine state to the state machine it stands for. */
        EReference SUBMACHINE_STATE = org.eclipse.uml2.uml.UMLPackage.Literals.STATE__SUBMACHINE;
    }
}
