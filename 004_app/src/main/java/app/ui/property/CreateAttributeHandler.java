/*
 * Creates a new property on the selected attribute owner. It extends the base add-and-name command
 * with two further feature commands, one for the property's type and one for its visibility. All
 * three run inside one compound command, so they execute together.
 */
package app.ui.property;

import app.menu.handlers.CommandFactory2;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

@Handler(targets = { AttributeOwner.class }, facets = "net.dalvavo.uml2.uml")
@MenuCommand(id = "uml.CreateAttribute", category = "create.model")
@MenuItem(path = "CreateModel.attribute", label = "%uml_popupMenu_CreateAttribute_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/attr.png")
public class CreateAttributeHandler extends AbstractCreateElementHandler {
	@Override
	protected Command createCommand(Namespace namespace, NamedElement element) {
		CompoundCommand command = new CompoundCommand();
		// The base add-and-name command is nested as the first child, so it runs before the type
		// and visibility commands. If it is unexecutable, the compound is unexecutable too.
		command.append(super.createCommand(namespace, element));
		command.append(
				CommandFactory2.createFeatureCommand(editingDomain, element, UMLPackage.Literals.TYPED_ELEMENT__TYPE, true));
		command.append(CommandFactory2.createFeatureCommand(editingDomain, element,
				UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY, true));
		// After three appends the compound is returned as is, because unwrap collapses only a
		// single child.
		return command.unwrap();
	}

	@Override
	protected NamedElement createElement(Namespace namespace) {
		return UMLFactory.eINSTANCE.createProperty();
	}
}
