/*
 * Creates a part property of a classifier after the user picks the part's type. canExecute opens a
 * selection dialog over a throwaway Property, stores the chosen type, and returns false when the
 * dialog result is nonzero. createProperty returns a preset part as it is. Otherwise it creates a
 * class in the classifier's namespace when no type is set, and builds the part through
 * RolePartFactory from the classifier and the type.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;
import app.menu.handlers.RolePartFactory;
import app.menu.handlers.SubmachineSelectionDialog;
import app.menu.handlers.WindowHost;

import javax.swing.JFrame;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.project.ProjectServices;

import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

public class CreatePartCommand extends CreatePropertyCommand {

	protected Property part = null;

	public void setPart(Property part) {
		this.part = part;
	}

	@Override
	protected Property createProperty(ModelTransaction transaction, Namespace namespace, Classifier classifier) {
		// A preset part skips everything below, including creating a type.
		if (part != null) {
			return part;
		}

		if (type == null) {
			Namespace parentNamespace = null;
			// With no classifier, parentNamespace stays null and is passed on to createPartType as
			// null.
			if (classifier != null) {
				NamedElement namedElement = (NamedElement) classifier;
				parentNamespace = namedElement.getNamespace();
			}

			type = createPartType(transaction, parentNamespace);
		}

		return getPart(classifier);
	}

	protected Type createPartType(ModelTransaction transaction, Namespace namespace) {
		return ClassifierCreator.createClass(transaction, namespace, null);
	}

	protected Property getPart(Classifier classifier) {
		return RolePartFactory.create(classifier, type);
	}

	@Override
	protected boolean canExecute() {
		JFrame parent = (JFrame) ((WindowHost) AppContext.EDITING.getWindowManager().getHost()).getComponent();

		// The throwaway Property, initialized for the classifier, gives the dialog a typed element
		// to edit; it is destroyed once the selection has been read.
		Property dummy = UMLFactory.eINSTANCE.createProperty();
		ProjectServices.forElement(classifier).initialize(dummy, classifier);

		EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(classifier);

		SubmachineSelectionDialog dialog = new SubmachineSelectionDialog(
				parent, 
				editingDomain, 
				dummy,
				UMLPackage.Literals.TYPED_ELEMENT__TYPE, 
				MessageResources.getInstance().getString("projectview.item.class.label"));
		dialog.setTitle(MessageResources.getInstance().getString(getTitle()));
		dialog.setVisible(true);
		Object selected = dialog.getSelection();

		dummy.destroy();
		dialog.dispose();
		// Any nonzero result counts as a cancel and leaves type unchanged.
		if (dialog.getResult() != 0) {
			return false;
		}
		type = (Type) selected;
		return true;
	}

	/**
	 * Subclasses can override this key to change the dialog title.
	 */
	protected String getTitle() {
		return "ui.dialog.create_new_part_type.title";
	}
}
