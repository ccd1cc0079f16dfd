/*
 * Contributes a create-model popup menu entry that makes a new UML primitive type for a selected
 * namespace. It mirrors the data type command: same target, same facet, same packagedElement
 * feature, differing only in the element built.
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
@MenuCommand(id = "uml.CreatePrimitiveType", category = "create.model")
@MenuItem(path = "CreateModel.primitivetype", label = "%uml_popupMenu_CreatePrimitiveType_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/primitiveTypePrj.png")
public class CreatePrimitiveTypeCommand extends AbstractCreateElementHandler {

	@Override
	protected NamedElement createElement(Namespace selectedElement) {
		// PrimitiveType is a subtype of DataType in UML, so the created element also counts as a
		// data type.
		return UMLFactory.eINSTANCE.createPrimitiveType();
	}

	@Override
	protected Object getFeatureValue(Namespace namespace, NamedElement element) {
		// Fixed feature, independent of the namespace and element passed.
		return UMLPackage.Literals.PACKAGE__PACKAGED_ELEMENT;
	}

}
