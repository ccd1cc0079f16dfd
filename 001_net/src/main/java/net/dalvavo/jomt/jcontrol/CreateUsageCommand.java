/*
 * Creates a UML Usage dependency from a client, the source end, to a supplier, the target end, on
 * top of the parent dependency command. createRelation may first give a port target a type, then
 * builds the dependency through the parent's buildDependency. It registers the relation
 * presentation, adds the element to the diagram, adjusts presentations of nested classifiers,
 * links the ends and saves. When the target is a Port, the supplier resolves to the port's type
 * rather than the port itself. findExistingUsage looks for a usage that can be reused, and
 * findDependency drops it when the supplier already shows a usage to the same target presentation
 * and that usage is not the command's own relationship. createDependency makes new usages through
 * newUsage.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.ProjectHolder;

import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jmodel.UsagePresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Usage;

public class CreateUsageCommand extends CreateDependencyCommand {

	protected Usage newUsage(NamedElement supplier, NamedElement client) {
		Usage usage;
		// The client creates the usage, with supplier as its supplier; the name comes from the
		// inherited name field.
		usage = client.createUsage(supplier);
		usage.setName(this.name);
		return usage;
	}

	public NamedElement getSupplierElement() {
		Element s = null;
		// An explicit target element wins; otherwise the target presentation's model is used,
		// resolved to the port type for ports.
		if (targetElement != null) {
			s = targetElement;
		} else {
			s = resolvePresentationElement(targetPresentation);
		}
		return (NamedElement)s;
	}

	public NamedElement getClientElement() {
		EObject c = null;
		// An explicit source element wins over the source presentation's model.
		if (sourceElement != null) {
			c = sourceElement;
		} else {
			c = sourcePresentation.getModel();
		}
		return (NamedElement)c;
	}

	public void createRelation(ModelTransaction transaction) throws CommandException {
		// A missing presentation or transaction leaves resultElement untouched and creates
		// nothing.
		if (relationPresentation == null || transaction == null || sourcePresentation == null || targetPresentation == null) {
			return;
		}

		// The port must be typed before buildDependency, because getSupplierElement then resolves
		// to that type instead of an untyped port.
		assignPortType(targetPresentation); // assign the port type before creating the usage

		resultElement = buildDependency(transaction);
		transaction.register(relationPresentation);
		DiagramElementAdder.add(resultElement, relationPresentation, diagram);
		// updatePresentations may swap sourcePresentation for a partner, so the setSource and
		// setTarget calls after it use the swapped presentation.
		updatePresentations(getClientElement(), getSupplierElement());
		relationPresentation.setSource(sourcePresentation);
		relationPresentation.setTarget(targetPresentation);

		ModelSaver.save(relationPresentation);
	}

	protected Dependency findDependency(NamedElement supplier, NamedElement client) {
		Dependency usage = findExistingUsage(supplier, client);
		// prevent double-creation of usage/dependency with same target
		if (usage != null && hasUsagePresentation(supplier, targetPresentation)) {
			if (getRelationship() == null || !usage.equals(getRelationship())) {
				usage = null;
			}
		}

		return usage;
	}

	private boolean hasUsagePresentation(NamedElement supplier, JomtPresentation targetPresentation) {
		// Each supplier presentation is cast to ClassifierPresentation, so all of them are
		// expected to be classifier presentations.
		List<Presentation> targetPresentations = (List<Presentation>) (List) ElementUtils.getPresentations(supplier);
		for (Presentation presentation : targetPresentations) {
			ClassifierPresentation clazz = (ClassifierPresentation) presentation;
			boolean hasUsage = clazz.getRelationPresentations().stream().anyMatch(relation -> {
				if (relation instanceof UsagePresentation) {
					return relation.getTargetPresentation() == targetPresentation;
				}
				return false;
			});
			if (hasUsage) {
				return true;
			}
		}
		return false;
	}

	private NamedElement resolvePresentationElement(Presentation presentation) {
		EObject e = presentation.getModel();
		// A port resolves to its type, which is null for an untyped port.
		if (e instanceof Port) {
			return (NamedElement) ((Port) e).getType();
		} else {
			return (NamedElement) e;
		}
	}

	public Usage findExistingUsage(NamedElement supplier, NamedElement client) {
		// The command's own Usage relationship takes precedence over searching the model.
		if (getRelationship() instanceof Usage) {
			return (Usage) getRelationship();
		}

		// Returns the first Usage among the client's dependencies whose suppliers include this
		// supplier.
		for (Iterator it = client.getClientDependencies().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof Usage) {
				Usage usage = (Usage) o;
				if (usage.getSuppliers().contains(supplier)) {
					return usage;
				}
			}
		}
		return null;
	}

	protected void updatePresentations(NamedElement client, NamedElement supplier) {
		// Nested handling runs only for classifier source presentations; a nested target is
		// handled only inside this branch.
		if (sourcePresentation instanceof ClassifierPresentation) {
			if (ClassifierUtil.isNested(client)) {
				replaceWithChildPresentation((ClassifierPresentation) sourcePresentation);
				adjustClassifierPresentation((ClassifierPresentation) sourcePresentation);
				((ClassifierPresentation) sourcePresentation).updateNesting();
			}
			if (targetPresentation instanceof ClassifierPresentation && ClassifierUtil.isNested(supplier)) {
				replaceWithChildPresentation((ClassifierPresentation) targetPresentation);
				((ClassifierPresentation) targetPresentation).updateNesting();
			}
		}
	}

	private void adjustClassifierPresentation(ClassifierPresentation sdPres) {
		// Notation type 3 needs no change.
		if (sdPres.getNotationType() == 3) {
			return;
		}
		if (sdPres.getPartners().isEmpty()) {
			// With no partners, a source of notation type 1 that already has a dependency gets a
			// new partner presentation, and the source moves to that partner once one exists.
			if (hasDependencyPresentation(sdPres) && sdPres.getNotationType() == 1) {
				relationPresentation.setSource(sourcePresentation);
				relationPresentation.setTarget(targetPresentation);
				ClassifierPresentation newSdPres = createPartnerPresentation(sdPres);
				if (!sdPres.getPartners().isEmpty() && sdPres == sourcePresentation) {
					sourcePresentation = newSdPres;
				}
			} else {
				// change the notation type
				if (sdPres == sourcePresentation && sdPres.getNotationType() == 1) {
					sourcePresentation.setNotationType(3);
				}
			}
		} else {
			// A presentation that already has partners hands the source role to its first partner.
			sourcePresentation = (JomtPresentation) sdPres.getPartners().get(0);
		}
	}

	private boolean hasDependencyPresentation(ClassifierPresentation sdPres) {
		for (Presentation presentation : (List<Presentation>) (List) sdPres.getAllRelations()) {
			// Only relation presentations whose model is a Dependency and passes
			// ClassifierUtil.isDependency count.
			if (presentation.getModel() instanceof Dependency && ClassifierUtil.isDependency(presentation.getModel())) {
				return true;
			}
		}
		return false;
	}

	private ClassifierPresentation createPartnerPresentation(ClassifierPresentation sdPres) {
		CreatePartnerCommand partnerCmd = new CreatePartnerCommand();
		partnerCmd.setDiagram(diagram);
		partnerCmd.setClassifier(sdPres);
		partnerCmd.setSourceRelation(relationPresentation);
		partnerCmd.setRefreshOnFinish(updateView);
		runSubCommand(partnerCmd);
		// Expects the sub-command to have produced at least one partner; the first one is
		// returned.
		return (ClassifierPresentation) partnerCmd.getPartners().get(0);
	}

	// for port
	private boolean autoCreatePortType = false;
	private EncapsulatedClassifier portClassifier = null;

	public void setAutoCreatePortType(boolean autoCreateType) {
		this.autoCreatePortType = autoCreateType;
	}

	public void setPortClassifier(EncapsulatedClassifier portType) {
		this.portClassifier = portType;
	}

	/**
	 * Types a port target only when auto-creation is on: a classifier given by setPortClassifier
	 * is used, otherwise a new class is created.
	 */
	private void assignPortType(Presentation targetPresentation) {
		EObject target = targetPresentation.getModel();
		if (!(target instanceof Port)) {
			return;
		}
		if (!autoCreatePortType) {
			return;
		}

		// assigns type only if target is a port
		Port port = (Port)target;

		if (portClassifier != null) {
			// use given class
			port.setType(portClassifier);
		} else {
			// create new type for port
			TransactionContext tc = ProjectHolder.instance.getContext().transaction;

			Namespace ns = null;
			Element owner = port.getOwner();
			// The new type goes into the namespace of the port's owner; an owner that is not a
			// NamedElement gives a null namespace.
			if (owner != null && owner instanceof NamedElement) {
				ns = ((NamedElement) owner).getNamespace();
			}

			Classifier portType = createPortType(tc, ns, port);
			port.setType(portType);
		}

	}

	/**
	 * Overridable hook that builds the class used as a port type.
	 */
	protected org.eclipse.uml2.uml.Class createPortType(ModelTransaction tc, Namespace ns, Port port) {
		return ClassifierCreator.createClass(tc, ns, null);
	}

	protected Dependency createDependency(NamedElement supplier, NamedElement client) {
		return newUsage(supplier, client);
	}

	/**
	 * The source end maps to the client and the target end to the supplier.
	 */
	@Override
	public EObject getSourceEObject() {
		return getClientElement();
	}

	@Override
	public EObject getTargetEObject() {
		return getSupplierElement();
	}
}
