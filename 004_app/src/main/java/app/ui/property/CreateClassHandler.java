/*
 * Creates a new UML class under the selected namespace through the shared create, add and name
 * flow. It is limited to the UML facet and adds the class through the package's packaged-element
 * feature.
 */
package app.ui.property;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

@Handler(targets = { Namespace.class }, facets = "net.dalvavo.uml2.uml")
@MenuCommand(id = "uml.CreateClass", category = "create.model")
@MenuItem(path = "CreateModel.class", label = "%uml_popupMenu_CreateClass_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/classPrj.png")
public class CreateClassHandler extends AbstractCreateElementHandler {
	@Override
	protected NamedElement createElement(Namespace namespace) {
		return UMLFactory.eINSTANCE.createClass();
	}

	@Override
	protected Object getFeatureValue(Namespace namespace, NamedElement element) {
		// Naming the packaged-element feature tells AddCommand which containment list receives the
		// class.
		return UMLPackage.Literals.PACKAGE__PACKAGED_ELEMENT;
	}
}
