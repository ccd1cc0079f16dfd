/*
 * Adds to a diagram presentations of the model elements tied to one selected presentation, and
 * lays them out beside it. execute resolves the target presentation and diagram. It then collects
 * elements one level out from the target through associations, connectors, dependencies,
 * generalizations, inherited members, use case includes and extends, and instance links, and drops
 * those already shown on the diagram. With the edit session's auto-commit off, and inside a model
 * transaction when the transactional flag is set, it creates a presentation per remaining element,
 * attaches ports to containers and stacks the rest in a column right of the target. Related
 * presentations are then gathered and classifier presentations adjusted, and protected hooks let
 * subclasses change what is collected and how presentations are made.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.AssociationEndUtil;
import app.menu.handlers.AssociationFinder;
import app.menu.handlers.CommandException;
import common.ConnectorEndUtil;
import app.menu.handlers.DiagramElementAdder;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.EditSession;
import app.menu.handlers.ElementAdder;
import app.menu.handlers.HighlightUtil;
import common.InheritanceUtil;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.StreamUtil;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UseCase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds presentations of the elements related to the selected presentation. 
 */
public class AddDependedPresentationsCommand extends AbstractCommand {

    /**
     * The presentation whose related elements are added; when null, execute takes it from the
     * current selection and keeps it, so later runs of the same command reuse it.
     */
    private LabelPresentation targetPresentation = null;
    /**
     * Diagram that receives the new presentations; when null, execute takes the diagram of the
     * active view and keeps it.
     */
    protected UMLDiagram targetDiagram = null;

    private static final Logger logger = LoggerFactory.getLogger(AddDependedPresentationsCommand.class);

    @Override
    public void execute() {
        // Model transaction context of the open project; it is begun, committed or aborted only
        // when the inherited transactional flag is set.
        TransactionContext modelTx = ProjectHolder.project.getContext().transactionContext;
        try {
            final DiagramView dv = AppContext.EDITING.getDiagramView();
            if (targetDiagram == null) {
                targetDiagram = (UMLDiagram) dv.getDiagram();
            }

            // A target given through setTargetPresentation takes precedence over the selection;
            // nothing happens when neither yields a supported presentation.
            if (targetPresentation == null) {
                targetPresentation = findSelectedLabelPresentation();
            }
            if (targetPresentation == null) {
                return;
            }

            // A FastCompare UniqueEList discards duplicates by identity, so each related element
            // appears once even when reached through several relations.
            UniqueEList<Element> relatedElements = new UniqueEList.FastCompare<Element>();

            EObject targetElem = targetPresentation.getModel();
            if (!(targetElem instanceof Element)) {
                return;
            }

            Element element = (Element) targetElem;

            // The target stays highlighted while the command works; the finally block of the inner
            // try clears it.
            HighlightUtil.setHighlighted(targetPresentation, true);

            // The target element seeds the list, since the collectors only expand from elements
            // already in it; removeExistingElements drops it again if it is presented on the
            // target diagram.
            relatedElements.add(element);

            // Depended elements are gathered first, so the removal step inside
            // collectRelatedElements also filters out whatever this step found that the diagram
            // already shows.
            collectDependedElements(targetDiagram, relatedElements);

            collectRelatedElements(targetDiagram, relatedElements);

            SelectionManager sm = new SelectionManager();
            sm.initialize();

            EditSession es = dv.getEditor().getEditSession();
            boolean saved = es.isAutoCommit();
            // Auto-commit is switched off for the batch of changes below; the saved value is
            // restored in finally, on failure too.
            es.setAutoCommit(false);
            try {
                if (transactional) {
                    modelTx.beginTransaction();
                }

                // The helper comes from an overridable factory; the presentations it collects,
                // plus the target, form the base set that is laid out and later scanned for
                // relations.
                AddRelatedPsForClassifierMethod methodClass = createRelatedMethod(targetDiagram, element, targetPresentation);
                List<Presentation> allPresentations = methodClass.collectAllRelatedPresentations();
                allPresentations.add(targetPresentation);

                // Every presentation touched by the command, used at the end to pick the relation
                // presentations to save; the HashSet keeps each one once.
                HashSet<Presentation> newPresentations = new HashSet<Presentation>(allPresentations);

                // When there are new elements, their presentations are created and merged with the
                // existing related ones before layout; otherwise only the existing related
                // presentations are reset and laid out.
                if (!relatedElements.isEmpty()) {
                    List<Presentation> createdPresentations = createPresentations(
                            modelTx, targetDiagram, relatedElements, targetPresentation);
                    createdPresentations.addAll(allPresentations);

                    resetLabels(createdPresentations);
                    // Places the presentations to the right of the target; see layoutPresentations
                    // for the offsets.
                    layoutPresentations(targetPresentation, createdPresentations);

                    // Presentations returned for each laid-out presentation by the
                    // related-presentations helper join the set scanned for binary relations
                    // below.
                    List<Presentation> relatedPresentations = createRelatedPresentations(
                            createdPresentations, targetDiagram);
                    newPresentations.addAll(relatedPresentations);

                    // Runs after all presentations exist, since it scans the whole diagram for
                    // classifier presentations.
                    adjustClassifiers(targetDiagram);
                } else {
                    resetLabels(allPresentations);
                    layoutPresentations(targetPresentation, allPresentations);

                    List<Presentation> relatedPresentations = createRelatedPresentations(allPresentations, targetDiagram);
                    newPresentations.addAll(relatedPresentations);

                    adjustClassifiers(targetDiagram);
                }

                // Only the binary relation presentations among the touched ones are passed to
                // ModelSaver.save, before the transaction commits.
                Stream<BinaryRelationPresentation> brps = StreamUtil.ofType(newPresentations, BinaryRelationPresentation.class);
                brps.forEach(ModelSaver::save);
                if (transactional) {
                    modelTx.commit();
                }
				// View cleanup happens only after success; the catch blocks skip it.
				resetViewAfterCommand();
                sm.deselectAll();
                dv.refreshView();

            } catch (ModelException e) {
                ErrorReporter.report(e);
				if (transactional) {
					modelTx.abortTransaction();
				}
			} catch (Exception e) {
				if (transactional) {
					modelTx.abortTransaction();
				}
				throw e;
			} finally {
                // Runs on success and failure alike, so the highlight is removed and the edit
                // session gets back its previous auto-commit setting.
                HighlightUtil.clearHighlight(targetPresentation);
                es.setAutoCommit(saved);
            }

        } catch (Exception e) {
            // Reports anything thrown while resolving the target or collecting elements, and
            // exceptions rethrown by the inner catch.
            ErrorReporter.report(e);
        }
    }

    /**
     * Factory hook for the helper that gathers presentations already related to the target;
     * subclasses can return a specialised helper.
     */
    protected AddRelatedPsForClassifierMethod createRelatedMethod(
            UMLDiagram targetDiagram, Element element, LabelPresentation targetPresentation) {
        return new AddRelatedPsForClassifierMethod(targetDiagram, element, targetPresentation);
    }

    /**
     * Collection template: a subclass hook adds elements, elements already presented on the
     * diagram are removed, then a final hook may add more; both hooks are empty in this class, so
     * only the removal acts.
     */
    protected void collectRelatedElements(UMLDiagram targetDiagram, List<Element> relatedElements) {
        collectInitialElements(targetDiagram, relatedElements);

        removeExistingElements(targetDiagram, relatedElements);

        collectFinalElements(targetDiagram, relatedElements);
    }
    

    /**
     * Walks the diagram's presentations by index, reading the size on each pass; a classifier
     * presentation with a partner gets one created and its partner flag reset, and a related one
     * with exactly one link switches to another style.
     */
    protected void adjustClassifiers(UMLDiagram newDiagram) {
        List<Presentation> psList = newDiagram.getPresentations();
        for( int i = 0; i < psList.size(); i++ )
        {
            Presentation presentation;
            presentation = psList.get(i);
            if (ClassifierUtil.isClassifierElement(presentation.getModel())) {
                // create Partner Presentation;
                if (presentation instanceof ClassifierPresentation) {
                    ClassifierPresentation classifier = (ClassifierPresentation) presentation;
                    if (classifier.hasPartner()) {
                        createPartnerPresentation(classifier);
                        classifier.resetPartner();
                    } else if (classifier.isRelated() && classifier.getLinkCount() == 1) {
                        classifier.setStyle(3);
                    }
                }
            }
        }
    }

    /**
     * Builds and runs a CreatePartnerCommand for the classifier, using its client dependency as
     * source relation, or its supplier dependency when it has no client one, and returns the first
     * partner the command produced.
     */
    private ClassifierPresentation createPartnerPresentation(ClassifierPresentation selectedPresentation) {
        UMLDiagram dm = (UMLDiagram) AppContext.EDITING.getDiagramView().getDiagram();
        CreatePartnerCommand command = new CreatePartnerCommand();
        command.setDiagram(dm);
        command.setClassifier(selectedPresentation);
        DependencyPresentation present = selectedPresentation.getClientDependency();
        if( present == null )
            present = selectedPresentation.getSupplierDependency();
        command.setSourceRelation(present);
        runCommand(command);
        return (ClassifierPresentation) command.getPartners().get(0);
    }

  	/**
  	 * Clears the selected and hovered state of every element view on the canvas, then gives the
  	 * canvas keyboard focus and redraws the view.
  	 */
  	protected void resetViewAfterCommand() {
		DiagramView view = AppContext.EDITING.getDiagramView();
		List<?> modelList = view.getCanvas().getItems();
		for (int i = 0; i < modelList.size(); i++) {
			if (modelList.get(i) instanceof DiagramElementView) {
				((DiagramElementView)modelList.get(i)).setSelected(false);
				((DiagramElementView)modelList.get(i)).setHovered(false);
			}	
		}
		view.getCanvas().requestFocus();
		view.refreshView();
	}
    
    /**
     * Stacks created presentations in a column 50 units right of the target's right edge and level
     * with its top: for a target at x 100, width 80, y 40 the column is at x 230. Each label goes
     * at the running y, which then grows by its height plus 20, so a 60-high label puts the next
     * at y 120. Ports go to their container's left edge 7 above its y, parts to the column x 40
     * below their container, and neither moves the running y.
     */
    protected void layoutPresentations(LabelPresentation targetPres, List<Presentation> createdPs) {
        double x = targetPres.getX() + targetPres.getWidth() + 50.0;
        double y = targetPres.getY();

        Iterator<Presentation> pIt = createdPs.iterator();
        while (pIt.hasNext()) {
            Presentation newP = pIt.next();
            // The target is in the list too and keeps its place.
            if (!newP.equals(targetPres)) {
                // Ports and parts are tested before the general label case, so they are placed
                // against their container rather than stacked; without a container they stay where
                // they are.
                if (newP instanceof PortPresentation) {
                    PortPresentation port = (PortPresentation) newP;
                    RectPresentation container = port.getParentContainer();
                    if (container != null) {
                        port.setLocation(new Point2D2(container.getLeft(), container.getY() - 7));
                    }
                    continue;
                } else if (newP instanceof PartPresentation) {
                    RectPresentation container = ((PartPresentation) newP).getParentContainer();
                    if (container != null) {
                        ((PartPresentation) newP).setLocation(new Point2D2(x, container.getLocation().getY() + 40.0));
                    }
                    continue;
                } else if (newP instanceof LabelPresentation) {
                    ((LabelPresentation) newP).setLocation(new Point2D2(x, y));
                    y += ((LabelPresentation) newP).getHeight() + 20.0;
                }
            }
        }
    }

    /**
     * Calls resetLabel on each label presentation in the list and ignores all others.
     */
    public static void resetLabels(List<Presentation> presentations) {
        Iterator<Presentation> pIt = presentations.iterator();
        while (pIt.hasNext()) {
            Presentation newP = pIt.next();
            if (newP instanceof LabelPresentation) {
                ((LabelPresentation) newP).resetLabel();
            }
        }
    }

    /**
     * Hook for subclasses to add elements before those already presented are filtered out; adds
     * nothing here.
     */
    protected void collectInitialElements(UMLDiagram newDiagram, List<Element> relatedElements) {
    }

    /**
     * Removes each element that already has a presentation on the diagram.
     */
    protected void removeExistingElements(UMLDiagram targetDiagram, List<Element> elements) {
        // Looping over a snapshot array lets elements be removed from the live list without
        // disturbing the loop.
        Object[] copied = elements.toArray();

        for (int i = 0; i < copied.length; i++) {
            Element element = (Element) copied[i];
            if (isPresented(targetDiagram, element)) {
                elements.remove(element);
            }
        }
    }

    /**
     * True when any presentation on the diagram has exactly this object, by identity, as its
     * model; the cost grows with the number of presentations.
     */
    protected boolean isPresented(UMLDiagram targetDiagram, Element element) {
        List<Presentation> ps = targetDiagram.getPresentations();

        for (Presentation p : ps) {
            if (element == p.getModel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the first selected model and returns its presentation when the model is a
     * supported element; a null or empty selection, or an unsupported first item, gives null.
     */
    private LabelPresentation findSelectedLabelPresentation() {
        Object[] selectedItems = AppContext.EDITING.getDiagramView().getSelectedModels();
        if( selectedItems == null || selectedItems.length == 0 )
            return null;
        if (selectedItems[0] instanceof DiagramModelObject) {
            if (isSupportedElement(((DiagramModelObject) selectedItems[0]).getModel())) {
                return (LabelPresentation) ((DiagramModelObject) selectedItems[0]).getPresentation();
            }
        }
        return null;
    }

    /**
     * Accepts classifiers, packages, properties, ports and instance specifications, the same kinds
     * that addDependedElements expands from.
     */
    protected boolean isSupportedElement(EObject eobject) {
        if (eobject instanceof Classifier ||
            eobject instanceof org.eclipse.uml2.uml.Package ||
            eobject instanceof Property ||
            eobject instanceof Port ||
            eobject instanceof InstanceSpecification )
            return true;
        
        return false;
    }

    /**
     * Creates one presentation for the element through the command from newPresentationCommand;
     * the result may be null, and callers skip such elements.
     */
    protected JomtPresentation createPresentation(UMLDiagram diagram, Element element) {
        CreateModelPresentationCommand command = newPresentationCommand();
        command.setDiagram(diagram);
        return command.createPresentation(diagram, element, false);
    }

    /**
     * Factory hook so subclasses can supply a different presentation command.
     */
    protected CreateModelPresentationCommand newPresentationCommand() {
        return new CreateModelPresentationCommand();
    }

    /**
     * For each element, creates a presentation, registers it with the transaction, adds it to the
     * diagram and lays it out, skipping elements that get none; returns the created ones in input
     * order.
     */
    public List<Presentation> createPresentations(ModelTransaction modelTx,
            UMLDiagram diagram, List<Element> elements, LabelPresentation targetPres) throws CommandException {
        List<Presentation> createdPresentations = new ArrayList<Presentation>();
        for (Element element : elements) {
            JomtPresentation ap = createPresentation(diagram, element);
            if (ap == null) {
                continue;
            }
            modelTx.addPresentation(ap);
            DiagramElementAdder.add(element, ap, diagram);
            ((RectPresentation) ap).layout();
            createdPresentations.add(ap);
            
            // A port presentation needs a container: first a presentation of the part-with-port
            // found on the port's connector ends, otherwise a presentation of the port's owner.
            if( element instanceof Port ) {
                PresentationContainer container = getContainer(targetPres);
                Property pwp = findPartWithPort((Port)element);
                if( pwp != null ) {
                    // Prefers the part presentation that shares the target's container; failing
                    // that, the first presentation of that part on this diagram is used.
                    PartPresentation pcontainer = findPartPresentation(pwp, container);
                    if( pcontainer != null ) {
                        ap.setContainer(pcontainer);
                    } else {
                        List<Presentation> presentations = new ArrayList<Presentation>(diagram.getPresentations());
                        // retainAll keeps the diagram's presentations that present the part, in
                        // diagram order, so the first one kept is the earliest in that order.
                        presentations.retainAll(ElementUtils.findPresentations(pwp));
                        if(!presentations.isEmpty()) {
                            ap.setContainer((PresentationContainer)presentations.get(0));
                        }
                    }
                } else {
                    Element owner = ((Port)element).getOwner();
                    // The target's container is used when it shows the port's owner; otherwise the
                    // first diagram presentation of the owner, and failing that the first part
                    // presentation whose property is typed by the owner.
                    if( container != null && container.getModel() == owner )
                        ap.setContainer(container);
                    else {
                        if(owner != null ) {
                            List<Presentation> presentations = new ArrayList<Presentation>(diagram.getPresentations());
                            presentations.retainAll(ElementUtils.findPresentations(owner));
                            if(!presentations.isEmpty()) {
                                ap.setContainer((PresentationContainer)presentations.get(0));
                            } else {
                                Iterable<PartPresentation> parts = Iterables.filter(diagram.getPresentations(), PartPresentation.class);
                                for (PartPresentation pp : parts ) {
                                    Property property = (Property) pp.getModel();
                                    if( property.getType() == owner ) {
                                        ap.setContainer(pp);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } 
            }
        }
        return createdPresentations;
    }

    /**
     * Returns the first presentation of the part whose container, as resolved by getContainer, is
     * the given one, or null.
     */
    protected static PartPresentation findPartPresentation(Property pwp, RectPresentation targetContainer) {
        Iterable<PartPresentation> it = Iterables.filter(ElementUtils.findPresentations(pwp), PartPresentation.class);
        for (PartPresentation pp : it) {
            RectPresentation pc = getContainer(pp);
            if( pc == targetContainer )
                return pp;
        }
        return null;
    }

    /**
     * Returns the part-with-port of the first connector end of the element that has one, or null
     * when no end has one or there are no ends.
     */
    protected static Property findPartWithPort(
            ConnectableElement port) {
        for (Iterator<ConnectorEnd> i = port.getEnds().iterator(); i.hasNext();) {
            ConnectorEnd connterend = i.next();
            if( connterend.getPartWithPort() != null )
                return connterend.getPartWithPort();
        }
        return null;
    }

    protected boolean isPartPresentation(Presentation presentation) {
        return presentation instanceof PartPresentation;
    }

    protected boolean isPortPresentation(Presentation presentation) {
        return presentation instanceof PortPresentation;
    }

    /**
     * Resolves the enclosing container: a part gives its parent container, a port on a classifier
     * gives that classifier, a port on a part gives that part's parent container, a classifier
     * gives itself, and anything else gives null. So a port on a part inside a class presentation
     * resolves to the class presentation.
     */
    protected static PresentationContainer getContainer(Presentation presentation) {
        if (presentation instanceof PartPresentation) {
            return ((PartPresentation) presentation).getParentContainer();
        } else if (presentation instanceof PortPresentation) {
            PresentationContainer container = ((PortPresentation) presentation).getParentContainer();
            if (container instanceof ClassifierPresentation) {
                return (ClassifierPresentation) container;
            } else if (container instanceof PartPresentation) {
                return getContainer(container);
            }
        } else if (presentation instanceof ClassifierPresentation) {
            return (ClassifierPresentation) presentation;
        }
        return null;
    }

    /**
     * Reinitialises the presentation through ClassifierCreator when it is a classifier
     * presentation and does nothing otherwise.
     */
    protected static void refreshClassifier(Presentation targetPresentation) {
        if (!(targetPresentation instanceof ClassifierPresentation)) {
            return;
        }
        ClassifierPresentation classifier = (ClassifierPresentation) targetPresentation;
        ClassifierCreator.initClassifier(classifier);
    }

    /**
     * Hook that by default gathers elements directly related to those already in the list.
     */
    protected void collectDependedElements(UMLDiagram targetDiagram, List<Element> relatedElements) {
        addDependedElements(targetDiagram, relatedElements);
    }

    /**
     * Expands each element present at the call by one level of relations, appending what it finds
     * to the same list.
     */
    public static void addDependedElements(UMLDiagram targetDiagram,
            List<Element> relatedElements) {
        // The loop runs over a copy, so elements appended during the pass are not expanded in
        // turn, which keeps the expansion to one level.
        List<Element> tmep = new ArrayList<Element>();
        tmep.addAll(relatedElements);
        for (Element element : tmep) {
            // Only the kinds accepted by isSupportedElement are expanded; others stay in the list
            // untouched.
            if (!(element instanceof Classifier || element instanceof org.eclipse.uml2.uml.Package
            		|| element instanceof Property || element instanceof Port
                    || element instanceof InstanceSpecification )) {
                continue;
            }

            if( element instanceof Classifier ) {
                addAssociatedTypes((Classifier)element, relatedElements);
            }
            
            // Properties and ports are connectable elements, so their connector partners are added
            // here.
            if( element instanceof ConnectableElement ) {
                addConnectedElements(targetDiagram, (ConnectableElement)element, relatedElements);
            }

            addClientDependencySuppliers(element, relatedElements);

            addDependencyClients(element, relatedElements);

            if (element instanceof Classifier) {
                addGeneralizations((Classifier) element, relatedElements);
                addInheritedElements((Classifier) element, relatedElements);
            }

            if (element instanceof UseCase) {
                addIncludedUseCases((UseCase) element, relatedElements);
                addExtendingUseCases((UseCase) element, relatedElements);
            }

            if (element instanceof InstanceSpecification) {
                addLinkedSpecifications((InstanceSpecification) element, relatedElements);
            }
        }
    }

    /**
     * Adds both ends of each link found for the instance, leaving out the instance itself and ends
     * already listed.
     */
    private static void addLinkedSpecifications(InstanceSpecification is,
            List<Element> relatedElements) {
        List<InstanceSpecification> allLinks = AssociationFinder.findLinks(is);
        for (InstanceSpecification l : allLinks) {
            InstanceSpecification source = AssociationFinder.getLinkSource(l);
            InstanceSpecification target = AssociationFinder.getLinkTarget(l);
            if( !relatedElements.contains(source) && is != source )
                relatedElements.add(source);
            if( !relatedElements.contains(target) && is != target )
                relatedElements.add(target);
        }       
    }

    /**
     * For each of the element's connector ends, resolved through ConnectorEndUtil, adds the
     * part-with-port when present and the role, each only if not already listed; ends that resolve
     * to null are skipped.
     */
    private static void addConnectedElements(UMLDiagram targetDiagram,
            ConnectableElement port, List<Element> relatedElements) {
        for (Iterator<ConnectorEnd> i = port.getEnds().iterator(); i.hasNext();) {
            ConnectorEnd connterend = ConnectorEndUtil.resolve(i.next());
            if( connterend == null )
                continue;
            Property pwp = connterend.getPartWithPort();
            if( pwp != null && !relatedElements.contains(pwp) )
                relatedElements.add(pwp);
            Element role = (Element) connterend.getRole();
            if( !relatedElements.contains(role) )
                relatedElements.add(role);
        }
    }

    /**
     * Adds the template of each template binding of a templateable element, each only once.
     */
    protected static void addTemplateElements(Element element,
            List<Element> relatedElements) {
        if (!(element instanceof TemplateableElement)) {
            return;
        }
        for (Iterator<TemplateBinding> i = ((TemplateableElement)element).getTemplateBindings().iterator(); i.hasNext();) {
            TemplateableElement template = i.next().getSignature().getTemplate();
            if (!relatedElements.contains(template)) {
                relatedElements.add(template);
            }
        }
    }

    protected static void checkTemplateSignature(Element element,
            List<Element> relatedElements) {
        if( !(element instanceof TemplateableElement) )
            return;
        TemplateSignature sig = ((TemplateableElement)element).getOwnedTemplateSignature();
        if( sig == null )
            return;
    }
    
    /**
     * For each association of the classifier, adds the first end type if it is new and not the
     * classifier; only when that test fails is the second end type considered. With the classifier
     * A as first end and B as second, the first test fails on A, so B is added from the second
     * end.
     */
    protected static void addAssociatedTypes(Classifier element, List<Element> relatedElements) {
        for (Iterator<Association> i = element.getAssociations().iterator(); i.hasNext();) {
            Association assoc = i.next();
            Type first = AssociationEndUtil.getFirstEnd(assoc);
            if( !relatedElements.contains(first) && !element.equals(first) ) {
                relatedElements.add(first);
            } else {
                Type second = AssociationEndUtil.getSecondEnd(assoc);
                if( !relatedElements.contains(second) && !element.equals(second) )
                    relatedElements.add(second);            
            }
        }
    }

    /**
     * Adds the first supplier of each dependency where the element is a client; elements that are
     * not named elements, and dependencies without a supplier, add nothing.
     */
    protected static void addClientDependencySuppliers(Element element,
            List<Element> relatedElements) {
        if (element instanceof NamedElement) {
            for (Iterator<Dependency> i = ((NamedElement)element).getClientDependencies().iterator(); i.hasNext();) {
                NamedElement target = i.next()
                .getSuppliers()
                .stream()
                .findFirst()
                .orElse(null);
                if( target != null && !relatedElements.contains(target) )
                    relatedElements.add(target);
            }
        }
    }

    /**
     * Mirror of the supplier step: for each dependency that has the element as supplier, as found
     * by ElementAdder, adds its first client.
     */
    protected static void addDependencyClients(Element element,
            List<Element> relatedElements) {
        if (element instanceof NamedElement) {
            for (Iterator<Dependency> i = ElementAdder.getSupplierDependencies((NamedElement)element)
                    .iterator(); i.hasNext();) {
                NamedElement target = i.next()
                        .getClients()
                        .stream()
                        .findFirst()
                        .orElse(null);
                if( target != null && !relatedElements.contains(target) )
                    relatedElements.add(target);
            }
        }
    }

    /**
     * Adds the general classifier of each of the element's generalizations, skipping ones already
     * listed.
     */
    protected static void addGeneralizations(Classifier element, List<Element> relatedElements) {
        for (Iterator<Generalization> i = element.getGeneralizations().iterator(); i.hasNext();) {
            Element target = i.next().getGeneral();
            if (!relatedElements.contains(target)) {
                relatedElements.add(target);
            }
        }
    }

    /**
     * Adds all inherited members without the contains check used elsewhere; in execute the list is
     * a UniqueEList, which drops duplicates on addAll.
     */
    protected static void addInheritedElements(Classifier element, List<Element> relatedElements) {
        List<NamedElement> inherited = InheritanceUtil.getInheritedElements(element);
        relatedElements.addAll(inherited);
    }

    protected List<Presentation> createRelatedPresentations(
            List<Presentation> createdPresentations, UMLDiagram targetDiagram) 
            throws CommandException {
        return createRelatedPresentationsFor(createdPresentations, targetDiagram);
    }

    /**
     * For each presentation whose model is a named element, asks a fresh
     * AddRelatedPsForClassifierMethod for its related presentations with the false flag and
     * returns them all concatenated, without removing repeats across presentations.
     */
    public static List<Presentation> createRelatedPresentationsFor(
            List<Presentation> createdPresentations, UMLDiagram targetDiagram) throws CommandException {
        List<Presentation> relatedPresentations = new ArrayList<Presentation>();
        for (Presentation presentation : createdPresentations) {
            EObject element = presentation.getModel();
            if( !(element instanceof NamedElement) && !(element instanceof Property) && !(element instanceof Port))
                continue;

            AddRelatedPsForClassifierMethod methodClass = new AddRelatedPsForClassifierMethod( 
                    targetDiagram, (Element)element, presentation); 
            relatedPresentations.addAll(methodClass.collectRelatedPresentations(false));
        }
        return relatedPresentations;
    }

    /**
     * Set before execute to bypass the selection.
     */
    public void setTargetPresentation(LabelPresentation targetPresentation) {
        this.targetPresentation = targetPresentation;
    }

    /**
     * Set before execute to use a diagram other than the active view's.
     */
    public void setDiagram(UMLDiagram targetDiagram) {
        this.targetDiagram = targetDiagram;
    }

    /**
     * Hook run after presented elements are removed, so anything it adds is kept even when already
     * shown; adds nothing here.
     */
    protected void collectFinalElements(UMLDiagram targetDiagram, List<Element> relatedElements) {
    }

    /**
     * Adds the use cases that include this one, found through inverse references to Include
     * relations whose addition is it, then the additions of its own includes; no duplicate check
     * is made here, so the list type decides whether repeats stay.
     */
    protected static void addIncludedUseCases(UseCase useCase, List<Element> relatedElements) {
        for (Iterator<EStructuralFeature.Setting> i = UML2Util.getNonNavigableInverseReferences(useCase).iterator(); i.hasNext();) {
            EStructuralFeature.Setting setting = i.next();
            EObject source = setting.getEObject();
            if( source instanceof Include && ((Include)source).getAddition() == useCase )
                relatedElements.add(((Include)source).getIncludingCase());
        }
        for (Iterator<Include> i = useCase.getIncludes().iterator(); i.hasNext();) {
            Include assoc = i.next();
            relatedElements.add((Element) assoc.getAddition());
        }
    }

    /**
     * Same pattern for Extend: adds the extensions whose extended case is this use case, then the
     * extended case of each of its own extends.
     */
    protected static void addExtendingUseCases(UseCase useCase, List<Element> relatedElements) {
        for (Iterator<EStructuralFeature.Setting> i = UML2Util.getNonNavigableInverseReferences(useCase).iterator(); i.hasNext();) {
            EStructuralFeature.Setting setting = i.next();
            EObject source = setting.getEObject();
            if( source instanceof Extend && ((Extend)source).getExtendedCase() == useCase )
                relatedElements.add(((Extend)source).getExtension());
        }
        for (Iterator<Extend> i = useCase.getExtends().iterator(); i.hasNext();) {
            Extend assoc = i.next();
            relatedElements.add(assoc.getExtendedCase());
        }
    }
    
}
