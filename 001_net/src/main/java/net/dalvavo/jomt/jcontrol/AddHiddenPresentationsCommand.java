/*
 * Lets the user reveal relations that are not yet drawn on a UML diagram, along with the elements
 * at their ends. execute takes its target presentations either from the current selection or, in
 * the "dgm" and "erdgm" modes, from every supported presentation on the diagram. It fills fch and
 * fcs with candidate relations for each element and shows them in a MultiSelectDialog. For the
 * relations the user confirms, it gathers their end elements, splits them into already-shown and
 * still-hidden, and creates, attaches and lays out presentations inside an optional model
 * transaction. It then drops connectors whose ends sit in different containers and clears the
 * highlight.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.AssociationFinder;
import app.menu.handlers.CommandException;
import common.ConnectorFinder;
import common.DependencyFinder;
import app.menu.handlers.ElementAdder;
import common.GeneralizationFinder;
import app.menu.handlers.HighlightUtil;
import app.menu.handlers.MessageResources;
import common.PortFinder;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.PropertyFinder;
import common.TemplateFinder;
import common.UseCaseFinder;
import app.menu.handlers.ViewComponentHolder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NavigabilityUtil;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.MultiSelectDialog;

import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Usage;
import org.eclipse.uml2.uml.UseCase;

public class AddHiddenPresentationsCommand extends AddDependedPresentationsCommand {

	/**
	 * Passed to the MultiSelectDialog; set by the options "true" and "erdgm".
	 */
	private boolean allowMultiple = false;
	/**
	 * When set, collectSelectedPresentations takes every supported presentation on the diagram
	 * instead of the selection, and adjustPortPresentation leaves port presentations unattached;
	 * it is also passed to the dialog.
	 */
	private boolean noCheckBox = false;
	
	/**
	 * A caller may set this before execute; when it is still null, execute fills it from
	 * collectSelectedPresentations.
	 */
	protected List<Presentation> presentations = null;
	/**
	 * Read by nearly every collector through isPresented, so it must be set before they run; when
	 * null, execute takes it from the current diagram view.
	 */
	protected UMLDiagram diagram = null;

	/**
	 * Options are compared ignoring case, and "erdgm" turns on both flags. Null or any other value
	 * leaves the flags as they are, and nothing here ever turns a flag back off.
	 */
	@Override
	public void setOption(String flag) {
		if (flag != null && flag.equalsIgnoreCase("true")) {
			allowMultiple = true;
		}
		if (flag != null && flag.equalsIgnoreCase("dgm")) {
			noCheckBox = true;
		}
		if (flag != null && flag.equalsIgnoreCase("erdgm")) {
			allowMultiple = true;
			noCheckBox = true;
		}
	}

	@Override
	public void execute(){
		// The transaction is only begun, ended or aborted when isTransactional is set.
		ModelTransaction ts = ProjectHolder.current.getProject().transaction;
		try {
			DiagramView currentView = AppContext.EDITING.getDiagramView();

			// The diagram must be resolved before collectSelectedPresentations, because the
			// noCheckBox mode reads this.diagram's presentations.
			if (this.diagram == null) {
				this.diagram = (UMLDiagram) currentView.getDiagram();
			}
			
			if (this.presentations == null) {
				this.presentations = collectSelectedPresentations();
			}

			// collectElementRelations appends to these two lists for each target element without
			// clearing them, so they hold the union over all targets; both are then handed to the
			// dialog.
			List<Element> fch = new ArrayList<Element>();
			List<Element> fcs = new ArrayList<Element>();
			for (Presentation p : presentations) {
				NamedElement e = (NamedElement) p.getModel();
				collectElementRelations(e, fch, fcs);
			}

			// Assumes the window manager's host is a ViewComponentHolder whose frame is a JFrame.
			JFrame parent = (JFrame) ((ViewComponentHolder) AppContext.EDITING.getWindowManager().getHost()).frame;
			
			MultiSelectDialog f = this.createDialog(parent, fch, fcs);
			f.setSize(800, 400);
			f.setLocationRelativeTo(parent);
			f.setVisible(true);
			// Cancelling returns before any highlight is set or any model change is made.
			if (!f.isConfirmed()) {
				return;
			}
			// The chosen relations are used three times: to find their end elements, as the input
			// to showRelations, and as the members passed to showMembers in
			// createPresentationsFrom.
			List<Object> list = f.getSelectedItems();
			
			// copiedToList is shared by all iterations. A presentation whose model is already in
			// it is skipped, whether it is a second presentation of the same element or an element
			// added earlier as the end of a chosen relation. Such a presentation is neither
			// highlighted nor cleared later.
			List<Element> copiedToList = new ArrayList<Element>();
			ArrayList<Element> relatedElements = new ArrayList<Element>();
			List<Element> toBePresented = new ArrayList<Element>();
			for (Presentation p : presentations) {
				NamedElement e = (NamedElement) p.getModel();
				if (!copiedToList.contains(e)) {
					copiedToList.add(e);
	
					collectOppositeElements(this.diagram, e, list, copiedToList);
					// Runs over the whole of copiedToList on every iteration; the duplicate checks
					// in collectHiddenElements keep relatedElements and toBePresented free of
					// repeats.
					this.collectHiddenElements(this.diagram, copiedToList, relatedElements, toBePresented);
					// Dispatches to the override below, which hands the still-hidden elements to
					// collectFinalElements.
					this.collectRelatedElements(this.diagram, toBePresented);
					HighlightUtil.setHighlighted(p, true);
				}
			}
			
			// Initialized before any change so that deselectAll can clear the selection once the
			// command is done.
			SelectionManager selectionManager = new SelectionManager();
			selectionManager.initialize();
			try {
				if (isTransactional) {
					ts.beginTransaction();
				}
				List<Presentation> newPres = new ArrayList<Presentation>();
				// Each original presentation's handler draws the chosen relations that touch its
				// element.
				for (Presentation p : this.presentations) {
					Element me = (Element) p.getModel();
					PresentationUtil.createHandler(this.diagram, me, p)
							.showRelations(list);
				}
				
				// New presentations are created only when some end element is still hidden;
				// newPres then starts with those presentations.
				if (!toBePresented.isEmpty()) {
					List<Presentation> hiddenPres = createPresentations(ts, this.diagram, toBePresented, null);
					newPres.addAll(hiddenPres);
					for (Presentation p : hiddenPres) {
						adjustPortPresentation(p);
					}
					this.resetLabels(newPres);
					// Only the original presentations that are LabelPresentations serve as anchors
					// for laying out the new ones.
					for (Presentation p : presentations) {
						if (p instanceof LabelPresentation) {
							layoutPresentations((LabelPresentation)p, newPres);
						}
					}
				}

				// End elements that were already shown join newPres, using only their
				// presentations on this diagram, so that their members are shown too.
				this.addRelatedPresentations(newPres, relatedElements);

				this.createPresentationsFrom(newPres, list,
						this.diagram);

				// Both clean-up steps run inside the transaction, so an abort rolls them back
				// together with the new presentations.
				this.adjustClassifiers(this.diagram);
				this.removeDanglingConnectors();
				
				if (isTransactional) {
					ts.endTransaction();
				}
				
				resetViewAfterCommand();
				selectionManager.deselectAll();
				currentView.refresh();
			} catch (ModelException e) {
				ErrorReporter.showError(e);
				if (isTransactional) {
					ts.abortTransaction();
				}
			} catch (Exception e) {
				if (isTransactional) {
					ts.abortTransaction();
				}
				throw e;
			} finally {
				for (Presentation p : this.presentations) {
					if (copiedToList.contains((NamedElement) p.getModel())) {
						HighlightUtil.clearHighlight(p);
					}
				}
			}
			
		} catch (Exception e) {
			ErrorReporter.showError(e);
		}
	}

	@Override
	protected void collectRelatedElements(UMLDiagram diagram2, List<Element> addingElementsList) {
		collectFinalElements(diagram2, addingElementsList);
	}

	/**
	 * Works on an array snapshot because removing a presentation changes the diagram's list. Every
	 * connector presentation on the diagram is checked, not only the ones just created, and any
	 * whose source and target have different containers is removed.
	 */
	private void removeDanglingConnectors() {
		Object[] objs = this.diagram.getPresentations().toArray();
		for (Object obj : objs) {
			if (!(obj instanceof ConnectorPresentation)) {
				continue;
			}
			ConnectorPresentation cp = (ConnectorPresentation) obj;
			if (!hasSameContainer(cp)) {
				ElementUtils.removePresentation(cp);
			}
		}
	}

	protected boolean hasSameContainer(ConnectorPresentation cp) {
		return getContainer(cp.getSourcePresentation()) == getContainer(cp.getTargetPresentation());
	}

	/**
	 * Part presentations are left as they are, and so is any kind that is neither a part nor a
	 * port. A port is attached only when noCheckBox is off and its owner presentation is not a
	 * part.
	 */
	protected void adjustPortPresentation(Presentation p) {
		if (isPartPresentation(p)) {
			return;
		}
		if (isPortPresentation(p)) {
			Property property = (Property) p.getModel();
			if (this.noCheckBox || isPartPresentation(((PortPresentation)p).getOwnerPresentation())) {
				return;
			}
			attachPort(property, (PortPresentation)p);
		}
	}

	/**
	 * The container comes from the first target presentation. This list is non-empty here, because
	 * hidden ports come only from end elements of the targets. A part presentation that carries
	 * the port takes precedence. Failing that, the port attaches to the container only when the
	 * container's model owns the property; otherwise it stays where it was created.
	 */
	protected void attachPort(Property prop, PortPresentation pp) {
		PresentationContainer container = getContainer((LabelPresentation) presentations.get(0));
		Property partProp = findPartWithPort(prop);
		PartPresentation partPres = findPartPresentation(partProp, container);
		if (partPres != null) {
			pp.attachTo(partPres);
		} else if (container != null && container.getModel() == prop.getOwner()) {
			pp.attachTo(container);
		}
	}

	/**
	 * In both modes, elements that are not supported are skipped and duplicate presentations are
	 * dropped. In the diagram-wide mode, models that are not NamedElements are skipped as well. In
	 * selection mode, an empty selection yields an empty list, so execute shows the dialog with
	 * empty fch and fcs.
	 */
	protected List<Presentation> collectSelectedPresentations() {
		List<Presentation> selectedPresentations = new ArrayList<>();
		
		if (this.noCheckBox) {
			// Raw double cast over the diagram's presentation list; each entry is assumed to be a
			// Presentation.
			List<Presentation> pres = (List<Presentation>) (List) this.diagram.getPresentations();
			for (Presentation p : pres) {
				if (!(p.getModel() instanceof NamedElement)) {
					continue;
				}
				NamedElement element = (NamedElement) p.getModel();
				if (!isSupportedElement(element)) {
					continue;
				}
				if (selectedPresentations.contains(p)) {
					continue;
				}
				selectedPresentations.add(p);
			}
		} else {
			DiagramView currentView = AppContext.EDITING.getDiagramView();
			Object[] selectedObjects = currentView.getSelectedModels();
			if (selectedObjects == null || selectedObjects.length == 0) {
				return selectedPresentations;
			}
			for (Object o : selectedObjects) {
				if (!(o instanceof DiagramModelObject)) {
					continue;
				}
				DiagramModelObject dmo = (DiagramModelObject) o;
				if (!isSupportedElement(dmo.getModel())) {
					continue;
				}
				Presentation p = dmo.getPresentation();
				if (selectedPresentations.contains(p)) {
					continue;
				}
				selectedPresentations.add(p);
			}
		}
		
		return selectedPresentations;
	}

	/**
	 * Only presentations on this.diagram are added, and each one at most once, so the same element
	 * drawn on other diagrams is ignored.
	 */
	private void addRelatedPresentations(List<Presentation> newPres, List<Element> relatedElements) {
		for (Element e : relatedElements) {
			List<Presentation> pres = ElementUtils.getPresentations(e);
			for (Presentation p : pres) {
				if (!this.diagram.equals(p.getDiagram())) {
					continue;
				}
				if (newPres.contains(p)) {
					continue;
				}
				newPres.add(p);
			}
		}
	}

	/**
	 * Iterates over an array snapshot of copiedToList. Each NamedElement goes into relatedElements
	 * if it is already presented on the diagram and into toBePresented otherwise, and neither list
	 * gets duplicates.
	 */
	protected void collectHiddenElements(UMLDiagram diagram, List<Element> copiedToList, List<Element> relatedElements, List<Element> toBePresented) {
		Object[] list = copiedToList.toArray();
		for (Object e : list) {
			if (e instanceof NamedElement == false) {
				continue;
			}
			if (this.isPresented(diagram, (NamedElement)e)) {
				if (!relatedElements.contains(e)) {
					relatedElements.add((NamedElement)e);
				}
			}
			else {
				if (!toBePresented.contains(e)) {
					toBePresented.add((NamedElement)e);
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public List<Presentation> createPresentationsFrom(
			List<Presentation> newPres, List<Object> members, UMLDiagram d) throws CommandException {
		List<Presentation> presentations = new ArrayList<Presentation>();
		for (Presentation presentation : newPres) {
			// Anchors and association paths have no members to show, so they are skipped before
			// the cast to NamedElement.
			if (presentation instanceof AssociationClassAnchorPresentation || presentation instanceof AssociationPathPresentation) {
				continue;
			}
			NamedElement e = (NamedElement) presentation.getModel();
			// Only classifiers, packages, properties (ports included), Port instances and instance
			// specifications that are not links get their members shown; other elements, such as
			// relations, are skipped.
			if ((e instanceof Classifier == false && e instanceof org.eclipse.uml2.uml.Package == false)
					&& e instanceof Property == false
					&& !isPort(e) && !isNonLinkInstance(e)) {
				continue;
			}
			List<Presentation> pres = PresentationUtil.createHandler(d, e,
					presentation).showMembers(members);
			
			presentations.addAll(pres);
		}
		
		return presentations;
	}

	/**
	 * Overridable test used by createPresentationsFrom.
	 */
	protected boolean isPort(NamedElement e) {
		return (e instanceof Port);
	}
	
	/**
	 * Compares the exact metaclass, so subclasses of InstanceSpecification such as enumeration
	 * literals do not count; the cast is safe only because the metaclass check comes first.
	 */
	private boolean isNonLinkInstance(Element e) {
		return e.eClass() == UMLPackage.Literals.INSTANCE_SPECIFICATION
				&& !AssociationFinder.isLink((InstanceSpecification) e);
	}

	/**
	 * Unsupported elements contribute nothing. Otherwise the relations collected depend on the
	 * element's type: classifiers get associations and generalizations in both directions,
	 * connectable elements get connectors and port relations, use cases get includes and extends,
	 * and instance specifications get links. Dependencies and template bindings are collected for
	 * every supported element.
	 */
	protected void collectElementRelations(NamedElement e, List<Element> fch, List<Element> fcs) {
		if (!isSupportedElement(e)) {
			return;
		}
		if (e instanceof Classifier) {
			collectClassifierAssociations((Classifier) e, fch, fcs);
			collectGeneralizations((Classifier) e, fch, fcs);
			collectInheritedGeneralizations((Classifier) e, fch, fcs);
		}
		if (e instanceof ConnectableElement) {
			collectConnectorRelations((ConnectableElement) e, fch, fcs);
			collectPortRelations(e, fch, fcs);
		}
		collectClientDependencies(e, fch, fcs);
		collectDependencies(e, fch, fcs);
		collectTemplateBindings(e, fch, fcs);
		collectBoundBindings(e, fch, fcs);
		if (e instanceof UseCase) {
			collectIncludes((UseCase) e, fch, fcs);
			collectExtends((UseCase) e, fch, fcs);
		}
		if (e instanceof InstanceSpecification) {
			collectSpecificationLinks((InstanceSpecification)e, fch, fcs);
		}
	}

	/**
	 * fch receives each linked instance that is not yet presented. fcs receives the instance only
	 * when e is presented, the link between the two is presented, and the instance itself is not.
	 */
	private void collectSpecificationLinks(InstanceSpecification e, List<Element> fch, List<Element> fcs) {
		List<InstanceSpecification> list = AssociationFinder.getLinkedInstances(e);
		for (InstanceSpecification s : list) {
			if (!fch.contains(s) && !isPresented(this.diagram, s)) {
				fch.add(s);
			}
			if (!this.isPresented(this.diagram, e)) {
				continue;
			}
			NamedElement relation = AssociationFinder.getLink(s, e);
			if (!this.isPresented(this.diagram, relation)) {
				continue;
			}
			if (!fcs.contains(s)
					&& !this.isPresented(this.diagram, s)) {
				fcs.add(s);
			}
		}
	}

	/**
	 * Returns at once for anything that is not a Port. fch receives the port's provided interface
	 * realizations and required usages that are not yet on the diagram.
	 */
	private void collectPortRelations(NamedElement el, List<Element> fch, List<Element> fcs) {
		if (!(el instanceof Port)) {
			return;
		}
		List<InterfaceRealization> provided = PortFinder.getProvidedInterfaceRealizations((Port) el);
		List<Usage> required = PortFinder.getRequiredUsages((Port) el);
		
		for (InterfaceRealization r : provided) {
			if (!fch.contains(r) && !isPresented(this.diagram, r)) {
				fch.add(r);
			}
			if (!this.isPresented(this.diagram, el)) {
				continue;
			}
			if (!this.isPresented(this.diagram, r)) {
				continue;
			}
			if (!fcs.contains(r) && !this.isPresented(this.diagram, r)) {
				fcs.add(r);
			}
		}
		for (Usage u : required) {
			if (!fch.contains(u)&& !isPresented(this.diagram, u)) {
				fch.add(u);
			}
			if (!this.isPresented(this.diagram, el)) {
				continue;
			}
			if (!this.isPresented(this.diagram, u)) {
				continue;
			}
			if (!fcs.contains(u) && !this.isPresented(this.diagram, u)) {
				fcs.add(u);
			}
		}
	}

	private void collectClassifierAssociations(Classifier el, List<Element> fch, List<Element> fcs) {
		// Direct associations are added to fch when they are not yet presented; isAllowed lets
		// subclasses filter them out.
		for (Association a : el.getAssociations()) {
			if (!isAllowed(a)) {
				continue;
			}
			if (!fch.contains(a)&& !isPresented(this.diagram, a)) {
				fch.add(a);
			}
			if (!this.isPresented(this.diagram, el)) {
				continue;
			}
			if (!this.isPresented(this.diagram, a)) {
				continue;
			}
			if (!fcs.contains(a) && !this.isPresented(this.diagram, a)) {
				fcs.add(a);
			}
		}
		
		List<Property> relatedProperties = PropertyFinder.getRelatedProperties(el);
		// Second pass, over the properties PropertyFinder relates to the classifier. The opposite
		// classifier is the property's type, and associations whose end isHiddenEnd reports are
		// kept out of both lists.
		for (Property p : relatedProperties) {
			Association a = p.getAssociation();
			if (!isAllowed(a)) {
				continue;
			}
			Classifier oppo = (Classifier)p.getType();
			if (!fch.contains(a) && !isPresented(this.diagram, a)
					&& !isHiddenEnd(p)) {
				fch.add(a);
			}
			if (!this.isPresented(this.diagram, el)) {
				continue;
			}
			if (!this.isPresented(this.diagram, oppo)) {
				continue;
			}
			if (!fcs.contains(a) && !this.isPresented(this.diagram, a)
					&& !isHiddenEnd(p)) {
				fcs.add(a);
			}
		}		
	}

	/**
	 * Connectors are added to fch through the shouldAddConnector hook. fcs gets a connector only
	 * when both this element and the role at the opposite end are presented; an end with no
	 * opposite end contributes to fch only.
	 */
	protected void collectConnectorRelations(ConnectableElement ce, List<Element> fch, List<Element> fcs) {
		List<ConnectorEnd> ends = ce.getEnds();
		for (ConnectorEnd end : ends) {
			Connector c = ConnectorFinder.getConnector(end);
			if (shouldAddConnector(fch, c)) {
				fch.add(c);
			}
			ConnectorEnd oppoEnd = ConnectorFinder.getOppositeEnd(end);
			if (oppoEnd == null) {
				continue;
			}
			ConnectableElement oppo = oppoEnd.getRole();
			if (!this.isPresented(this.diagram, ce)) {
				continue;
			}
			if (!this.isPresented(this.diagram, oppo)) {
				continue;
			}
			if (!fcs.contains(c) && !this.isPresented(this.diagram, c)) {
				fcs.add(c);
			}
		}
	}

	/**
	 * Overridable test for whether a connector goes into fch; by default it must be new to fch and
	 * not presented on this.diagram.
	 */
	protected boolean shouldAddConnector(List<Element> fch, Connector c) {
		return !fch.contains(c) && !isPresented(this.diagram, c);
	}

	/**
	 * True when either the property or its opposite end is navigable.
	 */
	private boolean isHiddenEnd(Property property) {
		Property oppo = property.getOpposite();
		return NavigabilityUtil.isNavigable(property) || NavigabilityUtil.isNavigable(oppo);
	}

	private void collectClientDependencies(NamedElement el, List<Element> fch, List<Element> fcs) {
		// Realizations and usages are skipped here. Only the first supplier of each dependency is
		// considered, so every dependency is expected to have at least one supplier.
		for (Dependency dependency : el.getClientDependencies()) {
			if (dependency instanceof Realization
					|| dependency instanceof Usage) {
				continue;
			}
			if (!isAllowed(dependency)) {
				continue;
			}
			NamedElement supplier = dependency.getSuppliers().get(0);
			if (isExcluded(supplier)) {
				continue;
			}
			if (!fch.contains(dependency) && !isPresented(this.diagram, dependency)) {
				fch.add(dependency);
			}
			if (!this.isPresented(this.diagram, el)) {
				continue;
			}
			if (!this.isPresented(this.diagram, supplier)) {
				continue;
			}
			if (!fcs.contains(dependency) && !this.isPresented(this.diagram, dependency)) {
				fcs.add(dependency);
			}
		}
	}

	/**
	 * Hook for subclasses to filter associations and dependencies; by default every one is
	 * allowed.
	 */
	protected boolean isAllowed(NamedElement element) {
		return true;
	}


	/**
	 * Handles dependencies in which el is a supplier. Clients of realizations and usages are found
	 * through DependencyFinder, while other dependencies use their own client list. The dependency
	 * is offered once for each client that is not excluded.
	 */
	private void collectDependencies(NamedElement el, List<Element> fch, List<Element> fcs) {
		List<Dependency> relatedDependencies = ElementAdder.getSupplierDependencies(el);
		for (Dependency dep : relatedDependencies) {
			if (!isAllowed(dep)) {
				continue;
			}
			List<NamedElement> clients = new ArrayList<NamedElement>();
			if (dep instanceof Realization || dep instanceof Usage) {
				clients.addAll(DependencyFinder.getClients(dep));
			} else {
				clients.addAll(dep.getClients());
			}
			
			for (NamedElement client : clients) {
				if (isExcluded(client)) {
					continue;
				}
				if (!fch.contains(dep) && !isPresented(this.diagram, dep)) {
					fch.add(dep);
				}
				if (!this.isPresented(this.diagram, el)) {
					continue;
				}
				if (!this.isPresented(this.diagram, client)) {
					continue;
				}
				if (!fcs.contains(dep) && !this.isPresented(this.diagram, dep)) {
					fcs.add(dep);
				}
			}
		}
	}

	/**
	 * Nodes, components and artifacts are excluded on class, use case and composite structure
	 * diagrams. Ports and properties are excluded when isNotOnDiagram reports them as absent.
	 * Everything else is kept.
	 */
	protected boolean isExcluded(NamedElement bd) {
		if ((bd instanceof Node || bd instanceof Component || bd instanceof Artifact)
				&& (this.diagram instanceof UMLClassDiagram
						|| this.diagram instanceof UMLUseCaseDiagram
						|| this.diagram instanceof UMLCompositeStructureDiagram)) {
			return true;
		}
		if (bd instanceof Port) {
			if (isNotOnDiagram(bd)) {
				return true;
			}
		}
		if (bd instanceof Property) {
			if (isNotOnDiagram(bd)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the element's first presentation is checked. An element with no presentation counts as
	 * not on the diagram, and so does one whose first presentation belongs to another diagram,
	 * even if a later one is on this diagram.
	 */
	private boolean isNotOnDiagram(NamedElement bd) {
		List<Presentation> pres = ElementUtils.getPresentations(bd);
		if (pres.size() > 0) {
			Presentation p = pres.get(0);
			if (this.diagram.equals(p.getDiagram())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Outgoing generalizations; fcs gets one only when both this classifier and its general
	 * classifier are presented and the generalization is not.
	 */
	private void collectGeneralizations(Classifier el, List<Element> fch, List<Element> fcs) {
		for (Generalization g : el.getGeneralizations()) {
			if (!isAllowed(g)) {
				continue;
			}
			if (!fch.contains(g) && !isPresented(this.diagram, g)) {
				fch.add(g);
			}
			Classifier oppo = g.getGeneral();
			if (!this.isPresented(this.diagram, el)) {
				continue;
			}
			if (!this.isPresented(this.diagram, oppo)) {
				continue;
			}
			if (!fcs.contains(g) && !this.isPresented(this.diagram, g)) {
				fcs.add(g);
			}
		}
	}
	
	/**
	 * Generalizations reported as incoming by GeneralizationFinder; for fcs they use the same test
	 * on getGeneral as the outgoing ones.
	 */
	private void collectInheritedGeneralizations(Classifier el, List<Element> fch, List<Element> fcs) {
		List<Generalization> relatedGeneralizations = GeneralizationFinder.getIncomingGeneralizations(el);
		for (Generalization g : relatedGeneralizations) {
			if (!isAllowed(g)) {
				continue;
			}
			if (!fch.contains(g) && !isPresented(this.diagram, g)) {
				fch.add(g);
			}
			Classifier oppo = g.getGeneral();
			if (!this.isPresented(this.diagram, el)) {
				continue;
			}
			if (!this.isPresented(this.diagram, oppo)) {
				continue;
			}
			if (!fcs.contains(g) && !this.isPresented(this.diagram, g)) {
				fcs.add(g);
			}
		}
	}
		
	/**
	 * Hook for subclasses to filter generalizations; by default every one is allowed.
	 */
	protected boolean isAllowed(Generalization g) {
		return true;
	}

	/**
	 * Bindings in which el is the bound element; the opposite end is the template that owns the
	 * bound signature.
	 */
	private void collectTemplateBindings(NamedElement el, List<Element> fch, List<Element> fcs) {
		if (el instanceof TemplateableElement == false) {
			return;
		}
		for (TemplateBinding binding : ((TemplateableElement) el)
				.getTemplateBindings()) {
			if (!fch.contains(binding) && !isPresented(this.diagram, binding)) {
				fch.add(binding);
			}
			TemplateableElement oppo = binding.getSignature().getTemplate();
			if (!this.isPresented(this.diagram, el)) {
				continue;
			}
			if (!this.isPresented(this.diagram, oppo)) {
				continue;
			}
			if (!fcs.contains(binding) && !this.isPresented(this.diagram, binding)) {
				fcs.add(binding);
			}
		}
	}

	/**
	 * Bindings that target el's own template signature, with the bound element as the opposite
	 * end; an element without an owned signature yields nothing.
	 */
	private void collectBoundBindings(NamedElement el, List<Element> fch, List<Element> fcs) {
		if (el instanceof TemplateableElement == false) {
			return;
		}
		TemplateSignature signature = (((TemplateableElement) el).getOwnedTemplateSignature());
		if (signature == null) {
			return;
		}
		List<TemplateBinding> relatedBindings = TemplateFinder.getBindings(signature);
		for (TemplateBinding binding : relatedBindings) {
			if (!fch.contains(binding) && !isPresented(this.diagram, binding)) {
				fch.add(binding);
			}
			 TemplateableElement oppo = binding.getBoundElement();
			if (!this.isPresented(this.diagram, el)) {
				continue;
			}
			if (!this.isPresented(this.diagram, oppo)) {
				continue;
			}
			if (!fcs.contains(binding) && !this.isPresented(this.diagram, binding)) {
				fcs.add(binding);
			}
		}
	}
	
	/**
	 * Outgoing includes are checked against their addition and incoming ones against their
	 * including case; both kinds are offered in fch.
	 */
	private void collectIncludes(UseCase uc, List<Element> fch, List<Element> fcs) {
		List<Include> outcomingIncludes = uc.getIncludes();
		for (Include include : outcomingIncludes) {
			if (!fch.contains(include) && !isPresented(this.diagram, include)) {
				fch.add(include);
			}
			UseCase oppo = include.getAddition();
			if (!this.isPresented(this.diagram, uc)) {
				continue;
			}
			if (!this.isPresented(this.diagram, oppo)) {
				continue;
			}
			if (!fcs.contains(include) && !this.isPresented(this.diagram, include)) {
				fcs.add(include);
			}
		}
		List<Include> incomingIncludes = UseCaseFinder.getIncomingIncludes(uc);
		for (Include include : incomingIncludes) {
			if (!fch.contains(include) && !isPresented(this.diagram, include)) {
				fch.add(include);
			}
			UseCase oppo = include.getIncludingCase();
			if (!this.isPresented(this.diagram, uc)) {
				continue;
			}
			if (!this.isPresented(this.diagram, oppo)) {
				continue;
			}
			if (!fcs.contains(include) && !this.isPresented(this.diagram, include)) {
				fcs.add(include);
			}
		}
	}

	/**
	 * Same pattern as collectIncludes: outgoing extends use the extended case as the opposite end,
	 * and incoming extends use the extension.
	 */
	private void collectExtends(UseCase uc, List<Element> fch, List<Element> fcs) {
		List<Extend> outcomingExtends = uc.getExtends();
		for (Extend extend : outcomingExtends) {
			if (!fch.contains(extend) && !isPresented(this.diagram, extend)) {
				fch.add(extend);
			}
			UseCase oppo = extend.getExtendedCase();
			if (!this.isPresented(this.diagram, uc)) {
				continue;
			}
			if (!this.isPresented(this.diagram, oppo)) {
				continue;
			}
			if (!fcs.contains(extend) && !this.isPresented(this.diagram, extend)) {
				fcs.add(extend);
			}
		}
		List<Extend> incomingExtends = UseCaseFinder.getIncomingExtends(uc);
		for (Extend extend : incomingExtends) {
			if (!fch.contains(extend) && !isPresented(this.diagram, extend)) {
				fch.add(extend);
			}
			UseCase oppo = extend.getExtension();
			if (!this.isPresented(this.diagram, uc)) {
				continue;
			}
			if (!this.isPresented(this.diagram, oppo)) {
				continue;
			}
			if (!fcs.contains(extend) && !this.isPresented(this.diagram, extend)) {
				fcs.add(extend);
			}
		}
	}

	// Adds the elements at the other ends of the chosen relations to copiedToList.
	public static void collectOppositeElements(UMLDiagram diagram, NamedElement e, List<Object> relations, List<Element> copiedToList) {
		// Static and reads only its arguments; every addition is skipped when the element is
		// already in copiedToList. For example, a chosen association between classes A and B, with
		// e being A, adds both member end types: A is normally already present, so only B is
		// added.
		for (Object obj : relations) {
			if (obj instanceof Connector) {
				Connector c = (Connector) obj;
				for (ConnectorEnd end : c.getEnds()) {
					Property part = end.getPartWithPort();
					if (part != null && !copiedToList.contains(part)) {
						copiedToList.add(part);
					}
					ConnectableElement role = end.getRole();
					if (!copiedToList.contains(role)) {
						copiedToList.add(role);
					}
				}
			} else if (obj instanceof Association && e instanceof Classifier) {
				for (Property endProp : ((Association) obj).getMemberEnds()) {
					Classifier oppo = (Classifier) endProp.getType();
					if (!copiedToList.contains(oppo)) {
						copiedToList.add(oppo);
					}
				}
			} else if (obj instanceof Dependency) {
				// Chosen usages and interface realizations add no end elements here. For other
				// dependencies only the first supplier and the first client count, and a Property
				// end that is not a Port is replaced by the type of its opposite end.
				if (!(obj instanceof Usage) && !(obj instanceof InterfaceRealization)) {
					Dependency d = (Dependency) obj;
					NamedElement supplier = d.getSuppliers().stream().findFirst().orElse(null);
					if (supplier instanceof Property && (supplier instanceof Port) == false) {
						NamedElement oppo = (Classifier) ((Property) supplier).getOpposite().getType();
						if (!copiedToList.contains(oppo)) {
							copiedToList.add(oppo);
						}
					} else if (supplier != null) {
						if (!copiedToList.contains(supplier)) {
							copiedToList.add(supplier);
						}
					}
					NamedElement client = d.getClients().stream().findFirst().orElse(null);
					if (client instanceof Property && (client instanceof Port) == false) {
						NamedElement oppo = (Classifier) ((Property) client).getOpposite().getType();
						if (!copiedToList.contains(oppo)) {
							copiedToList.add(oppo);
						}
					} else if (client != null) {
						if (!copiedToList.contains(client)) {
							copiedToList.add(client);
						}
					}
				}
			} else if (obj instanceof Generalization) {
				Generalization g = (Generalization) obj;
				NamedElement specific = g.getSpecific();
				if (!copiedToList.contains(specific)) {
					copiedToList.add(specific);
				}
				Classifier general = g.getGeneral();
				
				if (!copiedToList.contains(general)) {
					// The general classifier is added when e is not a Classifier; when e is a
					// Classifier, it is added only if it is not a template parameter. The specific
					// side is always added.
					if (e instanceof Classifier == false
							|| general.getOwningTemplateParameter() == null) {
						copiedToList.add(general);
					}
				}
			} else if (obj instanceof TemplateBinding) {
				TemplateBinding binding = (TemplateBinding) obj;
				TemplateableElement template = binding.getSignature().getTemplate();
				if (!copiedToList.contains(template)) {
					copiedToList.add(template);
				}
				TemplateableElement boundElement = binding.getBoundElement();
				if (!copiedToList.contains(boundElement)) {
					copiedToList.add(boundElement);
				}
			} else if (obj instanceof Include && e instanceof UseCase) {
				UseCase uc = (UseCase) e;
				Include include = (Include)obj;
				// The chosen include is matched against e's outgoing includes to add its addition,
				// and against its incoming includes to add its including case; an include touching
				// neither side adds nothing.
				for (Include o : uc.getIncludes()) {
					if (!include.equals(o)) {
						continue;
					}
					NamedElement oppo = include.getAddition();
					if (!copiedToList.contains(oppo)) {
						copiedToList.add(oppo);
					}
				}
				List<Include> incomingIncludes = UseCaseFinder.getIncomingIncludes(uc);
				for (Include o : incomingIncludes) {
					if (!include.equals(o)) {
						continue;
					}
					NamedElement oppo = include.getIncludingCase();
					if (!copiedToList.contains(oppo)) {
						copiedToList.add(oppo);
					}
				}
			} else if (obj instanceof Extend && e instanceof UseCase) {
				UseCase uc = (UseCase) e;
				Extend extend = (Extend)obj;
				for (Extend o : uc.getExtends()) {
					if (!extend.equals(o)) {
						continue;
					}
					NamedElement oppo = extend.getExtendedCase();
					if (!copiedToList.contains(oppo)) {
						copiedToList.add(oppo);
					}
				}
				List<Extend> incomingExtends = UseCaseFinder.getIncomingExtends(uc);
				for (Extend o : incomingExtends) {
					if (!extend.equals(o)) {
						continue;
					}
					NamedElement oppo = extend.getExtension();
					if (!copiedToList.contains(oppo)) {
						copiedToList.add(oppo);
					}
				}
			} else if (obj instanceof InstanceSpecification && AssociationFinder.isLink((InstanceSpecification)obj)) {
				InstanceSpecification link = (InstanceSpecification) obj;
				InstanceSpecification source = AssociationFinder.getSource(link);
				InstanceSpecification target = AssociationFinder.getTarget(link);
				if (!copiedToList.contains(source)) {
					copiedToList.add(source);
				}
				if (!copiedToList.contains(target)) {
					copiedToList.add(target);
				}
			}
		}
	}
	
	
	/**
	 * Overridable dialog factory; both flags set by setOption are passed on, and the title comes
	 * from the message bundle.
	 */
	protected MultiSelectDialog createDialog(JFrame parent, List<Element> fch, List<Element> fcs) {
		MultiSelectDialog f = new MultiSelectDialog(parent, fch, fcs, this.allowMultiple, this.noCheckBox);
		f.setTitle(localize("ui.dialog.multi_relation_visibility_chooser.title.label"));	
		return f;
	}

	protected String localize(String key) {
		// Falls back to the key itself when the bundle returns null.
		String value = MessageResources.getBundle().getString(key);
		return value == null ? key : value;
	}
}
