/*
 * Contributes a create-model popup menu entry that makes a new UML enumeration literal when an
 * enumeration is selected, with no facet set on the handler. Only createElement is overridden, so
 * the feature value comes from the inherited implementation.
 */
package app.ui.property;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UMLFactory;

@Handler(targets = Enumeration.class)
@MenuCommand(id = "uml.CreateEnumerationLiteral", category = "create.model")
@MenuItem(path = "CreateModel.enumerationliteral", label = "%uml_popupMenu_CreateEnumerationLiteral_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/enumerationLiteral.png")
public class CreateEnumerationLiteralCommand extends AbstractCreateElementHandler {
	@Override
	protected NamedElement createElement(Namespace selectedElement) {
		// The selected enumeration is not read here; the literal starts without a container.
		return UMLFactory.eINSTANCE.createEnumerationLiteral();
	}
}
