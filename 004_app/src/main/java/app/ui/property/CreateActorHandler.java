/*
 * Creates a new actor under the selected namespace through the shared create, add and name flow,
 * adding it through the package's packaged-element feature.
 */
package app.ui.property;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

@Handler(targets = { Namespace.class })
@MenuCommand(id = "uml.CreateActor", category = "create.model")
@MenuItem(path = "CreateModel.actor", label = "%uml_popupMenu_CreateActor_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/actorPrj.png")
public class CreateActorHandler extends AbstractCreateElementHandler {

	@Override
	protected NamedElement createElement(Namespace namespace) {
		return UMLFactory.eINSTANCE.createActor();
	}

	@Override
	protected Object getFeatureValue(Namespace namespace, NamedElement element) {
		// Naming the packaged-element feature tells AddCommand which containment list receives the
		// actor, instead of passing null.
		return UMLPackage.Literals.PACKAGE__PACKAGED_ELEMENT;
	}
}
