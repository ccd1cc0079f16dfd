/*
 * Contributes a create-model popup menu entry that makes a new UML model for a selected namespace.
 */
package app.ui.property;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Sets no facet, so it is not limited to the net.dalvavo.uml2.uml facet.
 */
@Handler(targets = Namespace.class)
@MenuCommand(id = "uml.CreateModel", category = "create.model")
@MenuItem(path = "CreateModel.model", label = "%uml_popupMenu_CreateModel_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/modelPrj.png")
public class CreateModelCommand extends AbstractCreateElementHandler {

	@Override
	protected NamedElement createElement(Namespace selectedElement) {
		// A Model is a kind of Package, which is why the nested package feature below fits it; the
		// namespace argument is not read.
		return UMLFactory.eINSTANCE.createModel();
	}

	@Override
	protected Object getFeatureValue(Namespace namespace, NamedElement element) {
		// Unlike the type commands, which use packagedElement, models go under nestedPackage,
		// matching the package command.
		return UMLPackage.Literals.PACKAGE__NESTED_PACKAGE;
	}

}
