/*
 * Creates ConsiderIgnoreFragment combined fragments; only the fragment type differs from the
 * inherited creation steps.
 */
package net.dalvavo.jomt.jcontrol;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateConsiderIgnoreFragmentCommand extends CreateCombinedFragmentCommand {

    @Override
    protected EClass getCombinedFragmentType() {
        return UMLPackage.eINSTANCE.getConsiderIgnoreFragment();
    }
}
