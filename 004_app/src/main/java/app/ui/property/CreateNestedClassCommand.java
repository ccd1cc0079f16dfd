/*
 * Contributes a create-model popup menu entry, limited to the net.dalvavo.uml2.uml facet, that
 * makes a new UML class inside a selected class or interface. The feature returned depends on
 * which of the two target kinds was selected.
 */
package app.ui.property;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

@Handler(targets = {org.eclipse.uml2.uml.Class.class, Interface.class}, facets = "net.dalvavo.uml2.uml")
@MenuCommand(id = "uml.CreateNestedClass", category = "create.model")
@MenuItem(path = "CreateModel.nestedclass", label = "%uml_popupMenu_CreateNestedClass_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/classPrj.png")
public class CreateNestedClassCommand extends AbstractCreateElementHandler {

	@Override
	protected NamedElement createElement(Namespace selectedElement) {
		// The same Class element is built for either owner kind; only the feature differs.
		return UMLFactory.eINSTANCE.createClass();
	}

	@Override
	protected Object getFeatureValue(Namespace namespace, NamedElement element) {
		// Interface and Class each declare their own nestedClassifier feature, so an interface
		// selection gets the interface one; any other namespace, which by the handler targets is a
		// class, falls through to CLASS__NESTED_CLASSIFIER.
		if (namespace instanceof Interface) {
			return UMLPackage.Literals.INTERFACE__NESTED_CLASSIFIER;
		}
		return UMLPackage.Literals.CLASS__NESTED_CLASSIFIER;
	}

}
