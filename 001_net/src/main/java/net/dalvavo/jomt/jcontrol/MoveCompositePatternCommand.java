/*
 * Moves a selection of diagram presentations by an offset. It can reparent packages, classifiers,
 * instances and parts onto a target shape, and it keeps composite partners, ports and
 * generalization groups in step. Callers set the selection, start point, offset, target shape and
 * optionally the diagram and pivot classifier, then call execute. execute narrows the selection to
 * top-level elements and records a reparent flag per element. It then widens the set with notes,
 * contained ports, linked interfaces, nodes and links, and reparents, moves, creates partners and
 * refreshes inside one model transaction, which it aborts on any caught error. parentShape and
 * reparentFlags are shared between execute and the helpers it calls.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.OperationException;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.ModelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UsagePresentation;
import net.dalvavo.jmodel.impl.ClassifierPresentationImpl;
import net.dalvavo.jmodel.impl.PortDetail;
import net.dalvavo.jomt.jutil.PresentationFinder;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoveCompositePatternCommand extends AbstractCommand {

	private static final Logger logger = LoggerFactory.getLogger(MoveCompositePatternCommand.class);

	private Point2D2 startPoint;

	private Offset offset;

	private List<? extends JomtPresentation> selectedElements;

	private Shape targetShape;

	private Shape parentShape;

	/**
	 * Maps each top-level selected element to true unless it is a part moving between two shapes
	 * typed by its own type. It is filled only when a target shape is set, so with no target every
	 * isReparented lookup yields false.
	 */
	private Map<DiagramElement, Boolean> reparentFlags = new HashMap<DiagramElement, Boolean>();

	/**
	 * When set, each moved composite classifier gets partner presentations for this classifier and
	 * all its partners.
	 */
	private ClassifierPresentation pivotClassifier = null;

	private UMLDiagram diagram;

	private ModelTransaction transaction;

	public void setSelectedElements(List<? extends JomtPresentation> selectedElements) {
		this.selectedElements = selectedElements;
	}

	/**
	 * The presentations among elements become the selected elements; other diagram elements are
	 * not moved by this command.
	 */
	public void setElements(List<DiagramElement> elements) {
		List<JomtPresentation> presentations = new ArrayList<JomtPresentation>();
		for (DiagramElement element : elements) {
			if (element instanceof JomtPresentation) {
				presentations.add((JomtPresentation) element);
			}
		}
		this.selectedElements = presentations;
	}

	public void setDiagram(UMLDiagram diagram) {
		this.diagram = diagram;
	}

	public void setStartPoint(Point2D2 p) {
		this.startPoint = p;
	}

	public void setOffset(Offset offset2) {
		this.offset = offset2;
	}

	public void setTargetShape(Shape shape) {
		this.targetShape = shape;
	}

	@Override
	public void execute() {

		// Offset and target shape are not checked here; a null target means the drop lands on the
		// diagram itself.
		if (this.selectedElements == null || this.selectedElements.isEmpty() || this.startPoint == null) {
			return;
		}

		if (this.diagram == null) {
			// Falls back to the diagram of the current editor when setDiagram was not called.
			this.diagram = (UMLDiagram)AppContext.EDITING.getEditor().getDiagram();
		}
		this.transaction = ProjectHolder.INSTANCE.getProject().transaction;

		// Elements whose enclosing presentation is also selected are dropped, so a parent and its
		// child are reparented once, through the parent.
		List<DiagramElement> elements = this.filterTopLevelElements(this.selectedElements);

		// Flags are taken from each element's parent as it is before any reparenting below.
		reparentFlags = this.computeReparentFlags(elements);

		List<Presentation> presentations = net.dalvavo.jomt.jutil.PresentationUtil.collectPresentations(elements);
		// Order matters: ports are gathered from presentations plus notes, and interface
		// dependents also see those ports.
		List<DiagramElement> selection = new ArrayList<DiagramElement>();
		selection.addAll(presentations);
		selection.addAll(this.collectNotes(elements));
		selection.addAll(this.collectContainedPorts(selection));
		selection.addAll(this.collectInterfaceDependents(selection));

		// The set is widened with nodes and their connected links, then filtered to top-level
		// elements again.
		List<DiagramElement> children = NodeFinder.addConnectedLinks(NodeFinder.collectNodes(selection));
		List<DiagramElement> modelPresentations = this.filterTopLevelElements(children);

		// Rect and line presentations from the original top-level list are added back if the
		// widening lost them, without duplicates.
		for (int i = 0; i < elements.size(); i++) {
			DiagramElement dPresentation = elements.get(i);
			if (dPresentation instanceof RectPresentation || dPresentation instanceof LinePresentation) {
				if (!modelPresentations.contains(dPresentation)) {
					modelPresentations.add(dPresentation);
				}
			}
		}

		// Composite classifiers whose partners are in the list are removed from it, so only the
		// partners are moved.
		List<DiagramElement> nonNestedElements = this.removeNestedElements(modelPresentations);

		// An invalid selection shows a message and returns without opening a transaction or moving
		// anything.
		if (this.isInvalidModelSelection()) {
			ErrorReporter.showMessage("uml", "invalid_model.message");
		} else {
			try {
				if (useTransaction) {
					transaction.beginTransaction();
				}

				// An empty list also counts as only ports, so reparenting is skipped. Otherwise
				// each port is cast to PortDetail and its children are appended so they move with
				// it.
				if (this.containsOnlyPorts(nonNestedElements)) {
					List<JomtPresentation> children2 = new ArrayList<JomtPresentation>();
					for (DiagramElement p : nonNestedElements) {
						PortDetail portDetail = (PortDetail) p;
						children2.addAll(portDetail.getChildren());
					}
					nonNestedElements.addAll(children2);
				} else {

					JomtPresentation jomtPresentation;
					// The loop runs backwards because the body may remove the current element from
					// elements, and a reverse index keeps the unvisited indices valid.
					for (int i = elements.size() - 1; i >= 0; i--) {
						DiagramElement dPresentation = elements.get(i);
						jomtPresentation = (JomtPresentation) dPresentation;

						// parentShape is overwritten for each element; the checks and the reparent
						// call below read this value.
						parentShape = jomtPresentation.getParent();

						// Only these four kinds are reparented, and only when the target differs
						// from the current parent. A class dragged within its own package keeps
						// its parent and only gets the offset below.
						if ((dPresentation instanceof PackagePresentation
								|| dPresentation instanceof ClassifierPresentation
								|| dPresentation instanceof InstancePresentation
								|| dPresentation instanceof PartPresentation)
								&& (this.targetShape != this.parentShape)) {

							// Part is dropped on the model
							if (dPresentation instanceof PartPresentation && this.targetShape == null) {
								// A part dropped on the diagram keeps its parent but still
								// receives the offset later.
								continue;
							}

							// When the models of the old and new parent are equal and the target
							// already has a property of that name, the part is taken out of both
							// lists. It is then neither reparented nor moved.
							if (dPresentation instanceof PartPresentation
									&& ((RectPresentation) parentShape).getModel().equals(((RectPresentation) targetShape).getModel())
									&& !net.dalvavo.jomt.jutil.HitTestUtil.isNameAvailable(
											(org.eclipse.uml2.uml.NamedElement) jomtPresentation.getModel(),
											null, // ignore
											(RectPresentation) targetShape)) {
								ErrorReporter.showMessage("uml", "samename_property_existed.message");
								elements.remove(dPresentation);
								nonNestedElements.remove(dPresentation);
								continue;
							}

							PresentationFinder.reparent(
									transaction,
									diagram,
									(RectPresentation) parentShape,
									(RectPresentation) targetShape,
									jomtPresentation,
									startPoint);

						}

					}
				}

				// Returns at once unless a target shape is set and isPartMoveSupported passes for
				// the diagram.
				this.processPartPorts(elements);

				// Every remaining element is treated as a JomtPresentation. After the offset,
				// refreshPart deletes the other part presentations of a reparented part's model.
				for (JomtPresentation j : (List<JomtPresentation>) (List<?>) nonNestedElements) {
					this.applyOffset(j, offset);
					this.refreshPart(j);
				}

				// create compartner
				for (DiagramElement d : nonNestedElements) {
					// Every moved composite classifier is refreshed; partners are created only
					// when a pivot classifier was set.
					if (d instanceof ClassifierPresentation && ClassifierUtil.isComposite(((ClassifierPresentation) d).getModel())) {
						ClassifierPresentation classifier = (ClassifierPresentation) d;
						if (pivotClassifier != null) {
							this.createPartnersFor(classifier);
						}
						classifier.refresh();
					}
				}

				for (DiagramElement dPresentation : nonNestedElements) {
					if (dPresentation instanceof LabelPresentation) {
						((LabelPresentation) dPresentation).refreshLabel();
					}

					if (dPresentation instanceof JomtPresentation) {

						// Re-assigns each enclosing component or node presentation its own current
						// depth, for at most two levels up.
						JomtPresentation parent = ((JomtPresentation) dPresentation).getEnclosingPresentation();

						if (parent != null && (parent instanceof ComponentPresentation || parent instanceof NodePresentation)) {
							parent.setDepth(parent.getDepth());

							parent = parent.getEnclosingPresentation();

							if (parent != null && (parent instanceof ComponentPresentation || parent instanceof NodePresentation)) {
								parent.setDepth(parent.getDepth());
							}
						}
					}
				}

				// Runs after all elements have been moved by the offset.
				this.updateGeneralizationGroups(nonNestedElements);

				if (this.targetShape != null && this.targetShape instanceof LabelPresentation) {
					((LabelPresentation) this.targetShape).refreshLabel();
				}

				// The transaction is ended only on success; each catch branch aborts it instead.
				if (useTransaction) {
					this.transaction.endTransaction();
				}

			} catch (OperationException e) {
				ErrorReporter.showMessage("uml", e.getMessage());
				if (useTransaction) {
					this.transaction.abortTransaction();
				}
			} catch (net.dalvavo.golf.model.ModelException e) {
				logger.error("error has occurred.", e);
				ErrorReporter.showError(e);
				if (useTransaction) {
					this.transaction.abortTransaction();
				}
			} catch (OutOfMemoryError e) {
				// The transaction is aborted before the dialog opens; the chosen button is only
				// logged.
				if (useTransaction) {
					transaction.abortTransaction();
				}
				int result = ErrorReporter.showConfirmDialog("app", "out_of_memory.message");
				logger.error("OutOfMemoryError has occurred.", e);
				logger.info("choose value: {}", result);
			} catch (Exception ex) {
				if (useTransaction) {
					this.transaction.abortTransaction();
				}
				logger.error("error has occurred.", ex);
				ErrorReporter.showError(ex);
			}
		}
	}

	private boolean containsOnlyPorts(List<DiagramElement> selection) {
		for (DiagramElement elem : selection) {
			if (!(elem instanceof PortPresentation)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Handles ports, parts and classifiers whose model is not an Interface, and skips everything
	 * else. For each usage or realization link it takes the other end. That end is added when it
	 * is an interface classifier with notation type other than 0 that is not already selected or
	 * collected, is connected to this presentation and has no parent.
	 */
	private List<Presentation> collectInterfaceDependents(List<DiagramElement> selection) {
		List<Presentation> dependents = new ArrayList<Presentation>(0);
		for (Presentation presentation : Iterables.filter(selection, Presentation.class)) {
			if (!(presentation instanceof PortPresentation) && !(presentation instanceof PartPresentation) &&
					!(presentation instanceof ClassifierPresentation && !(presentation.getModel() instanceof Interface))) {
				continue;
			}
			for (Presentation p : presentation.getLinks()) {
				if (p instanceof UsagePresentation || p instanceof RealizationPresentation) {
					List<Presentation> seq = p.getEnds();
					// Picks whichever of the link's first two ends is not this presentation.
					Presentation other = presentation == seq.get(0) ? seq.get(1) : seq.get(0);
					if (other instanceof ClassifierPresentation && other.getModel() instanceof Interface) {
						if (((ClassifierPresentation) other).getNotationType() == 0 || dependents.contains(other)) {
							continue;
						}
						if (selection.contains(other)) {
							continue;
						}
						if (((ClassifierPresentationImpl) other).isConnectedTo(presentation) &&
								((ClassifierPresentation) other).getParent() == null) {
							dependents.add(other);
						}
					}
				}
			}
		}
		return dependents;
	}

	private List<Presentation> collectContainedPorts(List<DiagramElement> selection) {
		// Collects the ports held in each selected container, minus those already in the
		// selection, so each port is added once.
		List<Presentation> containedPorts = new ArrayList<Presentation>(0);
		for (PresentationContainer container : Iterables.filter(selection, PresentationContainer.class)) {
			containedPorts.addAll(container.getContents().stream()
					.filter(PortPresentation.class::isInstance).collect(Collectors.toList()));
		}
		containedPorts.removeAll(selection);
		return containedPorts;
	}

	private void createPartners(ClassifierPresentation owner, List<Presentation> components) {
		CreatePartnerCommand command = new CreatePartnerCommand();
		command.setDiagram(this.diagram);
		command.setClassifier(owner);
		command.setPartners(components);
		this.executeSubCommand(command);
	}

	private List<DiagramElement> removeNestedElements(List<DiagramElement> list) {
		// For each element, scans all composite classifiers and marks those that list the element
		// as a partner. A marked classifier is nulled in the array so it is neither matched again
		// nor checked as an element. Example: with [C, P] where composite C has partner P,
		// checking P marks C and the result is [P]. The given list is changed in place and
		// returned.
		List<DiagramElement> nested = new ArrayList<DiagramElement>();
		DiagramElement[] array = list.toArray(new DiagramElement[0]);

		for (int i = 0; i < array.length; i++) {
			// Interface classifiers shown in a display mode other than 0 are never treated as
			// partners.
			if (array[i] == null
					|| (array[i] instanceof ClassifierPresentation
					&& ((ClassifierPresentation) array[i]).getModel() instanceof Interface
					&& ((ClassifierPresentation) array[i]).getDisplayMode() != 0)) {
				continue;
			}

			for (int j = 0; j < array.length; j++) {
				if (array[j] != null
						&& (array[j] instanceof ClassifierPresentation)
						&& ClassifierUtil.isComposite(((ClassifierPresentation) array[j]).getModel())) {

					ClassifierPresentation parentRect = (ClassifierPresentation) array[j];
					if (parentRect.getPartners().contains(array[i])) {
						if (!nested.contains(parentRect)) {
							nested.add(parentRect);
						}
						array[j] = null;
					}
				}
			}
		}

		list.removeAll(nested);

		return list;
	}

	/**
	 * The caller must ensure pivotClassifier is non-null; the pivot comes first, followed by its
	 * partners.
	 */
	private void createPartnersFor(ClassifierPresentation owner) {

		List<Presentation> components = new ArrayList<Presentation>();
		components.add(pivotClassifier);
		components.addAll(pivotClassifier.getPartners());
		this.createPartners(owner, components);

	}

	private Map<DiagramElement, Boolean> computeReparentFlags(List<DiagramElement> elements) {

		Map<DiagramElement, Boolean> map = new HashMap<DiagramElement, Boolean>();
		for (DiagramElement p : elements) {
			// Writes parentShape for each element as a side effect.
			if (this.targetShape != null) {
				this.parentShape = ((JomtPresentation) p).getParent();
				boolean flag = !this.isPartMovedBetween(p, this.parentShape, this.targetShape);
				map.put(p, flag);
			}
		}

		return map;
	}

	/**
	 * If the part's type matches the start shape, the result is whether it also matches the end
	 * shape; otherwise the result is whether start and end are the same shape. Example: a plain
	 * class moving from package A to package B gives false, so its flag is true.
	 */
	private boolean isPartMovedBetween(DiagramElement from, Shape start, Shape end) {

		if (this.isPartOfType(from, start)) {
			return this.isPartOfType(from, end);
		}
		return start == end;
	}

	/**
	 * True only for a part whose property type is the identical object to the type of a part shape
	 * or to the model of a classifier shape. Any other shape, null included, gives false.
	 */
	private boolean isPartOfType(DiagramElement from, Shape shape) {

		if (!(from instanceof PartPresentation)) {
			return false;
		}

		Type type = ((Property)((PartPresentation) from).getModel()).getType();

		if (shape instanceof PartPresentation) {
			return type == ((Property)((PartPresentation) shape).getModel()).getType();
		} else if (shape instanceof ClassifierPresentation) {
			return type == ((ClassifierPresentation) shape).getModel();
		} else {
			return false;
		}
	}

	private void processPartPorts(List<DiagramElement> selection) {

		// Returns at once when no target is set or the diagram check fails.
		if (this.targetShape == null || !this.isPartMoveSupported(this.diagram)) {
			return;
		}

		List<DiagramElement> linkPresentations = new ArrayList<DiagramElement>(0);
		linkPresentations.addAll(selection);
		Collection<Presentation> obj;

		for (DiagramElement dPresentation : selection) {
			if (dPresentation instanceof PartPresentation
					&& this.isReparented((PartPresentation) dPresentation)) {

				obj = Collections2.filter(
						(Collection<Presentation>) (((PartPresentation) dPresentation).getContents()),
						PortPresentation.class::isInstance);
				linkPresentations.addAll(obj);
			}
		}
		for (DiagramElement dPresentation : selection) {
			if (dPresentation instanceof PartPresentation
					&& this.isReparented((PartPresentation) dPresentation)) {
				throw new UnsupportedOperationException("未対応");
			}
		}
	}

	private boolean isPartMoveSupported(UMLDiagram diagram2) {
		return false;
	}

	private List<Presentation> collectNotes(List<DiagramElement> elements) {

		List<Presentation> notes = new ArrayList<Presentation>();
		for (int i = 0; i < elements.size(); i++) {

			if (elements.get(i) instanceof NotePresentation) {
				notes.add((NotePresentation) elements.get(i));
			}
		}

		return notes;
	}

	private boolean isInvalidModelSelection() {

		// With a target, a model target is always valid; for any other target, any selected model
		// presentation makes the selection invalid.
		if (this.targetShape != null) {
			if (this.targetShape instanceof ModelPresentation) {
				return false;
			}

			if (this.containsModelPresentation()) {
				return true;
			}
		} else {
			// With no target, walks up from the diagram's owner namespace to the nearest package.
			// Running out of namespaces makes the selection invalid, and a Model package makes it
			// valid.
			Namespace target = (Namespace) diagram.getOwnerElement();
			while (!(target instanceof org.eclipse.uml2.uml.Package)) {

				if (target == null) {
					return true;
				}

				target = target.getNamespace();
			}

			if (target instanceof Model) {
				return false;
			}

			// Otherwise a selected model presentation is invalid when its parent is set but not
			// selected as well.
			for (int i = 0; i < this.selectedElements.size(); i++) {
				if (this.selectedElements.get(i) instanceof ModelPresentation) {
					if (((ModelPresentation) this.selectedElements.get(i)).getParent() != null
							&& !this.selectedElements.contains(((ModelPresentation) this.selectedElements.get(i)).getParent())) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private boolean containsModelPresentation() {

		for (int i = 0; i < this.selectedElements.size(); i++) {
			if (this.selectedElements.get(i) instanceof ModelPresentation) {
				return true;
			}
		}

		return false;
	}

	@SuppressWarnings("unchecked")
	private List<DiagramElement> filterTopLevelElements(List<? extends DiagramElement> selection) {

		// Works on a copy so that elements can be removed while the original selection is
		// iterated.
		List<DiagramElement> result = new ArrayList<DiagramElement>((List<DiagramElement>) selection);

		for (DiagramElement dp : selection) {
			if (!(dp instanceof PackagePresentation) && !(dp instanceof ClassifierPresentation)
					&& !(dp instanceof InstancePresentation) && !(dp instanceof PartPresentation)) {

				// A port is dropped when its container or any ancestor of it is selected; other
				// kinds outside the four container kinds are kept.
				if (dp instanceof PortPresentation) {

					PresentationContainer parentContainer = ((PortPresentation) dp).getParent();
					if (selection.contains(parentContainer) || hasAncestorIn(parentContainer, selection)) {
						result.remove(dp);
					}
				}

				continue;
			}
			if (hasAncestorIn((JomtPresentation) dp, selection)) {
				result.remove(dp);
			}
			// A part typed like both its current parent and the target is dropped when it would
			// change parent between those shapes.
			if (isPartOfType(dp, ((JomtPresentation) dp).getParent())
					&& isPartOfType(dp, this.targetShape)
					&& ((JomtPresentation) dp).getParent() != this.targetShape) {
				result.remove(dp);
			}
		}

		return result;
	}

	/**
	 * Walks up getParent links until null, checking each ancestor against the selection.
	 */
	private boolean hasAncestorIn(JomtPresentation dp, List<? extends DiagramElement> selection) {
		RectPresentation parent = dp.getParent();
		while (parent != null) {
			if (selection.contains(parent)) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}

	private void applyOffset(JomtPresentation dp, Offset offset) {
		dp.move(offset);
	}

	/**
	 * Keeps the elements that are neither package nor classifier presentations, in their original
	 * order.
	 */
	public List<JomtPresentation> filterNonPackageElements(List<JomtPresentation> list) {

		List<JomtPresentation> result = new ArrayList<JomtPresentation>();
		for (Object current : list) {
			if (!(current instanceof PackagePresentation)) {
				if (!(current instanceof ClassifierPresentation)) {
					result.add((JomtPresentation) current);
				}
			}
		}

		return result;
	}

	private void updateGeneralizationGroups(List<DiagramElement> elements) {

		List<GeneralizationGroupPresentation> groups = this.collectGeneralizationGroups(elements);
		// A group with a selected generalization moves by the full offset; otherwise only
		// horizontally. For example, offset (10, 20) moves such a group by (10, 0).
		for (int i = 0; i < groups.size(); i++) {

			GeneralizationGroupPresentation g = groups.get(i);
			if (MoveCompositePatternCommand.anyGeneralizationContained(elements, g.getGeneralizations())) {
				g.move(offset);
			} else {
				Offset offsetGroup = new Offset(offset.x, 0d);
				g.move(offsetGroup);
			}
		}
	}

	private static boolean anyGeneralizationContained(List<DiagramElement> elements, List<GeneralizationPresentation> gps) {

		for (GeneralizationPresentation o : gps) {
			if (elements.contains(o)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Collects the distinct groups of the grouped generalizations in the list.
	 */
	private List<GeneralizationGroupPresentation> collectGeneralizationGroups(List<DiagramElement> elements) {

		List<GeneralizationGroupPresentation> groups = new ArrayList<GeneralizationGroupPresentation>();

		for (int i = 0; i < elements.size(); i++) {
			if (!(elements.get(i) instanceof GeneralizationPresentation)) {
				continue;
			}
			GeneralizationPresentation generalization = (GeneralizationPresentation) elements.get(i);
			if (!generalization.isGrouped()) {
				continue;
			}
			GeneralizationGroupPresentation jomtGroup = generalization.getGroup();
			if (!groups.contains(jomtGroup)) {
				groups.add(jomtGroup);
			}
		}

		return groups;
	}

	private void refreshPart(JomtPresentation jElement) throws InterruptedException, RollbackException {

		this.removeOtherParts(jElement);
	}

	/**
	 * For a reparented part, removes every other part presentation of the same model that
	 * ElementUtils.getPresentations returns. It iterates over an array copy so that removals do
	 * not disturb the loop.
	 */
	private void removeOtherParts(JomtPresentation dPresentation) throws InterruptedException, RollbackException {

		if (!(dPresentation instanceof PartPresentation)) {
			return;
		}
		if (!this.isReparented(dPresentation)) {
			return;
		}

		Object[] array = ElementUtils.getPresentations(dPresentation.getModel()).toArray();
		for (int i = 0; i < array.length; i++) {
			if (((JomtPresentation) array[i]) == dPresentation
					|| !(((JomtPresentation) array[i]) instanceof PartPresentation)) {
				continue;
			}
			ElementUtils.removePresentation((JomtPresentation) array[i]);
		}
	}

	/**
	 * Elements without an entry, for example when no target was set, count as not reparented.
	 */
	private boolean isReparented(JomtPresentation dPresentation) {

		Object obj = this.reparentFlags.get(dPresentation);
		return obj != null ? ((Boolean) obj).booleanValue() : false;
	}

	public void setPivotClassifier(ClassifierPresentation owner) {
		this.pivotClassifier = owner;
	}
}
