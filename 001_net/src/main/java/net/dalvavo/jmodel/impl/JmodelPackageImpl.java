/*
 * Defines the presentation metamodel at run time instead of loading it from a model file. init
 * creates the one package, names it, lets build add every class and feature, then freezes and
 * registers it so EMF can resolve its namespace URI. build creates classes in dependency order
 * through newClass, then hangs features on them through attribute, reference, setting and
 * styleSetting. setting and styleSetting mark a feature with an annotation whose key settingKey
 * later reads back. The implementation classes reach their metaclass through eClass, which calls
 * init first, so the first such lookup builds the whole package.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.jmodel.JmodelPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The presentation package, built in code: one class per presentation and diagram type, with the
 * attributes and references project files store.
 */
public class JmodelPackageImpl extends EPackageImpl implements JmodelPackage {

    /**
     * The one built package; it is read and written only inside the synchronized init, so two
     * threads calling first at the same time never build two packages.
     */
    private static JmodelPackageImpl instance;

    private JmodelPackageImpl() {
        // The factory is handed to the base class so the package can create instances of its
        // classes; the name, prefix and URI are set later in init.
        super(new JmodelFactoryImpl());
    }

    /**
     * Builds the package once and registers it under its namespace URI.
     */
    public static synchronized JmodelPackage init() {
        // Later calls return the cached package, so build, freeze and the registry entry each
        // happen once.
        if (instance != null) {
            return instance;
        }
        JmodelPackageImpl pkg = new JmodelPackageImpl();
        pkg.setName(eNAME);
        pkg.setNsPrefix(eNS_PREFIX);
        pkg.setNsURI(eNS_URI);
        // Every classifier and feature is added here, before the package is frozen and published;
        // nothing later in this code adds to it.
        pkg.build();
        pkg.freeze();
        instance = pkg;
        // Registering under eNS_URI lets EMF resource loading find this package from the namespace
        // in a saved file.
        EPackage.Registry.INSTANCE.put(eNS_URI, pkg);
        return pkg;
    }

    /**
     * The class of the given name; the package must hold it.
     */
    static EClass eClass(String name) {
        // Calling init here means the first lookup builds the package; getEClassifier gives null
        // for an unknown name, and null fails the instanceof test.
        EClassifier classifier = init().getEClassifier(name);
        if (!(classifier instanceof EClass)) {
            // Example: eClass("JoinNodePresentation") returns that class, while a misspelled name
            // or the name of a data type ends here.
            throw new IllegalArgumentException("No presentation class " + name);
        }
        return (EClass) classifier;
    }

    private void build() {
        // Features take their types from the Ecore package; EObject types the references that may
        // point at any model object.
        EcorePackage ecore = EcorePackage.eINSTANCE;
        EClass object = ecore.getEObject();

        // Each class is made before any class that extends it or any feature typed by it, so the
        // order of the statements below matters. Presentation is abstract and extends the diagram
        // element class of the DI package.
        EClass presentation = newClass("Presentation", true, DIPackage.Literals.DIAGRAM_ELEMENT);
        // A single, non-containment link: the presentation points at an element it does not own.
        reference(presentation, "diagramElement", object, false, false);
        // properties and miniIcons are unbounded string lists that may repeat a value, as
        // attribute sets up every many-valued attribute.
        attribute(presentation, "properties", ecore.getEString(), true, null);
        attribute(presentation, "miniIcons", ecore.getEString(), true, null);
        // Containment lists: annotations and hyperlinks are owned by the presentation and saved
        // inside it.
        reference(presentation, "eAnnotations", ecore.getEAnnotation(), true, true);
        // the hyperlinks of a presentation that shows no model element (HyperlinkBinder)
        reference(presentation, "hyperlinks", net.dalvavo.model.extension.ExtensionPackage.Literals.HYPERLINK, true, true);

        // One of only two classes that extend Presentation directly, and the only concrete one of
        // the two.
        newClass("GenericPresentation", false, presentation);

        EClass jomt = newClass("JomtPresentation", true, presentation);
        // depth and kind are the two integers JomtPresentationImpl reads and writes, also under
        // the names layer, z-order and notation.
        attribute(jomt, "depth", ecore.getEInt(), false, null);
        attribute(jomt, "kind", ecore.getEInt(), false, null);

        EClass rect = newClass("RectPresentation", false, jomt);
        attribute(rect, "x", ecore.getEDouble(), false, null);
        attribute(rect, "y", ecore.getEDouble(), false, null);
        attribute(rect, "width", ecore.getEDouble(), false, null);
        attribute(rect, "height", ecore.getEDouble(), false, null);
        // location is transient, volatile and derived, so it is never saved, has no storage slot
        // in the object and is meant to be computed; only x, y, width and height are persisted.
        attribute(rect, "location", ecore.getEJavaObject(), false, null);
        ((EAttribute) rect.getEStructuralFeature("location")).setTransient(true);
        ((EAttribute) rect.getEStructuralFeature("location")).setVolatile(true);
        ((EAttribute) rect.getEStructuralFeature("location")).setDerived(true);

        newClass("InternalPresentation", false, rect);

        EClass label = newClass("LabelPresentation", false, rect);
        attribute(label, "label", ecore.getEString(), false, null);
        attribute(label, "fixedSize", ecore.getEBoolean(), false, null);
        // Defaults are literals the attribute's data type parses: "true" for a boolean, "16.0" for
        // rowHeight. A null default leaves the type's own default, such as false or 0.0.
        attribute(label, "labelVisible", ecore.getEBoolean(), false, "true");
        attribute(label, "compartmentsShown", ecore.getEBoolean(), false, "true");
        attribute(label, "autoFit", ecore.getEBoolean(), false, null);
        attribute(label, "rowHeight", ecore.getEDouble(), false, "16.0");
        attribute(label, "rowOffset", ecore.getEDouble(), false, null);
        attribute(label, "font", ecore.getEString(), false, null);
        attribute(label, "textColor", ecore.getEString(), false, null);
        // iconImage is transient, so the image object lives only in memory and is not written to a
        // project file.
        attribute(label, "iconImage", ecore.getEJavaObject(), false, null);
        ((EAttribute) label.getEStructuralFeature("iconImage")).setTransient(true);

        newClass("TextPresentation", false, label);
        newClass("UnconnectableLabelPresentation", false, label);
        newClass("NonDropTargetPresentation", false, rect);
        newClass("NonDropTargetElement", false, rect);
        // Class-like presentations below inherit the notation type, the hidden-item list and the
        // compartment flags declared on ClassifierPresentation.
        EClass classifier = newClass("ClassifierPresentation", false, label);
        attribute(classifier, "notationType", ecore.getEInt(), false, null);
        attribute(classifier, "hiddenItems", ecore.getEString(), true, null);
        // kept in the presentation's settings; the implementation routes them there
        attribute(classifier, "showAttributes", ecore.getEBoolean(), false, "true");
        // Both flags are transient, so the features themselves are never saved; their defaults
        // mean both compartments start shown.
        attribute(classifier, "showOperations", ecore.getEBoolean(), false, "true");
        ((EAttribute) classifier.getEStructuralFeature("showAttributes")).setTransient(true);
        ((EAttribute) classifier.getEStructuralFeature("showOperations")).setTransient(true);
        // showConstraints holds nothing itself; its value is the style entry under the given key,
        // which settingKey returns for this feature.
        styleSetting(classifier, "showConstraints", "constraint.compartment.visibility");
        newClass("ComponentPresentation", false, classifier);
        newClass("NodePresentation", false, classifier);
        newClass("ArtifactPresentation", false, classifier);
        EClass dataType = newClass("DataTypePresentation", false, classifier);
        newClass("EnumerationPresentation", false, dataType);
        newClass("PrimitiveTypePresentation", false, dataType);
        newClass("AssociationClassPresentation", false, classifier);
        newClass("UseCasePresentation", false, classifier);
        EClass classPresentation = newClass("ClassPresentation", false, classifier);
        newClass("BlockPresentation", false, classPresentation);
        newClass("ActorPresentation", false, classifier);
        newClass("UserPresentation", false, classifier);

        EClass pkg = newClass("PackagePresentation", false, label);
        newClass("ModelPresentation", false, pkg);
        newClass("ComponentInstancePresentation", false, label);
        newClass("NodeInstancePresentation", false, label);
        EClass instance = newClass("InstancePresentation", false, label);
        EClass instanceSpecification = newClass("InstanceSpecificationPresentation", false, instance);
        EClass objectClass = newClass("ObjectPresentation", false, instanceSpecification);
        newClass("QualifierBoxPresentation", false, label);
        EClass frame = newClass("FramePresentation", false, label);
        attribute(frame, "visible", ecore.getEBoolean(), false, "true");
        newClass("NotePresentation", false, label);
        newClass("MMTopicPresentation", false, label);
        EClass partition = newClass("ActivityPartitionPresentation", false, label);
        // next and previous link a partition to its neighbours; they are plain non-containment
        // references and are not declared as opposites of each other.
        reference(partition, "next", partition, false, false);
        reference(partition, "previous", partition, false, false);
        EClass activityNode = newClass("ActivityNodePresentation", false, label);
        newClass("ObjectNodePresentation", false, activityNode);
        // Abstract layers such as ExecutableNodePresentation and StateVertexPresentation only
        // group subclasses; an EMF factory refuses to create an instance of an abstract class.
        EClass executable = newClass("ExecutableNodePresentation", true, activityNode);
        EClass action = newClass("ActionPresentation", false, executable);
        newClass("CallBehaviorActionPresentation", false, action);
        EClass stateVertex = newClass("StateVertexPresentation", true, label);
        EClass state = newClass("StatePresentation", false, stateVertex);
        newClass("SubmachineStatePresentation", false, state);
        newClass("FinalStatePresentation", false, state);
        newClass("PortPresentation", false, label);
        EClass part = newClass("PartPresentation", false, label);
        attribute(part, "childrenAccepted", ecore.getEBoolean(), false, "true");

        EClass image = newClass("ImagePresentation", false, rect);
        attribute(image, "imagePath", ecore.getEString(), false, null);
        attribute(image, "autoResize", ecore.getEBoolean(), false, "true");
        attribute(image, "resizable", ecore.getEBoolean(), false, "true");
        newClass("SequenceDestructionPresentation", false, rect);
        newClass("SequenceMessageEndPresentation", false, rect);
        // Lifelines extend ObjectPresentation, so they inherit the label, rectangle and common
        // presentation features; lifelineLength defaults to 300.0.
        EClass lifeline = newClass("LifelinePresentation", false, objectClass);
        attribute(lifeline, "lifelineLength", ecore.getEDouble(), false, "300.0");

        EClass path = newClass("PathPresentation", false, jomt);
        // A path keeps its points and its starting points as string lists; duplicates are allowed
        // because attribute turns uniqueness off.
        attribute(path, "points", ecore.getEString(), true, null);
        attribute(path, "initialPoints", ecore.getEString(), true, null);
        EClass line = newClass("LinePresentation", false, path);
        EClass binary = newClass("BinaryRelationPresentation", false, path);
        // source and target are single non-containment links to any JomtPresentation, so a
        // relation can end on a shape or on another path.
        reference(binary, "source", jomt, false, false);
        reference(binary, "target", jomt, false, false);
        // The key source.ratio names the style entry that sourceAnchor reads and writes.
        styleSetting(binary, "sourceAnchor", "source.ratio");
        EClass association = newClass("AssociationPresentation", false, binary);
        newClass("AssociationPathPresentation", false, association);
        // Each of these eleven relation kinds extends BinaryRelationPresentation directly and gets
        // no features of its own here.
        for (String name : new String[] { "ContainmentPresentation", "AssociationClassAnchorPresentation",
                "TemplateBindingPresentation",
                "ConnectorPresentation", "GeneralizationPresentation",
                "IncludePresentation", "ExtendPresentation", "InstanceSpecificationLinkPresentation",
                "NoteAnchorPresentation", "CommunicationMessagePresentation", "SequenceMessagePresentation" }) {
            newClass(name, false, binary);
        }
        // This lookup has to follow the loop, which is where CommunicationMessagePresentation is
        // made.
        styleSetting((EClass) getEClassifier("CommunicationMessagePresentation"), "messageIndex", "message.index");
        // Composite presentations add a direction plus shared and offset coordinates to the depth
        // and kind they inherit.
        EClass composite = newClass("CompositeJomtPresentation", true, jomt);
        attribute(composite, "direction", ecore.getEInt(), false, null);
        attribute(composite, "sharedX", ecore.getEDouble(), false, null);
        attribute(composite, "sharedY", ecore.getEDouble(), false, null);
        attribute(composite, "offsetX", ecore.getEDouble(), false, null);
        attribute(composite, "offsetY", ecore.getEDouble(), false, null);
        EClass generalizationGroup = newClass("GeneralizationGroupPresentation", false, composite);
        EClass containmentGroup = newClass("ContainmentGroupPresentation", false, composite);
        // The group references come only now because their target classes were just made; each
        // points at one group without owning it.
        reference((EClass) getEClassifier("GeneralizationPresentation"), "group", generalizationGroup, false, false);
        reference((EClass) getEClassifier("ContainmentPresentation"), "group", containmentGroup, false, false);
        EClass dependency = newClass("DependencyPresentation", false, binary);
        newClass("RealizationPresentation", false, dependency);
        newClass("UsagePresentation", false, dependency);

        // UMLDiagram is the abstract root of the diagram kinds and extends the DI diagram class,
        // not Presentation.
        EClass diagram = newClass("UMLDiagram", true, DIPackage.Literals.DIAGRAM);
        reference(diagram, "hyperlinks", net.dalvavo.model.extension.ExtensionPackage.Literals.HYPERLINK, true, true);
        attribute(diagram, "visibilities", ecore.getEString(), true, null);
        attribute(diagram, "editable", ecore.getEBoolean(), false, "true");
        // Each setting call makes a transient boolean whose default literal is the last argument
        // and whose annotation holds the key, such as message.index.visibility, that settingKey
        // returns.
        setting(diagram, "messageIndexVisibility", "message.index.visibility", "true");
        setting(diagram, "messageFlatIndex", "message.flat.index", "false");
        setting(diagram, "messageParameterInitialVisibility", "message.parameter.visibility", "true");
        setting(diagram, "messageParameterTypeInitialVisibility", "message.parameter.type.visibility", "true");
        setting(diagram, "messageParameterDirectionKindVisibility", "message.parameter.direction.visibility", "true");
        setting(diagram, "frameVisibility", "frame.visibility", "true");
        setting(diagram, "messageExecutionSpecificationVisibility", "execution.specification.visibility", "true");
        EClass activity = newClass("UMLActivityDiagram", false, diagram);
        // rowIndex and columnIndex are plain integers found on activity diagrams only.
        attribute(activity, "rowIndex", ecore.getEInt(), false, null);
        attribute(activity, "columnIndex", ecore.getEInt(), false, null);
        EClass stateChart = newClass("UMLStateChartDiagram", false, diagram);
        // stateMachine may point at any model object and is not owned by the diagram.
        reference(stateChart, "stateMachine", object, false, false);
        for (String name : new String[] { "UMLClassDiagram", "UMLUseCaseDiagram", "UMLCompositeStructureDiagram",
                "UMLObjectDiagram", "UMLPackageDiagram" }) {
            newClass(name, false, diagram);
        }

        // kinds whose parents are made above, looked up by name
        EClass interaction = newClass("UMLInteractionDiagram", true, diagram);
        newClass("UMLSequenceDiagram", false, interaction);
        newClass("UMLCommunicationDiagram", false, interaction);
        // Each getEClassifier call below finds a class made earlier in this method; a class has to
        // be added before any line that names it as a parent.
        newClass("PseudoStatePresentation", true, (EClass) getEClassifier("StateVertexPresentation"));
        newClass("InitialStatePresentation", false, (EClass) getEClassifier("PseudoStatePresentation"));
        newClass("EntryPointPresentation", false, (EClass) getEClassifier("PseudoStatePresentation"));
        newClass("ExitPointPresentation", false, (EClass) getEClassifier("PseudoStatePresentation"));
        newClass("JunctionPointPresentation", false, (EClass) getEClassifier("PseudoStatePresentation"));
        newClass("ChoicePresentation", false, (EClass) getEClassifier("PseudoStatePresentation"));
        newClass("ForkPresentation", false, (EClass) getEClassifier("PseudoStatePresentation"));
        newClass("JoinPresentation", false, (EClass) getEClassifier("PseudoStatePresentation"));
        newClass("ShallowHistoryPresentation", false, (EClass) getEClassifier("PseudoStatePresentation"));
        newClass("DeepHistoryPresentation", false, (EClass) getEClassifier("PseudoStatePresentation"));
        newClass("TransitionPresentation", false, (EClass) getEClassifier("BinaryRelationPresentation"));
        newClass("SendSignalActionPresentation", false, (EClass) getEClassifier("ActionPresentation"));
        newClass("AcceptEventActionPresentation", false, (EClass) getEClassifier("ActionPresentation"));
        newClass("AcceptTimeEventActionPresentation", false, (EClass) getEClassifier("AcceptEventActionPresentation"));
        // PinPresentation and ControlNodePresentation are abstract, so only their concrete
        // subclasses can be created.
        newClass("PinPresentation", true, (EClass) getEClassifier("ObjectNodePresentation"));
        newClass("InputPinPresentation", false, (EClass) getEClassifier("PinPresentation"));
        newClass("OutputPinPresentation", false, (EClass) getEClassifier("PinPresentation"));
        newClass("ActivityParameterNodePresentation", false, (EClass) getEClassifier("ObjectNodePresentation"));
        newClass("ControlNodePresentation", true, (EClass) getEClassifier("ActivityNodePresentation"));
        newClass("InitialNodePresentation", false, (EClass) getEClassifier("ControlNodePresentation"));
        newClass("ActivityFinalNodePresentation", false, (EClass) getEClassifier("ControlNodePresentation"));
        newClass("FlowFinalNodePresentation", false, (EClass) getEClassifier("ControlNodePresentation"));
        newClass("ForkNodePresentation", false, (EClass) getEClassifier("ControlNodePresentation"));
        newClass("JoinNodePresentation", false, (EClass) getEClassifier("ControlNodePresentation"));
        newClass("DecisionNodePresentation", false, (EClass) getEClassifier("ControlNodePresentation"));
        newClass("MergeNodePresentation", false, (EClass) getEClassifier("ControlNodePresentation"));
        newClass("ActivityEdgePresentation", false, (EClass) getEClassifier("BinaryRelationPresentation"));
        newClass("ControlFlowPresentation", false, (EClass) getEClassifier("ActivityEdgePresentation"));
        newClass("ObjectFlowPresentation", false, (EClass) getEClassifier("ActivityEdgePresentation"));
        newClass("PolyLinePresentation", false, (EClass) getEClassifier("LinePresentation"));
        newClass("CombinedFragmentPresentation", false, (EClass) getEClassifier("LabelPresentation"));
        newClass("InteractionUsePresentation", false, (EClass) getEClassifier("LabelPresentation"));
        newClass("StateInvariantPresentation", false, (EClass) getEClassifier("LabelPresentation"));
        newClass("ExecutionSpecificationPresentation", false, (EClass) getEClassifier("LabelPresentation"));
        newClass("ActivationPresentation", false, (EClass) getEClassifier("ExecutionSpecificationPresentation"));
        // coveredLifelines and lifelines are many-valued links to lifelines that neither owning
        // class contains.
        reference((EClass) getEClassifier("ExecutionSpecificationPresentation"), "coveredLifelines", lifeline, true, false);
        reference((EClass) getEClassifier("SequenceDestructionPresentation"), "lifelines", lifeline, true, false);
        newClass("GatePresentation", false, (EClass) getEClassifier("LabelPresentation"));
        newClass("TimeConstraintPresentation", false, (EClass) getEClassifier("LabelPresentation"));
        newClass("DurationConstraintPresentation", false, (EClass) getEClassifier("BinaryRelationPresentation"));
    }

    /**
     * Supertypes are added in argument order, and features of earlier supertypes come first in the
     * class's full feature list. The class joins the package's classifier list, which is where
     * getEClassifier finds it by name.
     */
    private EClass newClass(String name, boolean isAbstract, EClass... supertypes) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        eClass.setAbstract(isAbstract);
        for (EClass supertype : supertypes) {
            eClass.getESuperTypes().add(supertype);
        }
        getEClassifiers().add(eClass);
        return eClass;
    }

    /**
     * A many-valued attribute gets an unbounded upper bound (-1) and loses uniqueness; a
     * single-valued one keeps the default bounds of zero to one.
     */
    private void attribute(EClass owner, String name, EDataType type, boolean many, String defaultValue) {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        if (many) {
            attribute.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
            attribute.setUnique(false);
        }
        if (defaultValue != null) {
            // The literal is kept as text and converted by the data type when the default value is
            // read.
            attribute.setDefaultValueLiteral(defaultValue);
        }
        owner.getEStructuralFeatures().add(attribute);
    }

    /** The source of the annotation that names the display setting a feature stands for. */
    static final String SETTING_SOURCE = "setting";

    /**
     * A boolean feature that stands for the display setting of the key: it is kept among the
     * diagram's settings rather than stored on its own.
     */
    private void setting(EClass owner, String name, String key, String defaultValue) {
        // Reuses attribute for the type and default, then looks the new feature up by name to mark
        // it transient, so it is not saved as a value of its own.
        attribute(owner, name, EcorePackage.eINSTANCE.getEBoolean(), false, defaultValue);
        EAttribute attribute = (EAttribute) owner.getEStructuralFeature(name);
        attribute.setTransient(true);
        org.eclipse.emf.ecore.EAnnotation annotation = EcoreFactory.eINSTANCE.createEAnnotation();
        // The annotation's source is SETTING_SOURCE and its details map the single entry key to
        // the setting key; settingKey reads exactly this.
        annotation.setSource(SETTING_SOURCE);
        annotation.getDetails().put("key", key);
        attribute.getEAnnotations().add(annotation);
    }

    /**
     * A text feature that stands for the style value of the key: it is kept in the presentation's
     * style map rather than stored on its own.
     */
    private void styleSetting(EClass owner, String name, String key) {
        attribute(owner, name, EcorePackage.eINSTANCE.getEString(), false, null);
        EAttribute attribute = (EAttribute) owner.getEStructuralFeature(name);
        // Unlike setting, this feature has no default and is unsettable, so an unset style entry
        // can be told apart from one set to null.
        attribute.setTransient(true);
        attribute.setUnsettable(true);
        org.eclipse.emf.ecore.EAnnotation annotation = EcoreFactory.eINSTANCE.createEAnnotation();
        annotation.setSource(SETTING_SOURCE);
        annotation.getDetails().put("key", key);
        attribute.getEAnnotations().add(annotation);
    }

    /** The display setting the feature stands for; null for a feature stored on its own. */
    static String settingKey(org.eclipse.emf.ecore.EStructuralFeature feature) {
        // A null feature and a feature without the annotation both give null. Example: for
        // messageFlatIndex on UMLDiagram this returns message.flat.index; for x on
        // RectPresentation it returns null.
        org.eclipse.emf.ecore.EAnnotation annotation = feature == null ? null : feature.getEAnnotation(SETTING_SOURCE);
        return annotation == null ? null : annotation.getDetails().get("key");
    }

    /**
     * Containment decides ownership: a contained object is saved inside its owner, while a
     * non-containment reference only points at an object held elsewhere. A many reference gets an
     * unbounded upper bound.
     */
    private void reference(EClass owner, String name, EClass type, boolean many, boolean containment) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(containment);
        if (many) {
            reference.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
        }
        owner.getEStructuralFeatures().add(reference);
    }
}
