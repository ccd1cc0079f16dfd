/*
 * Contributes a create-model popup menu entry, limited to the net.dalvavo.uml2.uml facet, that
 * makes a new UML operation for any selected operation owner. Only createElement is overridden, so
 * the feature the operation goes under comes from the inherited implementation.
 */
package app.ui.property;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.OperationOwner;
import org.eclipse.uml2.uml.UMLFactory;

@Handler(targets = OperationOwner.class, facets = "net.dalvavo.uml2.uml")
@MenuCommand(id = "uml.CreateMethod", category = "create.model")
@MenuItem(path = "CreateModel.method", label = "%uml_popupMenu_CreateMethod_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/method.png")
public class CreateMethodCommand extends AbstractCreateElementHandler {

	@Override
	protected NamedElement createElement(Namespace selectedElement) {
		// The menu calls it a method, but the UML element built is an Operation.
		return UMLFactory.eINSTANCE.createOperation();
	}

}
