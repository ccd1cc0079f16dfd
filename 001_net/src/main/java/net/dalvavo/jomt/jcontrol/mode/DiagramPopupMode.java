/*
 * Builds and shows the right-click menu of a diagram view. The popup definition is chosen from the
 * view by the clicked element's presentation type, by the diagram kind and by the current
 * selection. mouseClicked filters the click and lets a hit on a hyperlink icon open the hyperlink
 * list instead. Otherwise it builds a plural popup for a multi-selection through buildPluralPopup
 * and its per-diagram chains, or a single popup through showPopupFor and the presentation switch
 * in createPresentationPopup. The create and add helpers fetch a popup by one of the id constants,
 * then set check states and flags from the presentation through the view, so the shown menu
 * reflects the element's current display options. For single popups, addPresentationItems then
 * decides which top-level items stay enabled; when popups are disabled, a property double click
 * instead opens the first hyperlink and the property view.
 */
package net.dalvavo.jomt.jcontrol.mode;

import support.AcceptEventActionFigure;
import support.AcceptTimeEventActionFigure;
import support.ActionFigure;
import support.ActivityEdgeFigure;
import support.ActivityPartitionFigure;
import app.ui.property.AppContext;
import support.AssociationFigure;
import support.BehaviorDiagrams;
import support.ClassFigure;
import support.ClassifierChecks;
import support.ClassifierLabels;
import support.CombinedFragmentFigure;
import support.CommunicationMessageFigure;
import support.ConnectorFigure;
import support.ControlFlowFigure;
import support.DependencyFigure;
import app.menu.handlers.DiagramChecks;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import support.DiagramNode;
import support.DurationConstraintFigure;
import app.menu.handlers.FlowchartChecker;
import support.GeneralizationFigure;
import common.IconLibrary;
import app.IconPresenter;
import app.menu.handlers.ImageResolver;
import support.InstanceSpecificationFigure;
import app.InteractionDiagrams;
import support.InteractionUseFigure;
import support.LifelineClassifiers;
import support.LifelineFigure;
import support.LinkFigure;
import support.MenuConstants;
import app.MenuItemFactory;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;
import support.NoteFigure;
import support.ObjectFigure;
import support.ObjectFlowFigure;
import support.ObjectNodeFigure;
import support.PartFigure;
import support.PopupItem;
import app.menu.handlers.PresenterFactoryBase;
import support.PropertyChecks;
import app.menu.handlers.PropertyResolver;
import support.RealizationFigure;
import support.SendSignalActionFigure;
import support.SequenceMessageFigure;
import support.StateFigure;
import support.StateInvariantFigure;
import support.SubactivityFigure;
import support.SubmachineStateFigure;
import support.SwingPopupWidget;
import support.TransitionFigure;
import support.UseCaseFigure;
import app.menu.handlers.ViewTransform;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.MenuEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.widget.PopupWidget;
import net.dalvavo.jmodel.AcceptEventActionPresentation;
import net.dalvavo.jmodel.AcceptTimeEventActionPresentation;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.ActivityEdgePresentation;
import net.dalvavo.jmodel.ActivityFinalNodePresentation;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.ArtifactPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.ChoicePresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.ControlNodePresentation;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.DiagramKinds;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.DurationConstraintPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.EnumerationPresentation;
import net.dalvavo.jmodel.ExecutableNodePresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.ExtendPresentation;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.ForkNodePresentation;
import net.dalvavo.jmodel.ForkPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.IncludePresentation;
import net.dalvavo.jmodel.InitialNodePresentation;
import net.dalvavo.jmodel.InitialStatePresentation;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JoinNodePresentation;
import net.dalvavo.jmodel.JoinPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.JunctionPointPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ModelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NodeInstancePresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PathVisibilityChangeable;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.QualifierBoxPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SendSignalActionPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jmodel.TemplateBindingPresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.TransitionPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jmodel.UMLObjectDiagram;
import net.dalvavo.jmodel.UMLPackageDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jmodel.impl.ActivationPresentationImpl;
import net.dalvavo.jmodel.impl.RectPresentationImpl;
import net.dalvavo.jmodel.impl.TextPresentationImpl;
import net.dalvavo.jomt.jcontrol.OpenHyperlinkCommand;
import net.dalvavo.jomt.jcontrol.OpenPropertyViewCommand;
import net.dalvavo.jomt.jview.InstructTrees;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UseCase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <div lang="ja">
 * {@link DiagramMode} のサブクラス<br>
 * ポップアップメニューの表示を担当。複数の図形を選択している場合は、それ専用の別メニューを表示する。
 * </div>
 * <div lang="en">
 * A sub-class of {@link DiagramMode}.<br>
 * Shows the popup menu of the clicked diagram element. When several
 * diagram elements are selected, a plural popup menu is shown.
 * </div>
 */
public class DiagramPopupMode extends DiagramMode {

    /**
     * customize popup menu id
     */
    public static final String CUSTOMIZE_POPUP = "diagramview.popupmenu.customize_popup";

    /**
     * relation popup menu id
     */
    public static final String ER_SUBTYPE_RELAIONSHIP_POPUP = "diagramview.popupmenu.er_subtype_relaionship_popup";
    
    /**
     * default popup menu id
     */
    public static final String DEFAULT_POPUP = "diagramview.popupmenu.default_popup";

    /**
     * Chosen by createUmlDiagramPopup for a click on blank space in a sequence diagram; the next
     * two ids play the same role for state machine and activity diagrams, DEFAULT2_POPUP serves
     * class, object, package, use case and composite structure diagrams, and DEFAULT_POPUP serves
     * every other UML diagram.
     */
    public static final String SEQUENCE_DIAGRAM_DEFAULT_POPUP = "diagramview.popupmenu.sequence_diagram.default_popup";

    public static final String STATEMACHINE_DIAGRAM_DEFAULT_POPUP = "diagramview.popupmenu.statemachine_diagram.default_popup";

    public static final String ACTIVITY_DIAGRAM_DEFAULT_POPUP = "diagramview.popupmenu.activity_diagram.default_popup";    

    public static final String REQUIREMENT_DIAGRAM_DEFAULT_POPUP = "diagramview.popupmenu.requirement_diagram.default_popup";

    /**
     * default popup menu id
     */
    public static final String DEFAULT2_POPUP = "diagramview.popupmenu.default2_popup";

    /**
     * ER diagram popup menu id
     */
    public static final String ER_DIAGRAM_POPUP = "diagramview.popupmenu.er.diagram_popup";

    /**
     * Data_Flow popup menu id
     */
    public static final String DATA_FLOW_DIAGRAM_POPUP = "diagramview.popupmenu.data_flow.diagram_popup";
    
    /**
     * TRACEABILITY diagram popup menu
     */
    public static final String TRACEABILITY_DIAGRAM_POPUP = "diagramview.popupmenu.traceability.diagram_popup";

    /**
     * class popup menu id
     */
    public static final String CLASS_POPUP = "diagramview.popupmenu.class_popup";

    /**
     * primitive type popup menu id
     */
    public static final String PRIMITIVETYPE_POPUP = "diagramview.popupmenu.primitivetype_popup";
    
    /**
     * Like its neighbours, this value is only the id handed to view.getPopup; the HAS_ICON ids sit
     * beside the plain ids of the same element kind.
     */
    public static final String PRIMITIVETYPE_HAS_ICON_POPUP = "diagramview.popupmenu.primitivetype_has_icon_popup";

    /**
     * data type popup menu id
     */
    public static final String DATATYPE_POPUP = "diagramview.popupmenu.datatype_popup";

    public static final String DATATYPE_HAS_ICON_POPUP = "diagramview.popupmenu.datatype_has_icon_popup";

    /**
     * enumeration popup menu id
     */
    public static final String ENUMERATION_POPUP = "diagramview.popupmenu.enumeration_popup";

    public static final String ENUMERATION_HAS_ICON_POPUP = "diagramview.popupmenu.enumeration_has_icon_popup";

    /**
     * actor popup menu id
     */
    public static final String ACTOR_POPUP = "diagramview.popupmenu.actor_popup";

    /**
     * csdiagram class popup menu id
     */
    public static final String CSDIAGRAM_CLASS_POPUP = "diagramview.popupmenu.csdiagram_class_popup";

    /**
     * class has icon popup menu id
     */
    public static final String CLASS_HAS_ICON_POPUP = "diagramview.popupmenu.class_has_icon_popup";

    /**
     * cs class has icon popup menu id
     */
    public static final String CSDIAGRAM_CLASS_HAS_ICON_POPUP = "diagramview.popupmenu.csdiagram_class_has_icon_popup";

    /**
     * interface popup menu id
     */
    public static final String INTERFACE_POPUP = "diagramview.popupmenu.interface_popup";
    
    /**
     * structure class has icon popup menu id
     */
    public static final String STRUCTURE_CLASS_HAS_ICON_POPUP = "diagramview.popupmenu.structure_class_has_icon_popup";

    /**
     * structure class popup menu id
     */
    public static final String STRUCTURE_CLASS_POPUP = "diagramview.popupmenu.structure_class_popup";

    /**
     * Entity popup id
     */
    public static final String ER_ENTITY_POPUP = "diagramview.popupmenu.er_entity_popup";

    /**
     * component node popup menu id
     */
    public static final String COMPONENT_NODE_POPUP = "diagramview.popupmenu.component_node_popup";

    /**
     * node has icon popup menu id
     */
    public static final String NODE_HAS_ICON_POPUP = "diagramview.popupmenu.node_has_icon_popup";

    /**
     * component popup menu id
     */
    public static final String COMPONENT_POPUP = "diagramview.popupmenu.component_popup";

    /**
     * component has icon popup menu id
     */
    public static final String COMPONENT_HAS_ICON_POPUP = "diagramview.popupmenu.component_has_icon_popup";

    /**
     * test case popup menu id
     */
    public static final String TESTCASE_POPUP = "diagramview.popupmenu.testcase_popup";

    /**
     * test case has icon popup menu id
     */
    public static final String TESTCASE_HAS_ICON_POPUP = "diagramview.popupmenu.testcase_has_icon_popup";

    /**
     * use case popup menu id
     */
    public static final String USECASE_POPUP = "diagramview.popupmenu.usecase_popup";

    /**
     * use case has icon popup menu id
     */
    public static final String USECASE_HAS_ICON_POPUP = "diagramview.popupmenu.usecase_has_icon_popup";

    /**
     * requirement popup menu id
     */
    public static final String REQUIREMENT_POPUP = "diagramview.popupmenu.requirement_popup";

    public static final String REQUIREMENT_HAS_ICON_POPUP = "diagramview.popupmenu.requirement_has_icon_popup";

    public static final String IMAGE_POPUP = "diagramview.popupmenu.image_popup";

    public static final String NOTE_POPUP = "diagramview.popupmenu.note_popup";

    public static final String INSTANCE_HAS_ICON_POPUP = "diagramview.popupmenu.instance_has_icon_popup";
    
    public static final String OBJECT_CLASS_POPUP = "diagramview.popupmenu.object_class_popup";

    public static final String COMPONENT_INSTANCE_POPUP = "diagramview.popupmenu.component_instance_popup";

    public static final String NODE_INSTANCE_POPUP = "diagramview.popupmenu.node_instance_popup";

    public static final String SIMPLE_STATE_POPUP = "diagramview.popupmenu.simple_state_popup";

    public static final String OBJECT_FLOW_STATE_POPUP = "diagramview.popupmenu.object_flow_state_popup";
    /**
     * createObjectNodePopup picks the pin ids when the presentation is a PinPresentation, and the
     * non-pin id of the same pair for any other object node.
     */
    public static final String OBJECT_FLOW_STATE_PIN_POPUP = "diagramview.popupmenu.object_flow_state_pin_popup";

    public static final String OBJECT_FLOW_STATE_HAS_ICON_POPUP = "diagramview.popupmenu.object_flow_state_has_icon_popup";
    public static final String OBJECT_FLOW_STATE_HAS_ICON_PIN_POPUP = "diagramview.popupmenu.object_flow_state_has_icon_pin_popup";

    /**
     * The show-tagged-value ids are chosen when NodeFinder.isTaggedValueVisible() is true; the
     * builders that pick them also add the tagged value menus through addJomtOptions.
     */
    public static final String OBJECT_FLOW_STATE_HAS_ICON_SHOW_TAGGEDVALUE_POPUP = "diagramview.popupmenu.object_flow_state_has_icon_show_taggedvalue_popup";
    public static final String OBJECT_FLOW_STATE_PIN_HAS_ICON_SHOW_TAGGEDVALUE_POPUP = "diagramview.popupmenu.object_flow_state_pin_has_icon_show_taggedvalue_popup";

    public static final String EXTERNAL_ENTITY_POPUP = "diagramview.popupmenu.external_entity_popup";
    public static final String DATA_STORE_POPUP = "diagramview.popupmenu.data_store_popup";    

    public static final String ACTION_STATE_POPUP = "diagramview.popupmenu.action_state_popup";

    /**
     * createActionPopup uses this pair for actions whose presentation stereotype is a process
     * style and for accept time event actions; the tagged-value variant is taken when tagged
     * values are shown.
     */
    public static final String ACCEPT_TIME_EVENT_ACTION_STATE_HAS_ICON_POPUP = "diagramview.popupmenu.accept_time_event_action_state_has_icon_popup";
    public static final String ACCEPT_TIME_EVENT_ACTION_STATE_HAS_ICON_SHOW_TAGGEDVALUE_POPUP = "diagramview.popupmenu.accept_time_event_action_state_has_icon_show_taggedvalue_popup";
    
    public static final String ACTION_STATE_SHOW_TAGGEDVALUE_POPUP = "diagramview.popupmenu.action_state_show_taggedvalue_popup";
    public static final String ACTION_STATE_HAS_ICON_SHOW_TAGGEDVALUE_POPUP = "diagramview.popupmenu.action_state_has_icon_show_taggedvalue_popup";

    /**
     * createSignalActionPopup falls back to these plain signal ids for executable nodes that are
     * neither process-styled nor accept event or send signal actions; those get the HAS_ICON pair
     * below.
     */
    public static final String ACTION_STATE_SIGNAL_POPUP = "diagramview.popupmenu.action_state_signal_popup";
    public static final String ACTION_STATE_SIGNAL_SHOW_TAGGEDVALUE_POPUP = "diagramview.popupmenu.action_state_signal_show_taggedvalue_popup";
    
    public static final String ACTION_STATE_SIGNAL_HAS_ICON_POPUP =    "diagramview.popupmenu.action_state_signal_has_icon_popup";
    public static final String ACTION_STATE_SIGNAL_HAS_ICON_SHOW_TAGGEDVALUE_POPUP =    "diagramview.popupmenu.action_state_signal_has_icon_show_taggedvalue_popup";
    
    public static final String FLOW_ACTION_STATE_POPUP = "diagramview.popupmenu.flow_action_state_popup";

    public static final String COMPOSITE_STATE_POPUP = "diagramview.popupmenu.composite_state_popup";

    public static final String SUB_MACHINE_STATE_POPUP = "diagramview.popupmenu.sub_machine_state_popup";

    public static final String SUB_ACTIVITY_STATE_POPUP = "diagramview.popupmenu.sub_activity_state_popup";

    public static final String DFD_PROCESS_POPUP = "diagramview.popupmenu.dfd_process_popup";

    public static final String CLASSIFIER_ROLE_POPUP = "diagramview.popupmenu.classifier_role_popup";

    public static final String CLASSIFIER_ROLE_HAS_ICON_POPUP = "diagramview.popupmenu.classifier_role_has_icon_popup";

    public static final String OBJECT_POPUP = "diagramview.popupmenu.object_popup";

    public static final String OBJECT_HAS_ICON_POPUP = "diagramview.popupmenu.object_has_icon_popup";

    public static final String MESSAGE_CL_POPUP = "diagramview.popupmenu.message_cl_popup";

    public static final String QUALIFIER_POPUP = "diagramview.popupmenu.qualifier_popup";

    public static final String NOTE_ANCHOR_POPUP = "diagramview.popupmenu.note_anchor_popup";

    public static final String MESSAGE_POPUP = "diagramview.popupmenu.message_popup";
    
    public static final String FRAME_INTERACTIONUSE_MESSAGE_POPUP ="diagramview.popupmenu.frame_interactionuse_message_popup";

    public static final String ASYNCHRONOUS_MESSAGE_POPUP = "diagramview.popupmenu.asynchronous_message_popup";

    public static final String LOST_FOUND_MESSAGE_POPUP = "diagramview.popupmenu.lost_found_message_popup";

    public static final String RELATION_POPUP = "diagramview.popupmenu.relation_popup";

    public static final String TRANSITION_POPUP = "diagramview.popupmenu.transition_popup";

    public static final String TRANSITION_WITH_STEREOTYPE_POPUP = "diagramview.popupmenu.transition_with_stereotype_popup";
    
    public static final String DATA_FLOW_TRANSITION_POPUP = "diagramview.popupmenu.data_flow_transition_popup";

    public static final String FLOW_TRANSITION_POPUP = "diagramview.popupmenu.flow_transition_popup";

    public static final String EXTEND_POPUP = "diagramview.popupmenu.extend_popup";

    public static final String INCLUDE_POPUP = "diagramview.popupmenu.include_popup";

    public static final String MODEL_POPUP = "diagramview.popupmenu.model_popup";

    public static final String PACKAGE_POPUP = "diagramview.popupmenu.package_popup";

    public static final String MM_ROOT_REQUIREMENT_POPUP = "diagramview.popupmenu.mm_root_requirement_popup";

    public static final String TEMPLATE_BINDING_POPUP = "diagramview.popupmenu.template_binding_popup";
    
    public static final String RELATION_WITHOUT_STEREOTYPE_POPUP = "diagramview.popupmenu.relation_without_stereotype_popup";
    
    public static final String RELATION_WITH_STEREOTYPE_POPUP = "diagramview.popupmenu.relation_with_stereotype_popup";
    
    public static final String ACTIVITY_EDGE_WITH_STEREOTYPE_POPUP = "diagramview.popupmenu.activity_edge_with_stereotype_popup";

    public static final String GENERALIZATION_POPUP = "diagramview.popupmenu.generalization_popup";

    public static final String DEPENDENCY_POPUP = "diagramview.popupmenu.dependency_popup";

    public static final String TEXT_POPUP = "diagramview.popupmenu.text_popup";

    /**
     * Used for forks, joins, junction points, choices and fork and join nodes; PSEUDO_STATE_POPUP
     * below serves other pseudo states and control nodes.
     */
    public static final String PSEUDO_STATE_POPUP_NO_COLOR = "diagramview.popupmenu.pseudo_state_popup_no_color";

    public static final String PSEUDO_STATE_POPUP = "diagramview.popupmenu.pseudo_state_popup";

    public static final String INITIAL_STATE_POPUP = "diagramview.popupmenu.initial_state_popup";
    
    public static final String FINAL_STATE_POPUP = "diagramview.popupmenu.final_state_popup";

    public static final String PORT_POPUP = "diagramview.popupmenu.port_popup";
    public static final String PART_POPUP = "diagramview.popupmenu.part_popup";

    public static final String PLURAL_PART_POPUP = "diagramview.popupmenu.plural_part_popup";

    public static final String TEMPLATE_PARAMETER_POPUP = "diagramview.popupmenu.template_parameter_popup";

    public static final String OBJECT_LINK_POPUP = "diagramview.popupmenu.object_link_popup";

    public static final String CONTAINMENT_POPUP = "diagramview.popupmenu.containment_popup";

    public static final String LINE_POPUP = "diagramview.popupmenu.line_popup";

    public static final String HIGHLIGHT_POPUP = "diagramview.popupmenu.highlight_popup";

    public static final String RECT_POPUP = "diagramview.popupmenu.rect_popup";

    public static final String OVAL_POPUP = "diagramview.popupmenu.oval_popup";

    public static final String INTERACTION_FRAGMENT_POPUP = "diagramview.popupmenu.interaction_fragment_popup";

    public static final String COMBINED_FRAGMENT_POPUP = "diagramview.popupmenu.combined_fragment_popup";

    public static final String ACTIVATION_POPUP = "diagramview.popupmenu.activation_popup";

    public static final String TERMINATION_POPUP = "diagramview.popupmenu.termination_popup";

    public static final String SWIM_LANE_POPUP = "diagramview.popupmenu.swim_lane_popup";

    public static final String FLOW_CHART_SWIM_LANE_POPUP = "diagramview.popupmenu.flow_chart.swim_lane_popup";

    public static final String SWIM_LANE_TOP_POPUP = "diagramview.popupmenu.swim_lane_top_popup";

    public static final String FLOW_CHART_SWIM_LANE_TOP_POPUP = "diagramview.popupmenu.flow_chart.swim_lane_top_popup";

    public static final String STUB_STATE_POPUP = "diagramview.popupmenu.stub_state_popup";

    public static final String INTERACTION_USE_POPUP = "diagramview.popupmenu.interaction_use_popup";

    public static final String ASS_CLASS_POPUP = "diagramview.popupmenu.ass_class_popup";

    public static final String COMBINED_INTERFACE_POPUP = "diagramview.popupmenu.combined_interface_popup";

    public static final String DIAGRAM_FRAME_POPUP = "diagramview.popupmenu.diagram_frame_popup";

    public static final String REQUIREMENT_DIAGRAM_FRAME_POPUP = "diagramview.popupmenu.requirement_diagram_frame_popup";

    /**
     * Last fallback of buildPluralPopup, reached when none of its figure-class tests matched a
     * selection outside interaction, activity and state machine diagrams.
     */
    public static final String PLURAL_SELECT_POPUP = "diagramview.popupmenu.plural_select_popup";

    public static final String PLURAL_GENERALIZATION_SELECT_POPUP = "diagramview.popupmenu.plural_generalization_select_popup";

    public static final String PLURAL_CONNECTOR_SELECT_POPUP = "diagramview.popupmenu.plural_connector_select_popup";

    public static final String PLURAL_REALIZATION_SELECT_POPUP = "diagramview.popupmenu.plural_realization_select_popup";

    public static final String PLURAL_DEPENDENCY_SELECT_POPUP = "diagramview.popupmenu.plural_dependency_select_popup";

    public static final String PLURAL_ASSOCIATION_SELECT_POPUP = "diagramview.popupmenu.plural_association_select_popup";
    
    public static final String PLURAL_SUB_SYSTEM_SELECT_POPUP = "diagramview.popupmenu.plural_sub_system_select_popup";

    public static final String PLURAL_CLASS_SELECT_POPUP = "diagramview.popupmenu.plural_class_select_popup";
    
    public static final String PLURAL_CLASS_SELECT_POPUP_DEPENDENCY_POPUP = "diagramview.popupmenu.plural_class_select_popup_dependency_popup";

    public static final String PLURAL_OBJECT_CLASS_SELECT_POPUP = "diagramview.popupmenu.plural_object_class_select_popup";

    public static final String PLURAL_COMPONENT_SELECT_POPUP = "diagramview.popupmenu.plural_component_select_popup";

    public static final String PLURAL_USECASE_SELECT_POPUP = "diagramview.popupmenu.plural_usecase_select_popup";
    
    public static final String PLURAL_TESTCASE_POPUP = "diagramview.popupmenu.plural_testcase_popup";
    public static final String PLURAL_TESTCASE_DEPENDENCY_POPUP = "diagramview.popupmenu.plural_testcase_dependency_popup";

    public static final String PLURAL_REQUIREMENT_POPUP = "diagramview.popupmenu.plural_requirement_popup";
    public static final String PLURAL_REQUIREMENT_DEPENDENCY_POPUP = "diagramview.popupmenu.plural_requirement_dependency_popup";
    public static final String PLURAL_REQUIREMENT_TESTCASE_POPUP = "diagramview.popupmenu.plural_requirement_testcase_popup";
    public static final String PLURAL_REQUIREMENT_TESTCASE_DEPENDENCY_POPUP = "diagramview.popupmenu.plural_requirement_testcase_dependency_popup";
    
    public static final String PLURAL_ER_SELECT_NO_DEL_DGM_POPUP = "diagramview.popupmenu.plural_er_select_no_del_dgm_popup";
    public static final String PLURAL_ER_RELATIONSHIP_SELECT_POPUP = "diagramview.popupmenu.plural_er_relationship_select_popup";
    public static final String PLURAL_ER_SUBTYPE_SELECT_POPUP = "diagramview.popupmenu.plural_er_subtype_select_popup";
    public static final String PLURAL_ER_ENTITY_SELECT_POPUP = "diagramview.popupmenu.plural_er_entity_select_popup";

    public static final String PLURAL_TRANSITION_SELECT_POPUP = "diagramview.popupmenu.plural_transition_select_popup";

    public static final String PLURAL_FLOW_CHART_TRANSITION_SELECT_POPUP = "diagramview.popupmenu.plural_flow_chart_transition_select_popup";

    public static final String PLURAL_DATA_FLOW_SELECT_POPUP = "diagramview.popupmenu.plural_data_flow_select_popup";
    public static final String PLURAL_DATA_STORE_SELECT_POPUP = "diagramview.popupmenu.plural_data_store_select_popup";
    public static final String PLURAL_EXTERNAL_ENTITY_SELECT_POPUP = "diagramview.popupmenu.plural_external_entity_select_popup";
    public static final String PLURAL_PROCESS_SELECT_POPUP = "diagramview.popupmenu.plural_process_select_popup";

    public static final String PLURAL_SUB_MACHINE_STATE_POPUP = "diagramview.popupmenu.plural_sub_machine_state_popup";

    public static final String PLURAL_SWIM_LANE_POPUP = "diagramview.popupmenu.plural_swim_lane_popup";
    public static final String PLURAL_FLOW_CHART_SWIM_LANE_POPUP = "diagramview.popupmenu.plural_flow_chart_swim_lane_popup";

    public static final String PLURAL_OBJECT_FLOW_STATE_SELECT_POPUP = "diagramview.popupmenu.plural_object_flow_state_select_popup";  

    public static final String PLURAL_ACTION_STATE_SELECT_POPUP = "diagramview.popupmenu.plural_action_state_select_popup";  
    public static final String PLURAL_FLOW_ACTION_STATE_SELECT_POPUP = "diagramview.popupmenu.plural_flow_action_state_select_popup";  
    public static final String PLURAL_STATE_SELECT_POPUP = "diagramview.popupmenu.plural_state_select_popup";  

    /**
     * Fallback shared by the activity, state machine and interaction plural chains when no figure
     * test in them matches.
     */
    public static final String PLURAL_SELECT_NO_DEL_DGM_POPUP = "diagramview.popupmenu.plural_select_no_del_dgm_popup";

    public static final String PLURAL_MESSAGE_CL_SELECT_POPUP = "diagramview.popupmenu.plural_message_cl_select_popup";

    public static final String PLURAL_LINK_SELECT_POPUP = "diagramview.popupmenu.plural_link_select_popup";

    public static final String PLURAL_MESSAGE_SELECT_POPUP = "diagramview.popupmenu.plural_message_select_popup";

    public static final String PLURAL_INTERACTION_FRAGMENT_POPUP = "diagramview.popupmenu.plural_interaction_fragment_popup";

    public static final String PLURAL_OBJECT_SELECT_POPUP = "diagramview.popupmenu.plural_object_select_popup";
    /**
     * Chosen instead of PLURAL_OBJECT_SELECT_POPUP when the interaction diagram is a
     * UMLSequenceDiagram.
     */
    public static final String PLURAL_OBJECT_SELECT_POPUP2 = "diagramview.popupmenu.plural_object_select_popup2";

    public static final String PLURAL_NO_MODEL_POPUP = "diagramview.popupmenu.plural_no_model_popup";

    public static final String PLURAL_NOTE_POPUP = "diagramview.popupmenu.plural_note_popup";

    public static final String PLURAL_OVAL_LINE_POPUP = "diagramview.popupmenu.plural_oval_line_popup";

    public static final String PLURAL_RECT_LINE_POPUP = "diagramview.popupmenu.plural_rect_line_popup";

    public static final String PLURAL_OVAL_POPUP = "diagramview.popupmenu.plural_oval_popup";

    public static final String PLURAL_RECT_POPUP = "diagramview.popupmenu.plural_rect_popup";

    public static final String PLURAL_TEXT_POPUP = "diagramview.popupmenu.plural_text_popup";

    public static final String PLURAL_HIGHLIGHTER_POPUP = "diagramview.popupmenu.plural_highlighter_popup";

    public static final String PLURAL_LINK_POPUP = "diagramview.popupmenu.plural_link_popup";

    public static final String PLURAL_ACTIVATION_POPUP = "diagramview.popupmenu.plural_activation_popup";

    public static final String MM_REQUIREMENT_OBJ_POPUP = "diagramview.popupmenu.mm_requirement_obj_popup";

    public static final String MM_REQUIREMENT_POPUP = "diagramview.popupmenu.mm_requirement_popup";

    public static final String MM_REQUIREMENT_DIAGRAM_POPUP = "diagramview.popupmenu.mm_requirement_diagram_popup";

    /**
     * buildPluralPopup returns this for any multi-selection in a read-only diagram, before any
     * other test.
     */
    public static final String READ_ONLY_BASE_POPUP = "diagramview.popupmenu.read_only_base_popup";

    public static final String PLURAL_ACTOR_SELECT_POPUP = "diagramview.popupmenu.plural_actor_select_popup";

    /**
     * Served both for a single duration constraint and for a plural interaction selection that
     * contains one.
     */
    public static final String DURATION_CONSTRAINT_POPUP = "diagramview.popupmenu.duration_constraint_popup";

    /**
     * Used for connector presentations whose owner diagram is a UMLCommunicationDiagram; other
     * connectors go to the default case of the presentation switch.
     */
    public static final String ASSOCIATION_ROLE_POPUP = "diagramview.popupmenu.association_role_popup";
    

    /**
     * Written through setPopupEnabled. While false, a property double click in the "J" edition
     * goes to openProperties; the popup path further on in mouseClicked does not read this flag.
     */
    private boolean enabled = true;

    /**
     * The first item found under the latest popup click that hit something; mouseClicked
     * overwrites it on each such click and leaves it unchanged when the click finds nothing.
     */
    protected DiagramItem selectedItem = null;

    /**
     * Set enabled/disabled mode
     * @param enabled
     */
    public void setPopupEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private static final Logger logger=LoggerFactory
        .getLogger(DiagramPopupMode.class);
    
    /**
     * Runs on every mouse click and decides among the property action, the hyperlink popup, a
     * plural popup, a single element popup and the diagram popup, in that order of precedence.
     */
    public void mouseClicked(MouseEvent me){
        logger.debug("me = {}", me);        
        // A property click while popups are disabled opens properties only in the "J" edition and
        // only from the second click of a run; any other property click falls through to the popup
        // checks below.
        if (MouseButtonUtil.isPropertyClick(me) && !enabled) {
            if (MessageResources.getEdition().equals("J")
                && me.getClickCount() >= 2) {
                openProperties(me);
                return;
            }
        }

        // Only a popup-trigger click without Shift goes further; a plain or Shift-modified click
        // ends here and leaves the selection untouched.
        if ( !MouseButtonUtil.isPopupClick(me) || me.isShiftDown()) {
            return;
        }
        // Clicks that MouseButtonUtil marks as ignored end here as well, before any search of the
        // diagram.
        if (MouseButtonUtil.isIgnoredClick(me)) {
            return;
        }
        // The hit rectangle around the click point; it is reused for the ordinary item search and
        // for picking items to select.
        Rectangle area = getHitRect(me);
        // A hit on a hyperlink icon takes precedence: showHyperlinkPopup shows the link list and
        // the element popup is skipped; it searches the click area again with its own arguments.
        if(showHyperlinkPopup(me)){
            return;
        }
        // Searched with the arguments 1 and true; a null or empty result means the click hit blank
        // space, which leads to the diagram popup at the end.
        List<DiagramItem> nodes = findItems(area, 1, true);
        if (nodes != null  &&  !nodes.isEmpty()) {
            selectedItem = nodes.get(0);
            // The current selection, read with the same argument 1, decides whether a plural popup
            // is possible.
            List<DiagramItem> nodeListTmp = view.getSelectedItems(1);
            // Plural handling needs two or more selected items with the clicked item among them; a
            // right click on an item outside the selection goes to the else branch, which replaces
            // the selection.
            if (nodeListTmp != null && nodeListTmp.size() > 1 && nodeListTmp.contains(selectedItem)) {
                // isSingleTarget is true unless the selection counts as one kind, that is all one
                // presentation or one interface with its combined presentations; in that case only
                // the clicked item is reselected and gets its own popup.
                if(isSingleTarget(selectedItem, nodes)){
                    showPluralPopup(me, nodeListTmp);
                }else{
                    view.select(selectedItem);
                    showPopupFor(me, selectedItem);
                }
            }else{
                // 多段ひろった場合に、一番前にあるものだけ選択する
                view.selectAll(view.pickItems(area, 1, true));
                // getTopmostItems is read after the selectAll call above, and its first entry then
                // goes to view.select and gets the single popup.
                List<DiagramItem> topmostNode_s = view.getTopmostItems();
                if (topmostNode_s != null && topmostNode_s.size() > 0) {
                    DiagramItem topmostNode = topmostNode_s.get(0);
                    view.select(topmostNode);
                    showPopupFor(me, topmostNode);
                } else {
                    // When no topmost item comes back, the click is treated like a click on blank
                    // space and the diagram popup is shown.
                    showPopupFor(me, (DiagramItem)null);
                }
            }
        }else{
            // Nothing was found under the click, so the diagram popup is built with a null item.
            showPopupFor(me, (DiagramItem)null);
        }
    }
    
    /**
     * ハイパーリンク用ポップアップの表示イベント処理
     * <p>DiagramView内でハイパーリンクが設定されたアイコンをクリックされたことを検知し、
     * 設定されているすべてのハイパーリンクをポップアップで表示する。</p>
     * @param me MouseEvent
     * @return ハイパーリンクアイコンのクリックであった場合true、そうでない場合false
     */
    private boolean showHyperlinkPopup(MouseEvent me){
        Rectangle area = getHitRect(me);
        // Searched with 512 and false instead of the 1 and true used for ordinary hits; no item
        // found makes the method return false so the caller goes on with the ordinary popup.
        List<DiagramItem> nodes = findItems(area
            , 512, false);
        if(nodes == null  ||  nodes.size() == 0){
            return false;
        }
        //ハイパーリンクアイコンが設置されているリソース
        DiagramItem topNode = pickTopmost(nodes);
        //ハイパーリンクが設置されているリソース
        EObject hlTarget = DiagramElements.getModelElement(topNode.getModel());
        // Links are read from the diagram element when there is one, otherwise from the element
        // behind a DiagramModelObject; with neither, urls stays null and addHyperlinkItems adds
        // nothing.
        DiagramElement dgmElement = DiagramElements.getElement(topNode.getModel());
        List<Hyperlink> urls = null;
        if(dgmElement != null){
            urls = HyperlinkUtil.getHyperlinks(dgmElement);
        }else if(hlTarget instanceof DiagramModelObject){
            urls = HyperlinkUtil.getHyperlinks(((DiagramModelObject)hlTarget).getElement());
        }

        //ハイパーリンク用ポップアップの表示
        PopupWidget popupWidget = view.getPopup(CUSTOMIZE_POPUP);
        // Without a customize popup the method returns false, so mouseClicked continues with the
        // ordinary element popup even though an icon was hit.
        if(popupWidget == null){
            return false;
        }
        // Before the menu opens, the owner is selected: for a diagram element, the items picked
        // inside the bounds NodeFinder reports for it; otherwise just the icon's own item.
        if(dgmElement != null){
            Rectangle2D bounds = NodeFinder.getBounds(
                new DiagramElement[]{dgmElement});
            view.selectAll(view.pickItem(dgmElement
                , bounds.getBounds(), 1, false));
        }else{
            view.select(topNode);
        }
        
        // The customize popup is filled by hand, which requires the widget to be a
        // SwingPopupWidget whose component is a JPopupMenu, as the casts demand.
        JPopupMenu popup = (JPopupMenu)((SwingPopupWidget)popupWidget)
            .getComponent();
        // The shared popup is emptied first so entries from an earlier hyperlink click do not
        // remain.
        popup.removeAll();
        addHyperlinkItems(urls, popup);
        // The view prepares the popup for this mouse event right before it is shown, as on every
        // other show path here.
        addMouseOptions(popupWidget, me);
        popupWidget.show(me.getComponent(), me.getX(), me.getY());
        return true;
    }
    
    /**
     * Adds one entry per hyperlink and, for a diagram that is not read-only outside the "J"
     * edition, a separator and an entry that edits hyperlinks; a null or empty list adds nothing,
     * not even the edit entry.
     */
    private void addHyperlinkItems(List<Hyperlink> urls, JPopupMenu popup){
        if(urls == null  ||  urls.isEmpty()){
            return;
        }

        // Each entry's command carries the link's list index after %, for example the third link
        // gets "OpenHyperlinkFromIcon%2"; the index is the only thing that ties an entry to its
        // link.
        for(int x = 0, size = urls.size();x < size;x++){
            Hyperlink url = urls.get(x);
            // The label comes from HyperlinkUtil.labelOf and the icon from HyperlinkUtil.getIcon,
            // wrapped in an IconPresenter for MenuItemFactory.
            JMenuItem item = MenuItemFactory.createItem(HyperlinkUtil
                .labelOf(url), "OpenHyperlinkFromIcon%"
                + x, new IconPresenter(HyperlinkUtil.getIcon(url)));
            popup.add(item);
        }

        // The edit entry depends on two tests: the view's diagram must not be read-only, and the
        // edition text must differ from "J".
        if(!EcoreIds.isReadOnly(this.view.getDiagram())){
            if (!MessageResources.getEdition().equals("J")) {
                popup.addSeparator();
                String hplkMsg
                    = getMessage("diagramview.popupmenu.edit_hyperlink.label");
                // The edit entry has no icon and runs the "HyperlinkInfoFromDgm" command.
                JMenuItem item = MenuItemFactory
                    .createItem(hplkMsg, "HyperlinkInfoFromDgm", null);
                // The accelerator text comes from the message resources; setAccelerator skips it
                // when the text is null or cannot be parsed.
                String key
                    = getMessage("diagramview.popupmenu.edit_hyperlink.key");
                setAccelerator(item, key);
                popup.add(item);
            }
        }
    }
    
    /**
     * Returns the resource string for key; enableCommonItems and addPresentationItems compare
     * action commands against these strings, so an item matches only when its command equals the
     * resource text exactly.
     */
    protected static String getMessage(String key){
        return MessageResources.getInstance().getString(key);
    }
    
    /**
     * On a Mac the first "control" becomes "meta", so "control H" turns into "meta H";
     * KeyStroke.getKeyStroke returns null for text it cannot parse, and then no accelerator is
     * set.
     */
    private void setAccelerator(JMenuItem item, String accelStr){
        if (accelStr == null) return;
        if(MessageResources.isMac()){
            accelStr = accelStr.replaceFirst("control","meta");
        }
        KeyStroke ks = KeyStroke.getKeyStroke(accelStr);
        if (ks == null) return;
        item.setAccelerator(ks);
    }

    /**
     * Shows the popup that buildPluralPopup picks; a null result shows nothing. The path depth
     * items are unchecked because depth belongs to a single presentation, and after showing, the
     * view's resetSelectionState is called.
     */
    private void showPluralPopup(MouseEvent me, List<DiagramItem> nodes) {
        PopupWidget popup = this.buildPluralPopup(me, nodes);
        if (popup == null) {
            return;
        }
        clearPathItems(popup);
        addMouseOptions(popup, me);
        popup.show(me.getComponent(),me.getX(), me.getY());
        this.view.resetSelectionState();
    }

    /**
     * Picks the plural popup by a fixed precedence: read-only diagram, selection without model
     * elements, diagram kind, then figure classes in the selection. The first test that matches
     * wins, so a selection holding both a use case and a note gets the use case popup. Node popups
     * also get the selected presentations through addSelectedPresentations, while the relation
     * popups are returned as they are.
     */
    protected PopupWidget buildPluralPopup(MouseEvent me,
        List<DiagramItem> nodeListTmp) {

        Diagram diagram = this.view.getDiagram();
        // A read-only diagram gets the read-only base popup whatever is selected, and no selection
        // menus are added.
        if (EcoreIds.isReadOnly(diagram)) {
            return this.view.getPopup(READ_ONLY_BASE_POPUP);
        }

        // Tested before the diagram kind, so free shapes without model elements get the structure
        // chain in any kind of diagram.
        if (isNoModelSelection(nodeListTmp)) {
            return buildStructurePluralPopup(nodeListTmp);
        }

        // Interaction, activity and state machine diagrams each have their own chain; a diagram of
        // another kind goes on to the tests below.
        if (diagram instanceof UMLInteractionDiagram) {
            return buildInteractionPluralPopup(nodeListTmp);
        }

        if (diagram instanceof UMLActivityDiagram) {
            return buildActivityPluralPopup(nodeListTmp);
        }
        
        if (diagram instanceof UMLStateChartDiagram) {
            return buildStatePluralPopup(nodeListTmp);
        }
        
        // From here on only diagrams that are neither interaction, activity nor state machine
        // diagrams remain; use cases come first.
        if (containsClass(nodeListTmp, UseCaseFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_USECASE_SELECT_POPUP);
            addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }

        // containsClass compares exact classes, so a subclass of ClassFigure does not count as a
        // class figure.
        boolean containsClassOrInterface = containsClass(nodeListTmp, ClassFigure.class);
        boolean containsObjectClass = 
            containsClass(nodeListTmp, InstanceSpecificationFigure.class);
        
        // A mix of class and instance specification figures matches neither popup: both flags are
        // cleared and the selection falls through to the relation, part and note tests, or the
        // generic plural popup.
        if (containsClassOrInterface && containsObjectClass) {
            containsClassOrInterface = false;
            containsObjectClass = false;
        }

        if (containsObjectClass) {
            PopupWidget popup = this.view.getPopup(PLURAL_OBJECT_CLASS_SELECT_POPUP);
            addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }

        if (containsClassOrInterface) {
            PopupWidget popup =null;
            if(containsClass(nodeListTmp, DependencyFigure.class)){
            }
            // Any actor among the selected items switches to the actor popup; containsActor casts
            // every item's model to DiagramModelObject.
            if(containsActor(nodeListTmp)){
                popup = this.view.getPopup(PLURAL_ACTOR_SELECT_POPUP);
            }else{
                popup = this.view.getPopup(PLURAL_CLASS_SELECT_POPUP);
            }
            this.addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }

        // The association, dependency, realization, connector, part and generalization popups are
        // returned without addSelectedPresentations, unlike the node popups above.
        if (containsClass(nodeListTmp, AssociationFigure.class)) {
            return this.view.getPopup(PLURAL_ASSOCIATION_SELECT_POPUP);
        }
        if (containsClass(nodeListTmp, DependencyFigure.class)) {
            return this.view.getPopup(PLURAL_DEPENDENCY_SELECT_POPUP);
        }
        if (containsClass(nodeListTmp, RealizationFigure.class)) {
            return this.view.getPopup(PLURAL_REALIZATION_SELECT_POPUP);
        }

        if (containsClass(nodeListTmp, ConnectorFigure.class)) {
            return this.view.getPopup(PLURAL_CONNECTOR_SELECT_POPUP);
        }
        
        if (containsClass(nodeListTmp, PartFigure.class)) {
            return this.view.getPopup(PLURAL_PART_POPUP);
        }

        if (containsClass(nodeListTmp, GeneralizationFigure.class)) {
            return this.view.getPopup(PLURAL_GENERALIZATION_SELECT_POPUP);
        }

        if (containsClass(nodeListTmp, NoteFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_NOTE_POPUP);
            addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }

        // Nothing specific matched, so the generic plural popup gets the selection menus.
        PopupWidget popup = view.getPopup(PLURAL_SELECT_POPUP);
        addSelectedPresentations(nodeListTmp, popup);
        return popup;
    }

    /**
     * Activity chain: any of the four action figure classes first, then object nodes, partitions,
     * subactivities, edges and notes, with PLURAL_SELECT_NO_DEL_DGM_POPUP as fallback. A selection
     * with an action and an edge gets the action popup.
     */
    private PopupWidget buildActivityPluralPopup(List<DiagramItem> nodeListTmp) {
        if (containsClass(nodeListTmp, ActionFigure.class)
                || containsClass(nodeListTmp, AcceptEventActionFigure.class)
                || containsClass(nodeListTmp, SendSignalActionFigure.class)
                || containsClass(nodeListTmp, AcceptTimeEventActionFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_ACTION_STATE_SELECT_POPUP);
            this.addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }
        
        if (containsClass(nodeListTmp, ObjectNodeFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_OBJECT_FLOW_STATE_SELECT_POPUP);
            this.addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }

        if (containsClass(nodeListTmp, ActivityPartitionFigure.class)) {
            // Partitions return their plural popup without the selection menus.
            return view.getPopup(PLURAL_SWIM_LANE_POPUP);
        }

        if (containsClass(nodeListTmp, SubactivityFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_SUB_MACHINE_STATE_POPUP);
            this.addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }

        // Activity edges, control flows and object flows share the transition plural popup used in
        // state machine diagrams.
        if (containsClass(nodeListTmp, ActivityEdgeFigure.class)
                || containsClass(nodeListTmp, ControlFlowFigure.class)
                || containsClass(nodeListTmp, ObjectFlowFigure.class)) {
            return this.view.getPopup(PLURAL_TRANSITION_SELECT_POPUP);
        }
        if (containsClass(nodeListTmp, NoteFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_NOTE_POPUP);
            this.addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }

        PopupWidget popup = view.getPopup(PLURAL_SELECT_NO_DEL_DGM_POPUP);
        this.addSelectedPresentations(nodeListTmp, popup);
        return popup;
    }

    /**
     * State machine chain: states first, then submachine states, transitions and notes, with the
     * no-delete fallback.
     */
    private PopupWidget buildStatePluralPopup(List<DiagramItem> nodeListTmp) {
        if(containsClass(nodeListTmp, StateFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_STATE_SELECT_POPUP);
            addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }
        
        if(containsClass(nodeListTmp, SubmachineStateFigure.class) || containsClass(nodeListTmp, SubmachineStateFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_SUB_MACHINE_STATE_POPUP);
            addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }
        
        if(containsClass(nodeListTmp, TransitionFigure.class)) {
            return view.getPopup(PLURAL_TRANSITION_SELECT_POPUP);
        }
        
        if(containsClass(nodeListTmp, NoteFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_NOTE_POPUP);
            addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }
        
        PopupWidget popup = view.getPopup(PLURAL_SELECT_NO_DEL_DGM_POPUP);
        addSelectedPresentations(nodeListTmp, popup);
        return popup;
    }
    
    /**
     * Interaction chain for sequence and communication diagrams; the first matching figure class
     * decides, from lifelines and objects down to notes.
     */
    private PopupWidget buildInteractionPluralPopup(
            List<DiagramItem> nodeListTmp) {
        
        // Lifelines and objects share one test; only the diagram type chooses between the sequence
        // and the other object popup.
        if (containsClass(nodeListTmp, LifelineFigure.class) || containsClass(nodeListTmp, ObjectFigure.class)) {
            PopupWidget popup = null;
            if (view.getDiagram() instanceof UMLSequenceDiagram) {
                popup = view.getPopup(PLURAL_OBJECT_SELECT_POPUP2);
            } else {
                popup = view.getPopup(PLURAL_OBJECT_SELECT_POPUP);
            }
            addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }

        // Combined fragments, interaction uses and state invariants share the fragment popup,
        // returned without selection menus.
        if (containsClass(nodeListTmp, CombinedFragmentFigure.class) || 
            containsClass(nodeListTmp, InteractionUseFigure.class) ||
            containsClass(nodeListTmp, StateInvariantFigure.class) ) {
            return view.getPopup(PLURAL_INTERACTION_FRAGMENT_POPUP);
        }
        
        if (containsClass(nodeListTmp, SequenceMessageFigure.class) ) {
            PopupWidget popup = view.getPopup(PLURAL_MESSAGE_SELECT_POPUP);
            addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }
        
        if (containsClass(nodeListTmp, DurationConstraintFigure.class) ) {
            // The single duration constraint popup is reused for a plural selection that contains
            // one.
            return view.getPopup(DURATION_CONSTRAINT_POPUP);
        }
        
        if (containsClass(nodeListTmp, LinkFigure.class)) {
            return view.getPopup(PLURAL_LINK_SELECT_POPUP);
        }

        if (containsClass(nodeListTmp, CommunicationMessageFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_MESSAGE_CL_SELECT_POPUP);
            addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }
        
        if (containsClass(nodeListTmp, NoteFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_NOTE_POPUP);
            this.addSelectedPresentations(nodeListTmp, popup);
            return popup;
        }

        PopupWidget popup = view.getPopup(PLURAL_SELECT_NO_DEL_DGM_POPUP);
        addSelectedPresentations(nodeListTmp, popup);
        return popup;
    }
    
    /**
     * Chain for selections without model elements. allOfClass needs every item's presentation
     * class to match exactly. Three straight lines give PLURAL_LINK_POPUP; two rectangles and one
     * oval are all RectPresentationImpl but fail allRectangles and give PLURAL_OVAL_POPUP; a
     * rectangle and a line fail the all-of tests, pass hasRectAndLine and allRectOrLine, and give
     * PLURAL_RECT_LINE_POPUP.
     */
    private PopupWidget buildStructurePluralPopup(List<DiagramItem> list) {
        // A selection made only of activations gets the activation popup before any line or shape
        // test.
        if(allOfClass(list, ActivationPresentationImpl.class)){
            return this.view.getPopup(PLURAL_ACTIVATION_POPUP);
        }
        if (isAllLine(list)) {
             return view.getPopup(PLURAL_LINK_POPUP);
        }

        // Polylines without the highlighter style share the straight-line popup; a mix of straight
        // lines and polylines fails both tests and is decided further down.
        if (isAllPolyLine(list)) {
            return view.getPopup(PLURAL_LINK_POPUP);
        }

        if (isAllHighlighter(list)) {
            return view.getPopup(PLURAL_HIGHLIGHTER_POPUP);
        }
        
        if (allOfClass(list, TextPresentationImpl.class)) {
            PopupWidget popup = null;
            // When every item shows the very same text presentation, the single text popup is
            // built for it so its style checks reflect that text; different texts get the plural
            // text popup.
            if (allSameText(list)) {
                popup = createTextPopup(asTextPresentation(list.get(0)));
            } else {
                popup = view.getPopup(PLURAL_TEXT_POPUP);
            }
            addSelectedPresentations(list, popup);
            return popup;
        }

        if (allOfClass(list, RectPresentationImpl.class)) {
            // allRectangles fails as soon as one rectangle has the "oval" rect type, so any oval
            // in the group gives the oval popup.
            if(allRectangles(list)){
                return view.getPopup(PLURAL_RECT_POPUP);
            }else{
                return view.getPopup(PLURAL_OVAL_POPUP);
            }
        }

        // Reached by mixes that no all-of test accepts; allRectOrLine then decides between the
        // rectangle-and-line and the oval-and-line popup.
        if (hasRectAndLine(list)) {
            if (allRectOrLine(list)) {
                return view.getPopup(PLURAL_RECT_LINE_POPUP);
            } else {
                return view.getPopup(PLURAL_OVAL_LINE_POPUP);
            }
        }

        if (containsClass(list, NoteFigure.class)) {
            PopupWidget popup = view.getPopup(PLURAL_NOTE_POPUP);
            addSelectedPresentations(list, popup);
            return popup;
        }

        // Remaining mixes without model elements, such as text with a rectangle, end with the
        // no-model plural popup and its selection menus.
        PopupWidget popup = view.getPopup(PLURAL_NO_MODEL_POPUP);
        addSelectedPresentations(list, popup);
        return popup;
    }

    /**
     * 全つながりか判定
     * @param list
     * @return
     */
    private boolean isAllLine(List<DiagramItem> list) {
        // An empty list gives true since the loop never runs; mouseClicked only builds plural
        // popups for two or more items.
        for (DiagramItem node : list) {
            if (!(node.getModel() instanceof DiagramModelObject)) {
                return false;
            }
            DiagramModelObject model =
                (DiagramModelObject) node.getModel();
            Presentation p = model.getPresentation();
            if (!(p instanceof LinePresentation)) {
                return false;
            }
            // A polyline is a LinePresentation too, so it has to be rejected explicitly to keep
            // straight lines and polylines apart.
            if (p instanceof PolyLinePresentation) {
                return false;
            }
            // An item with the "highlighter" style class also fails this test.
            if ("highlighter".equals(StyleUtil.getStyleClass(p))) {
                    return false;
            }
        }
        return true;
    }

    /**
     * 全折れ線か判定
     * @param list
     * @return
     */
    private boolean isAllPolyLine(List<DiagramItem> list) {
        for (DiagramItem node : list) {
            if (!(node.getModel() instanceof DiagramModelObject)) {
                return false;
            }
            DiagramModelObject model =
                (DiagramModelObject) node.getModel();
            Presentation p = model.getPresentation();
            // Straight lines fail here, and a polyline with the "highlighter" style class fails
            // just below.
            if (!(p instanceof PolyLinePresentation)) {
                return false;
            }
            
            if ("highlighter".equals(StyleUtil.getStyleClass(p))) {
                return false;
            }
        }
        return true;
    }
    /**
     * 全蛍光ペンか判定
     * @param list
     * @return
     */
    private boolean isAllHighlighter(List<DiagramItem> list) {
        for (DiagramItem node : list) {
            if (!(node.getModel() instanceof DiagramModelObject)) {
                return false;
            }
            DiagramModelObject model =
                (DiagramModelObject) node.getModel();
            Presentation p = model.getPresentation();
            if (!(p instanceof PolyLinePresentation)) {
                return false;
            }
            // Only polylines whose style class is "highlighter" pass.
            if (!"highlighter".equals(StyleUtil.getStyleClass(p))) {
                    return false;
            }
        }
        return true;
    }

    /**
     * 名前空間を所持しているか判定
     * @param parent
     * @return
     */
    private boolean isNamespaceOwner(Object parent) {
        // A Classifier always counts as owner; a Package instance counts unless it is the object
        // ModelElementHelper.getRoot() returns.
        if(parent instanceof Package){
            if(parent == ModelElementHelper.getRoot()){
                return false;
            }
            return true;
        }
        if(parent instanceof Classifier){
            return true;
        }
        return false;
    }
    
    /**
     * NoModelか判定
     * @param nodes
     * @return
     */
    private boolean isNoModelSelection(List<DiagramItem> nodes) {
        // The first item that settles it gives the answer: a model that is not a
        // DiagramModelObject returns true at once, a DiagramModelObject with an element returns
        // false at once, and items with no element are passed over. So [shape without element,
        // class box] gives false at the class box, while [non-DiagramModelObject, class box] gives
        // true.
        for (DiagramItem n : nodes) {
            if (!(n.getModel() instanceof DiagramModelObject)) {
             return true;
            }
            DiagramModelObject dgmobj =
             (DiagramModelObject) n.getModel();
            if (dgmobj.getElement() != null) {
                return false;
            } 
        }
        return true;
    }

    /**
     * For a DiagramModelObject the presentation's runtime class must equal clazz; a model that is
     * itself a DiagramElement must be of class clazz; any other model is not checked and counts as
     * a match.
     */
    private boolean allOfClass(List<DiagramItem> list, Class<?> clazz) {
        for (DiagramItem node : list) {
            Object model = node.getModel();
            if (model instanceof DiagramModelObject) {
                DiagramModelObject diagramModelObject =
                    (DiagramModelObject) model;
                if (diagramModelObject.getPresentation().getClass() != clazz) {
                    return false;
                }
            } else if (model instanceof DiagramElement
                    && model.getClass() != clazz){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Shape_Rectを全て含んでいるか判定
     * @param list
     * @return
     */
    private boolean allRectangles(List<DiagramItem> list) {
    	// Items whose model is null are passed over; an item fails when its presentation is not
    	// exactly a RectPresentationImpl or its rect type is "oval". Each item's model must be a
    	// DiagramModelObject for the cast.
    	for(int i = 0; i < list.size(); i++){
    		if(list.get(i) instanceof DiagramItem){
    			DiagramModelObject model = (DiagramModelObject) (list.get(i)).getModel();
    			if(model != null){
    				Presentation p = model.getPresentation();
    				String style =  StyleUtil.getRectType(p);
    				if(p.getClass() != RectPresentationImpl.class || "oval".equals(style)){
        				return false;
    				}
    			}
    		}
    	}
        return true;
    }
    
    /**
     * RectかLineのみを含んでいるか判定
     * @param list
     * @return
     */
    private boolean allRectOrLine(List<DiagramItem> list) {
    	// An item passes as a rectangle, meaning exactly RectPresentationImpl and not oval, or as
    	// any line or polyline. A rectangle and a line give true; an oval and a line give false,
    	// and the caller then picks the oval-and-line popup.
    	for(int i = 0; i < list.size(); i++){
    		if(list.get(i) instanceof DiagramItem){
    			DiagramModelObject model = (DiagramModelObject) (list.get(i)).getModel();
    			if(model != null){
    				Presentation p = model.getPresentation();
    				String style =  StyleUtil.getRectType(p);
    				if((p.getClass() != RectPresentationImpl.class || "oval".equals(style))
    						&& (!(p instanceof LinePresentation))
    						&& (!(p instanceof PolyLinePresentation))
    						){
        				return false;
    				}
    			}
    		}
    	}
        return true;
    }

    /**
     * True when the selection holds at least one RectPresentation of any rect type and at least
     * one line of any of three kinds: straight, plain polyline or highlighter. Other elements are
     * ignored, so an oval, a text and a highlighter give true.
     */
    private boolean hasRectAndLine(List<DiagramItem> selectedItems) {
        boolean hasRect = false;
        boolean hasLine = false;
        boolean hasPolyLine = false;
        boolean hasOvalDirectLine = false;
        for(int i = 0; i < selectedItems.size(); i++){
        	if(selectedItems.get(i) instanceof DiagramItem){
        		// Reads DiagramElements.getDiagramElement of the item, where the other shape
        		// checks read the model's presentation.
        		DiagramElement p = DiagramElements.getDiagramElement(selectedItems.get(i));
        		if(p instanceof RectPresentation){
        			hasRect = true;
        		}else if(p instanceof LinePresentation &&
        				!(p instanceof PolyLinePresentation)){
        			hasLine = true;
        		}else if(p instanceof PolyLinePresentation && 
        				 p instanceof IStyleMapOwner &&
        				 !"highlighter".equals(StyleUtil.getStyleClass((IStyleMapOwner)p))){
        			hasPolyLine = true;
        		}else if(p instanceof PolyLinePresentation &&
        				p instanceof IStyleMapOwner &&
       				    "highlighter".equals(StyleUtil.getStyleClass((IStyleMapOwner)p))){
       			hasOvalDirectLine = true;
       		}
        	}
        }
        // The three line flags are only ever set, never used apart, so any one of them together
        // with hasRect gives true.
        if(!hasRect ||
        		(!hasLine && 
        		 !hasPolyLine && 
        		 !hasOvalDirectLine)){
            return false;
        }
        return true;
    }
    
    /**
     * 選択された図形に指定クラスのものが含まれているか判定
     * @param selectedItems
     * @param diagramModel
     * @return
     */
    protected boolean containsClass(List<DiagramItem> selectedItems
                                , Class<?> figureClass) {
        // Exact class match on each item's model, not instanceof; the first match returns true and
        // an empty list gives false.
        for (DiagramItem item: selectedItems) {
            Object presensation = item.getModel();
            if (presensation.getClass()
                == figureClass) {
                return true;
            }
        }
        return false;
    }
    protected boolean containsActor(List<DiagramItem> selectedItems) {
        // Returns at the first item whose model element is an Actor; every item's model must be a
        // DiagramModelObject for the cast.
        for (DiagramItem item: selectedItems) {
            if (item instanceof DiagramItem) {
                EObject diagramModelObject = ((DiagramModelObject)item.getModel()).getElement();
                if(diagramModelObject instanceof Actor)return true;
            }
        }
        return false;
    }

    /**
     * False when fewer than two items are selected or when isSameSelectionKind finds that the
     * selection counts as one. Otherwise the result is whether the first entry of the hit list
     * equals item; mouseClicked passes that same entry as item, so there the result is true.
     */
    private boolean isSingleTarget(DiagramItem item,
                                   List<DiagramItem> selectedItem) {
        List preSelectedNodeList = view.getSelectedItems(1);
        if(preSelectedNodeList.size() < 2){
            return false;
        }
        if(preSelectedNodeList.size() >= 2
        		&& isSameSelectionKind(preSelectedNodeList)){
        	return false;
        }
        for(int i = 0; i < selectedItem.size(); i++){
            if(selectedItem.get(0).equals(item)){
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the check state of the item with command cmdKey through the view; many keys carry a
     * value after %, as in "SetMMLineWidth%3".
     */
    protected void setChecked(PopupWidget popupWidget, String cmdKey
                                                                    , boolean state) {
        view.setItemChecked(popupWidget, cmdKey, state);
    }

    /**
     * Sets the boolean flag of the item with command cmdKey through the view; this class uses it,
     * for example, to flag exactly one of "OpenNestedDiagram" and a create-new-diagram item.
     */
    protected void setFlag(PopupWidget popup, String cmdKey, boolean state) {
        view.setItemFlag(popup, cmdKey, state);
    }

    /**
     * <div lang="ja">
     * Create Popupmenu & execute show method
     * </div>
     * <div lang="en">
     * Create Popupmenu & execute show method
     * </div>
     * @param me
     * @param dgmNode
     */
    protected void showPopupFor(MouseEvent me, DiagramItem dgmNode) {
        // The click point, in component coordinates, is stored in the MenuEvent singleton before
        // any popup is built.
        MenuEvent.getInstance().setLocation(new Point(me.getX(), me
            .getY()));
        PopupWidget popupWidget = null;
        // A null item means blank space: the popup for the diagram, with the model menus of the
        // diagram itself.
        if(dgmNode == null){
            popupWidget = createDiagramPopup(view.getDiagram()); 
            addModelOptions((EObject) view.getDiagram(), popupWidget);
            
        } else if (dgmNode.getModel() instanceof DiagramModelObject) {
            // Only DiagramModelObject models reach here; any other model leaves popupWidget null,
            // and nothing is shown.
            DiagramModelObject dgmObject =
                (DiagramModelObject) dgmNode.getModel();
            JomtPresentation dgmPres = (JomtPresentation) dgmObject.getPresentation();
            popupWidget = createPresentationPopup(dgmPres,me); 
            // addPresentationItems runs after the type-specific builder, so its enabling of
            // top-level items comes after the builder's checks and flags.
            if (popupWidget != null && dgmPres!=null) {
                addPresentationItems(popupWidget,dgmPres);
            }

            // For a template parameter shape that is visible, popupWidget is replaced. Only the
            // template parameter popup, with classifier element options, is shown, and the
            // presentation items set just above stay on the earlier widget.
            if ("templateParameterRect".equals(dgmObject.getShapeName())) {
                if (((ClassifierPresentation) dgmObject.getPresentation())
                        .isTemplateParameterVisible()) {
                    popupWidget = createTemplateParameterPopup(dgmObject.getPresentation());
                    addClassifierElementOptions((ClassifierPresentation)dgmPres, popupWidget);
                }
            }
        }
        // The view prepares the popup for this mouse event right before it is shown; a null popup
        // shows nothing.
        if (popupWidget != null) {
            addMouseOptions(popupWidget, me);
            popupWidget.show(me.getComponent(),me.getX(), me.getY());
        }
    }

    /**
     * 
     * DiagramPresentationに合ったpopupWidgetを返す
     * 
     */
    protected PopupWidget createPresentationPopup(final JomtPresentation pres,final MouseEvent me
                                          ) {
        // doSwitch hands pres to whichever case method overridden in this anonymous
        // PresenterFactoryBase fits its type; me is captured for the cases that need the click
        // point.
        PopupWidget popupWidget=
            new PresenterFactoryBase<PopupWidget>(){

                // Packages and models share the auto resize and name-in-body checks but use
                // separate popup ids.
                public PopupWidget casePackagePresentation(
                    PackagePresentation presentation) {
                    return createPackagePopup(presentation);
                }

                public PopupWidget caseModelPresentation(ModelPresentation presentation) {
                    return createModelPopup(presentation);
                }

                // The model element decides the builder: a Connector gets the connector popup, an
                // Association the view's association popup. Name, multiplicity, name direction,
                // end visibility and line shape checks are then set on whichever popup was built.
                public PopupWidget caseAssociationPresentation(
                    AssociationPresentation presentation) {
                    PopupWidget popup=null;
                    EObject modelElement = presentation
                        .getModelElement();
                    if(modelElement instanceof Connector){
                        popup= createConnectorPopup(me, (ConnectorPresentation) presentation);
                    }else if(modelElement instanceof Association){
                        popup=view.createAssociationPopup(me, presentation,
                            (Association)modelElement);                        
                    }
                    
                    // The name check is set only when the association has a name label.
                    LabelPresentation label=presentation.getNameLabel();
                    if(label!=null){
                        setChecked(popup,
                            "SetNameVisible", label.isShown());
                    }
                    
                    setChecked(popup,
                        "SetMultiplicityVisibleForConnector", presentation.isMultiplicityVisible());
                    
                    setChecked(popup,
                        "SetBinaryRelationNameDirectionVisible", presentation.isNameDirectionVisible());
                    
                    setChecked(popup,
                        "SetAssociationEndVisibilityKindVisibility", presentation.isEndVisibilityVisible());

                    addLineShapeItems(presentation,popup);
                    
                    return popup;
                    
                }

                // Classifiers without a more specific case go through createClassifierPopup, which
                // picks among many class, interface, actor and data type ids.
                public PopupWidget caseClassifierPresentation(
                    ClassifierPresentation presentation) {
                    return createClassifierPopup(presentation);
                }

                // Association classes use ASS_CLASS_POPUP with classifier diagram menus, model
                // menus and the full set of classifier checks.
                public PopupWidget caseAssociationClassPresentation(
                    AssociationClassPresentation presentation) {
                    PopupWidget popup = 
                        view.getPopup(ASS_CLASS_POPUP);
                    addClassifierDiagramItems(presentation, popup);
                    addModelOptions(presentation, popup);                
                    addClassifierOptions(popup, presentation);
                    return popup;
                }

                // Qualifier boxes get the qualifier popup, with qualifier items only when the box
                // matches a member end.
                public PopupWidget caseQualifierBoxPresentation(
                    QualifierBoxPresentation presentation) {
                    return createQualifierPopup(presentation);
                }

                // Containment lines only get the line shape checks.
                public PopupWidget caseContainmentPresentation(
                    ContainmentPresentation presentation) {
                    PopupWidget popup = view
                        .getPopup(CONTAINMENT_POPUP);
                    addLineShapeItems(presentation, popup);
                    return popup;
                }

                public PopupWidget caseInstanceSpecificationPresentation(
                    InstanceSpecificationPresentation presentation) {
                    return createObjectClassPopup(presentation);
                }

                // Instance specification links get link end items, which depend on where the click
                // landed, plus line shape checks.
                public PopupWidget caseInstanceSpecificationLinkPresentation(
                    InstanceSpecificationLinkPresentation presentation) {
                    PopupWidget popup = view
                        .getPopup(OBJECT_LINK_POPUP);
                    addLinkEndItems(popup, presentation,me);
                    addLineShapeItems(presentation,popup);
                    return popup;
                }

                // States, with submachine states split off inside createStatePopup.
                public PopupWidget caseStatePresentation(
                    StatePresentation presentation) {
                    return createStatePopup(presentation);
                }
                
                public PopupWidget caseTransitionPresentation(
                    TransitionPresentation presentation) {
                    return createTransitionPopup(presentation);
                }

                // Initial states share the initial popup with initial nodes of activity diagrams.
                public PopupWidget caseInitialStatePresentation(
                    InitialStatePresentation presentation) {
                    return initialStatePopup(presentation);
                }
                
                // Entry and exit points share one popup id.
                public PopupWidget caseExitPointPresentation(
                    ExitPointPresentation presentation) {
                    return entryExitPopup(presentation);
                }

                public PopupWidget caseEntryPointPresentation(
                    EntryPointPresentation presentation) {
                    return entryExitPopup(presentation);
                }
                
                // Forks, joins, junction points and choices share the no-color pseudo state popup.
                public PopupWidget caseForkPresentation(
                    ForkPresentation presentation) {
                    return pseudoStateNoColorPopup(presentation);
                }
                
                public PopupWidget caseJoinPresentation(
                    JoinPresentation presentation) {
                    return pseudoStateNoColorPopup(presentation);
                }
                
                public PopupWidget caseJunctionPointPresentation(
                    JunctionPointPresentation presentation) {
                    return pseudoStateNoColorPopup(presentation);
                }

                public PopupWidget caseChoicePresentation(
                    ChoicePresentation presentation) {
                    return pseudoStateNoColorPopup(presentation);
                }
                
                // Pseudo states without a more specific case get the pseudo state popup that keeps
                // its color items.
                public PopupWidget casePseudoStatePresentation(
                    PseudoStatePresentation presentation) {
                    return pseudoStatePopup(presentation);
                }

                public PopupWidget caseFinalStatePresentation(
                    FinalStatePresentation presentation) {
                    return finalStatePopup(presentation);
                }

                public PopupWidget caseDependencyPresentation(
                    DependencyPresentation presentation) {
                    return createDependencyPopup(presentation);
                }

                public PopupWidget caseTemplateBindingPresentation(
                    TemplateBindingPresentation presentation) {
                    return createTemplateBindingPopup(presentation);
                }

                public PopupWidget caseLifelinePresentation(
                    LifelinePresentation presentation) {
                    return createLifelinePopup(presentation);
                }

                public PopupWidget caseSequenceMessagePresentation(
                    SequenceMessagePresentation presentation) {
                    return createSequenceMessagePopup(presentation);
                }
                
                // A sequence message end shows the activation popup with no further items.
                public PopupWidget caseSequenceMessageEndPresentation(
                    SequenceMessageEndPresentation presentation) {
                    return view.getPopup(ACTIVATION_POPUP);
                }

                // Combined fragments only get the model menus.
                public PopupWidget caseCombinedFragmentPresentation(
                    CombinedFragmentPresentation presentation) {
                    PopupWidget popup = view
                    .getPopup(COMBINED_FRAGMENT_POPUP);
                    addModelOptions(presentation, popup);
                    return popup;
                }
                
                // Interaction uses get open or create diagram flags and model menus.
                public PopupWidget caseInteractionUsePresentation(
                    InteractionUsePresentation presentation) {
                    PopupWidget popup = view
                    .getPopup(INTERACTION_USE_POPUP);
                    addInteractionUseItems(popup,presentation);
                    addModelOptions(presentation, popup);
                    return popup;
                }

                // State invariants reuse the interaction fragment popup with model menus.
                public PopupWidget caseStateInvariantPresentation(
                    StateInvariantPresentation presentation) {
                    PopupWidget popup = view
                    .getPopup(INTERACTION_FRAGMENT_POPUP);
                    addModelOptions(presentation, popup);
                    return popup;
                }

                public PopupWidget caseObjectPresentation(
                    ObjectPresentation presentation) {
                    return createObjectPopup(presentation);
                }

                public PopupWidget caseCommunicationMessagePresentation(
                    CommunicationMessagePresentation presentation) {
                    return createCommunicationMessagePopup(presentation);
                }
                
                // Connectors on communication diagrams use the association role popup; other
                // connectors go to the superclass case.
                @Override
                public PopupWidget caseConnectorPresentation(ConnectorPresentation presentation) {
                    if (presentation.getOwnerDiagram() instanceof UMLCommunicationDiagram) {
                        PopupWidget popup = view.getPopup(ASSOCIATION_ROLE_POPUP);
                        addLineShapeItems(presentation, popup);
                        return popup;
                    }
                    return super.caseConnectorPresentation(presentation);
                }

                // Notes take NOTE_POPUP directly here with the model menus; createNotePopup, which
                // also sets auto resize, is not used by this case.
                public PopupWidget caseNotePresentation(NotePresentation presentation) {
                    PopupWidget popup = view
                        .getPopup(NOTE_POPUP);
                    addModelOptions(presentation, popup);
                    return popup;
                }

                // The rectangle popup is replaced by the oval popup when the rect type is "oval".
                public PopupWidget caseRectPresentation(RectPresentation presentation) {
                    PopupWidget popup = view
                        .getPopup(RECT_POPUP);
                    if("oval".equals(StyleUtil.getRectType(presentation))){
                        popup = view.getPopup(OVAL_POPUP);
                    }
                    addShapeItems(presentation, popup);
                    return popup;
                }

                public PopupWidget caseLinePresentation(LinePresentation presentation) {
                    PopupWidget popup = view
                        .getPopup(LINE_POPUP);
                    addShapeItems(presentation, popup);
                    return popup;
                }

                // A polyline with the "highlighter" style gets the highlight popup with
                // transparency items; any other polyline is handled like a straight line.
                public PopupWidget casePolyLinePresentation(PolyLinePresentation presentation) {
                    if ("highlighter".equals(StyleUtil.getStyleClass(presentation))) {
                        PopupWidget popup = view
                            .getPopup(HIGHLIGHT_POPUP);
                        addAlphaItems(presentation,popup);
                        addShapeItems(presentation, popup);
                        return popup;
                    } else {
                        return caseLinePresentation(presentation);
                    }
                }

                public PopupWidget caseTextPresentation(TextPresentation presentation) {
                    return createTextPopup(presentation);
                }

                public PopupWidget caseImagePresentation(ImagePresentation presentation) {
                    return createImagePopup(presentation);
                }

                public PopupWidget caseExtendPresentation(ExtendPresentation presentation) {
                    return createExtendPopup(presentation);
                }

                public PopupWidget caseIncludePresentation(IncludePresentation presentation) {
                    PopupWidget popup = createIncludePopup(presentation);
                    return popup;
                }
                
                // Generalizations only get the line shape checks.
                public PopupWidget caseGeneralizationPresentation(
                    GeneralizationPresentation presentation) {
                    PopupWidget popupWidget= view
                        .getPopup(GENERALIZATION_POPUP);
                    addLineShapeItems(presentation, popupWidget);
                    return popupWidget;
                }

                public PopupWidget caseNoteAnchorPresentation(
                    NoteAnchorPresentation presentation) {
                    return createNoteAnchorPopup(presentation);
                }

                public PopupWidget caseActionPresentation(ActionPresentation presentation) {
                    return createActionPopup(presentation);
                }
                
                // The popup key comes from subActivityKey, which a subclass can override; nested
                // diagram flags and three visibility checks follow.
                public PopupWidget caseCallBehaviorActionPresentation(CallBehaviorActionPresentation presentation) {
                    PopupWidget popup=view.getPopup(subActivityKey(presentation));
                    addCallBehaviorItems(popup, presentation);
                    setChecked(popup, "SetNameVisibleForCallBehaviorAction",
                        presentation.isNameVisible());
                    setChecked(popup, "SetBehaviorVisibleForCallBehaviorAction",
                        presentation.isBehaviorVisible());                
                    setChecked(popup,"ChangeAutoResizeMode", presentation.isAutoResize());
                    addModelOptions(presentation, popup);
                    return popup;
                }

                // Activity nodes without a more specific case get the simple state popup.
                public PopupWidget caseActivityNodePresentation(
                    ActivityNodePresentation presentation) {
                    return createSimpleStatePopup(presentation);
                }
                
                public PopupWidget caseInitialNodePresentation(
                    InitialNodePresentation presentation) {
                    return initialStatePopup(presentation);
                }
                
                public PopupWidget caseForkNodePresentation(
                    ForkNodePresentation presentation) {
                    return pseudoStateNoColorPopup(presentation);
                }
                
                public PopupWidget caseJoinNodePresentation(
                    JoinNodePresentation presentation) {
                    return pseudoStateNoColorPopup(presentation);
                }
                
                // Control nodes without a more specific case get the pseudo state popup with color
                // items.
                public PopupWidget caseControlNodePresentation(
                    ControlNodePresentation presentation) {
                    return pseudoStatePopup(presentation);
                }
                
                public PopupWidget caseActivityFinalNodePresentation(
                    ActivityFinalNodePresentation presentation) {
                    return finalStatePopup(presentation);
                }
                
                // A partition with a super partition is nested and gets SWIM_LANE_POPUP; a
                // top-level partition, or one with no model element, gets SWIM_LANE_TOP_POPUP.
                public PopupWidget caseActivityPartitionPresentation(
                    ActivityPartitionPresentation presentation) {
                    PopupWidget popup = null;
                    ActivityPartition partition=(ActivityPartition) presentation.getModelElement();
                    if (partition!=null && partition.getSuperPartition() != null) {
                        popup = view.getPopup(SWIM_LANE_POPUP);                        
                    } else {
                        popup = view.getPopup(SWIM_LANE_TOP_POPUP);
                    }
                    // The represents check is read from the style entry
                    // "activitydgm.partition.name.visibility".
                    setChecked(popup, "SetRepresentsVisibleForActivityPartition",
                        StyleUtil.isVisible(presentation,
                            "activitydgm.partition.name.visibility"));
                    
                    addModelOptions(presentation, popup);
                    return popup;
                }
                
                public PopupWidget caseActivityEdgePresentation(
                    ActivityEdgePresentation presentation) {
                    return createActivityEdgePopup(presentation);
                }                
                
                // Diagram frames get the frame visibility check and the shape items.
                public PopupWidget caseFramePresentation(FramePresentation presentation) {
                    PopupWidget popup = null;
                    popup = view.getPopup(DIAGRAM_FRAME_POPUP);
                    setChecked(popup, "SetFrameVisible", presentation.isFrameVisible());
                    addShapeItems(presentation, popup);
                    return popup;
                }
                
                // Send signal and accept event actions share createSignalActionPopup.
                public PopupWidget caseSendSignalActionPresentation(
                    SendSignalActionPresentation presentation) {
                    return createSignalActionPopup(presentation);
                }
                
                public PopupWidget caseAcceptEventActionPresentation(
                    AcceptEventActionPresentation presentation) {
                    return createSignalActionPopup(presentation);
                }
                
                public PopupWidget caseObjectNodePresentation(
                    ObjectNodePresentation presentation) {
                    return createObjectNodePopup(presentation);
                }

                // Other executable nodes use the same builder as actions.
                public PopupWidget caseExecutableNodePresentation(
                    ExecutableNodePresentation presentation) {
                    return createActionPopup(presentation);
                }
                
                public PopupWidget caseDurationConstraintPresentation(
                    DurationConstraintPresentation presentation) {
                    return view.getPopup(DURATION_CONSTRAINT_POPUP);
                }
                
                // Destruction marks show the termination popup without further items.
                @Override
                public PopupWidget caseSequenceDestructionPresentation(SequenceDestructionPresentation presentation) {
                    return view.getPopup(TERMINATION_POPUP);
                }
                
                public PopupWidget casePortPresentation(PortPresentation presentation) {
                    return createPortPopup(presentation);
                }

                public PopupWidget casePartPresentation(
                    PartPresentation presentation) {
                    return createPartPopup(presentation);
                }

            }.doSwitch(pres);
        // Path depth checks are set after every case method, for whatever popup the switch
        // returned.
        addPathItems(popupWidget, pres);
        return popupWidget;
    }
    
    /**
     * Returns the relation-with-stereotype popup for the presentation, with its right angle check.
     */
    protected PopupWidget createStyledPopup(Presentation presentation,Element element){
        PopupWidget popup=null;
        popup=createRelationPopupWithStereotype(presentation);
        return popup;
    }
    
    /**
     * Builds the qualifier popup; the qualifier check, the view's qualifier items and the common
     * item enabling are added only when findQualifierProperty finds a property.
     */
    protected PopupWidget createQualifierPopup(
        QualifierBoxPresentation presentation) {

        PopupWidget popup = null;
        popup = view.getPopup(QUALIFIER_POPUP);

        AssociationPresentation associationPresentation 
           = (AssociationPresentation) presentation.eContainer();
        // Without a matching member end the bare qualifier popup comes back.
        Property qualifier = findQualifierProperty(presentation);
        if (qualifier != null) {
            setChecked(popup, "SetQualifierVisible", presentation.isQualifierVisible());
            view.addQualifierItems(qualifier,popup);
            enableCommonItems(presentation, popup);
        }
        return popup;
    }

    /**
     * The box's container must be an AssociationPresentation for an Association, as the casts
     * require. Box 0 maps to member end 1 and box 1 to member end 0, so a box is matched to the
     * property of the opposite end; the loop reads boxes 0 and 1, and a box at neither index gives
     * null.
     */
    private Property findQualifierProperty(
                QualifierBoxPresentation presentation) {
        AssociationPresentation associationPresentation 
        = (AssociationPresentation) presentation.eContainer();
        Association e = (Association) associationPresentation
                .getModelElement();
        for (int i = 0; i < 2; i++) {
            if (presentation.equals(
                associationPresentation
                    .getQualifierBoxes().get(i))) {
                return e.getMemberEnds().get(i == 0 ? 1 : 0);
            }
        }
        return null;
    }

    /**
     * プレゼンテーション用のメニュー項目を設定
     */
    protected void addPresentationItems(PopupWidget popupWidget
                                      ,JomtPresentation pres) {

        // Stereotype, stereotype attribute and constraint checks are set from the presentation for
        // every element popup.
        EObject modelElement = pres.getModelElement();
        setChecked(
            popupWidget, "SetStereotypeVisible", pres.isStereotypeVisible());
        setChecked(
            popupWidget, "SetStereotypeAttributeVisible", pres
                .isStereotypeAttributeVisible());
        setChecked(
                popupWidget, "SetConstraintVisible", pres.isConstraintVisible());

        // The instruct tree item is flagged by whether InstructTrees can show the element, or for
        // a Behavior the diagram found for it.
        boolean hasInstructTree = hasInstructTree(modelElement);
        setFlag(popupWidget, "diagramview.popupmenu.show_instruct_tree"
            , hasInstructTree);

        addPresentationOptions(pres, popupWidget);

        Diagram diagram = this.view.getDiagram();
        // Editable targets get every top-level item enabled except paste and paste style, which
        // keep the state they already had; restricted diagrams and read-only targets go through
        // enableCommonItems, which enables only a fixed set.
        if(!DiagramChecks.isRestricted(diagram) && !isReadOnlyTarget(modelElement)){
            if (!EcoreIds.isReadOnly(modelElement)) {
                JPopupMenu jpopupMenu = (JPopupMenu)((SwingPopupWidget)popupWidget)
                    .getComponent();
                // JPopupMenu.getSubElements returns only MenuElement children, so separators are
                // not visited; each entry is cast to JMenuItem.
                MenuElement[] menuElements = jpopupMenu.getSubElements();
                for (int x = 0; x < menuElements.length; x++) {
                    JMenuItem menuItem = (JMenuItem) menuElements[x];
                    String actionCommand = menuItem.getActionCommand();
                    if (actionCommand.equals(getMessage
                        ("diagramview.popupmenu.paste.action"))) {
                        continue;
                    }
                    if (actionCommand.equals(getMessage
                        ("diagramview.popupmenu.paste_style.action"))) {
                        continue;
                    }
                    menuItem.setEnabled(true);
                }
            }
        }else{
            popupWidget = this.enableCommonItems(pres, popupWidget);
        }
        // The widget's items are mapped to their Swing menu elements so the instruct tree submenu
        // can be found by its key.
        PopupItem[] popupItems = popupWidget.getItems();
        MenuElement[] elements = new MenuElement[popupItems.length];
        for (int x = 0; x < popupItems.length; x++) {
            elements[x] = popupItems[x].getMenuElement();
        }

        JMenu treeItem = MenuItemFactory.findMenu(
            elements, "diagramview.popupmenu.show_instruct_tree");
        EObject representedNode = pres.getModelElement();
        // addModelItems empties and refills that submenu; a null submenu or model element leaves
        // it as it is.
        addModelItems(representedNode, treeItem);
    }

    /**
     * For a Behavior the question goes to the diagram BehaviorDiagrams finds for it, falling back
     * to the behavior itself when there is none.
     */
    private boolean hasInstructTree(EObject modelElement) {
        EObject base = modelElement;
        if (base instanceof Behavior) {
            UMLDiagram diagram = BehaviorDiagrams
                .findDiagram(
                    (Behavior) base);
            if (diagram != null) {
                base = diagram;
            }
        }
        if (InstructTrees.canShow(base)) {
            return true;
        }
        return false;
    }
    
    /**
     * The view builds the connector popup from the click and the connector; the role name check is
     * added here.
     */
    protected PopupWidget createConnectorPopup(MouseEvent me, ConnectorPresentation presentation) {
        PopupWidget popup = view.createConnectorPopup(me, presentation,
            (Connector)presentation.getModelElement());
        setChecked(popup, "SetRoleNameVisibleForConnector" , presentation.isRoleNameVisible());
        return popup;
    }
    
    /**
     * True as soon as one item's model element is a read-only target by isReadOnlyTarget; each
     * item's model must be a DiagramModelObject for the cast.
     */
    private boolean hasOwnedConnector(List list) {
        boolean b = false;
        for (int x = 0; x < list.size(); x++) {
            if (list.get(x) instanceof DiagramItem) {
                EObject tmp = ((DiagramModelObject)((DiagramItem)list
                    .get(x)).getModel()).getElement();
                if (tmp instanceof Element) {
                    Element ele = (Element) tmp;
                    if (isReadOnlyTarget(ele)) {
                        b = true;
                        break;
                    }
                }
            }
        }
        return b;
    }
    
    /**
     * A Connector also counts as read-only when its owner is read-only; any element counts when it
     * is read-only itself.
     */
    private boolean isReadOnlyTarget(EObject modelElement) {
        if (modelElement instanceof Connector) {
            Connector conn = (Connector) modelElement;
            if (EcoreIds.isReadOnly(conn.getOwner()))
                return true;
        }
        if (EcoreIds.isReadOnly(modelElement))
            return true;
        return false;
    }

    /**
     * Exactly one of the two items is flagged: OpenNestedDiagram when BehaviorDiagrams finds a
     * diagram for the called behavior, the new activity diagram entry otherwise.
     */
    protected void addCallBehaviorItems(PopupWidget popup,
                        CallBehaviorActionPresentation pres) {
        CallBehaviorAction callBehaviorAction=(CallBehaviorAction)pres.getModelElement();
        Behavior behavior = callBehaviorAction.getBehavior();
        UMLDiagram nested = BehaviorDiagrams
            .findDiagram(
                behavior);
        setFlag(popup, "OpenNestedDiagram", nested != null);
        setFlag(popup, "OpenNewActivityDiagramContextMenu", nested == null);
    }


    /**
     * Opening the nested diagram needs both a referred interaction and a diagram found for it;
     * otherwise only the entry that creates a new sequence diagram is flagged.
     */
    private void addInteractionUseItems(PopupWidget popup,
                        InteractionUsePresentation pres) {
        InteractionUse interaction = (InteractionUse) pres.getModelElement();
        Interaction refersInteraction = interaction.getRefersTo();
        UMLInteractionDiagram refersDiagram = null;
        if (refersInteraction != null) {
            refersDiagram = InteractionDiagrams
            .findDiagram(refersInteraction);
        }
        if (refersInteraction != null  &&  refersDiagram != null) {
            setFlag(popup, "OpenNewDiagramSequencePropertyView", false);
            setFlag(popup, "OpenNestedDiagram", true);
        } else {
            setFlag(popup, "OpenNewDiagramSequencePropertyView", true);
            setFlag(popup, "OpenNestedDiagram", false);
        }
    }
    
    /**
     * A disabled placeholder entry labelled from "diagramview.popupmenu.none.label".
     */
    protected JMenuItem createNoneItem() {
        JMenuItem none = new JMenuItem(getMessage(
            "diagramview.popupmenu.none.label"));
        none.setEnabled(false);
        return none;
    }

    /**
     * Activity partitions, object nodes, lifelines and messages are not plain; every other element
     * is.
     */
    private boolean isPlainModelObject(EObject modelElement) {
        if(modelElement instanceof ActivityPartition
            || modelElement instanceof ObjectNode
            || modelElement instanceof Lifeline
            || modelElement instanceof Message){
            return false;
        }
        return true;
    }
    
    /**
     * Fills the submenu with one show-in-tree entry for plain elements; activity partitions,
     * object nodes, lifelines and messages get only the disabled none entry.
     */
    protected void addModelItems(EObject modelElement,
                        JMenuItem representedItem) {
    	if(modelElement == null || representedItem == null){
            return;
        }
        // Cleared first so entries from an earlier fill of the same submenu are dropped.
        representedItem.removeAll();
        if(isPlainModelObject(modelElement)){
            addShowInTreeItem(modelElement, representedItem);
            return;
        }
        if(modelElement instanceof Classifier){
            if(modelElement instanceof Lifeline){
            }
        }else if(modelElement instanceof ObjectNode
                || modelElement instanceof ActivityPartition
                || modelElement instanceof Message){
        }
        representedItem.add(createNoneItem());
    }

    protected boolean isProperty(Feature feature) {
        return feature instanceof Property;
    }

    private List<Element> emptyElementList(Classifier parent){
    	List<Element> elementList = new ArrayList<Element>();
        return elementList;
    }    
    
    /**
     * Creates the show-in-tree entry for an element, with its small icon.
     */
    private void addShowInTreeItem(EObject modelElement,
                                   JMenuItem representedItem) {

        // The command is "ShowInStructTree%" followed by String.valueOf of the element's EcoreUtil
        // URI.
        String command = "ShowInStructTree%"
        + String.valueOf(EcoreUtil.getURI(modelElement));        
        Object iconKey = ImageResolver.getIconKey(modelElement, MenuConstants.SMALL_ICON);
        IconPresenter iconPresenter = new IconPresenter(IconLibrary
            .INSTANCE.getIcon(iconKey));
        JMenuItem logicalModelItem;

        if (modelElement instanceof ObjectNode) {
        }
        
        String showInStructTree = ImageResolver.getLabel(modelElement);
        // Classifiers that ClassifierChecks marks for a qualified label use the ClassifierLabels
        // label instead of ImageResolver's.
        if(modelElement instanceof Classifier){
            if(ClassifierChecks.usesQualifiedLabel((Classifier)modelElement)){
                Classifier classifier = (Classifier)modelElement;
                showInStructTree = ClassifierLabels.getLabel(classifier);
            }
        }
        logicalModelItem = MenuItemFactory.createItem(showInStructTree, command,
                iconPresenter);
        representedItem.add(logicalModelItem);
    }                            

    /**
     * The three search wrappers differ only in the type word that picks the message; "port_type"
     * reads the key "projectview.popupmenu.item.search_all_related_diagram.port_type_refer.label".
     */
    private void addTypeSearchItem(Element modelElement,
            JMenuItem representedItem) {
        addSearchItem(modelElement, representedItem,"type");
    }

    protected void addPortTypeSearchItem(Element modelElement,
            JMenuItem representedItem) {
        addSearchItem(modelElement, representedItem,"port_type");
    }
    
    private void addOperationTypeSearchItem(Element modelElement,
            JMenuItem representedItem) {
        addSearchItem(modelElement, representedItem,"operation_type");
    }

    /**
     * The command is the same show-in-tree command as addShowInTreeItem; only the label differs.
     */
    private void addSearchItem(Element modelElement, JMenuItem representedItem, String type) {

        String command = "ShowInStructTree%"
        + String.valueOf(EcoreUtil.getURI(modelElement));
        Object iconKey = ImageResolver.getIconKey(modelElement, MenuConstants.SMALL_ICON);
        IconPresenter iconPresenter = new IconPresenter(IconLibrary
                .INSTANCE.getIcon(iconKey));
        JMenuItem searchAllItem; 
        
        String msg = MessageResources.getInstance().
        getString("projectview.popupmenu.item.search_all_related_diagram."+type+"_refer.label");

        // The label is the element's name, or "" when it is null, followed by the message; the
        // element must be a NamedElement for the cast.
        String label = Objects.toString(((NamedElement)modelElement).getName(),"") + msg;
        
        searchAllItem = MenuItemFactory.createItem(label, command,
                iconPresenter);
        representedItem.add(searchAllItem);
    }
    
    private void addLinkEndItems(PopupWidget menu,
                        InstanceSpecificationLinkPresentation presentation,
                        MouseEvent me) {
        // The flattened list includes items inside submenus, so the navigability and aggregation
        // items are found wherever they sit.
        MenuElement[] menuItems = collectMenuElements(menu);

        // The click is in screen coordinates while the link points are in world coordinates, so
        // the point is converted before PropertyResolver picks an end from it and the link's
        // points.
        ViewTransform transform = view.getTransform();
        double worldX = transform.toWorldCoordX(me.getX());
        double worldY = transform.toWorldCoordY(me.getY());
 
        Point2D2 point = new Point2D2(worldX, worldY);

        Point2D2[] list = presentation.getPoints().toArray(
                new Point2D2[0]);
        
        Property property = PropertyResolver
                .resolve((InstanceSpecification) presentation.getModelElement(), point, list);
        // When no end is resolved the method stops here, before the name label check is set.
        if(property == null){
            return ;
        }

            LabelPresentation label = presentation.getNameLabel();
            if(label!=null){
                setChecked(menu , "SetNameVisible" , label.isShown());
            }

        // The end's navigability selects one of the two navigability items.
        if (property.isNavigable()) {
            JMenuItem setItem = findMenuItem(menuItems, "SetNavigableType");
            setItem.setSelected(true);
        } else {
            JMenuItem setItem = findMenuItem(menuItems, "SetNonNavigableType");
            if (setItem != null) {
                setItem.setSelected(true);
            }
        }

        // SHARED gives AggregationAggregate, COMPOSITE gives AggregationComposite, any other kind
        // AggregationNone.
        AggregationKind kind = property.getAggregation();
        if (kind.equals(AggregationKind.SHARED_LITERAL)) {
            JMenuItem aggregationItem = findMenuItem(menuItems,
                    "AggregationAggregate");
            aggregationItem.setSelected(true);
        } else if (kind.equals(AggregationKind.COMPOSITE_LITERAL)) {
            JMenuItem aggregationItem = findMenuItem(menuItems,
                    "AggregationComposite");
            aggregationItem.setSelected(true);
        } else {
            JMenuItem aggregationItem = findMenuItem(menuItems,
                    "AggregationNone");
            if (aggregationItem != null) {
                aggregationItem.setSelected(true);
            }
        }
    }

    /**
     * A key with % after its first character is compared with the full action command; a key
     * without % is compared with the command's part before its first %. "AggregationNone" matches
     * the command "AggregationNone%x", while "SetAlpha%0.1" needs an exact match. Returns null
     * when no item matches.
     */
    private JMenuItem findMenuItem(MenuElement[] elementList, String key) {
        if (elementList == null || key == null) {
            return null;
        }
        
        // A % at index 0 does not count, since the test is 0 < indexOf.
        boolean hasExtraString = 0 < key.indexOf("%");
        
        for (int i = 0; i < elementList.length; i++) {
            if (elementList[i] instanceof JMenuItem) {
                JMenuItem element = (JMenuItem) elementList[i];
                String action = element.getActionCommand();

                if (!hasExtraString) {
                    action = action.split("%")[0];
                }
                
                if (action.equals(key)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Flattens the popup into one array: the top-level elements, then for each submenu the items
     * of its popup. With top level [A, M], where M holds items x and y, the result is [A, M, x,
     * y].
     */
    private MenuElement[] collectMenuElements(PopupWidget popup) {
        if (popup == null) {
            return null;
        }

        MenuElement[] elementList = ((JPopupMenu)((SwingPopupWidget)popup)
                .getComponent()).getSubElements();
        // elementList is replaced by the longer array inside the loop and the condition rereads
        // its length, so appended items are scanned too and submenus at any depth are flattened.
        for (int i = 0; i < elementList.length; i++) {
            MenuElement[] subElementList = elementList[i].getSubElements();
            if (subElementList.length > 0) {
                for (int subListIndex = 0; subListIndex < subElementList.length;
                        subListIndex++) {
                    MenuElement[] subList = subElementList[subListIndex]
                          .getSubElements();
                    elementList = concatMenuElements(elementList, subList);
                }
            }
        }
        return elementList;
    }

    /**
     * Returns a new array with src's elements followed by add's.
     */
    private MenuElement[] concatMenuElements(MenuElement[] src, MenuElement[] add) {
        MenuElement[] result = new MenuElement[src.length + add.length];
        for (int i = 0; i < src.length; i++) {
            result[i] = src[i];
        }
        for (int i = 0; i < add.length; i++) {
            result[i + src.length] = add[i];
        }
        return result;
    }

    /**
     * Builds the template parameter popup that showPopupFor shows instead of the presentation
     * popup; the presentation must be a ClassifierPresentation for the cast.
     */
    private PopupWidget createTemplateParameterPopup(Presentation pres) {

        PopupWidget popup = view
                .getPopup(TEMPLATE_PARAMETER_POPUP);

        // The item is checked when the template parameters are multiline, as in
        // addClassifierOptions.
        setChecked(popup, "SetTemplateParameterMuiltiline", ((ClassifierPresentation)pres).isTemplateParameterMultiline());

        return popup;
    }

    /**
     * <div lang="ja">
     * Partを編集するためのポップアップを作成する
     * @param presentation
     * @return
     * </div>
     */
    protected PopupWidget createPartPopup(PartPresentation presentation) {
        // When no instruct tree can be shown, the instruct tree key with a leading % is passed as
        // the filter to getFilteredPopup, otherwise an empty filter.
        boolean hasInstructTree = hasInstructTree(presentation
                .getModelElement());
        // The key comes from partPopupKey, which a subclass can override.
        String key = partPopupKey(presentation);
        PopupWidget popup = view.getFilteredPopup(key, hasInstructTree ? ""
                        : "%diagramview.popupmenu.show_instruct_tree");

        addModelOptions(presentation, popup);
        setChecked(popup, "SetNameVisibleForPart", presentation.isNameVisible());
        setChecked(popup, "SetTypeVisibleForPart", presentation.isTypeVisible());
        setChecked(popup, "ChangeAutoResizeMode", presentation.isAutoResize());

        // The port flag is true only when the part's type is an EncapsulatedClassifier with at
        // least one owned port, such as a Class with two ports; a DataType, or no type at all,
        // gives false. The model element must be a Property.
        boolean visible = true;
        Type type = ((Property)presentation.getModelElement()).getType();
        if(type instanceof EncapsulatedClassifier){
            List ports = ((EncapsulatedClassifier)type).getOwnedPorts();
            if(ports.isEmpty()){
                visible = false;
            }
        }else{
            visible = false;
        }
        setFlag(popup , "ShowPortPresentations" , visible);
        return popup;
    }

    /**
     * Returns the same value as PART_POPUP.
     */
    protected String partPopupKey(PartPresentation presentation) {
        return "diagramview.popupmenu.part_popup";
    }

    /**
     * <div lang="ja">
     * Portを編集するためのポップアップを作成する
     * @param presentation
     * @return
     * </div>
     */
    protected PopupWidget createPortPopup(PortPresentation presentation) {
        // Uses the same instruct tree filter as createPartPopup, then sets name, type and
        // multiplicity checks.
        boolean hasInstructTree = hasInstructTree(presentation
                .getModelElement());
        PopupWidget popup = view.getFilteredPopup("diagramview.popupmenu.port_popup",
                        hasInstructTree ? ""
                : "%diagramview.popupmenu.show_instruct_tree");

        setChecked(popup, "SetNameVisibleForPort", presentation.isNameVisible());
        setChecked(popup, "SetTypeVisibleForPort", presentation
                .isTypeVisible());
        setChecked(popup, "SetMultiplicityVisibleForPort", presentation
                .isMultiplicityVisible());

        addModelOptions(presentation, popup);
        return popup;
    }
    
    /**
     * Used for restricted diagrams and read-only targets: walks the top-level items, enables a
     * fixed set such as copy, delete from diagram, clone, style, color, font color and visibility
     * entries, leaves paste and paste style as they were, and disables every other item.
     */
    private PopupWidget enableCommonItems(JomtPresentation pres,PopupWidget popup) {
        JPopupMenu jpopupMenu = (JPopupMenu)((SwingPopupWidget)popup)
                .getComponent();
        MenuElement[] menuElements = jpopupMenu.getSubElements();
        boolean hyperlinkEnabled = false;
        // Outside the "J" edition a few more items stay enabled: instruct tree, EMF copy,
        // hyperlink, use case description editor and topic open or close.
        String appli = MessageResources.getEdition();
        for (int x = 0; x < menuElements.length; x++) {
            JMenuItem menuItem = (JMenuItem) menuElements[x];
            // Items are matched in three ways: by action command equal to a resource text, by a
            // literal action command, or by component name; a new item needs the matching kind of
            // test to stay enabled.
            String actionCommand = menuItem.getActionCommand();
            if (!appli.equals("J")){
                if (actionCommand.equals(getMessage(
                        "diagramview.popupmenu.show_instruct_tree.action"))) {
                    menuItem.setEnabled(true);
                    continue;
                }
            }
            if (actionCommand.equals(getMessage(
                "diagramview.popupmenu.delete_from_diagram.action"))) {
                menuItem.setEnabled(true);
                continue;
            }
            if (actionCommand.equals(getMessage(
                    "diagramview.popupmenu.copy.action"))) {
                    menuItem.setEnabled(true);
                    continue;
            }
            if (actionCommand.equals(getMessage(
                    "diagramview.popupmenu.paste.action"))) {
                    continue;
            }
            if(actionCommand.equals("diagramview.popupmenu.copys")){
                    menuItem.setEnabled(true);
                    continue;
            }

            if(actionCommand.equals(
                    getMessage("diagramview.popupmenu.copy_bmp_png.action"))){
                menuItem.setEnabled(true);
                continue;
            }
            
            if (!appli.equals("J")){
                if (actionCommand.equals(getMessage(
                    "diagramview.popupmenu.copy_emf.action"))) {
                    menuItem.setEnabled(true);
                    continue;
                }
            }
            
            if(actionCommand.equals(
                    getMessage("diagramview.popupmenu.copy_style.action"))){
                    menuItem.setEnabled(true);
                    continue;
            }

            if (actionCommand.equals(getMessage(
                    "diagramview.popupmenu.paste_style.action"))) {
                    continue;
            }

            if(actionCommand.equals(getMessage("diagramview.popupmenu.clone.action"))){
                menuItem.setEnabled(true);
                continue;
            }
            if (actionCommand.equals(getMessage
                    ("diagramview.popupmenu.open_nested_diagram.action"))) {
                menuItem.setEnabled(true);
                continue;
            }
            if(menuItem.getName().equals("diagramview.popupmenu.arrange_depth")){
                menuItem.setEnabled(true);
                continue;
            }

            if (!appli.equals("J")){
                if (actionCommand.equals(getMessage(
                    "diagramview.popupmenu.hyperlink.action"))) {
                    hyperlinkEnabled = true;
                    menuItem.setEnabled(true);
                    continue;
                }
            }
            
            if (!appli.equals("J")){
                if (actionCommand.equals(getMessage(
                    "diagramview.popupmenu.open_uc_descriptioneditor.action"))) {
                    menuItem.setEnabled(true);
                    continue;
                }
            }
            if (actionCommand.equals("diagramview.popupmenu.convert_mm_model")) {
                menuItem.setEnabled(true);
                continue;
            }
            if (!appli.equals("J")){
                if ( actionCommand.equals(getMessage("diagramview.popupmenu.open_close_mm_topic.action")) ) {
                    menuItem.setEnabled(true);
                    continue;
                }
            }
            
            if(menuItem.getName().equals("diagramview.popupmenu.visibility_for_block")){
                menuItem.setEnabled(true);
                continue;
            }
            
            if(menuItem.getName().equals("diagramview.popupmenu.visibility_for_valuetype")){
                menuItem.setEnabled(true);
                continue;
            }
            
            if(menuItem.getName().equals("diagramview.popupmenu.extended_visibility")){
                menuItem.setEnabled(true);
                continue;
            }

            if(actionCommand.equals(getMessage("diagramview.popupmenu.add_hidden.action"))){
                menuItem.setEnabled(true);
                continue;
            }
            if(actionCommand.equals(getMessage("diagramview.popupmenu.add_depended.action"))){
                menuItem.setEnabled(true);
                continue;
            }
            if(actionCommand.equals(getMessage("diagramview.popupmenu.in_body.action"))){
                menuItem.setEnabled(true);
                continue;
            }
            
            if(actionCommand.equals(getMessage("diagramview.popupmenu.stereotype_visibility.action"))){
                menuItem.setEnabled(true);
                continue;
            }
            
            if (menuItem.getName().equals(
                "diagramview.popupmenu.path_visibility")) {
                menuItem.setEnabled(true);
                continue;
            }
            
            if(actionCommand.equals(getMessage("diagramview.popupmenu.set_color.action"))){
                menuItem.setEnabled(true);
                continue;
            }
            if(menuItem.getName().equals("diagramview.popupmenu.set_font_color")){
                menuItem.setEnabled(true);
                continue;
            }
            if(menuItem.getName().equals("diagramview.popupmenu.set_font_color_for_block")){
                menuItem.setEnabled(true);
                continue;
            }
            if(menuItem.getName().equals("diagramview.popupmenu.set_font_color_for_valuetype")){
                menuItem.setEnabled(true);
                continue;
            }
            if(actionCommand.equals(getMessage("diagramview.popupmenu.auto_resize.action"))){
                menuItem.setEnabled(true);
                continue;
            }

            // Any item no test above matched is disabled.
            menuItem.setEnabled(false);
        }
            
        
        // When the hyperlink item was enabled, the model menus are added to the popup as well.
        if (hyperlinkEnabled && pres != null) {
            addModelOptions(pres, popup);
        }

        return popup;
    }

    /**
     * 
     * DependencyPresentationに合ったpopupWidgetを返す
     *  
     */
    protected PopupWidget createDependencyPopup(
        DependencyPresentation presentation) {
        // In an activity diagram a dependency gets the relation-with-stereotype popup with its
        // right angle check; elsewhere the dependency popup. Both then get the name check, when
        // there is a label, and line shape checks.
        PopupWidget popup = null;
        
        if(presentation.getOwnerDiagram() instanceof UMLActivityDiagram){
            popup = createRelationPopupWithStereotype(presentation);
        }else{
            popup = view
            .getPopup(DEPENDENCY_POPUP);
        }
        LabelPresentation label=presentation.getNameLabel();
        if(label!=null){
            setChecked(popup, "SetNameVisible", label.isShown());
        }
        addLineShapeItems(presentation,popup);
        return popup;
    }

    /**
     * These pseudo state builders are protected one-liners that return a fixed popup, so a
     * subclass can override the choice.
     */
    protected PopupWidget finalStatePopup(JomtPresentation presentation) {
        return view
        .getPopup(FINAL_STATE_POPUP);
    }

    protected PopupWidget initialStatePopup(JomtPresentation presentation) {
        return view
                .getPopup(INITIAL_STATE_POPUP);
    }

    protected PopupWidget pseudoStatePopup(JomtPresentation presentation) {
        return view
        .getPopup(PSEUDO_STATE_POPUP);
    }
    
    protected PopupWidget pseudoStateNoColorPopup(JomtPresentation presentation) {
        return view
        .getPopup(PSEUDO_STATE_POPUP_NO_COLOR);
    }

    protected PopupWidget entryExitPopup(JomtPresentation presentation) {
        return view
        .getPopup("diagramview.popupmenu.entry_exit_point_popup");
    }

    /**
     * Only the two known text styles set the border checks; any other style leaves both as the
     * popup had them.
     */
    private PopupWidget createTextPopup(JomtPresentation presentation) {
        PopupWidget popup = textBasePopup();
        
        String textStyle = StyleUtil.getTextStyle(presentation);
        if(textStyle.equals("border_none")){
            setChecked(popup, "SetTextStyle%border_none" , true);
            setChecked(popup, "SetTextStyle%border_rect" , false);
        }else if(textStyle.equals("border_rect")){
            setChecked(popup, "SetTextStyle%border_none" , false);
            setChecked(popup, "SetTextStyle%border_rect" , true);
        }
        // The presentation must be a DiagramElement for the casts; line type, the five line
        // widths, model menus and the body color check follow.
        addLineTypeItems((DiagramElement) presentation, popup);
        addLineWidthItems((DiagramElement) presentation, popup);
        addModelOptions(presentation,popup);
        setChecked(popup,"SetDisplayBodyColor" , StyleUtil.isBodyColorDisplayed
                (presentation));
        return popup;
    }

    /**
     * The base text popup, protected so a subclass can return another.
     */
    protected PopupWidget textBasePopup() {
        return view.getPopup(TEXT_POPUP);
    }
    
    /**
     * The presentation must be a BinaryRelationPresentation for the right angle check.
     */
    private PopupWidget createRelationPopupWithStereotype(
                                    Presentation presentation) {
        PopupWidget popup = null;
        popup = 
            view.getPopup(RELATION_WITH_STEREOTYPE_POPUP);
        setChecked(popup, "SetRightAngleConstraint", 
                ((BinaryRelationPresentation)presentation)
                .isRightAngle());
        return popup;
    }
        
    private PopupWidget createRelationPopupWithoutStereotype(
                Presentation presentation) {
        PopupWidget popup = null;
        popup = 
            view.getPopup(RELATION_WITHOUT_STEREOTYPE_POPUP);
        setChecked(popup, "SetRightAngleConstraint", 
                ((BinaryRelationPresentation)presentation)
                .isRightAngle());
        return popup;
    }
    
    private PopupWidget createTemplateBindingPopup(TemplateBindingPresentation binding) {
        PopupWidget popup = view.getPopup(
            TEMPLATE_BINDING_POPUP);
        addLineShapeItems(binding,popup);
        return popup;
    }

    /**
     * Only widths 1 to 5 have items here; a width of 7, or the -1 used when elem is not a
     * Presentation, leaves all five unchecked. addShapeItems covers 1 to 20.
     */
    private void addLineWidthItems(DiagramElement elem, PopupWidget popupWidget){
        boolean width1 = false;
        boolean width2 = false;
        boolean width3 = false;
        boolean width4 = false;
        boolean width5 = false;
        int lineWidth = -1;
        if (elem instanceof Presentation) {
            lineWidth = StyleUtil.getLineWidth(
                                                ((Presentation) elem));
        }

        if(lineWidth == 1){
            width1 = true;
        }else if(lineWidth == 2){
            width2 = true;
        }else if(lineWidth == 3){
            width3 = true;
        }else if(lineWidth == 4){
            width4 = true;
        }else if(lineWidth == 5){
            width5 = true;
        }
        setChecked(popupWidget, "SetMMLineWidth%1", width1);
        setChecked(popupWidget, "SetMMLineWidth%2", width2);
        setChecked(popupWidget, "SetMMLineWidth%3", width3);
        setChecked(popupWidget, "SetMMLineWidth%4", width4);
        setChecked(popupWidget, "SetMMLineWidth%5", width5);
    }
    
    private void addAlphaItems(Presentation pres, PopupWidget popup) {
        float alpha = StyleUtil.getAlpha(pres);
        addAlphaOptions(alpha, popup);
    }

    /**
     * Each key is "SetAlpha%" plus Float's string, as in "SetAlpha%0.3". The match is exact float
     * equality, so a stored alpha of 0.35f checks none of the nine items.
     */
    private void addAlphaOptions(float alpha, PopupWidget popup) {
        setChecked(popup, "SetAlpha%"+ ("" + 0.1f), alpha == 0.1f);
        setChecked(popup, "SetAlpha%"+ ("" + 0.2f), alpha == 0.2f);
        setChecked(popup, "SetAlpha%"+ ("" + 0.3f), alpha == 0.3f);
        setChecked(popup, "SetAlpha%"+ ("" + 0.4f), alpha == 0.4f);
        setChecked(popup, "SetAlpha%"+ ("" + 0.5f), alpha == 0.5f);
        setChecked(popup, "SetAlpha%"+ ("" + 0.6f), alpha == 0.6f);
        setChecked(popup, "SetAlpha%"+ ("" + 0.7f), alpha == 0.7f);
        setChecked(popup, "SetAlpha%"+ ("" + 0.8f), alpha == 0.8f);
        setChecked(popup, "SetAlpha%"+ ("" + 0.9f), alpha == 0.9f);
    }
    
    /**
     * A null rect type checks the item with the empty suffix "SetRectType%", and any rect type
     * unchecks it; "round" checks its own item.
     */
    private void addShapeItems(final Presentation p, PopupWidget popup) {
        addLineTypeItems((DiagramElement) p, popup);
        
        String style = StyleUtil.getRectType(p);
        if (style == null) {
            setChecked(popup, "SetRectType%", true);
        } else {
            setChecked(popup, "SetRectType%", false);
        }
        setChecked(popup, "SetRectType%round", "round".equals(style));
        setChecked(popup,"SetDisplayBodyColor" , StyleUtil.isBodyColorDisplayed(p));
        // Arrow items are set only for line presentations, from the arrow style StyleUtil reports.
        if (p instanceof LinePresentation) {
            String arrowStyle = StyleUtil.getLineArrow(p);
            setChecked(popup, "SetLineArrow%noarrow", arrowStyle.equals("noarrow"));
            setChecked(popup, "SetLineArrow%startarrow", arrowStyle.equals("startarrow"));
            setChecked(popup, "SetLineArrow%endarrow", arrowStyle.equals("endarrow"));
            setChecked(popup, "SetLineArrow%botharrow", arrowStyle.equals("botharrow"));
        }
        // Twenty width items are set, so a width of 12 checks "SetMMLineWidth%12" and unchecks the
        // rest.
        int lineWidth = StyleUtil.getLineWidth(p);
        setChecked(popup, "SetMMLineWidth%1", lineWidth == 1);
        setChecked(popup, "SetMMLineWidth%2", lineWidth == 2);
        setChecked(popup, "SetMMLineWidth%3", lineWidth == 3);
        setChecked(popup, "SetMMLineWidth%4", lineWidth == 4);
        setChecked(popup, "SetMMLineWidth%5", lineWidth == 5);
        setChecked(popup, "SetMMLineWidth%6", lineWidth == 6);
        setChecked(popup, "SetMMLineWidth%7", lineWidth == 7);
        setChecked(popup, "SetMMLineWidth%8", lineWidth == 8);
        setChecked(popup, "SetMMLineWidth%9", lineWidth == 9);
        setChecked(popup, "SetMMLineWidth%10", lineWidth == 10);
        setChecked(popup, "SetMMLineWidth%11", lineWidth == 11);
        setChecked(popup, "SetMMLineWidth%12", lineWidth == 12);
        setChecked(popup, "SetMMLineWidth%13", lineWidth == 13);
        setChecked(popup, "SetMMLineWidth%14", lineWidth == 14);
        setChecked(popup, "SetMMLineWidth%15", lineWidth == 15);
        setChecked(popup, "SetMMLineWidth%16", lineWidth == 16);
        setChecked(popup, "SetMMLineWidth%17", lineWidth == 17);
        setChecked(popup, "SetMMLineWidth%18", lineWidth == 18);
        setChecked(popup, "SetMMLineWidth%19", lineWidth == 19);
        setChecked(popup, "SetMMLineWidth%20", lineWidth == 20);
    }

    /**
     * Passes the presentations of DiagramModelObject items to the view's selection menus; other
     * items are skipped, so the list can be shorter than the selection.
     */
    protected void addSelectedPresentations(List<DiagramItem> list
                                                   , PopupWidget popup) {
        List presentations = new ArrayList();
        for (DiagramItem n : list) {
            if (!(n.getModel() instanceof DiagramModelObject)) {
                continue;
            }
            DiagramModelObject dgmObj =
                (DiagramModelObject) n.getModel();
            if (!(dgmObj.getPresentation() instanceof Presentation)) {
                continue;
            }
            presentations.add(dgmObj.getPresentation());
        }
        view.addSelectionMenus(presentations, popup);
    }

    
    private void addPresentationOptions(JomtPresentation p,PopupWidget popup) {
        view.addPresentationMenus(p, popup);        
    }

    /**
     * 
     * PackagePresentationに合ったpopupWidgetを返す
     *  
     */
    protected PopupWidget createPackagePopup(JomtPresentation presentation) {
        // Packages get auto resize and name-in-body checks plus model menus; the presentation must
        // be a PackagePresentation.
        PopupWidget popup = null;
        popup = view.getPopup(PACKAGE_POPUP);
        setChecked(popup,"ChangeAutoResizeMode", ((PackagePresentation) 
                presentation).isAutoResize());
        setChecked(popup, "SetPackageNameInBody" , ((PackagePresentation) 
                presentation).isNameInBody());
        addModelOptions(presentation,popup);
        return popup;
    }

    /**
     * Same checks as for packages, read from a ModelPresentation, on the model popup.
     */
    private PopupWidget createModelPopup(JomtPresentation presentation) {
        PopupWidget popup = null;
        popup = view.getPopup(MODEL_POPUP);
        setChecked(popup,"ChangeAutoResizeMode", ((ModelPresentation) 
                presentation).isAutoResize());
        setChecked(popup, "SetPackageNameInBody" , ((ModelPresentation) 
                presentation).isNameInBody());
        addModelOptions(presentation,popup);
        return popup;
    }
    
    /**
     * Includes and extends each get their own popup with right angle and line shape checks; the
     * presentation must be a BinaryRelationPresentation.
     */
    private PopupWidget createIncludePopup(Presentation presentation) {
        PopupWidget popup = view.getPopup(INCLUDE_POPUP);
                              
        // RightAngle         
        BinaryRelationPresentation rp = (BinaryRelationPresentation) presentation;
        setChecked(popup, "SetRightAngleConstraint" , rp.isRightAngle());
        
        addLineShapeItems(rp,popup);
        
        return popup;
    }

    private PopupWidget createExtendPopup(Presentation presentation) {
        PopupWidget popup = view.getPopup(EXTEND_POPUP);
        
        // RightAngle
        BinaryRelationPresentation rp = (BinaryRelationPresentation) presentation;
        setChecked(popup, "SetRightAngleConstraint" , rp.isRightAngle());
        
        addLineShapeItems(rp,popup);
        
        return popup;
    }
    
    // activity diagram
    protected PopupWidget createActivityEdgePopup(ActivityEdgePresentation presentation) {
        // Activity edges get line type, right angle and line shape checks on the edge popup with
        // stereotype items.
        PopupWidget popup = null;
        popup = view.getPopup(ACTIVITY_EDGE_WITH_STEREOTYPE_POPUP);
        addLineTypeItems((DiagramElement) presentation, popup);
        // RightAngle
        BinaryRelationPresentation rp = (BinaryRelationPresentation) presentation;
        setChecked(popup, "SetRightAngleConstraint" , rp.isRightAngle());
        
        addLineShapeItems(rp,popup);
        return popup;
    }    
    
    // state machine
    protected PopupWidget createTransitionPopup(Presentation presentation) {
        // A transition in a flowchart, as FlowchartChecker decides, gets the flow popup with arrow
        // and railway line type items; other transitions get the plain popup. Both then get right
        // angle and line shape checks.
        PopupWidget popup = null;
        if(FlowchartChecker.isFlowchart(presentation.getOwnerDiagram())){
            popup = view.getPopup(FLOW_TRANSITION_POPUP);
            addLineArrowItems(presentation,popup);
            addRailwayItems(presentation, popup);
        } else {
            popup = view.getPopup(TRANSITION_POPUP);
        }
        // RightAngle
        BinaryRelationPresentation rp = (BinaryRelationPresentation) presentation;
        setChecked(popup, "SetRightAngleConstraint" , rp.isRightAngle());
        
        addLineShapeItems(rp,popup);
        return popup;
    }
    
    /**
     * Generic relation popup with right angle and line shape checks.
     */
    private PopupWidget createRelationPopup(Presentation presentation) {
        PopupWidget popup = view.getPopup(RELATION_POPUP);
        // RightAngle
        BinaryRelationPresentation rp = (BinaryRelationPresentation) presentation;
        setChecked(popup, "SetRightAngleConstraint" , rp.isRightAngle());
        
        addLineShapeItems(rp,popup);
        
        return popup;
    }
    
    /**
     * The message kind picks the popup in this order: lost or found, then asynchronous of any
     * kind, then a frame or interaction use at either end, then plain. An asynchronous message to
     * a frame therefore gets the asynchronous popup.
     */
    private PopupWidget createSequenceMessagePopup(JomtPresentation presentation) {
        PopupWidget popup = null;
        SequenceMessagePresentation presentationTmp = (SequenceMessagePresentation)presentation;
        if(presentationTmp.isLost() || presentationTmp.isFound()){
            popup = view.getPopup(LOST_FOUND_MESSAGE_POPUP);
        } else if(presentationTmp.isAsynchronous() || presentationTmp.isAsynchronousSignal() || 
                presentationTmp.isAsynchronousCall()){
            popup = view.getPopup(ASYNCHRONOUS_MESSAGE_POPUP);
        } else if(presentationTmp.getSource() instanceof FramePresentation ||
           presentationTmp.getSource() instanceof InteractionUsePresentation ||
           presentationTmp.getTarget() instanceof FramePresentation ||
           presentationTmp.getTarget() instanceof InteractionUsePresentation ){
            popup = view.getPopup(FRAME_INTERACTIONUSE_MESSAGE_POPUP);
        }else{
            popup = view.getPopup(MESSAGE_POPUP);
        }
        // Parameter, return value and stereotype checks are set the same way for all four popups.
        boolean methodArgument 
            = ((SequenceMessagePresentation)presentation).isParameterVisible();
        boolean methodArgumentType 
            = ((SequenceMessagePresentation)presentation).isParameterTypeVisible();
        boolean methodArgumentDirectionKind 
            = ((SequenceMessagePresentation)presentation).isParameterDirectionVisible();
        boolean methodReturnValueVariable 
            = ((SequenceMessagePresentation)presentation).isReturnValueVariableVisible();
        boolean methodReturnValue
            = ((SequenceMessagePresentation)presentation).isReturnValueVisible();
        boolean stereotype
            = ((SequenceMessagePresentation)presentation).isStereotypeVisible();
        setChecked(popup, "SetMethodParameterVisible", methodArgument);
        setChecked(popup, "SetMethodParameterTypeVisible", methodArgumentType);
        setChecked(popup, "SetMethodParameterDirectionKindVisible",
                    methodArgumentDirectionKind);
        setChecked(popup, "SetMethodReturnValueVariableVisible",
                    methodReturnValueVariable);
        setChecked(popup, "SetMethodReturnValueVisible", methodReturnValue);
        setChecked(popup, "SetStereotypeVisible", stereotype);

        addModelOptions(presentationTmp, popup);
        return popup;
    }
    
    /**
     * Note anchors get right angle and line shape checks.
     */
    private PopupWidget createNoteAnchorPopup(JomtPresentation presentation) {
        PopupWidget popup = null;        
        popup = view.getPopup(NOTE_ANCHOR_POPUP);
       
        // RightAngle
        BinaryRelationPresentation rp = (BinaryRelationPresentation) presentation;
        setChecked(popup, "SetRightAngleConstraint" , rp.isRightAngle());
        
        addLineShapeItems(rp,popup);
        
        return popup;
    }    
    
    /**
     * Same message checks as in createSequenceMessagePopup, plus the five line widths, on the
     * communication message popup.
     */
    private PopupWidget createCommunicationMessagePopup(JomtPresentation presentation) {

        PopupWidget popup = null;
        popup = view.getPopup(MESSAGE_CL_POPUP);
        boolean methodArgument 
            = ((CommunicationMessagePresentation)presentation).isParameterVisible();
        boolean methodArgumentType 
            = ((CommunicationMessagePresentation)presentation).isParameterTypeVisible();
        boolean methodArgumentDirectionKind 
            = ((CommunicationMessagePresentation)presentation).isParameterDirectionVisible();
        boolean methodReturnValueVariable 
            = ((CommunicationMessagePresentation)presentation).isReturnValueVariableVisible();
        boolean methodReturnValue
            = ((CommunicationMessagePresentation)presentation).isReturnValueVisible();
        boolean stereotype
            = ((CommunicationMessagePresentation)presentation).isStereotypeVisible();
        setChecked(popup, "SetMethodParameterVisible", methodArgument);
        setChecked(popup, "SetMethodParameterTypeVisible", methodArgumentType);
        setChecked(popup, "SetMethodParameterDirectionKindVisible",
                    methodArgumentDirectionKind);
        setChecked(popup, "SetMethodReturnValueVariableVisible",
                    methodReturnValueVariable);
        setChecked(popup, "SetMethodReturnValueVisible", methodReturnValue);
        setChecked(popup, "SetStereotypeVisible", stereotype);

        addLineWidthItems((DiagramElement)presentation,popup);
        
        addModelOptions(presentation,popup);
        
        return popup;
    }
    
    /**
     * A use case base gets the icon popup when the "basic.seq_col.allow_usecase_base_class"
     * setting is true; otherwise, as for any other base, an actor or interface base gets the icon
     * popup and everything else the plain one.
     */
    private PopupWidget createObjectPopup(ObjectPresentation objectPresentation) {
        
        PopupWidget popup = null;
        
        Classifier base = LifelineClassifiers.getBase(
            objectPresentation.getLifeline());

        if(base instanceof UseCase){
            if(Messages.INSTANCE.getBoolean("basic.seq_col.allow_usecase_base_class")){
                popup = view.getPopup(OBJECT_HAS_ICON_POPUP);
            }else if(isActorOrInterface(base)){
                popup = view.getPopup(OBJECT_HAS_ICON_POPUP);
            }else{
                popup = view.getPopup(OBJECT_POPUP);
            }
        }else{
            if(isActorOrInterface(base)){
                popup = view.getPopup(OBJECT_HAS_ICON_POPUP);
            }else{                
                popup = view.getPopup(OBJECT_POPUP);
            }
        }
        
        addModelOptions(objectPresentation, popup);
        setChecked(popup,"ChangeAutoResizeMode", objectPresentation.isAutoResize());
        setChecked(popup,"SetBaseVisibleForObject", objectPresentation.isBaseVisible());
        setChecked(popup,"SetNameVisibleForObject", objectPresentation.isNameVisible());
        // The icon item is checked only when the icon mode is 1.
        setChecked(popup,"ModIcon%alwaysChange", objectPresentation.getIconMode()
            == 1);

        return popup;
    }
    
    /**
     * Same choice as createObjectPopup, but between the classifier role ids, for the base
     * classifier of the lifeline.
     */
    private PopupWidget createLifelinePopup(JomtPresentation presentation
                                      ) {
        PopupWidget popup = null;
        LifelinePresentation lifelinePresentation = (LifelinePresentation)presentation;
        Classifier base = LifelineClassifiers.getBase(
            (Lifeline)lifelinePresentation.getModelElement());
        if(base instanceof UseCase){
            if(Messages.INSTANCE.getBoolean("basic.seq_col.allow_usecase_base_class")){
                popup = view.getPopup(CLASSIFIER_ROLE_HAS_ICON_POPUP);
            }else if(isActorOrInterface(base)){
                popup = view.getPopup(CLASSIFIER_ROLE_HAS_ICON_POPUP);
            }else{
                popup = view.getPopup(CLASSIFIER_ROLE_POPUP);
            }
        }else{
            if(isActorOrInterface(base)){
                popup = view.getPopup(CLASSIFIER_ROLE_HAS_ICON_POPUP);
            }else{                
                popup = view.getPopup(CLASSIFIER_ROLE_POPUP);
            }
        }
        
        addModelOptions(lifelinePresentation, popup);
        setChecked(popup,"ModIcon%alwaysChange", lifelinePresentation.getIconMode()
            == 1);        
        setChecked(popup,"ChangeAutoResizeMode", lifelinePresentation.isAutoResize());
        setChecked(popup,"SetBaseVisibleForObject", lifelinePresentation.isBaseVisible());
        setChecked(popup,"SetNameVisibleForObject", lifelinePresentation.isNameVisible());

        return popup;
    }
    

    /**
     * Submachine states get the submachine popup with its open-or-create flags; other states get
     * the composite state popup with the view's state menus. Both then get model menus, auto
     * resize and action checks.
     */
    protected PopupWidget createStatePopup(JomtPresentation presentation) {
        PopupWidget popup = null;
        StatePresentation statePresentation = (StatePresentation)presentation;
        if (statePresentation instanceof SubmachineStatePresentation) {
            popup = view.getPopup(SUB_MACHINE_STATE_POPUP);
            addSubmachineItems(popup, (SubmachineStatePresentation)statePresentation);
        } else {
            popup = view.getPopup(COMPOSITE_STATE_POPUP);
            addStateOptions(statePresentation.getState(), popup);
        }

        addModelOptions(presentation, popup);
        addStateItems(popup, statePresentation);
        return popup;
    }
    
    /**
     * The call behavior popup key, protected so a subclass can return another.
     */
    protected String subActivityKey(CallBehaviorActionPresentation presentation){
            return "diagramview.popupmenu.sub_activity_state_popup";
    }

    /**
     * With no submachine, the three items that create a new data flow, activity or state machine
     * diagram are flagged and OpenNestedDiagram is not; with a submachine it is the other way
     * round.
     */
    private void addSubmachineItems(PopupWidget popup, SubmachineStatePresentation statePresentation) {
        boolean stateMachine
            = ((State)statePresentation.getModelElement()).getSubmachine()
                == null;
        if (stateMachine) {
            setFlag(popup, "OpenNewDataFlowDiagramPropertyView", true);
            setFlag(popup, "OpenNewActivityDgmPropertyView", true);
            setFlag(popup, "OpenNewStateMachineDgmPropertyView", true);
            setFlag(popup, "OpenNestedDiagram", false);
        } else {
            setFlag(popup, "OpenNewDataFlowDiagramPropertyView", false);
            setFlag(popup, "OpenNewActivityDgmPropertyView", false);
            setFlag(popup, "OpenNewStateMachineDgmPropertyView", false);
            setFlag(popup, "OpenNestedDiagram", true);
        }
        
    }

    protected void addStateItems(PopupWidget popup,
                      StatePresentation statePresentation) {
        setChecked(popup,"ChangeAutoResizeMode", statePresentation.isAutoResize());
        setChecked(popup,"SetActionVisible", statePresentation
                .isActionVisible());
    }
    
    /**
     * Activity nodes get the simple state popup with auto resize check and model menus.
     */
    protected PopupWidget createSimpleStatePopup(
                    ActivityNodePresentation presentation) {
        PopupWidget popup = view
        .getPopup(SIMPLE_STATE_POPUP);
        setChecked(popup, "ChangeAutoResizeMode", presentation.isAutoResize());
        addModelOptions(presentation, popup);
        return popup;
    }
    
    /**
     * Picks one of six popups from three tests: object flow stereotype, tagged value visibility,
     * and pin or other node. With tagged values shown, both stereotype branches pick the same two
     * ids; without them, the stereotype gives the HAS_ICON pair and no stereotype the plain pair.
     * A pin whose type has no stereotype, with tagged values hidden, gets
     * OBJECT_FLOW_STATE_PIN_POPUP.
     */
    private PopupWidget createObjectNodePopup(ObjectNodePresentation presentation) {
        PopupWidget popup = null;
        ObjectNode node = (ObjectNode)presentation.getModelElement();
        // The stereotype test uses the name of the first stereotype applied to the node's type.
        String style = stereotypeNameOf(node);
        boolean isObjectFlowStereotype 
            = isObjectFlowStereotype(node, style);

        boolean showTaggedValue = NodeFinder.isTaggedValueVisible();
        if (isObjectFlowStereotype) {
            if (showTaggedValue) {
                if (presentation instanceof PinPresentation) {
                    popup = view
                        .getPopup(OBJECT_FLOW_STATE_PIN_HAS_ICON_SHOW_TAGGEDVALUE_POPUP);
                } else {
                    popup = view
                        .getPopup(OBJECT_FLOW_STATE_HAS_ICON_SHOW_TAGGEDVALUE_POPUP);
                }
                addJomtOptions(presentation,popup);
            } else {
                if (presentation instanceof PinPresentation) {
                    popup = view
                        .getPopup(OBJECT_FLOW_STATE_HAS_ICON_PIN_POPUP);
                } else {
                    popup = view
                        .getPopup(OBJECT_FLOW_STATE_HAS_ICON_POPUP);
                }
            }
        } else {
            if (showTaggedValue) {
                if (presentation instanceof PinPresentation) {
                    popup = view
                        .getPopup(OBJECT_FLOW_STATE_PIN_HAS_ICON_SHOW_TAGGEDVALUE_POPUP);
                } else {
                    popup = view
                        .getPopup(OBJECT_FLOW_STATE_HAS_ICON_SHOW_TAGGEDVALUE_POPUP);
                }
                addJomtOptions(presentation,popup);
            } else {
                if (presentation instanceof PinPresentation) {
                    popup = view
                        .getPopup(OBJECT_FLOW_STATE_PIN_POPUP);
                } else {
                    popup = view
                        .getPopup(OBJECT_FLOW_STATE_POPUP);
                }
            }
        }
        if (showTaggedValue) {
            addJomtOptions(presentation,popup);
        }

        // Auto resize, name and base visibility checks and model menus are set on whichever popup
        // was picked.
        setChecked(popup, "ChangeAutoResizeMode", presentation.isAutoResize());
        setChecked(popup, "SetNameVisibilityForObjectFlowState", presentation.isNameVisible());
        setChecked(popup, "SetBaseVisibilityForObjectFlowState", presentation.isBaseVisible());
        addModelOptions(presentation, popup);
        return popup;
    }
    
    /**
     * A process-styled action or an accept time event action gets the accept time event pair;
     * other actions get the action state pair. The tagged value variant and menus come when
     * NodeFinder reports tagged values visible.
     */
    private PopupWidget createActionPopup(
    		ExecutableNodePresentation presentation) {
        PopupWidget popup = null;

        // The process test depends only on the presentation's stereotype string, checked by
        // ClassifierUtil.isProcessStyle.
        boolean isProcess = isProcessStereotype((Element) presentation.getModelElement(), presentation.getStereotype());
        boolean showTaggedValue = NodeFinder.isTaggedValueVisible();
        if(isProcess
        		|| (presentation instanceof AcceptTimeEventActionPresentation)){
           	logger.debug("プロセスの判定をskip");
            if (showTaggedValue) {
                popup = view
                        .getPopup(ACCEPT_TIME_EVENT_ACTION_STATE_HAS_ICON_SHOW_TAGGEDVALUE_POPUP);
            } else {
                popup = view
                        .getPopup(ACCEPT_TIME_EVENT_ACTION_STATE_HAS_ICON_POPUP);
            }
        }else if (showTaggedValue) {
            popup = view
                .getPopup(ACTION_STATE_SHOW_TAGGEDVALUE_POPUP);
        } else {
            popup = view.getPopup(ACTION_STATE_POPUP);
        }

        if (showTaggedValue) {
            addJomtOptions(presentation,popup);
        }
        setChecked(popup, "ChangeAutoResizeMode", presentation.isAutoResize());
        addModelOptions(presentation, popup);
        return popup;
    }
    
    /**
     * A process-styled node or an accept event or send signal action gets the signal HAS_ICON
     * pair; others get the plain signal pair. Tagged value handling is the same as in
     * createActionPopup.
     */
    private PopupWidget createSignalActionPopup(
    		ExecutableNodePresentation presentation) {
        PopupWidget popup = null;

        boolean isProcess = isProcessStereotype((Element) presentation.getModelElement(), presentation.getStereotype());
        boolean showTaggedValue = NodeFinder.isTaggedValueVisible();
        if(isProcess
        		|| presentation instanceof AcceptEventActionPresentation 
        		|| presentation instanceof SendSignalActionPresentation){
            if (showTaggedValue) {
                popup = view.getPopup(ACTION_STATE_SIGNAL_HAS_ICON_SHOW_TAGGEDVALUE_POPUP);
            } else {
                popup = view.getPopup(ACTION_STATE_SIGNAL_HAS_ICON_POPUP);
            }
        } else if (showTaggedValue) {
            popup = view.getPopup(ACTION_STATE_SIGNAL_SHOW_TAGGEDVALUE_POPUP);
        } else {
            popup = view.getPopup(ACTION_STATE_SIGNAL_POPUP);
        }

        if (showTaggedValue) {
            addJomtOptions(presentation,popup);
        }
        setChecked(popup, "ChangeAutoResizeMode", presentation.isAutoResize());
        addModelOptions(presentation, popup);
        return popup;
    }

    /**
     * Returns "" for an untyped node, a type with no applied stereotypes, or an unnamed first
     * stereotype; only the first applied stereotype is read.
     */
    private String stereotypeNameOf(ObjectNode n) {
        Type type = n.getType();
        if (type == null) {
            return "";
        }
        EList<Stereotype> stereotypes = type
                .getAppliedStereotypes();

        if(stereotypes.isEmpty()){
            return "";
        }
        Stereotype stereotype = stereotypes.get(0);
        return Objects.toString(stereotype.getName(), "");
    }

    private boolean isProcessStereotype(Element presenterItem, String currentStyle) {
    	return ClassifierUtil
                .isProcessStyle(currentStyle);
    }

    /**
     * The object flow test is decided by ClassifierUtil.isObjectFlowStyle on the style string
     * alone.
     */
    private boolean isObjectFlowStereotype(Element presenterItem, String style){
        return ClassifierUtil
                .isObjectFlowStyle(style);
    }

    /**
     * Node instances get auto resize, instance name and instance type checks plus model menus.
     */
    private PopupWidget createNodeInstancePopup(JomtPresentation presentation) {
        PopupWidget popup = null;
        NodeInstancePresentation nodeInstancePresentation = (NodeInstancePresentation)presentation;
        popup = view.getPopup(NODE_INSTANCE_POPUP);
        setChecked(popup,"ChangeAutoResizeMode", nodeInstancePresentation.isAutoResize());
        setChecked(popup,"SetNodeInstanceNameVisibility", nodeInstancePresentation.isInstanceNameVisible());
        setChecked(popup,"SetNodeInstanceTypeVisibility", nodeInstancePresentation.isInstanceTypeVisible());
        addModelOptions(presentation, popup);
        return popup;
    }

    /**
     * Component instances get the same three checks as node instances, under component instance
     * keys.
     */
    private PopupWidget createComponentInstancePopup(JomtPresentation presentation) {
        PopupWidget popup = null;
        ComponentInstancePresentation componentInstancePresentation =  (ComponentInstancePresentation)presentation;
        popup = view
                .getPopup(COMPONENT_INSTANCE_POPUP);
        setChecked(popup,"ChangeAutoResizeMode", componentInstancePresentation.isAutoResize());
        setChecked(popup,"SetComponentInstanceNameVisibility", componentInstancePresentation.isInstanceNameVisible());
        setChecked(popup,"SetComponentInstanceTypeVisibility", componentInstancePresentation.isInstanceTypeVisible());
        addModelOptions(componentInstancePresentation, popup);
        return popup;
    }

    /**
     * Instance specifications get model menus and checks for auto resize, attributes, classifier,
     * name, attribute values and attributes without value.
     */
    private PopupWidget createObjectClassPopup(JomtPresentation presentation) {
        PopupWidget popup = null;
        InstanceSpecificationPresentation objectClassPresentation = (InstanceSpecificationPresentation)presentation;
        popup = this.view.getPopup(OBJECT_CLASS_POPUP);

        addModelOptions(objectClassPresentation,popup);
        
        setChecked(popup,"ChangeAutoResizeMode", objectClassPresentation.isAutoResize());
        setChecked(popup,"SetObjectAttributeVisible", objectClassPresentation.isAttributeVisible());
        setChecked(popup,"SetClassifierVisibleForObject", objectClassPresentation.isInstanceTypeVisible());
        setChecked(popup,"SetObjectNameVisibilityForObject", objectClassPresentation.isInstanceNameVisible());
        setChecked(popup,"SetObjectAttributeValueVisible", objectClassPresentation.isAttributeValueVisible());
        setChecked(popup,"SetNoValueAttributeVisible", objectClassPresentation.isNoValueAttributeVisible());
        return popup;
    }

    /**
     * Note popup with auto resize check and model menus; the base comes from createNoteBasePopup,
     * which a subclass can override.
     */
    protected PopupWidget createNotePopup(JomtPresentation presentation) {
        PopupWidget popup = null;
        popup = createNoteBasePopup();
        NotePresentation notePresentation = (NotePresentation)presentation;        
        setChecked(popup,"ChangeAutoResizeMode",notePresentation.isAutoResize());
        addModelOptions(notePresentation,popup);
        return popup;
    }
    
    protected PopupWidget createNoteBasePopup(){
        return view.getPopup(NOTE_POPUP);
    }

    /**
     * Images get the auto resize check and model menus; the presentation must be an
     * ImagePresentation.
     */
    protected PopupWidget createImagePopup(JomtPresentation presentation) {
        PopupWidget popup = null;
        popup = view.getPopup(IMAGE_POPUP);
        setChecked(popup, "ChangeAutoResizeMode", ((ImagePresentation)presentation)
                .isAutoResize());
        addModelOptions(presentation,popup);
        return popup;
    }
 
    /**
     * hasIcon is true when the element is an Actor or an Interface; createClassifierBase picks the
     * popup, then model menus and all classifier checks are added.
     */
    protected PopupWidget createClassifierPopup(
    		ClassifierPresentation presentation) {
    	boolean hasIcon=false;
        hasIcon = isActorOrInterface(presentation.getModelElement());
        PopupWidget popup = createClassifierBase(presentation, hasIcon);
        addModelOptions(presentation, popup);
        addClassifierOptions(popup, presentation);
        return popup;
    }

    /**
     * Use cases, artifacts and components, and nodes are decided first; every other classifier
     * goes through the icon branch when hasIcon is true and the plain branch otherwise.
     */
    protected PopupWidget createClassifierBase(
    		ClassifierPresentation presentation, boolean hasIcon){
        PopupWidget popup = null;
        if(presentation instanceof UseCasePresentation){
            popup = view.getPopup(USECASE_POPUP);
        }
        else if((presentation instanceof ArtifactPresentation)
            || (presentation instanceof ComponentPresentation)){
            popup = view.getPopup(COMPONENT_POPUP);
            addPartPortItems(popup, presentation);
        }else if(presentation instanceof NodePresentation){
            popup = view.getPopup(COMPONENT_NODE_POPUP);
        }
        else {
            Diagram dgm = this.view.getDiagram();
            // In the icon branch, an interface with combined presentations gets the combined
            // interface popup and an actor the actor popup, both without further items; the rest
            // go through the kind, data type and diagram tests below and then get enumeration and
            // classifier diagram items.
            if(hasIcon){
                if (ClassifierUtil.isInterface(presentation.getModelElement())
                        && (!presentation.getCombinedPresentations().isEmpty())) {
                    popup = view.getPopup(COMBINED_INTERFACE_POPUP);
                } else if (presentation.getModelElement() instanceof Actor) {
                    popup = view.getPopup(ACTOR_POPUP);
                } else {
                    // Kind 1 selects the structure class popup with part and port flags, before
                    // any data type or diagram test.
                    if(presentation.getKind() == 1){
                        popup = view.getPopup(STRUCTURE_CLASS_POPUP);
                        addPartPortItems(popup, presentation);
                    } else if (presentation.getModelElement()
                            instanceof DataType) {
                        if(presentation.getModelElement()
                        instanceof PrimitiveType){
                            popup = view.getPopup(PRIMITIVETYPE_POPUP);                    
                        }
                        else if(presentation.getModelElement()
                                instanceof Enumeration){
                            popup = view.getPopup(ENUMERATION_POPUP);
                        }else
                        popup = view.getPopup(DATATYPE_POPUP);
                    }
                    // CS dgm
                    else if (dgm instanceof UMLCompositeStructureDiagram) {
                        // In a composite structure diagram the interface popup is used only for an
                        // interface whose icon mode is 1 or 3; anything else gets the CS class
                        // icon popup, so an interface with icon mode 2 gets
                        // CSDIAGRAM_CLASS_HAS_ICON_POPUP.
                        if (!(presentation.getIconMode() == 1 ||
                                presentation.getIconMode() == 3) ||
                               !ClassifierUtil.isInterface(presentation.getModelElement())) {
                            popup = view
                                .getPopup(CSDIAGRAM_CLASS_HAS_ICON_POPUP);
                        } else {
                            popup = view.getPopup(INTERFACE_POPUP);
                        }
                    }
                    else if (!MessageResources.getEdition().equals("J")
                    		&& (presentation.getIconMode() == 1 ||
                                   presentation.getIconMode() == 3) &&
                                   ClassifierUtil.isInterface(
                            presentation.getModelElement())) {
                        // Outside composite structure diagrams the interface popup also needs an
                        // edition other than "J"; in the "J" edition such an interface gets
                        // CLASS_HAS_ICON_POPUP.
                        popup = view.getPopup(INTERFACE_POPUP);
                    }
                    else {
                        popup = view
                                .getPopup(CLASS_HAS_ICON_POPUP);
                    }
                    addEnumerationItems(presentation, popup);
                    addClassifierDiagramItems(presentation, popup);
                }
            }
            else{
                // The plain branch reads the current diagram from the application's diagram editor
                // only to log its class name; the choices below use dgm, the view's diagram.
                Diagram classDiagram = AppContext.INSTANCE
                .getDiagramEditor().getCurrentDiagram();
                logger.debug(classDiagram.eClass().getName());
                // Kind 1 wins here too; then composite structure diagrams choose between the actor
                // and the CS class popup and call the addNothing hook, and in other diagrams an
                // actor gets the actor popup and everything else the class popup.
                if(presentation.getKind() == 1){
                    popup = view.getPopup(STRUCTURE_CLASS_POPUP);
                    addPartPortItems(popup, presentation);
                }
                else if (dgm instanceof UMLCompositeStructureDiagram) {
                    if(presentation.getModelElement() instanceof Actor){
                        popup = view.getPopup(ACTOR_POPUP);
                    }
                    else{
                        popup = view
                        .getPopup(CSDIAGRAM_CLASS_POPUP);
                    }
                    addNothing(popup, presentation);
                }
                else if(presentation.getModelElement() instanceof Actor){
                    popup = view.getPopup(ACTOR_POPUP);
                }
                else{
                    popup = view.getPopup(CLASS_POPUP);
                }
                // Every result of the plain branch gets classifier diagram items and classifier
                // element menus; the latter cast the model element to Classifier.
                addClassifierDiagramItems(presentation, popup);
                addClassifierElementOptions(presentation, popup);
            }
        }
        return popup;
    }
    
    /**
     * Only enumeration presentations get the view's enumeration menus.
     */
    protected void addEnumerationItems(ClassifierPresentation presentation,
    		PopupWidget popup){
        if (presentation instanceof EnumerationPresentation) {
            view.addEnumerationMenus(presentation, popup);
        }
    }

    /**
     * Empty hook a subclass can override; it is called only for classifiers in composite structure
     * diagrams in the plain branch.
     */
    protected void addNothing(PopupWidget popup, 
                              ClassifierPresentation presentation){
        return;
    }
    
    /**
     * Outside composite structure diagrams both part and port items are flagged false; a
     * classifier that is not a Class returns without setting either flag.
     */
    protected void addPartPortItems(PopupWidget popup, 
            ClassifierPresentation presentation){
        Diagram dgmBase = presentation.getOwnerDiagram();
        if(!(dgmBase instanceof UMLCompositeStructureDiagram)){
            setFlag(popup, "ShowPartPresentations", false);
            setFlag(popup, "ShowPortPresentations", false);
            return;
        }
        if(!(presentation.getModelElement() 
            instanceof org.eclipse.uml2.uml.Class)){
            return;
        }
        org.eclipse.uml2.uml.Class cls
            = (org.eclipse.uml2.uml.Class) presentation.getModelElement();
        List<Property> ownedAttributes = cls
                .getOwnedAttributes();
        List<Property> ownedParts = new ArrayList<Property>();
        // Parts are shown when any owned attribute passes PropertyChecks, or when nestedPartsOf
        // finds any part.
        for(Property element: ownedAttributes) {
            if(!PropertyChecks.isExcludedFromParts(element)){
                    ownedParts.add(element);
            }
        }
        List<Property> parts = new ArrayList<Property>();
        // ownedPartsOf also drops association ends without a type; here it only feeds
        // nestedPartsOf.
        parts.addAll(nestedPartsOf(cls, ownedPartsOf(cls)));
        boolean showPartPresentations = !(ownedParts.isEmpty() && parts.isEmpty());
        setFlag(popup, "ShowPartPresentations", showPartPresentations);
        ownedParts.clear();
        parts.clear();
        // Ports are shown when the class owns at least one port.
        boolean showPortPresentations = !cls.getOwnedPorts().isEmpty();                
        setFlag(popup, "ShowPortPresentations", showPortPresentations);        
    }

    /**
     * Sets every classifier check from the presentation: attribute and operation details,
     * per-visibility filters, template parameter display, icon mode and, for use cases, the
     * name-in-oval and extension point items.
     */
    protected void addClassifierOptions(PopupWidget popup,
                    ClassifierPresentation cp) {
        addAttributeItems(popup, cp);
        addMethodItems(popup, cp);
        setChecked(popup, "ChangeAutoResizeMode", cp
                .isAutoResize());
        setChecked(popup, "SetVisibilityVisible", cp
                .isVisibilityVisible());
        setChecked(popup, "SetAttributeVisible", cp
                .isAttributeVisible());
        setChecked(popup, "SetMethodVisible", cp.isOperationVisible());
        addEnumerationLiteralItems(popup , cp);
        // Each of the four visibility kinds has its own key suffix, such as
        // "SetVisibilityKindAttributeVisible%private", for attributes and for operations.
        setChecked(popup, "SetVisibilityKindAttributeVisible%public"
                , cp.isPublicAttributeVisible());
        setChecked(popup, "SetVisibilityKindAttributeVisible%protected"
                , cp.isProtectedAttributeVisible());
        setChecked(popup,
            "SetVisibilityKindAttributeVisible%package", cp
                    .isPackageAttributeVisible());
        setChecked(popup, "SetVisibilityKindAttributeVisible%private"
                , cp.isPrivateAttributeVisible());
        setChecked(popup,
            "SetVisibilityKindOperationVisible%public", cp
                    .isPublicOperationVisible());
        setChecked(popup,
            "SetVisibilityKindOperationVisible%protected", cp
                    .isProtectedOperationVisible());
        setChecked(popup,
            "SetVisibilityKindOperationVisible%package", cp
                    .isPackageOperationVisible());
        setChecked(popup,
            "SetVisibilityKindOperationVisible%private", cp
                    .isPrivateOperationVisible());
        setChecked(popup,
                "SetTemplateParameterMuiltiline", cp.isTemplateParameterMultiline());
        setChecked(popup,
                "SetTemplateParametersVisibility", cp.isTemplateParameterVisible());
        setChecked(popup,
            "SetBoundTemplateParameterVisibility", cp.isBoundTemplateParameterVisible());
        setChecked(popup,
            "SetBoundTemplateParameterNameVisibility", cp.isBoundTemplateParameterNameVisible());        
        // The icon item is checked only when the icon mode is 1.
        setChecked(popup,"ModIcon%alwaysChange",cp.getIconMode() == 1);
        if(cp instanceof UseCasePresentation){
            setChecked(popup,
                "SetUseCaseNameInOval", ((UseCasePresentation)cp).isNameInOval());
            setChecked(popup,
                "SetExtensionPointVisibility", ((UseCasePresentation)cp).isExtensionPointVisible());
    
        }
    }

    /**
     * Only enumeration presentations get the literal visibility check.
     */
    protected void addEnumerationLiteralItems(PopupWidget popup , 
                                            ClassifierPresentation cp){
        if(cp instanceof EnumerationPresentation){
            setChecked(popup,
                    "SetEnumerationLiteralVisible", ((EnumerationPresentation)cp)
                .isEnumerationLiteralVisible());
        }
    }

    /**
     * Attribute type, initial value, stereotype and constraint checks.
     */
    protected void addAttributeItems(PopupWidget popup, 
                        ClassifierPresentation cp) {
        setChecked(popup, "SetAttributeTypeVisible", cp
                .isAttributeTypeVisible());
        setChecked(popup, "SetAttributeInitValueVisible"
                , cp.isAttributeInitialValueVisible());
        setChecked(popup,
            "SetAttributeStereotypeVisibility", cp
                    .isAttributeStereotypeVisible());
        setChecked(popup, "SetAttributeConstraintVisibility"
                , cp.isAttributeConstraintVisible());
    }

    /**
     * Parameter, parameter type, direction, return type, stereotype and constraint checks for
     * operations.
     */
    protected void addMethodItems(PopupWidget popup, 
                                    ClassifierPresentation cp) {
        setChecked(popup, "SetMethodParameterVisible",
               cp.isParameterVisible());
        setChecked(popup,
            "SetMethodParameterTypeVisible", cp.isParameterTypeVisible());
        setChecked(popup,
            "SetMethodParameterDirectionKindVisible",
            cp.isParameterDirectionVisible());
        setChecked(popup, "SetMethodReturnTypeVisible", cp
                .isReturnTypeVisible());
        setChecked(popup,
            "SetOperationStereotypeVisibility", cp
                    .isOperationStereotypeVisible());
        setChecked(popup, "SetOperationConstraintVisibility"
                , cp.isOperationConstraintVisible());

    }

    protected void addClassifierDiagramItems(ClassifierPresentation cp,
                        PopupWidget popup) {
        view.addClassifierMenus(cp, popup);
    }

    private void addStateOptions(State modelElement, PopupWidget popup) {
        view.addStateMenus(modelElement, popup);
    }

    /**
     * The model element must be a Classifier for the cast.
     */
    private void addClassifierElementOptions(ClassifierPresentation presentation,
            PopupWidget popup) {
        view.addClassifierElementMenus((Classifier) presentation.getModelElement(),
            popup);
    }

    private void addJomtOptions(JomtPresentation presentation,
                                                 PopupWidget popup) {
        view.addTaggedValueMenus(presentation, popup);
    }
    /**
     * 
     * モデル用のメニューを追加
     *  
     */
    protected void addModelOptions(EObject modelElement, PopupWidget popup) {
        view.addModelMenus(modelElement, popup);
    }
    
    public void addElementOptions(Element modelElement, PopupWidget popup) {
        view.addElementMenus(modelElement,popup);
    }
    
    /**
     * Called right before show on every show path of this class.
     */
    private void addMouseOptions(PopupWidget popup, MouseEvent me) {
        view.preparePopup(popup, me);
    }

    /**
     * True for an Actor or an Interface; a null element gives false.
     */
    private boolean isActorOrInterface(EObject modelElement) {
        return (modelElement instanceof Actor ||
                modelElement instanceof Interface);
    }

    protected void setOption(
                    PopupWidget popup, String key,
                    boolean state) {
        view.setItemOption(popup, key, state);
    }
    
    /**
     * Opens the first hyperlink when the click is on a hyperlink icon, then fires an
     * OpenPropertyView command for the model element of the topmost item at the click; both
     * commands can fire for one double click.
     */
    void openProperties(MouseEvent me) {
        openHyperlink(me);
        List list = findItemsAt(me,
            1, false);

        // Nothing under the click ends the method after the hyperlink step.
        if (list == null || list.size() <  1) {
            return;
        }
        // The topmost item must be a DiagramNode with a DiagramModelObject model, as the casts
        // require.
        DiagramNode dnode = (DiagramNode) getTopmost(list);
        DiagramModelObject model = (DiagramModelObject) dnode.getModel();
        Presentation pr = model.getPresentation();
        EObject modelObj=pr.getModelElement();
        
        OpenPropertyViewCommand command = new OpenPropertyViewCommand();
        command.setTarget(modelObj);
        fireCommand(new CommandEvent(
            me.getSource(), me.getID(), "OpenPropertyView", command,
            me.getModifiers()));
    }
    
    /**
     * ハイパーリンクアイコン上の操作で、設定されている最初のハイパーリンクを開く
     * @param me MouseEvent
     */
    private void openHyperlink(MouseEvent me){
        // Uses the same 512 and false arguments as showHyperlinkPopup, but reads the links from
        // the presentation and opens only the first.
        List nodes = findItemsAt(me, 512, false);
        if (nodes == null  ||  nodes.size() < 1) {
            return;
        }
        DiagramNode dnode = (DiagramNode) getTopmost(nodes);

        //ハイパーリンクが設置されている クラスなどの本体リソース
        DiagramModelObject model = (DiagramModelObject) dnode.getModel();
        Presentation pres = model.getPresentation();
        List<Hyperlink> urls = HyperlinkUtil.getHyperlinks(pres);

        if(urls == null  ||  urls.isEmpty()){
            return;
        }
        Hyperlink url = urls.get(0);
                
        OpenHyperlinkCommand command = new OpenHyperlinkCommand();
        command.setHyperlink(url);
        
        fireCommand(new CommandEvent(
            me.getSource(), me.getID(), "OpenHyperlink", command
            , me.getModifiers()));
    }
 
    /**
     * <p>
     * Diagramに合ったPopupMapを返す
     * </p>        
     * @param diagram 
     * @return
     */
    protected PopupWidget createDiagramPopup(Diagram diagram) {
        // UML diagrams get their default popup by kind; a traceability diagram gets its popup plus
        // the view's diagram menus; any other diagram gets null, and showPopupFor then shows
        // nothing.
        if(diagram instanceof UMLDiagram){
            return createUmlDiagramPopup((UMLDiagram)diagram);
        }
        PopupWidget popup=null;
        if(DiagramKinds.isTraceabilityDiagram(diagram)){
            popup = view.getPopup(TRACEABILITY_DIAGRAM_POPUP);
            view.addDiagramMenus(popup);
        }
        return popup;
    }

    /**
     * 
     * UMLDiagramに合ったPopupMapを返す
     *  
     */
    protected PopupWidget createUmlDiagramPopup(UMLDiagram diagram) {
        // Class, object, package, use case and composite structure diagrams share DEFAULT2_POPUP;
        // sequence, state machine and activity diagrams have their own; every other UML diagram
        // gets DEFAULT_POPUP.
        PopupWidget popup = null;
        if (diagram instanceof UMLClassDiagram 
                || diagram instanceof UMLObjectDiagram 
                || diagram instanceof UMLPackageDiagram
                || diagram instanceof UMLUseCaseDiagram
                || diagram instanceof UMLCompositeStructureDiagram) {
            popup = view.getPopup(DEFAULT2_POPUP);            
        } else if(diagram instanceof UMLSequenceDiagram) {
            popup = view.getPopup(SEQUENCE_DIAGRAM_DEFAULT_POPUP);
        } else if(diagram instanceof UMLStateChartDiagram) {
            popup = view.getPopup(STATEMACHINE_DIAGRAM_DEFAULT_POPUP);
        } else if(diagram instanceof UMLActivityDiagram) {
        	popup = view.getPopup(ACTIVITY_DIAGRAM_DEFAULT_POPUP);
        } else {
            popup = view.getPopup(DEFAULT_POPUP);            
        }
        
        return popup;
    }

    /**
     * <div lang="ja">
     * 所有属性のうち、パートとして扱うものを返す
     * </div>
     * @param cls
     * @return
     */
    private List<Property> ownedPartsOf(
                org.eclipse.uml2.uml.Class cls) {
        // Attributes excluded by PropertyChecks are skipped; an association end is kept only when
        // it has a type, and any other attribute is kept.
        List<Property> ownedParts = new ArrayList<Property>();
        for(Iterator iter = 
                cls.getOwnedAttributes().iterator(); iter.hasNext();){
            Property element = (Property)iter.next();
            
            if(PropertyChecks.isExcludedFromParts(
                    element)){
                continue;
            }            
            // 関連端は型があるものだけ含める
            if(element.getAssociation() != null){
                if(element.getType() != null){
                    ownedParts.add(element);
                }
                continue;
            }
            ownedParts.add(element);
        }
        return ownedParts;
    }

    /**
     * 
     * Collects the non-composite parts of the types of the composite
     * parts, and the parts shown in the presentations related to the
     * classifier.
     * 
     */
    private List<Property> nestedPartsOf(Classifier classifier,
        List<Property> ownedParts) {
        // A class A owning composite part b of type B, where B owns non-composite parts c of type
        // C and a of type A, adds c and leaves out a because it is typed by A; a property already
        // in ownedParts is left out too.
        List<Property> parts = new ArrayList<Property>();
        for (Iterator<Property> ite = ownedParts.iterator(); ite.hasNext();) {
            Object obj = ite.next();
            if (obj instanceof Property
                && ((Property) obj).isComposite()) {
                Type type = ((Property) obj).getType();
                List<Property> partsInNestedTree = new ArrayList<Property>();
                // Only composite parts typed by a Class are looked into, one level deep.
                if (type instanceof org.eclipse.uml2.uml.Class) {
                    org.eclipse.uml2.uml.Class classInNestedTree = (org.eclipse.uml2.uml.Class) type;
                    partsInNestedTree.addAll(ownedPartsOf(classInNestedTree));
                    for (Iterator<Property> iter = partsInNestedTree.iterator(); iter
                            .hasNext();) {
                        Object obj2 = iter.next();
                        if (obj2 instanceof Property
                                && !((Property) obj2).isComposite()) {
                            Type type2 = ((Property) obj2).getType();
                            if (!(type2 == (Type) classifier)
                                && !ownedParts.contains(obj2))
                                parts.add((Property) obj2);
                        }
                    }
                }
            }
        }
        // Second source: part presentations drawn inside any classifier presentation of the
        // classifier; these are added without a duplicate check, so a property can appear twice,
        // and addPartPortItems only tests for emptiness.
        List elementsRelatedByLink = ElementUtils
                .getPresentations(classifier);
        for (int i = 0; i < elementsRelatedByLink.size(); i++)
            if (elementsRelatedByLink.get(i) instanceof ClassifierPresentation) {
                List presentations = ((ClassifierPresentation) elementsRelatedByLink.get(i)).getChildren();
                for (Iterator iterPres = presentations
                        .iterator(); iterPres.hasNext();) {
                    Object obj = iterPres.next();
                    if (obj instanceof PartPresentation) {
                        PartPresentation part = (PartPresentation) obj;
                        parts.add((Property) 
                        		part.getModelElement());
                    }
                }
            }
        return parts;
    }
    
    /*
     * Check if the selected items are an interface and its combined
     * presentations, or all the same presentation.
     */ 
    private boolean isInterfaceSelection(List<DiagramElement> selected) {

        // An interface selection counts when every entry after the first is the first itself or
        // among its combined presentations; a non-interface selection counts only when every entry
        // is the same presentation. The first entry must be a Presentation with a model element.
        DiagramElement base = selected.get(0);
        if (!(base instanceof Presentation)) {
            return false;
        }
        Presentation p = (Presentation) base;
        if (p.getModelElement() == null) {
            return false;
        }
        if (!(p.getModelElement() 
            instanceof Interface)) {
            if (isSamePresentation(selected)) {                
                return true;
            } else {
                return false;
            }
        }                
        // The cast assumes that a presentation whose model element is an Interface is a
        // ClassifierPresentation. Every entry after the base must be the base itself or among the
        // base's combined presentations for the selection to count as one interface.
        ClassifierPresentation cp = (ClassifierPresentation) base;
        List rp = cp.getCombinedPresentations();
        for (int i = 1; i < selected.size(); i++) {
            if (selected.get(i) != base && !(rp.contains(selected.get(i)))) {
                return false;
            }
        }
        return true;
    }

    /*
     * Check if all the modelObjects are the same.
     */ 
    private boolean allSame(List<EObject> modelobj){
        // Compares by identity with the first element; a one-element list gives true.
        Object bt = modelobj.get(0);
        for (int i = 1;i < modelobj.size(); i++) {
            if (bt != modelobj.get(i)) {
                return false;
            }
        }
        return true;
    }

    /*
     * Check if diagram items are consisted of same kind of items.
     * @param	selectObject	the selected item
     */
    private boolean isSameSelectionKind(List<DiagramItem> selectObject) {
        // Builds two lists: the model elements of DiagramModelObject items, and a list of diagram
        // elements that isInterfaceSelection examines.
        List<EObject> modelobj = new ArrayList<EObject>();
        List select = new ArrayList();
        for(DiagramItem item : selectObject){
            select.add(DiagramElements.getDiagramElement(item));
        }
        
        // select already holds getDiagramElement of every item; this loop appends each item's
        // presentation, or its model when that is a DiagramElement, so entry 0 still comes from
        // the first item.
        for(DiagramItem item : selectObject){
            Object obj = item.getModel();
            if (obj instanceof DiagramModelObject) {
                DiagramModelObject dm = (DiagramModelObject) obj;
                modelobj.add(dm.getElement());
                select.add(dm.getPresentation());
            } else if (obj instanceof DiagramElement) {
                select.add((DiagramElement) obj);
            } else {
                continue; 
            }
        }

        // Check if all the modelObjects are the same.
        if (modelobj.isEmpty() || allSame(modelobj)) {
            // Elements are compared by identity, so two boxes showing the same interface pass on
            // to the presentation test, while different elements give false at once; modelobj is
            // empty when no item has a DiagramModelObject model.
            if (isInterfaceSelection(select)) {
                //同じ種類選択
                return true;
            }
        }
        return false;    
    }

    /**
     * Check if the selected items are presentation and all same.
     *
     * @param   selected  The list of diagram elements
     */ 
    private boolean isSamePresentation(List<DiagramElement> selected) {
        // Every entry must be the very same object as the first, which must be a Presentation with
        // a model element.
        DiagramElement base = selected.get(0);
        if (!(base instanceof Presentation)) {
            return false;
        }
        Presentation p = (Presentation) base;
        if (p.getModelElement() == null) {
            return false;
        }
        for (int i = 1; i < selected.size(); i++) {
            if (p != selected.get(i)) {
                return false;
            }
        }
        return true;
    }

    private String unsupported(Transition transition) {
        throw new UnsupportedOperationException("未対応");
    }
    

    /**
     * One of the four arrow items is checked for the style StyleUtil reports, such as "endarrow";
     * any other style checks none.
     */
    private void addLineArrowItems(Presentation presentation, PopupWidget popupWidget) {
        String arrowStyle = StyleUtil.getLineArrow(presentation);
        setChecked(popupWidget, "SetLineArrow%noarrow", arrowStyle.equals("noarrow"));
        setChecked(popupWidget, "SetLineArrow%startarrow", arrowStyle.equals("startarrow"));
        setChecked(popupWidget, "SetLineArrow%endarrow", arrowStyle.equals("endarrow"));
        setChecked(popupWidget, "SetLineArrow%botharrow", arrowStyle.equals("botharrow"));
    }
    
    /**
     * Sets the usual line type items and checks the railway line type item when the line type is
     * "railway".
     */
    private void addRailwayItems(Presentation presentation, PopupWidget popupWidget) {
        addLineTypeItems((DiagramElement) presentation, popupWidget);
        String arrowStyle = StyleUtil.getLineType(presentation);//LineType
        setChecked(popupWidget, "com.fenralia.judebiz.control.SetFlowTransitionLineType%railway", arrowStyle.equals("railway"));
    }
    
    /**
     * A presentation without a line type counts as "line"; a non-presentation gets "", which
     * checks none. Only line, dash1 and dash2 have items, so "railway" leaves all three unchecked.
     */
    private void addLineTypeItems(DiagramElement p, PopupWidget popupWidget) {
        String lineType;
        if(p instanceof Presentation){
            lineType = StyleUtil.getLineType(((Presentation)p));
            if(lineType == null) lineType = "line";
        }else{
            lineType = "";
        }
        setChecked(popupWidget, "SetLineType%line", lineType.equals("line"));
        setChecked(popupWidget, "SetLineType%dash1", lineType.equals("dash1"));
        setChecked(popupWidget, "SetLineType%dash2", lineType.equals("dash2"));
    }
    
    /**
     * One of the four line shape items is checked for the shape StyleUtil reports.
     */
    private void addLineShapeItems(Presentation presentation,
            PopupWidget popupWidget){
    	String lineShape =StyleUtil.getLineShape(presentation);
    	setChecked(popupWidget,"SetLineShape%line",lineShape.equals("line"));
    	setChecked(popupWidget,"SetLineShape%line_right_angle",lineShape.equals("line_right_angle"));
    	setChecked(popupWidget,"SetLineShape%curve",lineShape.equals("curve"));
    	setChecked(popupWidget,"SetLineShape%curve_right_angle",lineShape.equals("curve_right_angle"));
    }
    
    /**
     * Compares text presentations by identity with the first; items that are not text
     * presentations map to null and so match each other.
     */
    private boolean allSameText(List<DiagramItem> selected) {
        TextPresentation base = asTextPresentation(selected.get(0));
        for (int i = 1; i < selected.size(); i++) {
            if (base != asTextPresentation(selected.get(i))) {
                return false;
            }
        }
        return true;        
    }

	/**
	 * Returns null for a non-item, a null model or a presentation that is not text; a
	 * DiagramItem's model must be a DiagramModelObject for the cast.
	 */
	private TextPresentation asTextPresentation(Object i){
		if(i instanceof DiagramItem){
			DiagramModelObject model =
                (DiagramModelObject)((DiagramItem)i).getModel();
        	if(model == null){return null;}
            Presentation pres = model.getPresentation();
    		if(pres instanceof TextPresentation){
                return (TextPresentation) pres;
            }
    	}
		return null;
    }

    /**
     * パス表示項目のチェック状態を設定
     * 
     * @param popup
     * @param presentation
     * 			対象のプレゼンテーション
     */
    private void addPathItems(PopupWidget popup, JomtPresentation presentation) {
    	// Depth 0, 1 and 2 check none, one level up and full; any other depth leaves all three
    	// unchecked, and presentations that cannot change path visibility leave the items as they
    	// are.
    	if (presentation instanceof PathVisibilityChangeable ) {
        	PathVisibilityChangeable pathVisible = (PathVisibilityChangeable)presentation;
          
            	int pathDepth = pathVisible.getPathVisibility();

            	setChecked(popup, "ShowPathNone", pathDepth == 0);
            	setChecked(popup, "ShowPathUpOneLevel", pathDepth == 1);
            	setChecked(popup, "ShowPathFull", pathDepth == 2);        	        	
        }
    }
    
    /**
     * Unchecks all three path items, used for plural popups where no single depth applies.
     */
    private void clearPathItems(PopupWidget popup) {
            	setChecked(popup, "ShowPathNone", false);
            	setChecked(popup, "ShowPathUpOneLevel", false);
            	setChecked(popup, "ShowPathFull", false);                       	
    }

}
