/*
 * Builds presentation and diagram objects in two ways. create(EClass) looks up a constructor by
 * the class's name in a fixed table, and typed methods call constructors directly. The table is
 * filled once in the static initializer and only read afterwards. Where a typed method exists,
 * both ways give the same implementation class, but the typed sequence message method also adds a
 * name label. A few typed methods are aliases of others, and createVisibilityKind returns a
 * constant instead of a new object.
 */
package net.dalvavo.jmodel.impl;

import org.eclipse.uml2.uml.VisibilityKind;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.dalvavo.jmodel.AcceptEventActionPresentation;
import net.dalvavo.jmodel.AcceptTimeEventActionPresentation;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.ActivityEdgePresentation;
import net.dalvavo.jmodel.ActivityFinalNodePresentation;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.ArtifactPresentation;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.ChoicePresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.ContainmentGroupPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.ControlFlowPresentation;
import net.dalvavo.jmodel.DataTypePresentation;
import net.dalvavo.jmodel.DeepHistoryPresentation;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.DurationConstraintPresentation;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.EnumerationPresentation;
import net.dalvavo.jmodel.ExecutionSpecificationPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.ExtendPresentation;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.FlowFinalNodePresentation;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ForkNodePresentation;
import net.dalvavo.jmodel.ForkPresentation;
import net.dalvavo.jmodel.GatePresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.IncludePresentation;
import net.dalvavo.jmodel.InitialNodePresentation;
import net.dalvavo.jmodel.InitialStatePresentation;
import net.dalvavo.jmodel.InputPinPresentation;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JoinNodePresentation;
import net.dalvavo.jmodel.JoinPresentation;
import net.dalvavo.jmodel.JunctionPointPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.ModelPresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.ObjectFlowPresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.OutputPinPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.PrimitiveTypePresentation;
import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SendSignalActionPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.ShallowHistoryPresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jmodel.TemplateBindingPresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.TimeConstraintPresentation;
import net.dalvavo.jmodel.TransitionPresentation;
import net.dalvavo.jmodel.UsagePresentation;
import net.dalvavo.jmodel.UseCasePresentation;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the presentation and diagram objects of each class of the package, also when a project
 * file is read.
 */
public class JmodelFactoryImpl extends EFactoryImpl implements JmodelFactory {

    /**
     * Maps an EClass name to the no-argument constructor of its implementation class, and only
     * create(EClass) reads it. A name missing here cannot be created through that method. Keys
     * must match the EClass names exactly, and putting the same key twice would keep only the
     * later constructor.
     */
    private static final Map<String, Supplier<EObject>> CREATORS = new HashMap<String, Supplier<EObject>>();

    static {
        // Each entry pairs a name with a constructor reference, so nothing is instantiated until
        // create asks for it.
        CREATORS.put("DataTypePresentation", DataTypePresentationImpl::new);
        CREATORS.put("EnumerationPresentation", EnumerationPresentationImpl::new);
        CREATORS.put("PrimitiveTypePresentation", PrimitiveTypePresentationImpl::new);
        CREATORS.put("AssociationClassPresentation", AssociationClassPresentationImpl::new);
        CREATORS.put("UseCasePresentation", UseCasePresentationImpl::new);
        CREATORS.put("InstanceSpecificationPresentation", InstanceSpecificationPresentationImpl::new);
        CREATORS.put("ObjectPresentation", ObjectPresentationImpl::new);
        // QualifierBoxPresentation, like several other names here, has no typed create method in
        // this factory, so create(EClass) is its only route.
        CREATORS.put("QualifierBoxPresentation", QualifierBoxPresentationImpl::new);
        CREATORS.put("AssociationPathPresentation", AssociationPathPresentationImpl::new);
        CREATORS.put("AssociationClassAnchorPresentation", AssociationClassAnchorPresentationImpl::new);
        CREATORS.put("RealizationPresentation", RealizationPresentationImpl::new);
        CREATORS.put("TemplateBindingPresentation", TemplateBindingPresentationImpl::new);
        // Diagram classes share the table with presentations, and create handles both the same
        // way.
        CREATORS.put("UMLObjectDiagram", UMLObjectDiagramImpl::new);
        CREATORS.put("GenericPresentation", GenericPresentationImpl::new);
        CREATORS.put("RectPresentation", RectPresentationImpl::new);
        CREATORS.put("InternalPresentation", InternalPresentationImpl::new);
        CREATORS.put("LabelPresentation", LabelPresentationImpl::new);
        CREATORS.put("TextPresentation", TextPresentationImpl::new);
        CREATORS.put("ClassifierPresentation", ClassifierPresentationImpl::new);
        CREATORS.put("ComponentPresentation", ComponentPresentationImpl::new);
        CREATORS.put("NodePresentation", NodePresentationImpl::new);
        CREATORS.put("ArtifactPresentation", ArtifactPresentationImpl::new);
        CREATORS.put("PackagePresentation", PackagePresentationImpl::new);
        CREATORS.put("ModelPresentation", ModelPresentationImpl::new);
        CREATORS.put("ComponentInstancePresentation", ComponentInstancePresentationImpl::new);
        CREATORS.put("NodeInstancePresentation", NodeInstancePresentationImpl::new);
        CREATORS.put("InstancePresentation", InstancePresentationImpl::new);
        CREATORS.put("FramePresentation", FramePresentationImpl::new);
        CREATORS.put("NotePresentation", NotePresentationImpl::new);
        // MMTopicPresentation can be built only through the table, since no typed method builds
        // it.
        CREATORS.put("MMTopicPresentation", MMTopicPresentationImpl::new);
        CREATORS.put("ActivityPartitionPresentation", ActivityPartitionPresentationImpl::new);
        CREATORS.put("ActivityNodePresentation", ActivityNodePresentationImpl::new);
        CREATORS.put("ObjectNodePresentation", ObjectNodePresentationImpl::new);
        CREATORS.put("CallBehaviorActionPresentation", CallBehaviorActionPresentationImpl::new);
        CREATORS.put("StatePresentation", StatePresentationImpl::new);
        CREATORS.put("SubmachineStatePresentation", SubmachineStatePresentationImpl::new);
        CREATORS.put("FinalStatePresentation", FinalStatePresentationImpl::new);
        CREATORS.put("PortPresentation", PortPresentationImpl::new);
        CREATORS.put("PartPresentation", PartPresentationImpl::new);
        CREATORS.put("ImagePresentation", ImagePresentationImpl::new);
        CREATORS.put("SequenceDestructionPresentation", SequenceDestructionPresentationImpl::new);
        CREATORS.put("SequenceMessageEndPresentation", SequenceMessageEndPresentationImpl::new);
        CREATORS.put("LifelinePresentation", LifelinePresentationImpl::new);
        CREATORS.put("PathPresentation", PathPresentationImpl::new);
        CREATORS.put("LinePresentation", LinePresentationImpl::new);
        // BinaryRelationPresentation is created by name only, though typed methods build several
        // of its subclasses, such as generalization and include lines.
        CREATORS.put("BinaryRelationPresentation", BinaryRelationPresentationImpl::new);
        CREATORS.put("ContainmentPresentation", ContainmentPresentationImpl::new);
        CREATORS.put("AssociationPresentation", AssociationPresentationImpl::new);
        CREATORS.put("ConnectorPresentation", ConnectorPresentationImpl::new);
        CREATORS.put("DependencyPresentation", DependencyPresentationImpl::new);
        CREATORS.put("GeneralizationPresentation", GeneralizationPresentationImpl::new);
        CREATORS.put("GeneralizationGroupPresentation", GeneralizationGroupPresentationImpl::new);
        CREATORS.put("ClassPresentation", ClassPresentationImpl::new);
        CREATORS.put("BlockPresentation", BlockPresentationImpl::new);
        CREATORS.put("ActorPresentation", ActorPresentationImpl::new);
        CREATORS.put("UserPresentation", UserPresentationImpl::new);
        CREATORS.put("ActivationPresentation", ActivationPresentationImpl::new);
        CREATORS.put("ContainmentGroupPresentation", ContainmentGroupPresentationImpl::new);
        CREATORS.put("IncludePresentation", IncludePresentationImpl::new);
        CREATORS.put("ExtendPresentation", ExtendPresentationImpl::new);
        CREATORS.put("InstanceSpecificationLinkPresentation", InstanceSpecificationLinkPresentationImpl::new);
        CREATORS.put("NoteAnchorPresentation", NoteAnchorPresentationImpl::new);
        CREATORS.put("CommunicationMessagePresentation", CommunicationMessagePresentationImpl::new);
        // This entry builds a bare message: unlike createSequenceMessagePresentation, it adds no
        // name label to the owned objects.
        CREATORS.put("SequenceMessagePresentation", SequenceMessagePresentationImpl::new);
        CREATORS.put("UsagePresentation", UsagePresentationImpl::new);
        // The diagram entries have no typed create methods in this factory.
        CREATORS.put("UMLClassDiagram", UMLClassDiagramImpl::new);
        CREATORS.put("UMLUseCaseDiagram", UMLUseCaseDiagramImpl::new);
        CREATORS.put("UMLCompositeStructureDiagram", UMLCompositeStructureDiagramImpl::new);
        CREATORS.put("UMLSequenceDiagram", UMLSequenceDiagramImpl::new);
        CREATORS.put("UMLCommunicationDiagram", UMLCommunicationDiagramImpl::new);
        CREATORS.put("UMLActivityDiagram", UMLActivityDiagramImpl::new);
        CREATORS.put("UMLStateChartDiagram", UMLStateChartDiagramImpl::new);
        CREATORS.put("InitialStatePresentation", InitialStatePresentationImpl::new);
        CREATORS.put("EntryPointPresentation", EntryPointPresentationImpl::new);
        CREATORS.put("ExitPointPresentation", ExitPointPresentationImpl::new);
        CREATORS.put("JunctionPointPresentation", JunctionPointPresentationImpl::new);
        CREATORS.put("ChoicePresentation", ChoicePresentationImpl::new);
        CREATORS.put("ForkPresentation", ForkPresentationImpl::new);
        CREATORS.put("JoinPresentation", JoinPresentationImpl::new);
        CREATORS.put("ShallowHistoryPresentation", ShallowHistoryPresentationImpl::new);
        CREATORS.put("DeepHistoryPresentation", DeepHistoryPresentationImpl::new);
        CREATORS.put("TransitionPresentation", TransitionPresentationImpl::new);
        CREATORS.put("ActionPresentation", ActionPresentationImpl::new);
        CREATORS.put("SendSignalActionPresentation", SendSignalActionPresentationImpl::new);
        CREATORS.put("AcceptEventActionPresentation", AcceptEventActionPresentationImpl::new);
        CREATORS.put("AcceptTimeEventActionPresentation", AcceptTimeEventActionPresentationImpl::new);
        CREATORS.put("InputPinPresentation", InputPinPresentationImpl::new);
        CREATORS.put("OutputPinPresentation", OutputPinPresentationImpl::new);
        CREATORS.put("ActivityParameterNodePresentation", ActivityParameterNodePresentationImpl::new);
        CREATORS.put("InitialNodePresentation", InitialNodePresentationImpl::new);
        CREATORS.put("ActivityFinalNodePresentation", ActivityFinalNodePresentationImpl::new);
        CREATORS.put("FlowFinalNodePresentation", FlowFinalNodePresentationImpl::new);
        CREATORS.put("ForkNodePresentation", ForkNodePresentationImpl::new);
        // DecisionNodePresentation and MergeNodePresentation map to their own classes, even though
        // their typed methods declare only ActivityNodePresentation as the return type.
        CREATORS.put("DecisionNodePresentation", DecisionNodePresentationImpl::new);
        CREATORS.put("MergeNodePresentation", MergeNodePresentationImpl::new);
        CREATORS.put("JoinNodePresentation", JoinNodePresentationImpl::new);
        CREATORS.put("ActivityEdgePresentation", ActivityEdgePresentationImpl::new);
        CREATORS.put("ControlFlowPresentation", ControlFlowPresentationImpl::new);
        CREATORS.put("ObjectFlowPresentation", ObjectFlowPresentationImpl::new);
        CREATORS.put("PolyLinePresentation", PolyLinePresentationImpl::new);
        CREATORS.put("CombinedFragmentPresentation", CombinedFragmentPresentationImpl::new);
        CREATORS.put("InteractionUsePresentation", InteractionUsePresentationImpl::new);
        CREATORS.put("StateInvariantPresentation", StateInvariantPresentationImpl::new);
        CREATORS.put("ExecutionSpecificationPresentation", ExecutionSpecificationPresentationImpl::new);
        CREATORS.put("GatePresentation", GatePresentationImpl::new);
        CREATORS.put("TimeConstraintPresentation", TimeConstraintPresentationImpl::new);
        CREATORS.put("DurationConstraintPresentation", DurationConstraintPresentationImpl::new);
        // A name absent from this block makes create throw, so a new class needs an entry here as
        // well as its implementation.
        CREATORS.put("UMLPackageDiagram", UMLPackageDiagramImpl::new);
    }

    @Override
    public EObject create(EClass eClass) {
        // The lookup uses the simple name only, so the package check on the next line is what
        // rejects a same-named class of another EPackage.
        Supplier<EObject> creator = CREATORS.get(eClass.getName());
        // Example: a class named "NotePresentation" from this factory's package yields a new
        // NotePresentationImpl. The same name from another package, or a name such as "Foo",
        // throws IllegalArgumentException with the class name in the message.
        if (creator == null || eClass.getEPackage() != getEPackage()) {
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
        // Each call runs the constructor again, so every result is a new object that the factory
        // does not keep.
        return creator.get();
    }

    @Override
    public ContainmentPresentation createContainmentPresentation() {
        // Builds the same class as the "ContainmentPresentation" table entry, and adds no owned
        // objects.
        return new ContainmentPresentationImpl();
    }

    @Override
    public ImagePresentation createImagePresentation() {
        // Sets nothing on the new image, so its path, sizing switches and "hidden" property are
        // left to its setters.
        return new ImagePresentationImpl();
    }

    @Override
    public TextPresentation createTextPresentation() {
        // Builds the same implementation as the "TextPresentation" table entry.
        return new TextPresentationImpl();
    }

    @Override
    public ArtifactPresentation createArtifactPresentation() {
        return new ArtifactPresentationImpl();
    }

    @Override
    public AssociationClassPresentation createAssociationClassPresentation() {
        return new AssociationClassPresentationImpl();
    }

    @Override
    public CallBehaviorActionPresentation createCallBehaviorActionPresentation() {
        return new CallBehaviorActionPresentationImpl();
    }

    @Override
    public ClassifierPresentation createClassifierPresentation() {
        // Returns the general classifier presentation, while createClassPresentation builds the
        // class-specific implementation under the same return type.
        return new ClassifierPresentationImpl();
    }

    @Override
    public ComponentPresentation createComponentPresentation() {
        return new ComponentPresentationImpl();
    }

    @Override
    public DataTypePresentation createDataTypePresentation() {
        return new DataTypePresentationImpl();
    }

    @Override
    public EnumerationPresentation createEnumerationPresentation() {
        return new EnumerationPresentationImpl();
    }

    @Override
    public InstanceSpecificationPresentation createInstanceSpecificationPresentation() {
        // Builds the instance specification box, which create(EClass) also reaches under the same
        // name.
        return new InstanceSpecificationPresentationImpl();
    }

    @Override
    public ModelPresentation createModelPresentation() {
        return new ModelPresentationImpl();
    }

    @Override
    public NodePresentation createNodePresentation() {
        return new NodePresentationImpl();
    }

    @Override
    public ObjectNodePresentation createObjectNodePresentation() {
        return new ObjectNodePresentationImpl();
    }

    @Override
    public PackagePresentation createPackagePresentation() {
        return new PackagePresentationImpl();
    }

    @Override
    public PartPresentation createPartPresentation() {
        // Part and port presentations have typed methods here and also table entries under their
        // own names.
        return new PartPresentationImpl();
    }

    @Override
    public PortPresentation createPortPresentation() {
        return new PortPresentationImpl();
    }

    @Override
    public PrimitiveTypePresentation createPrimitiveTypePresentation() {
        return new PrimitiveTypePresentationImpl();
    }

    @Override
    public UseCasePresentation createUseCasePresentation() {
        return new UseCasePresentationImpl();
    }

    @Override
    public AssociationClassAnchorPresentation createAssociationClassAnchorPresentation() {
        return new AssociationClassAnchorPresentationImpl();
    }

    @Override
    public AssociationPathPresentation createAssociationPathPresentation() {
        return new AssociationPathPresentationImpl();
    }

    @Override
    public AssociationPresentation createAssociationPresentation() {
        // Builds a plain association line, whereas createAssociationPathPresentation and
        // createAssociationClassAnchorPresentation build the other association pieces.
        return new AssociationPresentationImpl();
    }

    @Override
    public ConnectorPresentation createConnectorPresentation() {
        return new ConnectorPresentationImpl();
    }

    @Override
    public DependencyPresentation createDependencyPresentation() {
        return new DependencyPresentationImpl();
    }

    @Override
    public ExtendPresentation createExtendPresentation() {
        return new ExtendPresentationImpl();
    }

    @Override
    public GeneralizationPresentation createGeneralizationPresentation() {
        // To put the new line in a group, pass a group from createGeneralizationGroupPresentation
        // to its setGroup.
        return new GeneralizationPresentationImpl();
    }

    @Override
    public ClassifierPresentation createClassPresentation() {
        // The declared return type is ClassifierPresentation, but the object is a
        // ClassPresentationImpl, the same class the "ClassPresentation" table entry builds.
        return new ClassPresentationImpl();
    }

    @Override
    public GeneralizationGroupPresentation createGeneralizationGroupPresentation() {
        // Builds a group whose members share their target end, as its sharedEnd override defines.
        return new GeneralizationGroupPresentationImpl();
    }

    @Override
    public ContainmentGroupPresentation createContainmentGroupPresentation() {
        return new ContainmentGroupPresentationImpl();
    }

    @Override
    public IncludePresentation createIncludePresentation() {
        // Builds an include line, whose source end is set with setIncludingCase and whose target
        // end is set with setAddition.
        return new IncludePresentationImpl();
    }

    @Override
    public RealizationPresentation createRealizationPresentation() {
        return new RealizationPresentationImpl();
    }

    @Override
    public TemplateBindingPresentation createTemplateBindingPresentation() {
        return new TemplateBindingPresentationImpl();
    }

    @Override
    public UsagePresentation createUsagePresentation() {
        return new UsagePresentationImpl();
    }

    @Override
    public InstanceSpecificationLinkPresentation createInstanceSpecificationLinkPresentation() {
        return new InstanceSpecificationLinkPresentationImpl();
    }

    @Override
    public LabelPresentation createLabelPresentation() {
        // createSequenceMessagePresentation also calls this method to make each message's name
        // label.
        return new LabelPresentationImpl();
    }

    @Override
    public RectPresentation createRectPresentation() {
        return new RectPresentationImpl();
    }

    @Override
    public NotePresentation createNotePresentation() {
        return new NotePresentationImpl();
    }

    @Override
    public LifelinePresentation createLifelinePresentation() {
        // Builds a lifeline, which gates report as their owner once they are placed on it.
        return new LifelinePresentationImpl();
    }

    @Override
    public StatePresentation createStatePresentation() {
        return new StatePresentationImpl();
    }

    @Override
    public SubmachineStatePresentation createSubmachineStatePresentation() {
        return new SubmachineStatePresentationImpl();
    }

    @Override
    public ActivityPartitionPresentation createActivityPartitionPresentation() {
        return new ActivityPartitionPresentationImpl();
    }

    @Override
    public ObjectPresentation createObjectPresentation() {
        return new ObjectPresentationImpl();
    }

    /** A new message with its name label, which the modes that move the message move with it. */
    @Override
    public SequenceMessagePresentation createSequenceMessagePresentation() {
        // The message is created first so that the label can be added to its owned objects before
        // it is returned.
        SequenceMessagePresentation message = new SequenceMessagePresentationImpl();
        // Each message built here starts with exactly one owned label, a step that create(EClass)
        // skips.
        message.getOwnedObjects().add(createLabelPresentation());
        return message;
    }

    @Override
    public SequenceMessageEndPresentation createSequenceMessageEndPresentation() {
        // Message ends have their own typed method and table entry, and creating a message does
        // not create its ends.
        return new SequenceMessageEndPresentationImpl();
    }

    @Override
    public SequenceDestructionPresentation createSequenceDestructionPresentation() {
        return new SequenceDestructionPresentationImpl();
    }

    @Override
    public NoteAnchorPresentation createNoteAnchorPresentation() {
        return new NoteAnchorPresentationImpl();
    }

    @Override
    public CommunicationMessagePresentation createCommunicationMessagePresentation() {
        // Unlike sequence messages, communication messages get no label added here.
        return new CommunicationMessagePresentationImpl();
    }

    @Override
    public LinePresentation createLinePresentation() {
        return new LinePresentationImpl();
    }

    @Override
    public FinalStatePresentation createFinalStatePresentation() {
        return new FinalStatePresentationImpl();
    }

    @Override
    public InitialStatePresentation createInitialStatePresentation() {
        // Builds the state machine's initial pseudostate, whereas createInitialNodePresentation
        // builds the activity initial node.
        return new InitialStatePresentationImpl();
    }

    @Override
    public EntryPointPresentation createEntryPointPresentation() {
        return new EntryPointPresentationImpl();
    }

    @Override
    public ExitPointPresentation createExitPointPresentation() {
        return new ExitPointPresentationImpl();
    }

    @Override
    public JunctionPointPresentation createJunctionPresentation() {
        // This alias delegates to createJunctionPointPresentation, so both names return a
        // JunctionPointPresentationImpl.
        return createJunctionPointPresentation();
    }

    @Override
    public JunctionPointPresentation createJunctionPointPresentation() {
        // The table key for this class is "JunctionPointPresentation"; the table has no
        // "JunctionPresentation" entry.
        return new JunctionPointPresentationImpl();
    }

    @Override
    public ChoicePresentation createChoicePresentation() {
        return new ChoicePresentationImpl();
    }

    @Override
    public ForkPresentation createForkPresentation() {
        // Builds the state machine fork, whereas createForkNodePresentation builds the activity
        // diagram's fork node.
        return new ForkPresentationImpl();
    }

    @Override
    public JoinPresentation createJoinPresentation() {
        // Builds the state machine join, whereas createJoinNodePresentation builds the activity
        // join node.
        return new JoinPresentationImpl();
    }

    @Override
    public ShallowHistoryPresentation createShallowHistoryPresentation() {
        return new ShallowHistoryPresentationImpl();
    }

    @Override
    public DeepHistoryPresentation createDeepHistoryPresentation() {
        return new DeepHistoryPresentationImpl();
    }

    @Override
    public TransitionPresentation createTransitionPresentation() {
        // Builds a transition line of a state machine diagram.
        return new TransitionPresentationImpl();
    }

    @Override
    public ActionPresentation createActionPresentation() {
        return new ActionPresentationImpl();
    }

    @Override
    public SendSignalActionPresentation createSendSignalActionPresentation() {
        return new SendSignalActionPresentationImpl();
    }

    @Override
    public AcceptEventActionPresentation createAcceptEventActionPresentation() {
        return new AcceptEventActionPresentationImpl();
    }

    @Override
    public AcceptTimeEventActionPresentation createAcceptTimeEventActionPresentation() {
        return new AcceptTimeEventActionPresentationImpl();
    }

    @Override
    public InputPinPresentation createInputPinPresentation() {
        // Builds an input pin whose class adds nothing to the pin base, while output pins come
        // from createOutputPinPresentation.
        return new InputPinPresentationImpl();
    }

    @Override
    public OutputPinPresentation createOutputPinPresentation() {
        return new OutputPinPresentationImpl();
    }

    @Override
    public ActivityParameterNodePresentation createActivityParameterNodePresentation() {
        return new ActivityParameterNodePresentationImpl();
    }

    @Override
    public InitialNodePresentation createInitialNodePresentation() {
        return new InitialNodePresentationImpl();
    }

    @Override
    public ActivityFinalNodePresentation createActivityFinalNodePresentation() {
        return new ActivityFinalNodePresentationImpl();
    }

    @Override
    public FlowFinalNodePresentation createFlowFinalNodePresentation() {
        return new FlowFinalNodePresentationImpl();
    }

    @Override
    public ActivityNodePresentation createDecisionNodePresentation() {
        // The declared return type is ActivityNodePresentation, but the object is a
        // DecisionNodePresentationImpl.
        return new DecisionNodePresentationImpl();
    }

    @Override
    public ActivityNodePresentation createMergeNodePresentation() {
        // Returns a MergeNodePresentationImpl under the ActivityNodePresentation type, as
        // createDecisionNodePresentation does for decision nodes.
        return new MergeNodePresentationImpl();
    }

    @Override
    public ForkNodePresentation createForkNodePresentation() {
        return new ForkNodePresentationImpl();
    }

    @Override
    public JoinNodePresentation createJoinNodePresentation() {
        return new JoinNodePresentationImpl();
    }

    @Override
    public ActivityEdgePresentation createActivityEdgePresentation() {
        // Builds the general edge, while createControlFlowPresentation and
        // createObjectFlowPresentation build the two specific flow kinds.
        return new ActivityEdgePresentationImpl();
    }

    @Override
    public ControlFlowPresentation createControlFlowPresentation() {
        return new ControlFlowPresentationImpl();
    }

    @Override
    public ObjectFlowPresentation createObjectFlowPresentation() {
        return new ObjectFlowPresentationImpl();
    }

    @Override
    public PolyLinePresentation createPolyLinePresentation() {
        return new PolyLinePresentationImpl();
    }

    @Override
    public CombinedFragmentPresentation createCombinedFragmentPresentation() {
        return new CombinedFragmentPresentationImpl();
    }

    @Override
    public InteractionUsePresentation createInteractionUsePresentation() {
        // Builds an interaction use box, which keeps its drawn size when fitted, grown only to its
        // minimum.
        return new InteractionUsePresentationImpl();
    }

    @Override
    public StateInvariantPresentation createStateInvariantPresentation() {
        return new StateInvariantPresentationImpl();
    }

    @Override
    public ExecutionSpecificationPresentation createExecutionSpecificationPresentation() {
        return new ExecutionSpecificationPresentationImpl();
    }

    @Override
    public GatePresentation createGatePresentation() {
        // The new gate's focused flag is transient and starts false, the Java default for a
        // boolean field.
        return new GatePresentationImpl();
    }

    @Override
    public TimeConstraintPresentation createTimeConstraintPresentation() {
        return new TimeConstraintPresentationImpl();
    }

    @Override
    public DurationConstraintPresentation createDurationConstraintPresentation() {
        return new DurationConstraintPresentationImpl();
    }

    @Override
    public ConnectorPresentation newConnectorPresentation() {
        // This alias of createConnectorPresentation returns a new ConnectorPresentationImpl.
        return createConnectorPresentation();
    }

    @Override
    public VisibilityKind createVisibilityKind() {
        // Returns the shared PUBLIC_LITERAL enum constant rather than building an object, so every
        // call gives the same value.
        return VisibilityKind.PUBLIC_LITERAL;
    }
}
