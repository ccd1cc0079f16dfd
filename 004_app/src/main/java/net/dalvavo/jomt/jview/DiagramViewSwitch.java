/*
 * Picks the property view to show for a selected element. doSwitch sends a UML element, or a class
 * or activity diagram, to a caseX method, and each caseX forwards to a matching viewX method that
 * returns the view object. Most views depend only on the element's type. Some also read the
 * element's own state, the presentation given through setPresentation, the active editor's
 * selection, or the diagram of a message's interaction. Opaque expressions and classifier template
 * parameters show the view of their owner or template by calling doSwitch again. A null from a
 * view method lets the switch go on to the cases of the element's supertypes and finally to
 * defaultCase.
 */
package net.dalvavo.jomt.jview;

import app.InteractionUtil;
import app.ui.property.InstanceSpecificationUtil;
import app.ui.property.ConnectorUtil;
import app.ui.property.PropertyMapper;
import app.ui.property.AppContext;
import app.ui.property.ClassPropertyPanel;
import app.ui.property.ActivityPartitionContainer;
import app.ui.property.StereotypeContainer;
import app.ui.property.AssociationPanel;
import app.ui.property.ConstraintContainer;
import app.ui.property.PropertyTabbedPane;
import app.ui.property.ActionPropertyTabs;
import app.ui.property.ActivityDiagramTabs;
import app.ui.property.NamePropertyTab;
import app.ui.property.ConstraintPropertyTab;
import app.ui.property.EnumerationLiteralTab;
import app.ui.property.EnumerationLiteralPropertyTab;
import app.ui.property.NamedElementPropertyTab;
import app.ui.property.NamePropertyTabSimple;
import common.FinalStatePropertyTab;
import app.ui.property.FullPropertyTab;
import common.ForkNodePropertyTab;
import app.ui.property.GeneralizationPropertyTab;
import app.ui.property.ClassifierTabbedView;
import app.ui.property.CombinedFragmentView;
import app.ui.property.CommentView;
import app.ui.property.ConnectorView;
import app.ui.property.ExtraConstraintTab;
import app.ui.property.ElementTabbedPane;
import app.ui.property.NameTabbedPane;
import app.ui.property.ConstraintTabbedPane;
import app.ui.property.BehaviorBase;
import app.ui.property.ClassDiagramTabs;
import app.ui.property.GeneralPropertyPanel;
import app.ui.property.ObjectNodeContainer;
import app.ui.property.InstanceSpecificationContainer;
import app.ui.property.ParameterOwnerPropertyPane;
import app.ui.property.NamedElementPropertyPane;
import app.ui.property.ParameterDetailsPane;
import app.ui.property.ElementNamePropertyPane;
import app.ui.property.ConstraintPropertyPane;
import app.ui.property.NameTabPropertyPane;
import app.ui.property.InteractionUsePropertyPane;
import app.ui.property.ClassifierPropertyPane;
import app.ui.property.SimpleNamePropertyPane;
import app.ui.property.LifelinePropertyPane;
import app.ui.property.SlotViewContainer;
import app.ui.property.NameViewContainer;
import app.ui.property.CommunicationViewContainer;
import app.ui.property.MessageViewContainer;
import app.ui.property.PropertyViewTab;
import app.ui.property.EmptyViewTab;
import app.ui.property.ElementTabGroup;
import app.ui.property.TransitionTabGroup;
import app.ui.property.StateTabGroup;
import app.ui.property.DefaultPropertyView;
import app.ui.property.TemplateParameterPropertyView;
import app.ui.property.PropertyTabsForNamed;
import app.ui.property.RoleTabs;
import app.ui.property.ClassifierTabs;
import app.ui.property.PortTabs;
import app.ui.property.TransitionPropertyTab;
import app.ui.property.ModelTabbedPane;

import java.util.Iterator;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.QualifierBoxPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.ControlFlow;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.DecisionNode;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.DurationConstraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.ExtensionPoint;
import org.eclipse.uml2.uml.FinalNode;
import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.FlowFinalNode;
import org.eclipse.uml2.uml.ForkNode;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InformationFlow;
import org.eclipse.uml2.uml.InitialNode;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionConstraint;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.JoinNode;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.MergeNode;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageSort;
import org.eclipse.uml2.uml.ObjectFlow;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateInvariant;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.TimeConstraint;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.util.UMLSwitch;

/**
 * Each non-null view is created anew on every lookup, except where viewConstraint adapts a
 * constrained element instead of creating a view.
 */
public final class DiagramViewSwitch extends UMLSwitch<Object> {
    /**
     * A presentation of a model element, set from outside.
     * This is used to give information about the actual diagram.
     */
    private Presentation presentation = null;

    /**
     * Sets presentation.
     *
     * @param presentation a presentation which may be null
     */
    public void setPresentation(Presentation presentation) {
        // Nothing here clears this value, so it persists across doSwitch calls.
        // viewAssociationClass and viewInstanceSpecification read it, so set it, or set it to
        // null, before each lookup; otherwise a value left from an earlier selection steers the
        // result.
        this.presentation = presentation;
    }

    /**
     * Views that depend only on the element's type ignore their argument; the parameter only fixes
     * which case calls the method.
     */
    public BehaviorBase viewPackage(org.eclipse.uml2.uml.Package uml2Package) {
        return new NamedElementPropertyPane();
    }

    public BehaviorBase viewClass(org.eclipse.uml2.uml.Class uml2Class) {
        return new ClassifierTabbedView();
    }

    public BehaviorBase viewPrimitiveType(PrimitiveType primitiveType) {
        return new TemplateParameterPropertyView();
    }

    /**
     * Reached only by data types without a more specific case, since primitive types and
     * enumerations are sent to their own cases first.
     */
    public BehaviorBase viewDataType(DataType dataType) {
        return new ElementTabbedPane();
    }

    public BehaviorBase viewEnumeration(Enumeration enumeration) {
        return new EnumerationLiteralPropertyTab();
    }

    public BehaviorBase viewEnumerationLiteral(EnumerationLiteral enumerationLiteral) {
        return new EnumerationLiteralTab();
    }

    public BehaviorBase viewAssociationClass(AssociationClass associationClass) {
        // A class-box presentation, or any presentation that is not a path or a label (null
        // included), gets the classifier view. A path or label presentation gets the association
        // panel. For example, with no presentation set the last branch gives ClassifierTabbedView.
        if (presentation instanceof AssociationClassPresentation) {
            return new ClassifierTabbedView();
        } else if (presentation instanceof AssociationPathPresentation
                || presentation instanceof LabelPresentation) {
            return new AssociationPanel();
        } else {
            return new ClassifierTabbedView();
        }
    }

    public BehaviorBase viewInterface(Interface anInterface) {
        return new ClassifierPropertyPane();
    }

    public BehaviorBase viewActor(Actor actor) {
        return new StereotypeContainer();
    }

    public BehaviorBase viewExtensionPoint(ExtensionPoint extensionPoint) {
        return new ModelTabbedPane();
    }

    public BehaviorBase viewUseCase(UseCase useCase) {
        return new ModelTabbedPane();
    }

    public BehaviorBase viewProperty(Property property) {
        // The mapping test comes first, so a mapped property gets ClassifierTabs even when it is
        // an association end.
        if (PropertyMapper.isMapped(property)) {
            return new ClassifierTabs();
        }

        // A property that is not an association end.
        if (property.getAssociation() == null) {
            return new ConstraintContainer();
        }

        // An association end: decide from the active diagram's selection.
        DiagramEditor diagramEditor = AppContext.diagramView.getActiveEditor();
        DiagramElement diagramElement = null;
        // With no active editor, the end falls through to the association panel at the bottom.
        if (diagramEditor != null) {
            DiagramElement[] selected = diagramEditor.getSelectedElements();
            // With exactly one selected element, that element's kind decides: a qualifier box
            // gives RoleTabs, and any other element gives the association panel.
            if (selected.length == 1) {
                diagramElement = selected[0];
                if (diagramElement instanceof QualifierBoxPresentation) {
                    return new RoleTabs();
                } else {
                    return new AssociationPanel();
                }
            } else {
                // With zero or several selected elements, the end itself decides. An end with at
                // least one qualifier gets RoleTabs, and an unqualified end gets the association
                // panel.
                if (property.getQualifiers().isEmpty()) {
                    return new AssociationPanel();
                }
                return new RoleTabs();
            }
        }
        return new AssociationPanel();
    }

    public BehaviorBase viewOperation(Operation operation) {
        return new ParameterOwnerPropertyPane();
    }

    public BehaviorBase viewOpaqueExpression(OpaqueExpression opaqueExpression) {
        // An opaque expression has no view of its own and shows its owner's. For example, one that
        // is a constraint's specification shows whatever viewConstraint gives for that constraint,
        // which may be null.
        Element owner = opaqueExpression.getOwner();
        return (BehaviorBase) doSwitch(owner);
    }

    public BehaviorBase viewAssociation(Association association) {
        return new AssociationPanel();
    }

    public BehaviorBase viewGeneralization(Generalization generalization) {
        return new GeneralizationPropertyTab();
    }

    public BehaviorBase viewDependency(Dependency dependency) {
        return new ConstraintPropertyTab();
    }

    public BehaviorBase viewTemplateBinding(TemplateBinding templateBinding) {
        return new PortTabs();
    }

    public BehaviorBase viewInclude(Include include) {
        return new ElementNamePropertyPane();
    }

    public BehaviorBase viewExtend(Extend extend) {
        return new NamedElementPropertyTab();
    }

    public BehaviorBase viewInstanceSpecification(InstanceSpecification instanceSpecification) {
        // Any of three tests marks the instance as a link: the presentation set from outside, the
        // presentation NoteAnchorHelper finds for the element, or InstanceSpecificationUtil. The
        // first one that holds gives the slot view, and the plain instance view is used only when
        // all three fail.
        if (presentation instanceof InstanceSpecificationLinkPresentation) {
            return new SlotViewContainer();
        } else if (NoteAnchorHelper.getPresentation(instanceSpecification)
                instanceof InstanceSpecificationLinkPresentation) {
            return new SlotViewContainer();
        } else if (InstanceSpecificationUtil.isLink(instanceSpecification)) {
            return new SlotViewContainer();
        } else {
            return new InstanceSpecificationContainer();
        }
    }

    public BehaviorBase viewSlot(Slot slot) {
        Element element = slot.getOwner();
        // A slot gets the link view only when its owner is an instance specification that
        // InstanceSpecificationUtil treats as a link. Any other owner gets the instance view.
        if (element instanceof InstanceSpecification) {
            InstanceSpecification instanceSpecification = (InstanceSpecification) element;
            if (InstanceSpecificationUtil.isLink(instanceSpecification)) {
                return new SlotViewContainer();
            }
        }
        return new InstanceSpecificationContainer();
    }

    public BehaviorBase viewParameter(Parameter parameter) {
        // A parameter not owned by an operation gets null here. The switch then tries the
        // parameter's supertype cases, none of which this class overrides, and ends in
        // defaultCase, which also returns null for it.
        if (parameter.getOperation() == null) {
            return null;
        }
        return new ParameterDetailsPane();
    }

    public BehaviorBase viewState(State state) {
        // Final states do not reach this method, because caseFinalState is tried first. Submachine
        // states get StateTabGroup, and every other state gets TransitionTabGroup.
        if (state.isSubmachineState()) {
            return new StateTabGroup();
        } else {
            return new TransitionTabGroup();
        }
    }

    public BehaviorBase viewStateMachine(StateMachine stateMachine) {
        return new EmptyViewTab();
    }

    public BehaviorBase viewInteraction(Interaction interaction) {
        return new PropertyViewTab();
    }

    public BehaviorBase viewActivity(Activity activity) {
        return new ActivityDiagramTabs();
    }

    /**
     * Reached by behaviors with no more specific case here; state machines, interactions and
     * activities are sent to their own cases first.
     */
    public BehaviorBase viewBehavior(Behavior behavior) {
        return new TransitionTabGroup();
    }

    public BehaviorBase viewPseudostate(Pseudostate pseudostate) {
        return new PropertyTabsForNamed();
    }

    public BehaviorBase viewJoinNode(JoinNode joinNode) {
        return new SimpleNamePropertyPane();
    }

    public BehaviorBase viewForkNode(ForkNode forkNode) {
        return new ForkNodePropertyTab();
    }

    public BehaviorBase viewMergeNode(MergeNode mergeNode) {
        return new NameViewContainer();
    }

    public BehaviorBase viewDecisionNode(DecisionNode decisionNode) {
        return new NamePropertyTab();
    }

    public BehaviorBase viewInitialNode(InitialNode initialNode) {
        return new NameTabPropertyPane();
    }

    public BehaviorBase viewFinalState(FinalState finalState) {
        return new FinalStatePropertyTab();
    }

    public BehaviorBase viewFinalNode(FinalNode finalNode) {
        return new NamePropertyTabSimple();
    }

    public BehaviorBase viewTransition(Transition transition) {
        // Internal transitions share the state tab group; external and local transitions get the
        // transition tab.
        if (transition.getKind() == TransitionKind.INTERNAL_LITERAL) {
            return new TransitionTabGroup();
        } else {
            return new TransitionPropertyTab();
        }
    }

    public BehaviorBase viewControlFlow(ControlFlow controlFlow) {
        return new ExtraConstraintTab();
    }

    public BehaviorBase viewObjectFlow(ObjectFlow objectFlow) {
        return new GeneralPropertyPanel();
    }

    public BehaviorBase viewLifeline(Lifeline lifeline) {
        return new LifelinePropertyPane();
    }

    public BehaviorBase viewMessage(Message message) {
        // Reply messages always get MessageViewContainer, whatever diagram shows them.
        if (message.getMessageSort() == MessageSort.REPLY_LITERAL) {
            return new MessageViewContainer();
        }
        // Other messages depend on the diagram InteractionUtil finds for the message's
        // interaction. A communication diagram gives the communication view, and anything else,
        // including no diagram, gives ConstraintTabbedPane.
        if (InteractionUtil.getDiagram(message
                        .getInteraction())
                instanceof UMLCommunicationDiagram) {
            return new CommunicationViewContainer();
        } else {
            return new ConstraintTabbedPane();
        }
    }

    public BehaviorBase viewInteractionUse(InteractionUse interactionUse) {
        return new InteractionUsePropertyPane();
    }

    public BehaviorBase viewInteractionConstraint(InteractionConstraint interactionConstraint) {
        return new CombinedFragmentView();
    }

    public BehaviorBase viewTimeConstraint(TimeConstraint timeConstraint) {
        // A time constraint is also a constraint. The null returned here makes the switch go on to
        // caseConstraint, so its view comes from viewConstraint.
        return null;
    }

    public BehaviorBase viewStateInvariant(StateInvariant stateInvariant) {
        return new ElementTabGroup();
    }

    public BehaviorBase viewComment(Comment comment) {
        return new CommentView();
    }

    public BehaviorBase viewCombinedFragment(CombinedFragment combinedFragment) {
        return new CombinedFragmentView();
    }

    public BehaviorBase viewAction(Action action) {
        return new ActionPropertyTabs();
    }

    public BehaviorBase viewActivityParameterNode(ActivityParameterNode activityParameterNode) {
        return new ClassPropertyPanel();
    }

    public BehaviorBase viewObjectNode(ObjectNode objectNode) {
        return new ObjectNodeContainer();
    }

    public BehaviorBase viewActivityPartition(ActivityPartition activityPartition) {
        return new ActivityPartitionContainer();
    }

    public BehaviorBase viewFlowFinalNode(FlowFinalNode flowFinalNode) {
        return new FullPropertyTab();
    }

    public BehaviorBase viewCallBehaviorAction(CallBehaviorAction callBehaviorAction) {
        return new PropertyTabbedPane();
    }

    public BehaviorBase viewConnector(Connector connector) {
        // ConnectorUtil decides whether the connector is shown as a link or as a plain connector.
        if (ConnectorUtil.isLink(connector)) {
            return new NameTabbedPane();
        } else {
            return new ConnectorView();
        }
    }

    public BehaviorBase viewPort(Port port) {
        return new DefaultPropertyView();
    }

    public BehaviorBase viewClassifierTemplateParameter(ClassifierTemplateParameter parameter) {
        // The parameter shows the view of the element that owns its template signature. For
        // example, a parameter of a template class shows the class view.
        TemplateableElement templateableElement = parameter.getSignature().getTemplate();
        return (BehaviorBase) doSwitch(templateableElement);
    }

    public BehaviorBase viewConstraint(Constraint constraint) {
        // Duration constraints get null here. Their remaining supertype cases are not overridden,
        // so defaultCase also returns null for them.
        if (constraint instanceof DurationConstraint) {
            return null;
        }
        // Only the first constrained element counts. A constraint on A and B shows whatever A
        // adapts to as a BehaviorBase, and a constraint with no constrained elements gets null.
        Iterator<Element> iterator = constraint.getConstrainedElements().iterator();
        if (iterator.hasNext()) {
            return Adapters.adapt(iterator.next(), BehaviorBase.class);
        }
        return null;
    }

    public BehaviorBase viewInformationFlow(InformationFlow informationFlow) {
        return new ConstraintPropertyPane();
    }

    /**
     * Each case method forwards to its view method. The switch calls the case of the element's own
     * type first and then its supertypes' cases until one returns non-null, so an association
     * class ends here rather than in caseClass or caseAssociation.
     */
    @Override
    public Object caseAssociationClass(AssociationClass anAssociationClass) {
        return viewAssociationClass(anAssociationClass);
    }

    /**
     * Tried before caseState, so final states skip the submachine check in viewState.
     */
    @Override
    public Object caseFinalState(FinalState object) {
        return viewFinalState(object);
    }

    @Override
    public Object caseObjectFlow(ObjectFlow object) {
        return viewObjectFlow(object);
    }

    @Override
    public Object caseJoinNode(JoinNode object) {
        return viewJoinNode(object);
    }

    @Override
    public Object caseDecisionNode(DecisionNode object) {
        return viewDecisionNode(object);
    }

    @Override
    public Object caseMergeNode(MergeNode object) {
        return viewMergeNode(object);
    }

    @Override
    public Object caseFinalNode(FinalNode object) {
        return viewFinalNode(object);
    }

    /**
     * Tried before caseFinalNode, so flow final nodes get their own view.
     */
    @Override
    public Object caseFlowFinalNode(FlowFinalNode object) {
        return viewFlowFinalNode(object);
    }

    @Override
    public Object caseForkNode(ForkNode object) {
        return viewForkNode(object);
    }

    /**
     * Tried before caseObjectNode, so activity parameter nodes get their own view.
     */
    @Override
    public Object caseActivityParameterNode(ActivityParameterNode object) {
        return viewActivityParameterNode(object);
    }

    @Override
    public Object caseInitialNode(InitialNode object) {
        return viewInitialNode(object);
    }

    @Override
    public Object caseControlFlow(ControlFlow object) {
        return viewControlFlow(object);
    }

    @Override
    public Object caseInformationFlow(InformationFlow informationFlow) {
        return viewInformationFlow(informationFlow);
    }

    /**
     * Tried before caseAction, so call behavior actions do not get the generic action tabs.
     */
    @Override
    public Object caseCallBehaviorAction(CallBehaviorAction object) {
        return viewCallBehaviorAction(object);
    }

    /**
     * viewTimeConstraint returns null, so for time constraints the switch continues on to
     * caseConstraint.
     */
    @Override
    public Object caseTimeConstraint(TimeConstraint object) {
        return viewTimeConstraint(object);
    }

    @Override
    public Object caseCombinedFragment(CombinedFragment object) {
        return viewCombinedFragment(object);
    }

    @Override
    public Object caseStateInvariant(StateInvariant stateInvariant) {
        return viewStateInvariant(stateInvariant);
    }

    /**
     * Tried before caseConstraint, so interaction constraints never reach viewConstraint.
     */
    @Override
    public Object caseInteractionConstraint(InteractionConstraint object) {
        return viewInteractionConstraint(object);
    }

    @Override
    public Object caseObjectNode(ObjectNode object) {
        return viewObjectNode(object);
    }

    @Override
    public Object caseActivityPartition(ActivityPartition object) {
        return viewActivityPartition(object);
    }

    /**
     * An activity is also a behavior and a class. This case comes first, so neither caseBehavior
     * nor caseClass applies to it.
     */
    @Override
    public Object caseActivity(Activity activity) {
        return viewActivity(activity);
    }

    @Override
    public Object caseAction(Action action) {
        return viewAction(action);
    }

    @Override
    public Object caseInteractionUse(InteractionUse interactionUse) {
        return viewInteractionUse(interactionUse);
    }

    @Override
    public Object caseLifeline(Lifeline lifeline) {
        return viewLifeline(lifeline);
    }

    @Override
    public Object caseInteraction(Interaction interaction) {
        return viewInteraction(interaction);
    }

    @Override
    public Object caseMessage(Message message) {
        return viewMessage(message);
    }

    @Override
    public Object caseActor(Actor actor) {
        return viewActor(actor);
    }

    /**
     * Primitive types and enumerations are data types, and their own cases run before
     * caseDataType.
     */
    @Override
    public Object casePrimitiveType(PrimitiveType primitiveType) {
        return viewPrimitiveType(primitiveType);
    }

    @Override
    public Object caseEnumerationLiteral(EnumerationLiteral enumerationLiteral) {
        return viewEnumerationLiteral(enumerationLiteral);
    }

    @Override
    public Object caseEnumeration(Enumeration enumeration) {
        return viewEnumeration(enumeration);
    }

    @Override
    public Object caseInstanceSpecification(InstanceSpecification instanceSpecification) {
        return viewInstanceSpecification(instanceSpecification);
    }

    @Override
    public Object caseSlot(Slot slot) {
        return viewSlot(slot);
    }

    @Override
    public Object caseClassifierTemplateParameter(ClassifierTemplateParameter object) {
        return viewClassifierTemplateParameter(object);
    }

    @Override
    public Object caseConnector(Connector connector) {
        return viewConnector(connector);
    }

    @Override
    public Object caseAssociation(Association object) {
        return viewAssociation(object);
    }

    @Override
    public Object casePseudostate(Pseudostate object) {
        return viewPseudostate(object);
    }

    @Override
    public Object caseState(State object) {
        return viewState(object);
    }

    /**
     * A port is a property. This case runs first, so ports never reach the association-end logic
     * in viewProperty.
     */
    @Override
    public Object casePort(Port object) {
        return viewPort(object);
    }

    @Override
    public Object caseTransition(Transition object) {
        return viewTransition(object);
    }

    @Override
    public Object caseStateMachine(StateMachine object) {
        return viewStateMachine(object);
    }

    @Override
    public Object caseInterface(Interface anInterface) {
        return viewInterface(anInterface);
    }

    @Override
    public Object caseDataType(DataType dataType) {
        return viewDataType(dataType);
    }

    @Override
    public Object caseBehavior(Behavior object) {
        return viewBehavior(object);
    }

    @Override
    public Object caseOperation(Operation operation) {
        return viewOperation(operation);
    }

    @Override
    public Object caseProperty(Property property) {
        return viewProperty(property);
    }

    /**
     * May return null for a parameter without an operation.
     */
    @Override
    public Object caseParameter(Parameter object) {
        return viewParameter(object);
    }

    @Override
    public Object caseOpaqueExpression(OpaqueExpression opaqueExpression) {
        // Recurses through doSwitch on the expression's owner.
        return viewOpaqueExpression(opaqueExpression);
    }

    @Override
    public Object caseExtensionPoint(ExtensionPoint extensionPoint) {
        return viewExtensionPoint(extensionPoint);
    }

    @Override
    public Object caseConstraint(Constraint constraint) {
        // Also reached by duration constraints, and by time constraints after their own case
        // returns null.
        return viewConstraint(constraint);
    }

    @Override
    public Object caseExtend(Extend object) {
        return viewExtend(object);
    }

    @Override
    public Object caseInclude(Include object) {
        return viewInclude(object);
    }

    @Override
    public Object caseUseCase(UseCase useCase) {
        return viewUseCase(useCase);
    }

    @Override
    public Object caseGeneralization(Generalization object) {
        return viewGeneralization(object);
    }

    @Override
    public Object caseClass(org.eclipse.uml2.uml.Class object) {
        return viewClass(object);
    }

    @Override
    public Object casePackage(org.eclipse.uml2.uml.Package object) {
        return viewPackage(object);
    }

    @Override
    public Object caseTemplateBinding(TemplateBinding templateBinding) {
        return viewTemplateBinding(templateBinding);
    }

    @Override
    public Object caseDependency(Dependency object) {
        return viewDependency(object);
    }

    @Override
    public Object caseComment(Comment comment) {
        return viewComment(comment);
    }

    /**
     * A class diagram, which is no UML element, shows its own tabs: its name and its visibilities;
     * an activity diagram the tabs of its activity.
     */
    @Override
    public Object defaultCase(EObject object) {
        if (object instanceof UMLActivityDiagram) {
            return viewActivity(((UMLActivityDiagram) object).getActivity());
        }
        // Any other object gets null, including a UML element whose cases all returned null.
        return object instanceof UMLClassDiagram ? new ClassDiagramTabs() : null;
    }
}
