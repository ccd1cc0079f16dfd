/*
 * Contributes a create-model popup menu entry that makes a new UML package for a selected
 * namespace. The package goes under the nestedPackage feature of the UML Package metaclass, as in
 * the model command, rather than the packagedElement feature the type commands use.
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
@MenuCommand(id = "uml.CreatePackage", category = "create.model")
@MenuItem(path = "CreateModel.package", label = "%uml_popupMenu_CreatePackage_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/packagePrj.png")
public class CreatePackageCommand extends AbstractCreateElementHandler {

	@Override
	protected NamedElement createElement(Namespace namespace) {
		// The namespace parameter is not read; the package is created without a container.
		return UMLFactory.eINSTANCE.createPackage();
	}

	@Override
	protected Object getFeatureValue(Namespace namespace, NamedElement element) {
		return UMLPackage.Literals.PACKAGE__NESTED_PACKAGE;
	}

}
