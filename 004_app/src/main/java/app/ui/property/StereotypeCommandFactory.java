package app.ui.property;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Commands that put stereotypes into the model.
 */
public final class StereotypeCommandFactory {

    private StereotypeCommandFactory() {
    }

    /**
     * A command that adds the new stereotype to the element when it is a package (such as a
     * profile), else to the package nearest to the element.
     */
    public static Command create(EditingDomain domain, Element element, Stereotype stereotype) {
        Package owner = element instanceof Package ? (Package) element : element.getNearestPackage();
        return AddCommand.create(domain, owner, UMLPackage.Literals.PACKAGE__PACKAGED_ELEMENT, stereotype);
    }
}
