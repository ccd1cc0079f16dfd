/*
 * Contributes a create-model popup menu entry that makes a new UML interface for a selected
 * namespace. Neither override reads its arguments: one returns a fresh interface, the other the
 * packagedElement feature of the UML Package metaclass, the same feature the data type and
 * enumeration commands use.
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
@MenuCommand(id = "uml.CreateInterface", category = "create.model")
@MenuItem(path = "CreateModel.interface", label = "%uml_popupMenu_CreateInterface_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/interfacePrj.png")
public class CreateInterfaceCommand extends AbstractCreateElementHandler {

	@Override
	protected NamedElement createElement(Namespace selectedElement) {
		// A new interface with no container; the nested class command can later add classes inside
		// it.
		return UMLFactory.eINSTANCE.createInterface();
	}

	@Override
	protected Object getFeatureValue(Namespace namespace, NamedElement element) {
		return UMLPackage.Literals.PACKAGE__PACKAGED_ELEMENT;
	}

}
