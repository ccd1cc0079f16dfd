/*
 * Creates an interface realization between an interface and a behaviored classifier, or the
 * classifier typing a port, and links its presentation on the diagram. createAndLink may first
 * give the target port a type, then builds the element with createElement, adds the relation
 * presentation, refreshes and possibly replaces the source presentation, and finally sets the
 * relation's ends and saves it. findExistingDependency lets an existing realization of the same
 * interface be reused unless the target presentation already has such a link. Source and target
 * model elements come from explicit fields when set, otherwise from the presentations, with a port
 * target resolving to its type.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.ProjectHolder;

import java.util.List;
import java.util.Optional;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.TransactionContext;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Realization;

public class CreateRealizationCommand extends CreateDependencyCommand {

    /** Flag indicating if port type creation is required in this Command. */
    private boolean autoCreatePortType = false;

    /**
     * The type to assign to the Port, if creating a new port with a supplied
     * (instead of automatically created) type.
     */
    private EncapsulatedClassifier portType = null;

    /**
     * The source must be the Interface and the target the BehavioredClassifier; the realization is
     * created on the target and named with the inherited name field.
     */
    protected InterfaceRealization newInterfaceRealization(NamedElement source, NamedElement target) {
        Interface classA = (Interface) source;
        return ((BehavioredClassifier) target).createInterfaceRealization(name,
                classA);
    }

    /**
     * Falls back to resolveElement, so a port target yields the port's type, which is null for an
     * untyped port.
     */
    public NamedElement getTargetElement() {
        NamedElement targetModel = null;
        if (targetElement != null) {
            targetModel = (NamedElement) targetElement;
        } else {
            targetModel = resolveElement(targetPresentation);
        }
        return targetModel;
    }

    /**
     * Unlike the target, the source presentation's model element is used as is, without resolving
     * ports.
     */
    public NamedElement getSourceElement() {
        NamedElement sourceModel = null;
        if (sourceElement != null) {
            sourceModel = (NamedElement) sourceElement;
        } else {
            sourceModel = (NamedElement) sourcePresentation.getModelElement();
        }
        return sourceModel;
    }

    /**
     * A kind of 1 leaves everything unchanged. Otherwise the first existing partner becomes the
     * source; failing that, a relevant dependency link with kind 3 sets the relation's ends and
     * creates a partner; with neither, a kind-3 source that is still the current source is
     * switched to kind 1.
     */
    private void adjustClassifierPresentation(ClassifierPresentation source) {
        if (source.getKind() == 1) {
            return;
        }
        if (!source.getPartners().isEmpty()) {
            sourcePresentation = (JomtPresentation) source.getPartners().get(0);
        } else if (hasDependencyLink(source)) {
            if (source.getKind() == 3) {
                // The ends are set before the partner command runs, so the relation it receives
                // already links both presentations.
                relationPresentation.setSource(sourcePresentation);
                relationPresentation.setTarget(targetPresentation);

                ClassifierPresentation partner = createPartnerPresentation(source);
                // The partner replaces the source only when the adjusted presentation is still the
                // current source and now has partners.
                if (!source.getPartners().isEmpty() && source == sourcePresentation) {
                    sourcePresentation = partner;
                }
            }
        } else if (source == sourcePresentation && source.getKind() == 3) {
            sourcePresentation.setKind(1);
        }
    }

    private boolean hasDependencyLink(ClassifierPresentation source) {
        // The links are viewed as Presentations through a raw List cast; a link counts only if its
        // element is a Dependency that ClassifierUtil.isRelevant accepts.
        for (Presentation presentation : (List<Presentation>) (List) source.getDependencyLinks()) {
            if (presentation.getModelElement() instanceof Dependency
                    && ClassifierUtil.isRelevant(presentation.getModelElement())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs a CreatePartnerCommand on the same diagram with this command's update flag and returns
     * its first partner; an empty partner list makes get(0) throw.
     */
    private ClassifierPresentation createPartnerPresentation(ClassifierPresentation source) {
        CreatePartnerCommand cmd = new CreatePartnerCommand();
        cmd.setDiagram(diagram);
        cmd.setClassifier(source);
        cmd.setSourceRelation(relationPresentation);
        cmd.setRefreshOnFinish(updateView);
        runSubCommand(cmd);
        return (ClassifierPresentation) cmd.getPartners().get(0);
    }

    public void createAndLink(ModelTransaction tx)
            throws CommandException {
        // This method neither begins nor ends tx; missing ends or relation presentation skip
        // creation silently.
        if ((relationPresentation == null) || (tx == null) || sourcePresentation == null
                || targetPresentation == null) {
            return;
        }

        // The port gets its type first, so the later getTargetElement call resolves the port to
        // that type rather than to none.
        assignPortType(targetPresentation);

        resultElement = createElement(tx);
        tx.enlist(relationPresentation);
        DiagramElementAdder.add(resultElement, relationPresentation, diagram);
        // Refreshing runs before the ends are set, because adjustClassifierPresentation may
        // replace sourcePresentation and the relation must use the adjusted source.
        refreshPresentations(getSourceElement(), getTargetElement());
        relationPresentation.setSource(sourcePresentation);
        relationPresentation.setTarget(targetPresentation);

        ModelSaver.save(relationPresentation);
    }

    /**
     * Example: if the classifier already realizes the interface and no presentation of the
     * interface links a realization to targetPresentation, that realization is reused; if such a
     * link exists, it is reused only when it equals getRelationship(), otherwise null lets a new
     * one be created.
     */
    protected Dependency findExistingDependency(NamedElement source, NamedElement target) {
        Interface classA = (Interface) source;
        BehavioredClassifier classB = (BehavioredClassifier) target;
        Realization realization = findRealization(classA, classB);
        if (realization != null) {
            // No realization presentation is linked to the target yet
            if (!hasRealizationTo(classA, targetPresentation)) {
                return realization;
            }
            // If the reference is the same as the input
            if (getRelationship() != null) {
                if (realization.equals(getRelationship())) {
                    return realization;
                }
            }
        }
        return null;
    }

    /**
     * Checks whether a presentation of the interface already has a realization
     * link to the given presentation.
     */
    private boolean hasRealizationTo(Interface classifier, JomtPresentation linkTarget) {
        // Each presentation of the interface is cast to ClassifierPresentation. Only a link whose
        // target is identical to linkTarget counts.
        for (Presentation opp : (List<Presentation>) (List) ElementUtils.getPresentations(classifier)) {
            if (((ClassifierPresentation) opp).getLinks().stream()
                    .anyMatch(link -> link instanceof RealizationPresentation
                    && link.getTarget() == linkTarget)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Update both source and target presentation.
     */
    protected void refreshPresentations(NamedElement sourceElement,
            NamedElement targetElement) {
        // Both refreshes run only when the source presentation is a ClassifierPresentation; the
        // target presentation is then cast as well.
        if (sourcePresentation instanceof ClassifierPresentation) {
            if (ClassifierUtil.needsRefresh(sourceElement)) {
                ClassifierPresentation source = (ClassifierPresentation) sourcePresentation;
                // Both steps act on the presentation captured here, even if
                // adjustClassifierPresentation later replaces sourcePresentation.
                replaceWithChildPresentation(source);
                adjustClassifierPresentation(source);
                source.refresh();
            }

            if (ClassifierUtil.needsRefresh(targetElement)) {
                ((ClassifierPresentation) targetPresentation).refresh();
            }
        }
    }

    public Realization findRealization(Interface classA, BehavioredClassifier classB) {
        // Returns the first realization whose contract is the same object as classA, or null when
        // there is none.
        Optional<InterfaceRealization> result = classB.getInterfaceRealizations().stream()
                .filter(r -> {
                    return r.getContract() == classA;
                }).findFirst();
        return result.isPresent() ? result.get() : null;
    }

    private NamedElement resolveElement(Presentation element) {

        EObject source = element.getModelElement();
        // A port stands for its type, so realizations attach to the classifier that types the
        // port.
        if (source instanceof Port) {
            return ((Port) source).getType();
        }
        return (NamedElement) source;
    }

    /** Set flag indicating if port type creation is required in this Command. */
    public void setAutoCreatePortType(boolean autoCreatePortType) {
        this.autoCreatePortType = autoCreatePortType;
    }

    /**
     * Specifies a non-default type to assign the port, instead of the default
     * behavior of creating a new type for the port
     */
    public void setPortType(EncapsulatedClassifier portType) {
        this.portType = portType;
    }

    /** Assigns the port type to the given port presentation */
    private void assignPortType(Presentation target) {
        // Only a Port target with autoCreatePortType set gets a type; any other target keeps its
        // type.
        EObject portEl = target.getModelElement();
        if (!(portEl instanceof Port)) {
            return;
        }
        if (!autoCreatePortType) {
            return;
        }
        Port port = (Port) portEl;
        if (portType != null)
        // An existing classifier is applied to the port
        {
            port.setType(portType);
        } else
        // A new type is created for the port
        {
            // The new class goes into the namespace of the port's owner, so a port owned by a
            // class inside package P gets a new class in P; without a named owner the namespace
            // stays null.
            TransactionContext tx = ProjectHolder.instance.getProject().transaction;
            Namespace namespace = null;
            Element owner = port.getOwner();
            if (owner != null && owner instanceof NamedElement) {
                NamedElement np = (NamedElement) owner;
                namespace = np.getNamespace();
            }

            port.setType(createPortClass(tx, namespace, port));
        }
    }

    /**
     * Create default type
     */
    protected org.eclipse.uml2.uml.Class createPortClass(ModelTransaction tx,
            Namespace namespace, Port port) {
        // The new class is created without a name.
        return ClassifierCreator.createClass(tx,
                namespace, null);
    }

    /**
     * Builds the relation as an interface realization, with the source as the contract.
     */
    protected Dependency createDependency(NamedElement source, NamedElement target) {
        return newInterfaceRealization(source, target);
    }

    @Override
    public EObject getSourceEObject() {
        return getSourceElement();
    }

    @Override
    public EObject getTargetEObject() {
        return getTargetElement();
    }

}
