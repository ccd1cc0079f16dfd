package net.dalvavo.jomt.jcontrol;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.UMLPackage;

public class AddEntryToStateCommand extends AddActionToStateCommand
{
    @Override
    protected boolean canExecute()
    {
        // Runs only when the target state has no entry behavior yet.
        return targetState.getEntry() == null;
    }

    @Override
    protected EStructuralFeature getFeature()
    {
        return UMLPackage.Literals.STATE__ENTRY;
    }
}
