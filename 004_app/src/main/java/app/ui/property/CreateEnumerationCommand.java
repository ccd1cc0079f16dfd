/*
 * Contributes a create-model popup menu entry that makes a new UML enumeration for a selected
 * namespace. Neither override reads its arguments: one returns a fresh enumeration, the other the
 * packagedElement feature of the UML Package metaclass.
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
 * Limited to the net.dalvavo.uml2.uml facet.
 */
@Handler(targets = Namespace.class, facets = "net.dalvavo.uml2.uml")
@MenuCommand(id = "uml.CreateEnumeration", category = "create.model")
@MenuItem(path = "CreateModel.enumeration", label = "%uml_popupMenu_CreateEnumeration_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/enumerationPrj.png")
public class CreateEnumerationCommand extends AbstractCreateElementHandler {

	@Override
	protected NamedElement createElement(Namespace selectedElement) {
		// A new enumeration with no container; literals are added later through the command that
		// targets Enumeration selections.
		return UMLFactory.eINSTANCE.createEnumeration();
	}

	@Override
	protected Object getFeatureValue(Namespace namespace, NamedElement element) {
		// Same feature for every namespace and element passed.
		return UMLPackage.Literals.PACKAGE__PACKAGED_ELEMENT;
	}

}
