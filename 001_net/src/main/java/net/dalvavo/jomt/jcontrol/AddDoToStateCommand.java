package net.dalvavo.jomt.jcontrol;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.UMLPackage;

public class AddDoToStateCommand extends AddActionToStateCommand
{
    @Override
    protected boolean canExecute()
    {
        // Runs only when the target state has no do activity yet.
        return targetState.getDoActivity() == null;
    }

    @Override
    protected EStructuralFeature getFeature()
    {
        return UMLPackage.Literals.STATE__DO_ACTIVITY;
    }
}
