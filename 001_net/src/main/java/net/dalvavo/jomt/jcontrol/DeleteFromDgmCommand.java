/*
 * Deletes diagram elements, together with their attached lines and dependent model elements, from
 * a diagram. canExecute runs prepare once and caches the result. prepare takes the elements either
 * from the setters or from the diagram view's selection. It filters them, drops presentations
 * whose selected models are collected separately, and builds one combined set. From that set it
 * prepares either a DeleteFromModelCommand or an EMF command. execute then runs whichever was
 * prepared, inside a model transaction unless transactional is false. It records a model failure
 * in failed and any other exception in exceptionThrown.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AssociationFinder;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.DiagramCommandFactory;
import app.menu.handlers.ErrorUtil;
import app.menu.handlers.ReferenceCommandFactory;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.DiagramKinds;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.DurationConstraintPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.QualifierBoxPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.TimeConstraintPresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.ExtensionPoint;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.StructuralFeature;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.uml2.uml.util.UMLSwitch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "Delete From Diagram." Removes selected model elements
 * and their respective diagram elements from a diagram.
 */
public class DeleteFromDgmCommand extends AbstractCommand {

	private static final Logger logger = LoggerFactory.getLogger(DeleteFromDgmCommand.class);

	/**
	 * Either set by the caller or taken from the view's selection during prepare. prepare replaces
	 * it with its filtered copy.
	 */
	protected DiagramElement[] diagramElements = null;

	protected Diagram diagram = null;

	/**
	 * Only cleared by reset.
	 */
	private Object context;

	/**
	 * When false, execute neither begins nor commits a transaction, and the caller must own one.
	 */
	protected boolean transactional = true;

	private boolean failed = false;

	private boolean exceptionThrown = false;

	/**
	 * prepared and executable cache the first canExecute result. Setters must run before that
	 * first call.
	 */
	private boolean prepared;

	private boolean executable;

	/**
	 * prepareCommand sets exactly one of modelCommand and emfCommand.
	 */
	private AbstractCommand modelCommand;

	private Command emfCommand;

	public DeleteFromDgmCommand() {
	}

	public void setDiagramElements(DiagramElement[] diagramElements) {
		// Setting elements after preparation would not change the cached command. The assert only
		// fires with assertions enabled.
		assert !prepared : "command is already prepared.";
		this.diagramElements = diagramElements;
	}

	public void setDiagram(Diagram diagram) {
		assert !prepared : "command is already prepared.";
		this.diagram = diagram;
	}

	/**
	 * Only the first call runs prepare. Later calls return the cached result even if the selection
	 * has changed.
	 */
	public boolean canExecute() {
		if (!prepared) {
			executable = prepare();
			prepared = true;
		}

		return executable;
	}

	private boolean prepare() {

		if (ProjectHolder.project.getSession().modelTransaction == null) {
			return false;
		}

		DiagramView dgmView = null;
		if (AppContext.EDITING != null) {
			dgmView = AppContext.EDITING.getDiagramView();
		}

		// Without an explicit diagram, the view is needed to supply one.
		if ((diagram == null) && (dgmView == null)) {
			return false;
		}
		
		DiagramView selView = null;
		// selView stays null when elements were set explicitly. In that case no selected models
		// are collected and no presentations are excluded.
		if ((diagramElements == null) && (dgmView != null)) {
			diagramElements = dgmView.getSelectedElements();
			selView = dgmView;
		}
		diagramElements = filterElements(diagramElements);
		// This length check comes before excludeSelected, which can still shrink the array
		// afterwards.
		if ((diagramElements == null) || (diagramElements.length == 0)) {
			return false;
		}

		// 削除対象の関連要素がダイアグラムに選択されている場合は
		// それを除外する
		Set<EObject> models = collectSelectedObjects(selView);
		// With a null view, no presentations are found, but removeFromElements still drops every
		// QualifierBoxPresentation.
		excludeSelected(selView, models);

		// dgmView is non-null here, because prepare already returned false when both it and
		// diagram were null.
		if (diagram == null) {
			diagram = dgmView.getDiagram();
			if (diagram == null) {
				ErrorUtil.fail();
			}
		}
		if (EcoreIds.isReadOnly(diagram) || DiagramKinds.isUnsupported(diagram)) {
			return false;
		}
		// Subclasses can veto the deletion here, after the diagram is known.
		if (isBlocked()) {
			return false;
		}
		
		// For example, selecting a class presentation with two attached relation lines puts three
		// elements in allsel.
		Set<EObject> allsel = new HashSet<EObject>();
		for (DiagramElement diagramElement : diagramElements) {
			allsel.add(diagramElement);
			// the lines that end at a presentation leave the diagram with it
			if (diagramElement instanceof Presentation) {
				allsel.addAll(((Presentation) diagramElement).getAttachedRelations());
			}
			// a topic's boundary, and those of the topics under it, go with it
			if (diagramElement instanceof MMTopicShape) {
				MMTopicShape topic = (MMTopicShape) diagramElement;
				Stream.concat(Stream.of(topic), topic.getDescendants().stream())
						.map(MMTopicShape::getBoundary).filter(Objects::nonNull).forEach(allsel::add);
			}
		}
		for (EObject model : models) {
			allsel.add(model);
		}
		// This can be empty, for example when every remaining element was a qualifier box and no
		// dependents were collected.
		if (allsel.isEmpty()) {
			return false;
		}

		prepareCommand(allsel);
		// A prepared EMF command that cannot execute is disposed, and the command reports itself
		// not executable.
		if (emfCommand != null && !emfCommand.canExecute()) {
			emfCommand.dispose();
			return false;
		}
		return true;
	}

	/**
	 * Errors thrown while preparing also reach the outer catch and set exceptionThrown.
	 */
	@Override
	public void execute() {

		try {
			if (!canExecute()) {
				return;
			}
			ModelTransaction mt = ProjectHolder.project.getSession().modelTransaction;
			try {
				if (transactional) {
					mt.beginTransaction();
				}
				// modelCommand was built non-transactional, so it runs inside the transaction
				// begun here or one the caller holds.
				if (modelCommand != null) {
					runSubCommand(modelCommand);
				} else if (emfCommand != null) {
					CommandRunner.run(emfCommand);
				}
				
				if (transactional) {
					mt.commit();
				}
			} catch (ModelException e) {
				logger.error("error has occurred.", e);
				ErrorReporter.report(e);
				failed = true;
				if (transactional) {
					mt.abortTransaction();
				}
			} catch (Exception e) {
				if (transactional) {
					mt.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			exceptionThrown = true;
			logger.error("error has occurred.", e);
			ErrorReporter.report(e);
		}

	}

	/**
	 * Hook for subclasses; returning true makes prepare report the command as not executable.
	 */
	protected boolean isBlocked() {
		return false;
	}

	/**
	 * Runs a DeleteFromModelCommand over the models behind the current diagramElements. It passes
	 * on this command's transactional flag and diagram.
	 */
	protected void addDeleteCommand() {
		DeleteFromModelCommand command = createDeleteFromModelCommand();

		command.setTransactional(transactional);
		command.setDiagram(diagram);
		command.setElements(getModelElements());
		runSubCommand(command);
	}

	/**
	 * Subclasses can override this to supply a different delete command for addDeleteCommand.
	 */
	protected DeleteFromModelCommand createDeleteFromModelCommand() {
		return new DeleteFromModelCommand();
	}

	/**
	 * Returns model elements corresponding with diagram elements
	 * that will be removed.
	 */
	protected Set<EObject> getModelElements() {
		Set<EObject> models = new HashSet<EObject>();
		// Recomputed on every call. Only JomtPresentation elements with a non-null model
		// contribute.
		for (int i = 0; i < diagramElements.length; i++) {
			DiagramElement diagramElement = diagramElements[i];
			if (diagramElement instanceof JomtPresentation) {
				if (((JomtPresentation) diagramElement).getModel() != null) {
					models.add(((JomtPresentation) diagramElement).getModel());
				}
			}
		}

		return models;
	}

	/**
	 * Removes sequence message ends, hidden elements and excluded elements
	 * from a list of diagram elements.
	 */
	protected DiagramElement[] filterElements(
			DiagramElement[] elements) {

		// A null array passes through unchanged. Otherwise a new array is returned, which may be
		// empty.
		if (elements == null) {
			return null;
		}

		List<DiagramElement> filtered =	new ArrayList<DiagramElement>();
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof SequenceMessageEndPresentation) {
				continue;
			}
			if (ElementUtils.isHidden(elements[i])) {
				continue;
			}
			if (isExcluded(elements[i])) {
				continue;
			}

			filtered.add(elements[i]);
		}

		return filtered.toArray(new DiagramElement[0]);
	}

	/**
	 * Returns whether the diagram element is left out of the deletion.
	 */
	protected boolean isExcluded(DiagramElement diagramElement) {
		// Folded topics are excluded; unfolded topics are kept.
		if (diagramElement instanceof MMTopicShape) {
			return ((MMTopicShape) diagramElement).isFolded();
		}
		if (diagramElement instanceof MMLabel) {
			// A mind-map label is excluded only when its parent is a link edge.
			if (diagramElement.getParent() != null && diagramElement.getParent() instanceof MMLinkEdge) {
				return true;
			}
			return false;
		}
		if (!(diagramElement instanceof LabelPresentation)) {
			return false;
		}
		Presentation presentation = ((LabelPresentation)diagramElement).getPresentation();
		if (presentation == null) {
			return false;
		}

		// A label is kept only for time-constraint, duration-constraint, association and
		// instance-specification-link presentations. Labels of any other presentation are
		// excluded, while labels with no presentation are kept.
		if (!(presentation instanceof TimeConstraintPresentation ||
				presentation instanceof DurationConstraintPresentation ||
				presentation instanceof AssociationPresentation || 
				presentation instanceof InstanceSpecificationLinkPresentation)) {
			return true;
		}

		return false;
	}

	/**
	 * "Transactional" parameter controls whether to make the command
	 * itself transactional, or not.
	 */
	public void setTransactional(boolean transactional) {
		this.transactional = transactional;
	}

	/**
	 * Removes the given presentations and qualifier boxes
	 * from diagramElements.
	 */
	private void removeFromElements(List<Presentation> elements) {

		// Removal works on a copy while the loop reads the original array, so removing does not
		// shift the indexes being visited.
		List<DiagramElement> nodeList = new ArrayList<DiagramElement>(Arrays.asList(diagramElements));

		for (int i = 0; i < diagramElements.length; i++) {

			if (elements.contains(diagramElements[i])) {
				nodeList.remove(diagramElements[i]);
			}

			if (diagramElements[i] instanceof QualifierBoxPresentation) {
				nodeList.remove(diagramElements[i]);
			}
		}
		diagramElements = NodeFinder.toArray(nodeList);
	}

	/**
	 * Returns the distinct presentations of selected DiagramModelObjects whose model is in models.
	 * A null view gives an empty list.
	 */
	private List<Presentation> findPresentations(DiagramView dgmView, Collection<EObject> models) {
		List<Presentation> presentations = new ArrayList<Presentation>();
		if (dgmView == null) {
			return presentations;
		}
		Object[] selected = dgmView.getSelectedModels();
		for (int i = 0; i < selected.length; i++) {
			Object modelObj = selected[i];
			
			if ((modelObj instanceof DiagramModelObject) 
					&& (models.contains(((DiagramModelObject) modelObj).getModel()))) {
				Presentation presentation = ((DiagramModelObject) modelObj).getPresentation();
				if (!presentations.contains(presentation)) {
					presentations.add(presentation);
				}
			}

		}
		
		return presentations;
	}
	
	/**
	 * Gathers each selected DiagramModelObject's model and its dependents, skipping objects with a
	 * null model.
	 */
	protected Set<EObject> collectSelectedObjects(DiagramView dgmView) {
		HashSet<EObject> selected = new HashSet<EObject>();
		if (dgmView == null) {
			return selected;
		}
		for (Object o : dgmView.getSelectedModels()) {
			if (!(o instanceof DiagramModelObject)) {
				continue;
			}
			EObject model = ((DiagramModelObject) o).getModel();
			if (model != null) {
				collectDependents(selected, model);			
			}
		}
		return selected;
	}

	/**
	 * Adds the model and the elements deleted along with it to result.
	 */
	private void collectDependents(Set<EObject> result, final EObject model) {
		// UMLSwitch tries the most specific case first. Each case here returns non-null, so the
		// first matching case is the only one applied, and unmatched types add nothing.
		new UMLSwitch<EObject>(){

			@Override
			public EObject caseActivityPartition(ActivityPartition partition) {
				result.add(partition);
				result.addAll(ElementUtils.getRelated(partition));
				return partition;
			}

			@Override
			public EObject caseProperty(Property property) {
				// Association ends, and properties already behind a selected diagram element, are
				// not added.
				if (property.getAssociation() == null && !getModelElements().contains(property)) {
					result.add(property);
				}
				return property;
			}

			@Override
			public EObject caseEnumerationLiteral(EnumerationLiteral literal) {
				result.add(literal);
				return literal;
			}

			// Port is a Property, so without this case caseProperty would add it. Returning
			// non-null here stops that.
			@Override
			public EObject casePort(Port port) {
				return port;
			}

			@Override
			public EObject caseOperation(Operation operation) {
				result.add(operation);
				return operation;
			}

			@Override
			public EObject caseTemplateParameter(TemplateParameter p) {
				result.add(p);
				return p;
			}

			@Override
			public EObject caseOpaqueBehavior(OpaqueBehavior b) {
				// Only behaviors with no owner are added.
				if (ElementUtils.getOwner(b) == null) {
					result.add(b);
				}
				return b;
			}

			@Override
			public EObject caseSlot(Slot ist) {
				// An owned slot adds nothing. An unowned slot adds itself and its defining
				// feature.
				if (!AssociationFinder.isOwned(ist)) {
					StructuralFeature f = ist.getDefiningFeature();
					result.add(ist);
					result.add(f);
				}
				return ist;
			}

			@Override
			public EObject caseExtensionPoint(ExtensionPoint ep) {
				result.add(ep);
				return ep;
			}

			@Override
			public EObject caseTransition(Transition tr) {
				result.add(tr);
				result.addAll(ElementUtils.getRelated(tr));
				return tr;
			}

			@Override
			public EObject caseVertex(Vertex s) {
				result.add(s);
				result.addAll(ElementUtils.getRelated(s));
				return s;
			}

			@Override
			public EObject caseConstraint(Constraint c) {
				result.add(c);
				result.addAll(ElementUtils.getRelated(c));
				return c;
			}
		}.doSwitch(model);
	}

	/**
	 * Drops the presentations whose models were collected, so each is deleted through the
	 * collected models instead.
	 */
	private void excludeSelected(DiagramView dgmView, Collection<EObject> models) {
		List<Presentation> presentations = findPresentations(dgmView, models);
		removeFromElements(presentations);
	}

	private void prepareCommand(Set<EObject> models) {
		assert (models != null && !models.isEmpty()) : "models is null or empty";
		// If any element is a Presentation, the whole set goes to one non-transactional
		// DeleteFromModelCommand. Otherwise an EMF command is built on the diagram's transactional
		// editing domain.
		if (models.stream().anyMatch(m -> m instanceof Presentation)) {
			DeleteFromModelCommand command = new DeleteFromModelCommand();
			command.setTransactional(false);
			command.setElements(models);
			modelCommand = command;
		} else {
			TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
			ReferenceCommandFactory refFactory = new ReferenceCommandFactory(diagram, models, null);
			emfCommand = DiagramCommandFactory.create(domain, refFactory, diagram, models);
		}
		
	}

	/**
	 * True only after execute caught a ModelException.
	 */
	public boolean hasFailed() {
		return failed;
	}

	/**
	 * True after any other exception, including one thrown while preparing.
	 */
	public boolean isException() {
		return exceptionThrown;
	}

	/**
	 * Clears the inputs but not prepared, executable or the prepared commands. canExecute
	 * therefore keeps returning the cached result, and the setters' asserts still fire.
	 */
	public void reset() {
		this.diagramElements = null;
		this.diagram = null;
		this.context = null;
	}

}
