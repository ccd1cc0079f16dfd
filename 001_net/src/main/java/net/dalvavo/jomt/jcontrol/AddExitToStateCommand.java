package net.dalvavo.jomt.jcontrol;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.UMLPackage;

public class AddExitToStateCommand extends AddActionToStateCommand
{
    @Override
    protected boolean canExecute()
    {
        // Runs only when the target state has no exit behavior yet.
        return targetState.getExit() == null;
    }

    @Override
    protected EStructuralFeature getFeature()
    {
        return UMLPackage.Literals.STATE__EXIT;
    }
}
