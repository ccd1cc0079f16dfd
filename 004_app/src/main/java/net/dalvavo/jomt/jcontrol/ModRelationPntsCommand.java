/*
 * Moves one or both ends of a binary relation drawn on a UML diagram, optionally replaces its bend
 * points, and rewires the UML model element behind the line so that it matches the new ends. A
 * caller fills the fields through the setters (relation, new source and target presentations,
 * anchor coordinates, points, label, path offset, model element) and then calls execute, which
 * reads them all. Execute picks a check and a reconnect method by the kind of model link, or by
 * the presentation kind when there is no model link, then refreshes the diagram, applies the
 * points and detaches the ends. Every rejected check or caught exception aborts the model editor
 * transaction, and only a ModelException sets the flag that isFailed reports.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppRegistry;
import app.ui.property.AssociationUtil;
import app.menu.handlers.CommandException;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.CommandRunner;
import app.ui.property.ConnectorUtil;
import app.ui.property.ContainerResolver;
import app.ui.property.DependencyUtil;
import app.ui.property.DiagramHolder;
import net.dalvavo.jmodel.DiagramUtil;
import app.ui.property.FeatureUtil;
import net.dalvavo.jmodel.LifelineUtil;
import app.ui.property.MessageListUtil;
import app.ui.property.MessageUpdater;
import app.ui.property.ModelQuery;
import app.ui.property.PackageUtil;
import app.ui.property.PartitionUtil;
import app.ui.property.TransitionRules;
import app.ui.property.VertexUtil;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.emf.common.ecore.ModelState;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ArtifactPresentation;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.ContainmentGroupPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.ForkPresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.InputPinPresentation;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.JoinPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.JunctionPointPresentation;
import net.dalvavo.jmodel.MMLinkPresentation;
import net.dalvavo.jmodel.ModelHolder;
import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.OutputPinPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.PresentationHelper;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.TransitionPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.ControlFlow;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InformationFlow;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageEnd;
import org.eclipse.uml2.uml.MessageSort;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.ObjectFlow;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Usage;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.uml2.uml.util.UMLSwitch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModRelationPntsCommand extends Command2 {

	/**
	 * Line being edited; execute returns at once, before touching any transaction, when this is
	 * null or the model editor no longer knows it.
	 */
	protected BinaryRelationPresentation relation = null;
	/**
	 * Taken from the relation by execute; reconnectConnector reads it to decide whether a
	 * communication diagram must be updated afterwards.
	 */
	protected UMLDiagram diagram = null;
	/**
	 * Replacement bend points built by setPoints; null leaves the current bend points alone, and
	 * for an MMLinkPresentation only the first point is used, as the label position.
	 */
	protected List<GeomPoint> points = null;
	/**
	 * Anchor coordinates that are written to the relation whenever its source end is reconnected;
	 * targetX and targetY play the same role for the target end.
	 */
	protected double sourceX;
	protected double sourceY;
	protected double targetX;
	protected double targetY;
	/**
	 * New end presentations; a null field means that end is not being moved, and when both are
	 * null execute skips reconnection and only applies the points.
	 */
	protected JomtPresentation sourcePresentation = null;
	protected JomtPresentation targetPresentation = null;
	/**
	 * Key handed to MMLinkPresentation.setLabelPoint together with the first point.
	 */
	protected String label;

	/**
	 * Set only in the ModelException handler of execute; rejected checks and other exceptions
	 * leave it false.
	 */
	protected boolean failed;

	/**
	 * Fetched from the session at the start of execute and then used for transactions and delete
	 * commands, so the methods that use it depend on execute having run first.
	 */
	private ElementFilter modelEditor;

	/**
	 * Element that a note anchor is attached to at its target end; attachComment only uses it when
	 * it is a UML Element.
	 */
	private EObject modelElement;

	/**
	 * -1 means no offset; when it is set and the new target is a PathPresentation, attachComment
	 * uses it as the target point's x with 0.5 as y.
	 */
	private double pathOffset = -1;

	private static final Logger logger = LoggerFactory.getLogger(ModRelationPntsCommand.class);

	public void setModelElement(EObject modelElement) {
		this.modelElement = modelElement;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRelation(BinaryRelationPresentation relation) {
		this.relation = relation;
	}

	/**
	 * Builds a new list so later edits to the caller's list do not reach the command; GeomPoint
	 * entries are kept as they are and any other Point2D2 is turned into a new GeomPoint, while a
	 * null argument clears the points.
	 */
	public void setPoints(List<? extends Point2D2> points) {
		if (points == null) {
			this.points = null;
			return;
		}
		this.points = new ArrayList<GeomPoint>(points.size());
		for (Point2D2 point : points) {
			this.points.add(point instanceof GeomPoint ? (GeomPoint) point : new GeomPoint(point));
		}
	}

	public void setSourcePoint(double sourceX, double sourceY) {
		this.sourceX = sourceX;
		this.sourceY = sourceY;
	}

	public void setTargetPoint(double targetX, double targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}

	public void setSourcePresentation(JomtPresentation sourcePresentation) {
		this.sourcePresentation = sourcePresentation;
	}

	public void setTargetPresentation(JomtPresentation targetPresentation) {
		this.targetPresentation = targetPresentation;
	}

	/**
	 * Runs the whole move: validation and reconnection happen only when at least one end
	 * presentation was set, each branch that rejects the move aborts the transaction and returns,
	 * and the bend points, detaching and transaction end follow only on success.
	 */
	@Override
	public void execute() {

		modelEditor = AppRegistry.instance.getSession().modelEditor;

		try {
			// An existence check on both the relation and its diagram lets a command built for a
			// line that has since been removed end quietly.
			if (relation == null || !modelEditor.exists(relation)) {
				return;
			}

			diagram = relation.getDiagram();
			if (diagram == null || !modelEditor.exists(diagram)) {
				return;
			}

			try {
				// The transaction is opened only when the useTransaction flag is set, while every
				// failure path below calls abortTransaction regardless.
				if (useTransaction) {
					modelEditor.beginTransaction();
				}

				if (sourcePresentation != null || targetPresentation != null) {

					// The branch order decides the handling: an AssociationClass reaches the
					// Association branch, every Usage and InterfaceRealization reaches the
					// Dependency branch, and a model kind not listed here is rejected.
					EObject modelLink = relation.getModel();
					if (modelLink instanceof Transition) {
						// The pin rule is checked before the start-state rule, and both run before
						// any model change, so a rejection here leaves the transition untouched.
						if (!checkPinConnection()) {
							modelEditor.abortTransaction();
							return;
						}
						if (!checkTransitionStart()) {
							modelEditor.abortTransaction();
							return;
						}
						reconnectTransition((Transition) modelLink);
					} else if (modelLink instanceof Connector) {
						// Connectors between lifelines skip the endpoint and validity checks and
						// go through their own reconnection, which also moves the attached
						// messages.
						if (ConnectorUtil.isLifelineConnector((Connector)modelLink)) {
							reconnectConnector((Connector) modelLink);
						} else {
							if (!checkConnectorEndpoints()) {
								modelEditor.abortTransaction();
								return;
							}
							if (!isConnectorValid((Connector) modelLink)) {
								ErrorLogger.showMessage("uml", "invalid_connector.message");
								modelEditor.abortTransaction();
								return;
							}
							reconnectConnectorEnds((Connector) modelLink);
						}
					} else if (modelLink instanceof Association) {
						if (!checkAssociationEndpoints()) {
							modelEditor.abortTransaction();
							return;
						}
						// The two protected hooks run after reconnectAssociation, so an override
						// already sees the member end types changed.
						reconnectAssociation((Association) modelLink);
						updateAssociation((Association)modelLink);
						reconnectAssociationEnds((Association) modelLink);
					} else if (modelLink instanceof InstanceSpecification) {
						reconnectInstanceLink((InstanceSpecification) modelLink);
					} else if (modelLink instanceof Generalization) {
						if (!checkGeneralization()) {
							modelEditor.abortTransaction();
							return; // 不正な移動なので復帰
						}
						reconnectGeneralization((Generalization) modelLink);
					} else if (modelLink instanceof Dependency) {
						// A Usage gets its client and supplier pair checked here, before the
						// general dependency check that every Dependency passes through.
						if ((modelLink instanceof Usage) && !checkDependencyEndpoints((Dependency) modelLink)) {
							modelEditor.abortTransaction();
							return; // 不正な移動なので復帰
						}
						if (!checkDependency((Dependency) modelLink)) {
							modelEditor.abortTransaction();
							return; // 不正な移動なので復帰
						}
						reconnectDependency((Dependency) modelLink);
					} else if (modelLink instanceof Include) {
						if (!checkUseCaseLink()) {
							ErrorLogger.showMessage("uml", "invalid_include.message");
							modelEditor.abortTransaction();
							return; // 不正な移動なので復帰
						}
						reconnectInclude((Include) modelLink);
					} else if (modelLink instanceof Extend) {
						if (!checkUseCaseLink()) {
							ErrorLogger.showMessage("uml", "invalid_extend.message");
							modelEditor.abortTransaction();
							return; // 不正な移動なので復帰
						}
						reconnectExtend((Extend) modelLink);
					} else if (modelLink instanceof TemplateBinding) {
						if (!checkTemplateBinding()) {
							modelEditor.abortTransaction();
							return; // 不正な移動なので復帰
						}
						reconnectTemplateBinding((TemplateBinding) modelLink);
					} else if (modelLink instanceof ControlFlow) {
						if (!checkControlFlowEnds()) {
							modelEditor.abortTransaction();
							return; // 不正な移動なので復帰
						}
						reconnectControlFlow((ControlFlow) modelLink);
					} else if (modelLink instanceof ObjectFlow) {
						if (!checkObjectFlowEnds()) {
							modelEditor.abortTransaction();
							return; // 不正な移動なので復帰
						}
						reconnectObjectFlow((ObjectFlow) modelLink);
					} else if (modelLink instanceof InformationFlow) {
						reconnectInformationFlow((InformationFlow) modelLink);
					} else if (modelLink != null) {
						modelEditor.abortTransaction();
						return;
					} else {
						// No model link: the line exists only on the diagram, so the handling is
						// chosen by the presentation class.
						if (this.relation instanceof NoteAnchorPresentation) {
							if (isSameEndpoint()) {
								modelEditor.abortTransaction();
								return;
							}
							NoteAnchorPresentation note = (NoteAnchorPresentation) this.relation;
							// If the note's model is not a Comment the cast throws
							// ClassCastException, which the handler below turns into a silent
							// abort.
							attachComment(Comment.class.cast(note.getNotePresentation().getModel()));
						} else if (this.relation instanceof MMLinkPresentation) {
							if (isSameEndpoint()) {
								modelEditor.abortTransaction();
								return;
							}
							reconnectMMLink((MMLinkPresentation) this.relation);
						} else if (this.relation instanceof ContainmentPresentation) {
							if (!checkContainment((ContainmentPresentation) this.relation)) {
								modelEditor.abortTransaction();
								return;
							}
							reconnectContainment((ContainmentPresentation) this.relation);
						} else {
							// Any other model-less line only has its end presentations and anchor
							// points replaced.
							updateEndpoints();
						}
					}

					// Runs after every successful reconnection so that other lines showing the
					// same model link are compared with the new ends.
					refreshRelations(modelLink);

				}

				// For an MMLinkPresentation only points.get(0) is used; an empty list throws
				// there, and the outer handler logs it and aborts.
				if (points != null) {
					if (this.relation instanceof MMLinkPresentation) {
						((MMLinkPresentation) this.relation).setLabelPoint(label, points.get(0));
					} else {
						// Bend points are replaced as a whole, not merged, so the caller must pass
						// the full new route.
						relation.getBendPoints().clear();
						relation.getBendPoints().addAll(points);
					}
				}

				// Runs even when only the points changed, and reads the relation's current ends,
				// so after a reconnect it acts on the new ends.
				detachPresentations();

				if (relation.getModel() instanceof Dependency) {
					logger.debug("Dependencyに対する処理をスキップしました。");
				}

				if (useTransaction) {
					modelEditor.endTransaction();
				}
			} catch (ModelException error) {
				ErrorLogger.handle(error);
				modelEditor.abortTransaction();
				failed = true;
				return;
			} catch (CommandException commandError) {
				ErrorLogger.showMessage("uml", commandError.getMessage());
				modelEditor.abortTransaction();
				return;
			} catch (ClassCastException cce) {
				// 本コマンドで使用している型キャストで、意図する型に
				// 変換されない場合に発生する。
				modelEditor.abortTransaction();
				return;
			}
		} catch (Exception ex) {
			ErrorLogger.handle(ex);
			modelEditor.abortTransaction();
			return;
		}
	}

	/**
	 * The rule for moving a containment line belongs to NoteAnchorHelper.canReconnect, which gets
	 * both new ends.
	 */
	protected boolean checkContainment(ContainmentPresentation prs) {
		return NoteAnchorHelper.canReconnect(prs, sourcePresentation, targetPresentation);
	}

	/**
	 * Two rules for transitions: an activity parameter node that already has incoming edges cannot
	 * become the new source (and one with outgoing edges cannot become the new target), and on a
	 * state chart diagram that is not an activity diagram a different initial pseudostate that
	 * already has an outgoing transition cannot become the source.
	 */
	private boolean checkTransitionStart() {
		if (relation instanceof TransitionPresentation &&
				((targetPresentation==null && sourcePresentation instanceof ActivityParameterNodePresentation && ((ActivityParameterNodePresentation)sourcePresentation).hasIncomings()) ||
				 (sourcePresentation==null && targetPresentation instanceof ActivityParameterNodePresentation && ((ActivityParameterNodePresentation)targetPresentation).hasOutgoings()))) {
			ErrorLogger.showMessage("uml", "cannot_create_transition_start_from_activity_parameternode_with_incomming.message");
			return false;
		}
		// The check on the current source presentation lets a transition keep its own initial
		// state, whose outgoing list already contains it.
		if (relation.getDiagram() instanceof UMLStateChartDiagram &&
			    !(relation.getDiagram() instanceof UMLActivityDiagram) &&
				sourcePresentation != null &&
				sourcePresentation.getModel() instanceof Pseudostate &&
				PseudostateKind.INITIAL_LITERAL.equals(((Pseudostate)sourcePresentation.getModel()).getKind()) &&
				sourcePresentation != relation.getSourcePresentation() &&
				!((Pseudostate)sourcePresentation.getModel()).getOutgoings().isEmpty()) {
			ErrorLogger.showMessage("uml", "cannot_create_multiple_transition_start_from_initial_state.message");
			return false;
		}
		return true;
	}

	/**
	 * Does nothing in this class; it is called only from the Association branch of execute,
	 * between reconnectAssociation and reconnectAssociationEnds.
	 */
	protected void updateAssociation(Association association) {

	}

	/**
	 * Does nothing in this class; it is the last step of the Association branch of execute.
	 */
	protected void reconnectAssociationEnds(Association association) {

	}

	/**
	 * Clears both anchors of each end whose model ModelUtil.isDetachable accepts; ends with other
	 * models keep their anchors.
	 */
	private void detachPresentations() {
		Presentation source = relation.getSourcePresentation();
		Presentation target = relation.getTargetPresentation();

		if (source != null && ModelUtil.isDetachable(source.getModel())) {
			source.setAnchors(null, null);
		}
		if (target != null && ModelUtil.isDetachable(target.getModel())) {
			target.setAnchors(null, null);
		}
	}

	/**
	 * A moved end must be a UseCase and must not be the model of the relation's current opposite
	 * end; for example, dragging the source of an include onto its own target use case returns
	 * false.
	 */
	private boolean checkUseCaseLink() {
		Presentation source = relation.getSourcePresentation();
		Presentation target = relation.getTargetPresentation();
		// The comparisons use the relation's old ends, so when both ends move each new end is
		// checked against the other old end, not against the other new end.
		if (sourcePresentation != null) {
			EObject element = sourcePresentation.getModel();

			if (!(element instanceof UseCase) || element == target.getModel()) {
				return false;
			}
		}

		if (targetPresentation != null) {
			EObject element = targetPresentation.getModel();

			if (!(element instanceof UseCase) || element == source.getModel()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Re-attaches a note anchor: the comment side changes only when the new source is a different
	 * presentation whose model is a Comment, and the annotated side changes only when modelElement
	 * is an Element and differs from the current annotation or is shown by a different
	 * presentation.
	 */
	private void attachComment(Comment comment) {
		NoteAnchorPresentation relation = (NoteAnchorPresentation) this.relation;
		if (sourcePresentation != null) {
			if (sourcePresentation != relation.getSourcePresentation() && sourcePresentation.getModel() instanceof Comment) {
				// The old annotation is removed before the new one is added, so the annotated
				// element is not left listed on the comment it was moved away from.
				NoteAnchorHelper.removeAnnotation(relation, comment);
				Comment.class.cast(sourcePresentation.getModel()).getAnnotatedElements().add(relation.getAnnotatedElement());
				relation.setSourcePresentation(sourcePresentation);
			}
			// The anchor point is updated even when the source presentation itself did not change.
			relation.setSourcePoint(sourceX, sourceY);
		}

		if (targetPresentation != null) {
			if (modelElement instanceof Element &&
					(targetPresentation != relation.getTargetPresentation() || modelElement != relation.getAnnotatedElement())) {
				NoteAnchorHelper.removeAnnotation(relation, comment);
				Element element = Element.class.cast(modelElement);
				comment.getAnnotatedElements().add(element);
				relation.setTargetPresentation(targetPresentation);
				relation.setAnnotatedElement(element);
			}
			// On a path target the anchor is stored as the pathOffset with a fixed 0.5 instead of
			// the dropped coordinates.
			if (targetPresentation instanceof PathPresentation && pathOffset != -1) {
				relation.setTargetPoint(pathOffset, 0.5);
			} else {
				relation.setTargetPoint(targetX, targetY);
			}
		}
	}

	/**
	 * Compares the ends the line would have after the move, each new presentation replacing the
	 * old one only where it is set; for example, moving only the source onto the presentation that
	 * is already the target returns true.
	 */
	private boolean isSameEndpoint() {
		JomtPresentation sourceElement = relation.getSourcePresentation();
		JomtPresentation targetElement = relation.getTargetPresentation();
		if (sourcePresentation != null) {
			sourceElement = sourcePresentation;
		}
		if (targetPresentation != null) {
			targetElement = targetPresentation;
		}
		if (sourceElement == targetElement) {
			return true;
		}
		return false;
	}

	/**
	 * Scans every presentation of DiagramHolder.current and triggers one full refresh of the
	 * holder as soon as some line no longer matches the model; note anchors and MMLinks are
	 * skipped, since they have no model link to compare.
	 */
	protected void refreshRelations(EObject linkModel) {

		ModelHolder classifierHolder = DiagramHolder.current;
		Presentation[] holderPresentations = PresentationHelper.getPresentations(classifierHolder);

		for (int j = 0; j < holderPresentations.length; j++) {

			if (!(holderPresentations[j] instanceof BinaryRelationPresentation)) {
				continue;
			}

			if (holderPresentations[j] instanceof NoteAnchorPresentation) {
				continue;
			}
			if (holderPresentations[j] instanceof MMLinkPresentation) {
				continue;
			}

			BinaryRelationPresentation relation = (BinaryRelationPresentation) holderPresentations[j];
			Presentation source = relation.getSourcePresentation();
			Presentation target = relation.getTargetPresentation();
			// A containment line matches when the child's model is still contained by the parent's
			// model; the first mismatch refreshes and breaks out of the scan.
			if (relation instanceof ContainmentPresentation) {
				if (((ContainmentPresentation) relation).getChildPresentation().getModel().eContainer() != ((ContainmentPresentation) relation)
						.getParentPresentation().getModel()) {
					// The property change is fired with the holder's inverted isEmpty state as the
					// old value and false as the new one, before the holder is refreshed.
					classifierHolder.firePropertyChange("isEntity", !classifierHolder.isEmpty(), false);
					classifierHolder.refresh();
					break;
				}
			} else {
				// For other lines, every presentation of the same model must show the same pair of
				// end models; any one that differs refreshes and ends the scan.
				List relations = NoteAnchorHelper.getPresentations(relation.getModel());
				for (int i = 0; i < relations.size(); i++) {
					if (!(relations.get(i) instanceof BinaryRelationPresentation)) {
						continue;
					}
					BinaryRelationPresentation modelRelation = (BinaryRelationPresentation) relations.get(i);
					Presentation from = modelRelation.getSourcePresentation();
					Presentation to = modelRelation.getTargetPresentation();
					if (from.getModel() != source.getModel() || to.getModel() != target.getModel()) {
						classifierHolder.firePropertyChange("isEntity", !classifierHolder.isEmpty(), false);
						classifierHolder.refresh();
						return;
					}
				}
			}
		}
	}

	/**
	 * Validates a move against the old ends: forbidden classifier or package and node pairs are
	 * rejected, a new end must sit at the same getLevel as the end it replaces, and a new
	 * presentation of the same model falls through to the duplicate check; for example, moving a
	 * source from a level 0 shape to a level 1 shape returns false.
	 */
	protected boolean checkEndpoints() {

		Presentation sourceElement = relation.getSourcePresentation();

		// The old source is paired with the new target and below the old target with the new
		// source, so each check looks at the pair of ends the line would join.
		if( isForbiddenPair(sourceElement, targetPresentation)) {
			return false;
		}
		int sourceAlt = 0;
		if (sourceElement instanceof JomtPresentation) {
			sourceAlt = ((JomtPresentation) sourceElement).getLevel();
		}

		Presentation targetElement = relation.getTargetPresentation();

		if(isForbiddenPair(targetElement, sourcePresentation)) {
			return false;
		}
		int targetAlt = 0;
		if (targetElement instanceof JomtPresentation) {
			targetAlt = ((JomtPresentation) targetElement).getLevel();
		}

		boolean isSameTarget = false;

		if (sourcePresentation != null) {
			// Dropping an end on the presentation it already uses is accepted at once, without
			// checking the other end.
			if (sourcePresentation == sourceElement) {
				return true;
			}
			// A different presentation of the same model element would draw a second line for the
			// same link, so only the duplicate rule decides then.
			if (sourcePresentation.getModel() == sourceElement.getModel()) {
				isSameTarget = true;
			}
			if (sourcePresentation.getLevel() != sourceAlt) {
				return false;
			}
		}

		if (targetPresentation != null) {
			if (targetPresentation == targetElement) {
				return true;
			}
			if (targetPresentation.getModel() == targetElement.getModel()) {
				isSameTarget = true;
			}
			if (targetPresentation.getLevel() != targetAlt) {
				return false;
			}
		}

		if (isSameTarget) {
			return checkDuplicateRelation();
		}

		// The kept end's model is passed as client and the moved end's model as supplier; both
		// casts to NamedElement throw ClassCastException for other models.
		if (sourcePresentation != null && sourcePresentation != sourceElement && isRelationForbidden((NamedElement) targetElement.getModel(), (NamedElement) sourcePresentation.getModel())) {
			return false;
		}

		if (targetPresentation != null && targetPresentation != targetElement && isRelationForbidden((NamedElement) targetPresentation.getModel(), (NamedElement) sourceElement.getModel())) {
			return false;
		}

		return true;
	}

	/**
	 * Only Usage and Realization links have a forbidden client and supplier rule, and
	 * DependencyUtil.isForbidden is told with its last argument which of the two it is; every
	 * other link kind returns false.
	 */
	private boolean isRelationForbidden(NamedElement client, NamedElement supplier) {
		EObject modelLink = relation.getModel();
		if (modelLink instanceof Usage) {
			return DependencyUtil.isForbidden(client, supplier, false);
		}
		if (modelLink instanceof Realization) {
			return DependencyUtil.isForbidden(client, supplier, true);
		}

		return false;
	}

	/**
	 * Looks through all presentations of the same model for a line that already joins the new end
	 * and the kept end in either direction; one such line returns false.
	 */
	private boolean checkDuplicateRelation() {
		JomtPresentation sourceElement = relation.getSourcePresentation();
		JomtPresentation targetElement = relation.getTargetPresentation();

		List relations = NoteAnchorHelper.getPresentations(relation.getModel());
		JomtPresentation from;
		JomtPresentation to;

		if (sourcePresentation != null) {
			Iterable<BinaryRelationPresentation> relationPresentations = Iterables.filter(relations, BinaryRelationPresentation.class);
			for (BinaryRelationPresentation relationPresentation : relationPresentations) {
				from = relationPresentation.getSourcePresentation();
				to = relationPresentation.getTargetPresentation();
				if ((from == sourcePresentation && to == targetElement) || (from == targetElement && to == sourcePresentation)) {
					return false;
				}
			}
		}

		if (targetPresentation != null) {
			Iterable<BinaryRelationPresentation> relationPresentations = Iterables.filter(relations, BinaryRelationPresentation.class);
			for (BinaryRelationPresentation relationPresentation : relationPresentations) {
				from = relationPresentation.getSourcePresentation();
				to = relationPresentation.getTargetPresentation();
				if ((from == targetPresentation && to == sourceElement) || (from == sourceElement && to == targetPresentation)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Checks a generalization move: each new end must be a Classifier that is not a Behavior; a
	 * missing end is filled from the current general for the source and the current specific for
	 * the target, and an unchanged pair is always accepted.
	 */
	private boolean checkGeneralization() {
		EObject model = relation.getModel();
		if (model == null || !(model instanceof Generalization)) {
			return false;
		}

		Generalization generalization = Generalization.class.cast(model);

		Classifier general = generalization.getGeneral();
		Classifier specific = generalization.getSpecific();

		Classifier source = null;
		if (sourcePresentation != null) {
			EObject sourceModel = sourcePresentation.getModel();
			if (sourceModel == null || !(sourceModel instanceof Classifier) || sourceModel instanceof Behavior) {
				return false;
			}
			source = Classifier.class.cast(sourceModel);
		}

		Classifier target = null;
		if (targetPresentation != null) {
			EObject targetModel = targetPresentation.getModel();
			if (targetModel == null || !(targetModel instanceof Classifier) || targetModel instanceof Behavior) {
				return false;
			}
			target = Classifier.class.cast(targetModel);
		}

		// With no new presentation on either side there is nothing to move, so the check fails.
		if (source == null) {
			if (target == null) {
				return false;
			}
			source = general;
		}
		if (target == null) {
			target = specific;
		}
		if (source == general && target == specific) {
			return true;
		}
		return isGeneralizationChangeValid(source, target);
	}

	/**
	 * Rejects making a classifier its own parent and a link that target.parents() already
	 * contains; for example, if B already specializes A, moving another generalization so that it
	 * runs from A to B returns false.
	 */
	protected boolean isGeneralizationChangeValid(Classifier source, Classifier target) {
		if (source == target) {
			return false;
		}
		if (target.parents().contains(source)) {
			return false;
		}
		return true;
	}

	/**
	 * The source vertex decides which region owns the transition, so moving the source into
	 * another region also moves the transition there.
	 */
	private void reconnectTransition(final Transition transitionLink) {

		if (sourcePresentation != null) {
			Vertex sourceVertex = (Vertex) sourcePresentation.getModel();
			transitionLink.setSource(sourceVertex);
			Region region = VertexUtil.getRegion(sourceVertex);
			if (region != null && !region.equals(transitionLink.getContainer())) {
				transitionLink.setContainer(region);
			}
			relation.setSourcePresentation(sourcePresentation);
			relation.setSourcePoint(sourceX, sourceY);
		}

		if (targetPresentation != null) {
			transitionLink.setTarget((Vertex) targetPresentation.getModel());
			relation.setTargetPresentation(targetPresentation);
			relation.setTargetPoint(targetX, targetY);
		}

		// Both ends are validated after the model has changed, so their counts include this
		// transition; a broken rule throws CommandException, which execute catches and aborts.
		validateTransitionEnd(transitionLink.getSource());
		validateTransitionEnd(transitionLink.getTarget());
	}

	/**
	 * Sets the new source and target nodes; the casts throw ClassCastException when the new model
	 * is not an ActivityNode.
	 */
	private void reconnectControlFlow(final ControlFlow controlFlow) {

		if (sourcePresentation != null) {
			ActivityNode sourceVertex = (ActivityNode) sourcePresentation.getModel();
			controlFlow.setSource(sourceVertex);
			relation.setSourcePresentation(sourcePresentation);
			relation.setSourcePoint(sourceX, sourceY);
		}

		if (targetPresentation != null) {
			controlFlow.setTarget((ActivityNode) targetPresentation.getModel());
			relation.setTargetPresentation(targetPresentation);
			relation.setTargetPoint(targetX, targetY);
		}

		// アクティビティパーティションの対応
		ECollections.setEList(controlFlow.getInPartitions(), PartitionUtil.getPartitions(controlFlow));
	}

	/**
	 * Same steps as reconnectControlFlow for an object flow, including recomputing its partitions
	 * once both ends are set.
	 */
	private void reconnectObjectFlow(final ObjectFlow objectFlow) {
		if (sourcePresentation != null) {
			ActivityNode sourceVertex = (ActivityNode) sourcePresentation.getModel();
			objectFlow.setSource(sourceVertex);
			relation.setSourcePresentation(sourcePresentation);
			relation.setSourcePoint(sourceX, sourceY);
		}

		if (targetPresentation != null) {
			objectFlow.setTarget((ActivityNode) targetPresentation.getModel());
			relation.setTargetPresentation(targetPresentation);
			relation.setTargetPoint(targetX, targetY);
		}

		// アクティビティパーティションの対応
		ECollections.setEList(objectFlow.getInPartitions(), PartitionUtil.getPartitions(objectFlow));
	}

	/**
	 * The source presentation supplies the general and the target the specific; the UMLSwitch only
	 * acts when the new model is a Classifier, so any other model leaves that end unchanged.
	 */
	protected void reconnectGeneralization(final Generalization generalization) {

		// The old general and specific are read before any change so that onGeneralizationChanged
		// receives the values from before the move.
		final Classifier general = generalization.getGeneral();
		if (sourcePresentation != null) {

			new UMLSwitch<Classifier>() {
				public Classifier applyGeneral(Classifier object) {
					// A changed end first removes the other presentations of this generalization,
					// since they would show the old pair.
					if (general != object) {
						deleteGeneralization(generalization);
					}
					generalization.setGeneral(object);

					// General
					GeneralizationPresentation presentation = (GeneralizationPresentation) relation;
					GeneralizationGroupPresentation generalizationGroup = presentation.getGroup();
					// The line leaves its generalization group, and a group left with fewer than
					// two members is deleted through a separate command.
					presentation.setGroup((GeneralizationGroupPresentation) null);

					if (generalizationGroup != null && generalizationGroup.getMembers().size() < 2) {
						CommandRunner.run(CommandFactory.createDeleteCommand(modelEditor.getDomain(),
								generalizationGroup));
					}

					relation.setSourcePresentation(sourcePresentation);
					relation.setSourcePoint(sourceX, sourceY);
					return null;
				}

				public Classifier caseClassifier(Classifier object) {
					return applyGeneral(object);
				}
			}.doSwitch(sourcePresentation.getModel());
		}

		final Classifier specific = generalization.getSpecific();
		if (targetPresentation != null) {

			new UMLSwitch<Classifier>() {
				public Classifier applySpecific(Classifier object) {
					if (specific != object) {
						deleteGeneralization(generalization);
					}
					generalization.setSpecific(object);
					relation.setTargetPresentation(targetPresentation);
					relation.setTargetPoint(targetX, targetY);
					return null;
				}

				public Classifier caseClassifier(Classifier object) {
					return applySpecific(object);
				}
			}.doSwitch(targetPresentation.getModel());
		}

		onGeneralizationChanged(general, specific);
	}

	/**
	 * Subclass could override this method to perform some operation after
	 * changing Generalization.
	 * 
	 * @param oldGeneral
	 *            old general classifier
	 * @param oldSpecific
	 *            old specific classifier
	 */
	protected void onGeneralizationChanged(Classifier oldGeneral, Classifier oldSpecific) {

	}

	/**
	 * Deletes every presentation of the element that is a binary relation other than the line
	 * being edited, in one delete command on the editing domain; a failure is only logged, so the
	 * move goes on.
	 */
	@Deprecated
	protected void deleteElementModels(Element element) {
		List deleteBinaryPresentations = (List) NoteAnchorHelper.getPresentations(element).stream().filter(
				presentation -> (presentation != relation && (presentation instanceof BinaryRelationPresentation)))
				.collect(Collectors.toList());
		try {
			EditingDomain domain = ((ElementFilter) AppRegistry.instance.getSession().modelEditor).getDomain();
			CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, deleteBinaryPresentations));
		} catch (InterruptedException | RollbackException e) {
			logger.error("Cannot delete models", e);
		}
	}

	/**
	 * The delete helpers for generalizations, includes, extends and associations all forward to
	 * deleteElementModels.
	 */
	private void deleteGeneralization(Generalization generalization) {
		deleteElementModels(generalization);
	}

	private void deleteInclude(Include include) {
		deleteElementModels(include);
	}

	private void deleteExtend(Extend extend) {
		deleteElementModels(extend);
	}

	private void deleteAssociation(Association association) {
		deleteElementModels(association);
	}

	/**
	 * Deletes only the association path presentations of the association class, except the edited
	 * line, and logs a failure instead of stopping the move.
	 */
	@Deprecated
	private void deleteAssociationClass(AssociationClass association) {
		List<AssociationPathPresentation> deletePresentations = findAssociationPaths(association).stream()
				.filter(presentation -> presentation != relation).collect(Collectors.toList());

		ElementFilter modelEditor = AppRegistry.instance.getSession().modelEditor;
		try {
			EditingDomain domain = modelEditor.getDomain();
			CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, deletePresentations));
		} catch (InterruptedException | RollbackException e) {
			logger.error("Cannot delete models", e);
		}
	}

	/**
	 * Keeps the AssociationPathPresentation entries among all presentations of the association
	 * class, in list order.
	 */
	private List<AssociationPathPresentation> findAssociationPaths(AssociationClass association) {
		List<AssociationPathPresentation> presentations = new ArrayList<AssociationPathPresentation>();
		List associationRelations = NoteAnchorHelper.getPresentations(association);
		for (Object associationRelation : associationRelations) {
			if (associationRelation instanceof AssociationPathPresentation) {
				presentations.add(((AssociationPathPresentation) associationRelation));
			}
		}
		return presentations;
	}

	/**
	 * True when rel is an association path whose anchor list holds an anchor that points to clazz;
	 * each anchor is cast to AssociationClassAnchorPresentation, and anchors without an
	 * association class are skipped.
	 */
	private boolean hasAssociationClassAnchor(BinaryRelationPresentation rel, AssociationClassPresentation clazz) {
		AssociationPathPresentation associationPath = null;
		if (rel instanceof AssociationPathPresentation) {
			associationPath = (AssociationPathPresentation) rel;
		}
		if (associationPath != null) {
			List prsList = associationPath.getAnchors();
			if (prsList != null && prsList.size() > 0) {
				for (int i = 0; i < prsList.size(); i++) {
					AssociationClassPresentation associationClass = ((AssociationClassAnchorPresentation) prsList.get(i))
					        .getAssociationClass();
					if (associationClass != null) {
						if (associationClass.equals(clazz)) {
							return true;
						} else {
							continue;
						}
					}
				}
			}
		}

		return false;
	}

	protected void deleteDependency(Dependency dependency) {
		deleteElementModels(dependency);
	}

	/**
	 * Rewires a link drawn as an InstanceSpecification whose slot 0 holds the source instance and
	 * slot 1 the target instance; the slots are rewritten only when an end instance actually
	 * changes, and the link then moves into the source instance's nearest package.
	 */
	private void reconnectInstanceLink(InstanceSpecification linkModel) {
		InstanceSpecification sourceModel = null;
		InstanceSpecification targetModel = null;

		// This is computed before the presentations are replaced, because it compares the new
		// models with the instances held in the slots.
		boolean isEndChanged = isLinkEndChanged(linkModel);

		if (sourcePresentation != null) {
			sourceModel = (InstanceSpecification) (sourcePresentation.getModel());
			relation.setSourcePresentation(sourcePresentation);
			relation.setSourcePoint(sourceX, sourceY);
		}

		if (targetPresentation != null) {
			targetModel = (InstanceSpecification) (targetPresentation.getModel());
			relation.setTargetPresentation(targetPresentation);
			relation.setTargetPoint(targetX, targetY);
		}

		if (isEndChanged) {
			// An end that was not moved keeps the instance its slot already holds.
			if (sourceModel == null) {
				sourceModel = getSourceValue(linkModel).getInstance();
			}

			if (targetModel == null) {
				targetModel = getTargetValue(linkModel).getInstance();
			}

			InstanceValue sourceValue = getSourceValue(linkModel);
			InstanceValue targetValue = getTargetValue(linkModel);

			sourceValue.setInstance(sourceModel);
			targetValue.setInstance(targetModel);

			moveToOwningPackage(linkModel, sourceModel.getNearestPackage());
		}
	}

	/**
	 * True when a new end shows a different model than the instance in the matching slot; new ends
	 * that are null are ignored.
	 */
	private boolean isLinkEndChanged(InstanceSpecification linkModel) {
		InstanceValue sourceModel = getSourceValue(linkModel);
		InstanceValue targetModel = getTargetValue(linkModel);
		if (sourcePresentation != null) {
			if (!sourcePresentation.getModel().equals(sourceModel.getInstance())) {
				return true;
			}
		}
		if (targetPresentation != null) {
			if (!targetPresentation.getModel().equals(targetModel.getInstance())) {
				return true;
			}
		}
		return false;
	}

	private InstanceValue getSourceValue(InstanceSpecification linkModel) {
		return getEndValue(linkModel, 0);
	}

	private InstanceValue getTargetValue(InstanceSpecification linkModel) {
		return getEndValue(linkModel, 1);
	}

	/**
	 * Expects at least two slots and exactly one value in the chosen slot, and that value must be
	 * an InstanceValue; anything else throws IllegalStateException, which execute reports and
	 * aborts.
	 */
	private InstanceValue getEndValue(InstanceSpecification linkModel, int position) {
		if (linkModel == null) {
			throw new IllegalArgumentException("linkModel is null.");
		}

		EList<Slot> slots = linkModel.getSlots();
		int size = slots.size();
		if (size < 2) {
			throw new IllegalStateException("slots.size() = " + size);
		}

		Slot slot = slots.get(position);

		EList<ValueSpecification> valueSpecifications = slot.getValues();
		int listSize = valueSpecifications.size();
		if (listSize != 1) {
			throw new IllegalStateException("valueSpecifications.size() = " + listSize);
		}

		ValueSpecification valueSpecification = valueSpecifications.get(0);
		if (valueSpecification != null && (valueSpecification instanceof InstanceValue)) {
			return InstanceValue.class.cast(valueSpecification);
		}
		throw new IllegalStateException("valueSpecification is not InstanceValue");
	}

	/**
	 * The source presentation becomes the single supplier and the target presentation the single
	 * client; an end whose model was not already listed first removes the dependency's other
	 * presentations.
	 */
	protected void reconnectDependency(final Dependency dependency) {
		if (sourcePresentation != null) {

			List suppliers = dependency.getSuppliers();
			EObject supplierModel = sourcePresentation.getModel();
			if (!suppliers.contains(supplierModel)) {
				deleteDependency(dependency);
			}
			// The list is replaced only for a NamedElement model, so another model leaves the
			// suppliers as they were.
			if (supplierModel instanceof NamedElement) {
				suppliers.clear();
				suppliers.add((NamedElement) supplierModel);
			}
			// For an interface realization the contract follows the supplier, and the cast throws
			// ClassCastException when the new supplier is not an Interface.
			if (dependency instanceof InterfaceRealization) {
				((InterfaceRealization) dependency).setContract((Interface) supplierModel);
			}
			relation.setSourcePresentation(sourcePresentation);
			relation.setSourcePoint(sourceX, sourceY);
		}

		if (targetPresentation != null) {
			List clients = dependency.getClients();
			EObject clientModel = targetPresentation.getModel();
			// For interface realizations and usages a port at the client end stands for its type.
			if (dependency instanceof InterfaceRealization || dependency instanceof Usage) {
				clientModel = (clientModel instanceof Port) ? ((Port) clientModel).getType() : clientModel;
			}
			if (!clients.contains(clientModel)) {
				deleteDependency(dependency);
			}
			if (clientModel instanceof NamedElement) {
				clients.clear();
				clients.add((NamedElement) clientModel);
			}
			// The dependency moves into the client's package, so the owner follows the client end.
			moveToOwningPackage(dependency, clientModel);
			if (dependency instanceof InterfaceRealization) {
				((InterfaceRealization) dependency).setImplementingClassifier((BehavioredClassifier) clientModel);
			}
			relation.setTargetPresentation(targetPresentation);
			relation.setTargetPoint(targetX, targetY);
		}
	}

	/**
	 * The source presentation's model replaces the information targets and the target
	 * presentation's model replaces the information sources, and the flow then moves into the
	 * package that owns the latter.
	 */
	protected void reconnectInformationFlow(final InformationFlow flow) {
		if (sourcePresentation != null) {
			List informationTargets = flow.getInformationTargets();
			EObject targetModel = sourcePresentation.getModel();
			if (targetModel instanceof NamedElement) {
				informationTargets.clear();
				informationTargets.add((NamedElement) targetModel);
			}
			relation.setSourcePresentation(sourcePresentation);
			relation.setSourcePoint(sourceX, sourceY);
		}

		if (targetPresentation != null) {
			List informationSources = flow.getInformationSources();
			EObject sourceModel = targetPresentation.getModel();
			if (sourceModel instanceof NamedElement) {
				informationSources.clear();
				informationSources.add((NamedElement) sourceModel);
			}
			moveToOwningPackage(flow, sourceModel);
			relation.setTargetPresentation(targetPresentation);
			relation.setTargetPoint(targetX, targetY);
		}
	}

	/**
	 * データのパッケージ所属を変更する
	 */
	private void moveToOwningPackage(PackageableElement pe, EObject element) {
		// The owner is the element itself when it is a Package and otherwise its container; the
		// move happens only when that owner is a Package, differs from the current container and
		// is not read-only, so a class inside package P pulls the link into P.
		EObject currentPackage = pe.eContainer();
		EObject owningPackage = element instanceof org.eclipse.uml2.uml.Package ? element : element.eContainer();
		if (owningPackage instanceof org.eclipse.uml2.uml.Package && !owningPackage.equals(currentPackage)
				&& !ModelState.isReadOnly(owningPackage)) {
			((org.eclipse.uml2.uml.Package) owningPackage).getPackagedElements().add(pe);
		}
	}

	/**
	 * The source end sets the bound element and the target end sets the signature to the target's
	 * own template signature; each change removes the binding's other presentations first.
	 */
	private void reconnectTemplateBinding(final TemplateBinding templateBinding) {
		if (sourcePresentation != null) {
			if (templateBinding.getBoundElement() != sourcePresentation.getModel()) {
				deleteElementModels(templateBinding);
			}
			templateBinding.setBoundElement((TemplateableElement) sourcePresentation.getModel());
			relation.setSourcePresentation(sourcePresentation);
			relation.setSourcePoint(sourceX, sourceY);
		}

		if (targetPresentation != null) {

			TemplateSignature currentSignature = templateBinding.getSignature();
			TemplateSignature targetSignature = ((TemplateableElement) targetPresentation.getModel())
					.getOwnedTemplateSignature();

			if (currentSignature != targetSignature) {
				deleteElementModels(templateBinding);
			}

			templateBinding.setSignature(targetSignature);
			relation.setTargetPresentation(targetPresentation);
			relation.setTargetPoint(targetX, targetY);
		}
	}

	/**
	 * The source presentation becomes the addition and the target presentation the including case;
	 * a changed end first removes the include's other presentations.
	 */
	private void reconnectInclude(final Include inlcude) {
		if (sourcePresentation != null) {
			EObject targetModel = sourcePresentation.getModel();
			if (targetModel != null && targetModel instanceof UseCase) {
				if (inlcude.getAddition() != sourcePresentation.getModel()) {
					deleteInclude(inlcude);
				}
				inlcude.setAddition((UseCase) targetModel);
				relation.setSourcePresentation(sourcePresentation);
				relation.setSourcePoint(sourceX, sourceY);
			}
		}

		if (targetPresentation != null) {
			EObject sourceModel = targetPresentation.getModel();
			if (sourceModel != null || sourceModel instanceof UseCase) {
				if (inlcude.getIncludingCase() != targetPresentation.getModel()) {
					deleteInclude(inlcude);
				}
				inlcude.setIncludingCase((UseCase) sourceModel);
				relation.setTargetPresentation(targetPresentation);
				relation.setTargetPoint(targetX, targetY);
			}
		}
	}

	/**
	 * The source presentation becomes the extended case and the target presentation the extension;
	 * a changed end first removes the extend's other presentations.
	 */
	private void reconnectExtend(final Extend extend) {
		if (sourcePresentation != null) {
			EObject targetModel = sourcePresentation.getModel();
			if (targetModel != null && targetModel instanceof UseCase) {
				if (extend.getExtendedCase() != sourcePresentation.getModel()) {
					deleteExtend(extend);
				}
				extend.setExtendedCase((UseCase) targetModel);
				relation.setSourcePresentation(sourcePresentation);
				relation.setSourcePoint(sourceX, sourceY);
			}
		}

		if (targetPresentation != null) {
			EObject sourceModel = targetPresentation.getModel();
			if (sourceModel != null && sourceModel instanceof UseCase) {
				if (extend.getExtension() != targetPresentation.getModel()) {
					deleteExtend(extend);
				}
				extend.setExtension((UseCase) sourceModel);
				relation.setTargetPresentation(targetPresentation);
				relation.setTargetPoint(targetX, targetY);
			}
		}
	}

	/**
	 * The target end retypes member end 0 and the source end retypes member end 1; an end whose
	 * type already matches only gets its presentation and anchor updated.
	 */
	protected void reconnectAssociation(Association association) {
		if (targetPresentation != null) {

			Property memberEnd = association.getMemberEnds().get(0);

			if (memberEnd.getType() != targetPresentation.getModel()) {
				// For an association class, a new end that already shows this association ends the
				// method at once, which also skips the source end when the target is handled
				// first.
				if (association instanceof AssociationClass) {
					if (!isNotPresented(association, targetPresentation)) {
						return;
					}
					deleteAssociationClass((AssociationClass) association);
				} else {
					deleteAssociation(association);
				}

				// 接続しなおす場合にconnectorのtypeをクリアする
				clearConnectorTypes(association);

				// Part presentations of the opposite property are deleted before the type changes,
				// since they were typed by the old end.
				clearOppositeParts(memberEnd);

				Classifier targetClassifier = (Classifier) targetPresentation.getModel();
				AssociationUtil.changeEndType(association, memberEnd.getType(), targetClassifier, true);
			}
			if (relation != null) {
				relation.setTargetPresentation(targetPresentation);
				relation.setTargetPoint(targetX, targetY);
			}
		}

		if (sourcePresentation != null) {

			Property memberEnd = association.getMemberEnds().get(1);

			if (memberEnd.getType() != sourcePresentation.getModel()) {
				if (association instanceof AssociationClass) {
					if (!isNotPresented(association, sourcePresentation)) {
						return;
					}
					deleteAssociationClass((AssociationClass) association);
				} else {
					deleteAssociation(association);
				}

				// 接続しなおす場合にconnectorのtypeをクリアする
				clearConnectorTypes(association);

				clearOppositeParts(memberEnd);

				Classifier sourceClassifier = (Classifier) sourcePresentation.getModel();

				AssociationUtil.changeEndType(association, memberEnd.getType(), sourceClassifier, false);
				// Only the source side moves the association, so its package follows the
				// classifier at member end 1.
				moveToOwningPackage(association, sourcePresentation.getModel());
			}

			if (relation != null) {
				relation.setSourcePresentation(sourcePresentation);
				relation.setSourcePoint(sourceX, sourceY);
			}
		}
	}

	/**
	 * Only when at most one end moves: every Connector that refers to the association through a
	 * non-navigable inverse reference gets its type cleared. The connectors are collected first
	 * and changed afterwards, so the reference list is not modified while it is being read.
	 */
	private void clearConnectorTypes(Association association) {
		if (sourcePresentation == null || targetPresentation == null) {
			List<Connector> connectors = new ArrayList<Connector>();
			for (EStructuralFeature.Setting setting : UML2Util.getNonNavigableInverseReferences(association)) {
				EObject element = setting.getEObject();
				if (element instanceof Connector) {
					connectors.add((Connector) element);
				}
			}

			for (Connector connector : connectors) {
				connector.setType(null);
			}
		}
	}

	/**
	 * Deletes the part presentations shown for the property on the other side of this end; nothing
	 * happens when the end has no opposite.
	 */
	private void clearOppositeParts(Property memberEnd) {
		Property end = memberEnd.getOpposite();

		if (end != null) {
			Collection<Presentation> presentations = NoteAnchorHelper.getPresentations(end);
			List partPresentations = presentations.stream()
					.filter(presentation -> presentation instanceof PartPresentation)
					.collect(Collectors.toList());
			NoteAnchorHelper.deletePresentations(partPresentations);
		}
	}

	/**
	 * True when the given presentation is not among the presentations of the association.
	 */
	private boolean isNotPresented(Association association, JomtPresentation classifierPresentation) {
		List relations = NoteAnchorHelper.getPresentations(association);
		if (relations.contains(classifierPresentation)) {
			return false;
		}
		return true;
	}

	/**
	 * Reconnects a connector between lifelines: connector end 1 follows the source and end 0
	 * follows the target, and when an end changes its role the messages on the connector move from
	 * the lifeline of the old role to the new lifeline.
	 */
	private void reconnectConnector(Connector connector) {

		// The messages are collected before any role changes, so the list still holds the messages
		// of the old connector.
		List messageModels = MessageListUtil.toMessageList(ConnectorUtil.getMessages(connector));

		if (sourcePresentation != null) {
			ConnectorEnd sourceEnd = connector.getEnds().get(1);
			EObject sourceModel = sourcePresentation.getModel();
			relation.setSourcePresentation(sourcePresentation);
			relation.setSourcePoint(sourceX, sourceY);

			if (sourceModel instanceof Lifeline && sourceEnd.getRole() != ((Lifeline) sourceModel).getRepresents()) {

				Lifeline placeholderLifeline = LifelineUtil.findLifeline(sourceEnd.getRole());
				sourceEnd.setRole(((Lifeline) sourceModel).getRepresents());

				// A synchronous call moves only the end on the moved side: for a forward message
				// that is the send event at the source and the receive event at the target; other
				// messages are moved whole.
				for (Message messageModel : (List<Message>) messageModels) {
					if (messageModel.getMessageSort() == MessageSort.SYNCH_CALL_LITERAL) {
						CommunicationMessagePresentation messagePresentation = (CommunicationMessagePresentation) NoteAnchorHelper
								.getPresentation(messageModel);

						MessageEnd changeEnd = messagePresentation.isForward() ? messageModel.getSendEvent()
								: messageModel.getReceiveEvent();

						MessageUpdater.moveMessageEnd((Lifeline) sourceModel, placeholderLifeline, changeEnd);
					} else {
						MessageUpdater.moveMessage((Lifeline) sourceModel, placeholderLifeline, messageModel);
					}
				}
			}
		}

		if (targetPresentation != null) {
			ConnectorEnd targetEnd = connector.getEnds().get(0);
			EObject targetModel = targetPresentation.getModel();

			relation.setTargetPresentation(targetPresentation);
			relation.setTargetPoint(targetX, targetY);

			if (targetModel instanceof Lifeline && targetEnd.getRole() != ((Lifeline) targetModel).getRepresents()) {

				Lifeline placeholderLifeline = LifelineUtil.findLifeline(targetEnd.getRole());
				targetEnd.setRole(((Lifeline) targetModel).getRepresents());

				for (Message messageModel : (List<Message>) messageModels) {
					if (messageModel.getMessageSort() == MessageSort.SYNCH_CALL_LITERAL) {
						// メッセージ線のプレゼンテーションを見て変更対象が送信と受信のどちらなのかを判断する。
						CommunicationMessagePresentation messagePresentation = (CommunicationMessagePresentation) NoteAnchorHelper
								.getPresentation(messageModel);

						MessageEnd changeEnd = messagePresentation.isForward() ? messageModel.getReceiveEvent()
								: messageModel.getSendEvent();

						MessageUpdater.moveMessageEnd((Lifeline) targetModel, placeholderLifeline, changeEnd);
					} else {
						MessageUpdater.moveMessage((Lifeline) targetModel, placeholderLifeline, messageModel);
					}
				}
			}
		}

		// On a communication diagram DiagramUtil.update runs once both ends are done.
		if (diagram instanceof UMLCommunicationDiagram) {
			DiagramUtil.update((UMLCommunicationDiagram) diagram);
		}
	}

	/**
	 * Copies each new end presentation and its anchor coordinates onto the relation, leaving an
	 * end whose new presentation is null as it is.
	 */
	private void updateEndpoints() {

		if (sourcePresentation != null) {
			relation.setSourcePresentation(sourcePresentation);
			relation.setSourcePoint(sourceX, sourceY);
		}

		if (targetPresentation != null) {
			relation.setTargetPresentation(targetPresentation);
			relation.setTargetPoint(targetX, targetY);
		}
	}

	/**
	 * Both anchor points are always set, even for the end that did not move, and the source and
	 * target elements are cleared so that only the presentations describe the ends.
	 */
	private void reconnectMMLink(MMLinkPresentation mmLink) {

		if (sourcePresentation != null) {
			mmLink.setSourcePresentation(sourcePresentation);
		}

		if (targetPresentation != null) {
			mmLink.setTargetPresentation(targetPresentation);
		}
		mmLink.setSourcePoint(sourceX, sourceY);
		mmLink.setTargetPoint(targetX, targetY);

		// Todo anonymousなElementをどうする？
		mmLink.setSourceElement(null);
		mmLink.setTargetElement(null);
	}


	/**
	 * A new source becomes the owner of the line's current child, and a new target is moved under
	 * the line's parent; afterwards containment lines of both the old and the new child are
	 * deleted where they no longer match the model.
	 */
	private void reconnectContainment(ContainmentPresentation containment) throws InterruptedException, RollbackException {
		// The child model is read before updateEndpoints changes the line, so it is the old child.
		Element source = (Element) containment.getChildPresentation().getModel();

		updateEndpoints();

		if (sourcePresentation != null) {
			Element newOwner = (Element) sourcePresentation.getModel();
			Element child = (Element) containment.getTargetPresentation().getModel();
			if (newOwner instanceof Namespace && canContain((Namespace) newOwner, child)) {
				ContainmentGroupPresentation containmentGroup = containment.getGroup();
				// The line leaves its containment group, and a group left with fewer than two
				// members is deleted.
				containment.setGroup(null);

				if (containmentGroup != null && containmentGroup.getMembers().size() < 2) {
					// 要素が1つ以下になったグループは削除する
					CommandRunner.run(CommandFactory.createDeleteCommand(modelEditor.getDomain(), containmentGroup));
				}
				// Diagrams are told about the new owner before the child is moved.
				notifyDiagramsOfOwner(newOwner, child);
				PackageUtil.moveInto(newOwner, child);
			}
		}
		if (targetPresentation != null) {
			Element child = (Element) targetPresentation.getModel();
			Element parent = (Element) containment.getSourcePresentation().getModel();
			if (parent instanceof Namespace && canContain((Namespace) parent, child)) {
				notifyDiagramsOfOwner(parent, child);
				PackageUtil.moveInto(parent, child);
			}
		}

		// モデルの所有関係と一致しなくなった包含線を削除する。
		EObject p = containment.getChildPresentation().getModel();
		removeContainmentLinks(source);
		removeContainmentLinks(p);
	}

	/**
	 * Only interactions, activities and state machines carry diagrams; each diagram that refers to
	 * the child through the matching reference gets the new parent as its owner.
	 */
	private void notifyDiagramsOfOwner(EObject parent, EObject child) {
		if (child instanceof Interaction) {
			notifyDiagrams(parent, JmodelPackage.Literals.DIAGRAM__INTERACTION, child);
		} else if (child instanceof Activity) {
			notifyDiagrams(parent, JmodelPackage.Literals.DIAGRAM__ACTIVITY, child);
		} else if (child instanceof StateMachine) {
			notifyDiagrams(parent, JmodelPackage.Literals.DIAGRAM__STATE_MACHINE, child);
		}
	}

	private void notifyDiagrams(EObject owner, EReference ref, EObject root) {
		for (UMLDiagram diagram : (Iterable<UMLDiagram>) (Iterable) ModelQuery.instance.findReferencing(root, ref, UMLDiagram.class)) {
			diagram.setOwner(owner);
		}
	}

	private boolean canContain(Namespace namespace, Element element) {
		return true;
	}

	/**
	 * Collects, for every presentation of the element, the containment lines in which that
	 * presentation is the child but the parent model is no longer its container, and deletes them
	 * all in one command.
	 */
	@SuppressWarnings("unchecked")
	private void removeContainmentLinks(EObject element) throws InterruptedException, RollbackException {
		List<ContainmentPresentation> containments = new ArrayList<>();
		for (Presentation source : (List<Presentation>) (List) NoteAnchorHelper.getPresentations(element)) {
			for (Presentation target : (List<Presentation>) (List) source.getLinks()) {
				if (!(target instanceof ContainmentPresentation)) {
					continue;
				}
				ContainmentPresentation containment = (ContainmentPresentation)target;
				if (containment.getChildPresentation() == source
						&& containment.getParentPresentation().getModel() != source.getModel().eContainer()) {
					containments.add(containment);
				}
			}
		}
		EditingDomain domain = modelEditor.getDomain();
		CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, containments));
	}

	/**
	 * The target end is done first on connector end 0 and the source end afterwards on connector
	 * end 1.
	 */
	protected void reconnectConnectorEnds(Connector connector) {

		if (targetPresentation != null) {
			reconnectConnectorEnd(connector, connector.getEnds().get(0), targetPresentation);
			if (relation != null) {
				relation.setTargetPresentation(targetPresentation);
				relation.setTargetPoint(targetX, targetY);
			}
		}

		if (sourcePresentation != null) {
			reconnectConnectorEnd(connector, connector.getEnds().get(1), sourcePresentation);
			if (relation != null) {
				relation.setSourcePresentation(sourcePresentation);
				relation.setSourcePoint(sourceX, sourceY);
			}
		}
	}

	/**
	 * The presentation at the other end of the line is found by role, and the connector moves to
	 * the structured classifier that ContainerResolver picks for that presentation and the new
	 * end; a changed role also resets partWithPort and clears the connector's type.
	 */
	private void reconnectConnectorEnd(Connector connector, ConnectorEnd connectorEnd, Presentation newEndpoint) {
		JomtPresentation source = relation.getSourcePresentation();
		JomtPresentation target = relation.getTargetPresentation();
		JomtPresentation pp = null;
		// The end whose model is this connector end's role is the one being replaced, so the
		// presentation at the other end is kept.
		if (source.getModel() == connectorEnd.getRole()) {
			pp = target;
		} else if (target.getModel() == connectorEnd.getRole()) {
			pp = source;
		}

		EObject oldContainer = connector.eContainer();
		StructuredClassifier newContainer = ContainerResolver.resolve(pp, newEndpoint);
		if (oldContainer != newContainer) {
			if (oldContainer instanceof StructuredClassifier) {
				((StructuredClassifier) oldContainer).getOwnedConnectors().remove(connector);
			}
			if (newContainer instanceof StructuredClassifier) {
				newContainer.getOwnedConnectors().add(connector);
			}
		}

		ConnectableElement newRole = (ConnectableElement) newEndpoint.getModel();
		if (connectorEnd.getRole() != newRole) {
			Property pwp = null;
			// Only a port presentation whose parent's model is a Property yields a part with port;
			// every other endpoint sets it to null.
			if (newEndpoint instanceof PortPresentation) {
				EObject ernother = ((PortPresentation) newEndpoint).getParent().getModel();
				if (ernother instanceof Property) {
					pwp = (Property) ernother;
				}
			}
			// The information flows are updated while the end still holds the old role, because
			// that role is what they look for.
			updateInformationFlows(connectorEnd, newRole);
			connectorEnd.setRole(newRole);
			connectorEnd.setPartWithPort(pwp);
			connector.setType(null);
			// TODO: port typeがportの形態に一致するかどうか確認する
		}
	}

	/**
	 * Finds the information flows realized by the connector that owns this end and, in each one,
	 * replaces the old role with the new role in the sources and in the targets; the new role is
	 * added only where the old one was found and removed.
	 */
	private void updateInformationFlows(ConnectorEnd connectorEnd, ConnectableElement newRole) {
		Iterable informationFlows = FeatureUtil
				.forReference(UMLPackage.Literals.INFORMATION_FLOW__REALIZING_CONNECTOR)
				.getReferencing(connectorEnd.getOwner());

		Iterable<InformationFlow> filteredInformationFlows = Iterables.filter(informationFlows, InformationFlow.class);
		for (InformationFlow flow : filteredInformationFlows) {
			if (flow.getInformationSources().remove(connectorEnd.getRole())) {
				flow.getInformationSources().add(newRole);
			}
			if (flow.getInformationTargets().remove(connectorEnd.getRole())) {
				flow.getInformationTargets().add(newRole);
			}
		}
	}

	/**
	 * Rejects a new end whose model equals the model of the current opposite end, then accepts the
	 * move only when the moving end shows a Lifeline or a ConnectableElement; when both ends move,
	 * only the source is tested.
	 */
	protected boolean checkConnectorEndpoints() {
		Presentation source = relation.getSourcePresentation();
		Presentation target = relation.getTargetPresentation();

		// 相手先が自分自身だった場合はなにもしない。
		if (sourcePresentation != null && sourcePresentation.getModel() == target.getModel()) {
			return false;
		}
		if (targetPresentation != null && targetPresentation.getModel() == source.getModel()) {
			return false;
		}

		JomtPresentation moving = sourcePresentation;
		if (sourcePresentation == null) {
			moving = targetPresentation;
		}
		EObject movingEndElement = moving.getModel();
		if (movingEndElement instanceof Lifeline) {
			return true;
		}
		if (movingEndElement instanceof ConnectableElement) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts every connector in this class; execute shows an error message when it returns false.
	 */
	protected boolean isConnectorValid(Connector connector) {
		return true;
	}

	/**
	 * Passes the endpoint rules and then needs at least one new end to be a NamedElement; for
	 * example, a move whose only new end is a Comment returns false.
	 */
	protected boolean checkDependency(Dependency dependency) {
		if (!checkDependencyEndpoints(dependency)) {
			return false;
		}
		return (sourcePresentation != null && isNamedElement(sourcePresentation.getModel()))
				|| (targetPresentation != null && isNamedElement(targetPresentation.getModel()));
	}

	/**
	 * The moved end is paired with the current opposite end; when both ends move only the source
	 * is used, and an unchanged pair or a kind other than interface realization and usage is
	 * accepted.
	 */
	private boolean checkDependencyEndpoints(Dependency dependency) {
		EObject newClient;
		EObject newSupplier;
		if (sourcePresentation != null) {
			newClient = sourcePresentation.getModel();
			newSupplier = relation.getTargetPresentation().getModel();
		} else if (targetPresentation != null) {
			newSupplier = targetPresentation.getModel();
			newClient = relation.getSourcePresentation().getModel();
		} else {
			// With no new end there is nothing to test.
			return true;
		}
		if (!hasDependencyEnds(dependency, newClient, newSupplier)) {
			return true;
		}
		if (dependency instanceof InterfaceRealization) {
			return isRealizationValid(newClient, newSupplier);
		}
		if (dependency instanceof Usage) {
			return isUsageValid(newClient, newSupplier);
		}
		return true;
	}

	/**
	 * For interface realizations and usages, ports stand for their types; the result is false only
	 * when the candidate supplier is already among the dependency's sources and the candidate
	 * client among its targets.
	 */
	private boolean hasDependencyEnds(Dependency dependency, EObject newClient, EObject newSupplier) {
		if (dependency instanceof InterfaceRealization || dependency instanceof Usage) {
			newClient = (newClient instanceof Port) ? ((Port) newClient).getType() : newClient;
			newSupplier = (newSupplier instanceof Port) ? ((Port) newSupplier).getType() : newSupplier;
		}
		return !dependency.getSources().contains(newSupplier) || !dependency.getTargets().contains(newClient);
	}

	/**
	 * Needs one Interface and one BehavioredClassifier in either order, and the supplier must have
	 * no interface realization among its client dependencies with the client as supplier; the
	 * client itself is not resolved from a port.
	 */
	private boolean isRealizationValid(EObject newClient, EObject newSupplier) {
		EObject supplier = (newSupplier instanceof Port) ? ((Port) newSupplier).getType() : newSupplier;
		return ((newClient instanceof Interface && supplier instanceof BehavioredClassifier)
				|| (newClient instanceof BehavioredClassifier && supplier instanceof Interface))
				&& !((NamedElement)supplier).getClientDependencies().stream()
				.anyMatch(it -> (it instanceof InterfaceRealization
				&& it.getSuppliers().stream().anyMatch(client -> client.equals(newClient))));
	}

	/**
	 * Three type pairs are allowed provided the supplier has no usage with the client as supplier;
	 * the last clause also accepts two behaviored classifiers that equal the line's current ends,
	 * so a move that keeps the pair is not counted as a duplicate of itself.
	 */
	private boolean isUsageValid(EObject newClient, EObject newSupplier) {
		EObject supplier = (newSupplier instanceof Port) ? ((Port) newSupplier).getType() : newSupplier;
		return ((newClient instanceof Interface && supplier instanceof BehavioredClassifier)
				|| (newClient instanceof BehavioredClassifier && supplier instanceof Interface)
				|| (newClient instanceof BehavioredClassifier && supplier instanceof BehavioredClassifier))
				&& !((NamedElement)supplier).getClientDependencies().stream()
				.anyMatch(it -> (it instanceof Usage && it.getSuppliers().stream().anyMatch(client -> client.equals(newClient))))
				|| (newClient instanceof BehavioredClassifier && supplier instanceof BehavioredClassifier
				&& relation.getTargetPresentation().getModel().equals(supplier) && relation.getSourcePresentation().getModel().equals(newClient));
	}

	/**
	 * The UMLSwitch reaches caseNamedElement for every NamedElement subtype and defaultCase for
	 * anything else, including objects of packages other than UML, so null and non-UML objects
	 * give false.
	 */
	private Boolean isNamedElement(EObject element) {
		if (element == null) {
			return false;
		}
		return new UMLSwitch<Boolean>() {

			public Boolean forOtherElement(EObject modelElement) {
				return false;
			}

			public Boolean forNamedElement(NamedElement modelElement) {
				return true;
			}

			public Boolean defaultCase(EObject modelElement) {
				return forOtherElement(modelElement);
			}

			public Boolean caseNamedElement(NamedElement modelElement) {
				return forNamedElement(modelElement);
			}
		}.doSwitch(element);
	}

	/**
	 * The moving end (the source, or the target when the source is null) must be a
	 * TemplateableElement, and a new target must own a template signature; the loop check runs
	 * after that.
	 */
	private boolean checkTemplateBinding() {
		JomtPresentation sourceElement = sourcePresentation;
		if (sourcePresentation == null) {
			sourceElement = targetPresentation;
		}

		if (!(sourceElement.getModel() instanceof TemplateableElement)
				|| targetPresentation != null && ((TemplateableElement) targetPresentation.getModel()).getOwnedTemplateSignature() == null) {
			ErrorLogger.showMessage("uml", "bad_template_binding_target.message");
			return false;
		}

		if (isLoopTemplate(relation, sourceElement)) {
			ErrorLogger.showMessage("uml", "forbid_loop_template_binding.message");
			return false;
		}

		return true;
	}

	/**
	 * When only one end moves, true means the moving presentation is already one of the line's
	 * ends; for example, dropping the source on the current target would bind the element to
	 * itself. When both ends move the result is false.
	 */
	private boolean isLoopTemplate(BinaryRelationPresentation relation, JomtPresentation sourceElement) {
		JomtPresentation source = relation.getSourcePresentation();
		JomtPresentation target = relation.getTargetPresentation();

		if (sourcePresentation != null && targetPresentation != null) {
			return false;
		}

		if (sourceElement != source && sourceElement != target) {
			return false;
		}

		return true;
	}

	/**
	 * For transition lines only: an input pin cannot become the source and an output pin cannot
	 * become the target, a pin cannot be linked to its own parent action in either direction, and
	 * an end of a junction, fork or join cannot be moved onto the opposite end.
	 */
	private boolean checkPinConnection() {
		if (relation instanceof TransitionPresentation) {
			JomtPresentation source = relation.getSourcePresentation();
			JomtPresentation target = relation.getTargetPresentation();
			if (sourcePresentation instanceof InputPinPresentation ||
				targetPresentation instanceof OutputPinPresentation) {
				return false;
			}
			// Only one end moves here, so the new end is compared with the kept opposite end and
			// its parent.
			if (targetPresentation == null) {
				if (sourcePresentation instanceof PinPresentation) {
					if (sourcePresentation.getParent() == target) {
						return false;
					}
				}
				if (target instanceof PinPresentation) {
					if (target.getParent() == sourcePresentation) {
						return false;
					}
				}
			} else if (sourcePresentation == null) {
				if (targetPresentation instanceof PinPresentation) {
					if (targetPresentation.getParent() == source) {
						return false;
					}
				}
				if (source instanceof PinPresentation) {
					if (source.getParent() == targetPresentation) {
						return false;
					}
				}
			}
			// ジャンクション系の要素を含む場合、反対側の端点への付け替えは不可
			if ((!isNotJunction(sourcePresentation) || !isNotJunction(targetPresentation))
					&& (sourcePresentation == target || targetPresentation == source)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null counts as not a junction, so an end that does not move never triggers the junction
	 * rule.
	 */
	private boolean isNotJunction(Presentation presentation) {
		return !(presentation instanceof JunctionPointPresentation ||
		         presentation instanceof ForkPresentation ||
		         presentation instanceof JoinPresentation);
	}

	/**
	 * Only an end that really changes presentation is checked against TransitionRules, so dropping
	 * an end back where it was is always accepted.
	 */
	private boolean checkControlFlowEnds() {
		if (sourcePresentation != null && !sourcePresentation.equals(relation.getSourcePresentation()) && !TransitionRules.canBeSource(sourcePresentation)) {
			return false;
		}
		if (targetPresentation != null && !targetPresentation.equals(relation.getTargetPresentation()) && !TransitionRules.canBeTarget(targetPresentation)) {
			return false;
		}
		return true;
	}

	/**
	 * All four presentations, old and new for both ends, go to TransitionRules.canReconnect, which
	 * may be given nulls for the ends that do not move.
	 */
	private boolean checkObjectFlowEnds() {
		return TransitionRules.canReconnect(relation.getSourcePresentation(), sourcePresentation, relation.getTargetPresentation(), targetPresentation);
	}

	/**
	 * Reports only the ModelException case; a rejected check or another exception leaves this
	 * false.
	 */
	public boolean isFailed() {
		return failed;
	}

	/**
	 * True when one side is a classifier that is not itself a node and whose model is not
	 * detachable, and the other side is a node, in either order.
	 */
	private boolean isClassifierNodePair(Presentation presentation1, Presentation presentation2) {
		if (presentation1 instanceof ClassifierPresentation && presentation2 instanceof NodePresentation) {
			if (presentation1 instanceof NodePresentation) {
				return false;
			} else if (ModelUtil.isDetachable(presentation1.getModel())) {
				return false;
			} else {
				return true;
			}
		} else if (presentation1 instanceof NodePresentation && presentation2 instanceof ClassifierPresentation) {
			if (presentation2 instanceof NodePresentation) {
				return false;
			} else if (ModelUtil.isDetachable(presentation2.getModel())) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * What counts as an association endpoint depends on the line: for an association path any
	 * classifier, otherwise only an association class presentation; that endpoint paired with a
	 * node in either order returns true.
	 */
	private boolean isAssociationClassNodePair(Presentation presentation1, Presentation presentation2) {
		if (isAssociationEndpoint(presentation1) && presentation2 instanceof NodePresentation) {
			return true;
		} else if (presentation1 instanceof NodePresentation && isAssociationEndpoint(presentation2)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isAssociationEndpoint(Presentation presentation) {
		if (relation instanceof AssociationPathPresentation) {
			return presentation instanceof ClassifierPresentation;
		} else {
			return presentation instanceof AssociationClassPresentation;
		}
	}

	/**
	 * True for a package and a node in either order.
	 */
	private boolean isPackageNodePair(Presentation presentation1, Presentation presentation2) {
		if (presentation1 instanceof PackagePresentation && presentation2 instanceof NodePresentation) {
			return true;
		} else if (presentation1 instanceof NodePresentation && presentation2 instanceof PackagePresentation) {
			return true;
		}
		return false;
	}

	/**
	 * Each current end is paired with the new opposite end, and pairs of association endpoint and
	 * node, package and node, component, or artifact are rejected, as is a pair whose two models
	 * are both read-only; a null new end passes every pair test.
	 */
	protected boolean checkAssociationEndpoints() {
		JomtPresentation source = relation.getSourcePresentation();
		if (isAssociationClassNodePair(source, targetPresentation)) {
			return false;
		}
		if (isPackageNodePair(source, targetPresentation)) {
			return false;
		}
		if (isComponentPair(source, targetPresentation)) {
			return false;
		}
		if (isArtifactPair(source, targetPresentation)) {
			return false;
		}
		if (isEntity(source) && isEntity(targetPresentation)) {
			return false;
		}

		JomtPresentation target = relation.getTargetPresentation();
		if (isAssociationClassNodePair(target, sourcePresentation)) {
			return false;
		}
		if (isPackageNodePair(target, sourcePresentation)) {
			return false;
		}
		if (isComponentPair(target, sourcePresentation)) {
			return false;
		}
		if (isArtifactPair(target, sourcePresentation)) {
			return false;
		}
		if (isEntity(target) && isEntity(sourcePresentation)) {
			return false;
		}

		return true;
	}

	/**
	 * True when the presentation's model is read-only by ModelState; null gives false.
	 */
	private boolean isEntity(Presentation presentation) {
		if (presentation != null) {
			return ModelState.isReadOnly(presentation.getModel());
		}
		return false;
	}

	/**
	 * Rejects an artifact paired with a classifier or with a package, in either order.
	 */
	private boolean isArtifactPair(Presentation presentation1, Presentation presentation2) {
		return (isClassifierArtifactPair(presentation1, presentation2) || isPackageArtifactPair(presentation1, presentation2)) ;
	}

	private boolean isPackageArtifactPair(Presentation presentation1, Presentation presentation2) {
		if (presentation1 instanceof PackagePresentation && presentation2 instanceof ArtifactPresentation) {
			return true;
		} else if (presentation1 instanceof ArtifactPresentation && presentation2 instanceof PackagePresentation) {
			return true;
		}
		return false;
	}

	private boolean isClassifierArtifactPair(Presentation presentation1, Presentation presentation2) {
		if (presentation1 instanceof ClassifierPresentation && presentation2 instanceof ArtifactPresentation) {
			return true;
		} else if (presentation1 instanceof ArtifactPresentation && presentation2 instanceof ClassifierPresentation) {
			return true;
		}
		return false;
	}

	/**
	 * The pair rules used by checkEndpoints: classifier with node, and package with node.
	 */
	private boolean isForbiddenPair(Presentation presentation1, Presentation presentation2) {
		return isClassifierNodePair(presentation1, presentation2) || isPackageNodePair(presentation1, presentation2);
	}

	/**
	 * Rejects a component paired with a classifier or with a package, in either order.
	 */
	private boolean isComponentPair(Presentation presentation1, Presentation presentation2) {
		return (isClassifierComponentPair(presentation1, presentation2) || isPackageComponentPair(presentation1, presentation2));
	}

	private boolean isPackageComponentPair(Presentation presentation1, Presentation presentation2) {
		if (presentation1 instanceof PackagePresentation && presentation2 instanceof ComponentPresentation) {
			return true;
		} else if (presentation1 instanceof ComponentPresentation && presentation2 instanceof PackagePresentation) {
			return true;
		}
		return false;
	}

	private boolean isClassifierComponentPair(Presentation presentation1, Presentation presentation2) {
		if (presentation1 instanceof ClassifierPresentation && presentation2 instanceof ComponentPresentation) {
			return true;
		} else if (presentation1 instanceof ComponentPresentation && presentation2 instanceof ClassifierPresentation) {
			return true;
		}
		return false;
	}

	/**
	 * Pass -1 to go back to the dropped target coordinates.
	 */
	public void setPathOffset(double offset) {
		this.pathOffset = offset;
	}

	/**
	 * 遷移の端点となる状態を検証する
	 */
	public void validateTransitionEnd(Vertex vertex) {
		// Only initial, fork and join pseudostates and final states have rules; other vertices
		// pass, and a broken rule throws CommandException with a message key.
		if (vertex instanceof Pseudostate) {
			Pseudostate state = (Pseudostate) vertex;
			PseudostateKind kind = state.getKind();
			if (kind.equals(PseudostateKind.INITIAL_LITERAL)) {
				validateInitial(state);
			} else if (kind.equals(PseudostateKind.FORK_LITERAL)) {
				validateFork(state);
			} else if (kind.equals(PseudostateKind.JOIN_LITERAL)) {
				validateJoin(state);
			}
		} else if (vertex instanceof FinalState) {
			validateFinal((FinalState) vertex);
		}
	}

	private void validateJoin(Pseudostate state) {
		EList<Transition> outgoings = state.getOutgoings();
		// A join may keep at most one outgoing transition, so moving a second one onto it throws.
		if (outgoings.size() > 1) {
			throw new CommandException("invalid_join_transition.message");
		}
	}

	private void validateFork(Pseudostate state) {
		EList<Transition> incomings = state.getIncomings();
		// A fork may have at most one incoming transition, and none of its outgoing transitions
		// may carry a trigger or a guard.
		if (incomings.size() > 1) {
			throw new CommandException("invalid_fork_transition.message");
		}
		if (hasTrigger(state)) {
			throw new CommandException("fork_transition_has_no_trigger.message");
		}
		if (hasGuard(state)) {
			throw new CommandException("fork_transition_has_no_guard.message");
		}
	}

	/**
	 * Initial線状態を検証する<br>
	 * 以下の時例外をTROWする<br>
	 * 1. 入ってくる線がある
	 * 2. イベントを指定している線がある
	 */
	private void validateInitial(Pseudostate state) {
		// The counts are taken after the reconnect, so moving a transition's target onto an
		// initial state already gives it one incoming transition and throws.
		EList<Transition> incomings = state.getIncomings();
		if (incomings.size() > 0) {
			throw new CommandException("invalid_initial_state_transition.message");
		}
		if (hasTrigger(state)) {
			throw new CommandException("initial_state_transition_has_no_trigger.message");
		}
	}

	private void validateFinal(FinalState state) {
		EList<Transition> outgoings = state.getOutgoings();
		// A final state may not have any outgoing transition, so moving a source onto it throws.
		if (!outgoings.isEmpty()) {
			throw new CommandException("invalid_final_transition.message");
		}
	}

	/**
	 * Only outgoing transitions are scanned; the first one with a non-empty trigger list gives
	 * true.
	 */
	private boolean hasTrigger(Pseudostate state) {
		for (Transition transition : state.getOutgoings()) {
			if (!transition.getTriggers().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only outgoing transitions are scanned; the first one with a guard gives true.
	 */
	private boolean hasGuard(Pseudostate state) {
		for (Transition transition : state.getOutgoings()) {
			if (transition.getGuard() != null) {
				return true;
			}
		}
		return false;
	}
}
