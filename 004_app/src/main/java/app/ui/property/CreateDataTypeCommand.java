/*
 * Contributes a create-model popup menu entry that makes a new UML data type for a selected
 * namespace. Neither override reads its arguments: one returns a fresh data type, the other the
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
@MenuCommand(id = "uml.CreateDataType", category = "create.model")
@MenuItem(path = "CreateModel.datatype", label = "%uml_popupMenu_CreateDataType_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/dataTypePrj.png")
public class CreateDataTypeCommand extends AbstractCreateElementHandler {

	@Override
	protected NamedElement createElement(Namespace selectedElement) {
		// Each call yields a new data type with no container yet.
		return UMLFactory.eINSTANCE.createDataType();
	}

	@Override
	protected Object getFeatureValue(Namespace namespace, NamedElement element) {
		// Fixed feature, whatever namespace or element is passed.
		return UMLPackage.Literals.PACKAGE__PACKAGED_ELEMENT;
	}

}
