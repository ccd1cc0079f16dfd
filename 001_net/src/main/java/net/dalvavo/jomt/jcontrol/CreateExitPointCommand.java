/*
 * Creates an exit point pseudostate. The attachment, region, view and namespace handling are
 * inherited from the entry point command, and only the kind and default name differ.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;
import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateExitPointCommand extends CreateEntryPointCommand {

    @Override
    protected Pseudostate createElement(ModelTransaction transaction) {
        Pseudostate ps = UMLFactory.eINSTANCE.createPseudostate();
        ps.setKind(PseudostateKind.EXIT_POINT_LITERAL);
        return ps;
    }

    @Override
    protected String defaultName(Pseudostate ps) {
       // Uses the exit point label both as key and as resolved fallback.
       return generateName(ps,"uml.exit_point.label", MessageResources.getInstance().getString("uml.exit_point.label")); 
    }

}
