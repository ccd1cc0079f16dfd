/*
 * Declares the factory the diagram code uses to build presentation objects, one create method per
 * kind of diagram element. It extends the EMF factory interface, and its shared instance is taken
 * from the package's registered factory. These fields are set when the interface is first
 * initialised, so the package and its factory must be resolvable by that time. Each create method
 * declares the most specific presentation interface callers get back, with a few exceptions:
 * class, decision and merge nodes come back as a broader type.
 */
package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.VisibilityKind;
import org.eclipse.emf.ecore.EFactory;

/**
 * Creates presentations.
 */
public interface JmodelFactory extends EFactory {

    /**
     * Casts the factory that the package hands out. If the package's registered factory does not
     * implement this interface, initialisation fails with a ClassCastException, and every field
     * below fails with it.
     */
    JmodelFactory eINSTANCE = (JmodelFactory) JmodelPackage.eINSTANCE.getEFactoryInstance();

    /**
     * This field and the two below copy eINSTANCE, so all four names refer to one object.
     * Replacing the factory later would not update them, because interface fields are final.
     */
    JmodelFactory INSTANCE = eINSTANCE;

    JmodelFactory instance = eINSTANCE;

    JmodelFactory factory = eINSTANCE;

    ContainmentPresentation createContainmentPresentation();

    ImagePresentation createImagePresentation();

    TextPresentation createTextPresentation();

    ArtifactPresentation createArtifactPresentation();

    AssociationClassPresentation createAssociationClassPresentation();

    CallBehaviorActionPresentation createCallBehaviorActionPresentation();

    ClassifierPresentation createClassifierPresentation();

    ComponentPresentation createComponentPresentation();

    DataTypePresentation createDataTypePresentation();

    EnumerationPresentation createEnumerationPresentation();

    InstanceSpecificationPresentation createInstanceSpecificationPresentation();

    ModelPresentation createModelPresentation();

    NodePresentation createNodePresentation();

    ObjectNodePresentation createObjectNodePresentation();

    PackagePresentation createPackagePresentation();

    PartPresentation createPartPresentation();

    PortPresentation createPortPresentation();

    PrimitiveTypePresentation createPrimitiveTypePresentation();

    UseCasePresentation createUseCasePresentation();

    AssociationClassAnchorPresentation createAssociationClassAnchorPresentation();

    AssociationPathPresentation createAssociationPathPresentation();

    AssociationPresentation createAssociationPresentation();

    ConnectorPresentation createConnectorPresentation();

    DependencyPresentation createDependencyPresentation();

    ExtendPresentation createExtendPresentation();

    GeneralizationPresentation createGeneralizationPresentation();

    /**
     * A group gathers generalization lines that share one general classifier. Its
     * getGeneralizations keeps only its GeneralizationPresentation members, and
     * getSuperPresentation reads the first line's target.
     */
    GeneralizationGroupPresentation createGeneralizationGroupPresentation();

    /** A presentation of a UML class. */
    ClassifierPresentation createClassPresentation();

    ContainmentGroupPresentation createContainmentGroupPresentation();

    IncludePresentation createIncludePresentation();

    RealizationPresentation createRealizationPresentation();

    TemplateBindingPresentation createTemplateBindingPresentation();

    UsagePresentation createUsagePresentation();

    InstanceSpecificationLinkPresentation createInstanceSpecificationLinkPresentation();

    LabelPresentation createLabelPresentation();

    RectPresentation createRectPresentation();

    NotePresentation createNotePresentation();

    LifelinePresentation createLifelinePresentation();

    StatePresentation createStatePresentation();

    /**
     * A final state is a StatePresentation subtype, so state-level handling applies to it as well.
     */
    FinalStatePresentation createFinalStatePresentation();

    /**
     * For state machines; its activity counterpart, createInitialNodePresentation, returns a
     * control node instead of a pseudostate.
     */
    InitialStatePresentation createInitialStatePresentation();

    EntryPointPresentation createEntryPointPresentation();

    ExitPointPresentation createExitPointPresentation();

    JunctionPointPresentation createJunctionPointPresentation();

    ChoicePresentation createChoicePresentation();

    /**
     * The pseudostate fork for state machines. ForkNodePresentation, made further down, is the
     * activity-diagram bar and keeps its "vertical" setting in the style map.
     */
    ForkPresentation createForkPresentation();

    JoinPresentation createJoinPresentation();

    ShallowHistoryPresentation createShallowHistoryPresentation();

    DeepHistoryPresentation createDeepHistoryPresentation();

    TransitionPresentation createTransitionPresentation();

    ActionPresentation createActionPresentation();

    SendSignalActionPresentation createSendSignalActionPresentation();

    AcceptEventActionPresentation createAcceptEventActionPresentation();

    AcceptTimeEventActionPresentation createAcceptTimeEventActionPresentation();

    /**
     * Input pins place themselves through getAttachPoint, which delegates to computeLocation
     * against the owning action.
     */
    InputPinPresentation createInputPinPresentation();

    OutputPinPresentation createOutputPinPresentation();

    ActivityParameterNodePresentation createActivityParameterNodePresentation();

    /**
     * This is an activity control node, not the initial pseudostate made by
     * createInitialStatePresentation.
     */
    InitialNodePresentation createInitialNodePresentation();

    ActivityFinalNodePresentation createActivityFinalNodePresentation();

    FlowFinalNodePresentation createFlowFinalNodePresentation();

    /**
     * The bar's direction is stored as the string "true" or "false" under "vertical". A missing
     * key reads as horizontal.
     */
    ForkNodePresentation createForkNodePresentation();

    /** A presentation of a decision node. */
    ActivityNodePresentation createDecisionNodePresentation();

    /** A presentation of a merge node. */
    ActivityNodePresentation createMergeNodePresentation();

    /**
     * The same as createJunctionPointPresentation. Not a default method: an interface with default
     * methods is initialised with its implementation, before JmodelPackage.eINSTANCE is set.
     */
    JunctionPointPresentation createJunctionPresentation();

    JoinNodePresentation createJoinNodePresentation();

    ActivityEdgePresentation createActivityEdgePresentation();

    ControlFlowPresentation createControlFlowPresentation();

    ObjectFlowPresentation createObjectFlowPresentation();

    PolyLinePresentation createPolyLinePresentation();

    CombinedFragmentPresentation createCombinedFragmentPresentation();

    /**
     * Covered, entering and leaving messages are not stored here. The returned frame works them
     * out each time by testing whether message ends' centres lie inside its area.
     */
    InteractionUsePresentation createInteractionUsePresentation();

    StateInvariantPresentation createStateInvariantPresentation();

    ExecutionSpecificationPresentation createExecutionSpecificationPresentation();

    /**
     * A gate is both a label and a sequence message end, so messages can attach to it as to any
     * end.
     */
    GatePresentation createGatePresentation();

    TimeConstraintPresentation createTimeConstraintPresentation();

    DurationConstraintPresentation createDurationConstraintPresentation();

    SubmachineStatePresentation createSubmachineStatePresentation();

    ActivityPartitionPresentation createActivityPartitionPresentation();

    ObjectPresentation createObjectPresentation();

    SequenceMessagePresentation createSequenceMessagePresentation();

    SequenceMessageEndPresentation createSequenceMessageEndPresentation();

    SequenceDestructionPresentation createSequenceDestructionPresentation();

    NoteAnchorPresentation createNoteAnchorPresentation();

    CommunicationMessagePresentation createCommunicationMessagePresentation();

    /**
     * A plain line, unlike the relation lines above that join two presentations as source and
     * target.
     */
    LinePresentation createLinePresentation();

    /** The same as createConnectorPresentation. */
    ConnectorPresentation newConnectorPresentation();

    /** The visibility kind new presentations start with: public, the default of UML. */
    VisibilityKind createVisibilityKind();
}
