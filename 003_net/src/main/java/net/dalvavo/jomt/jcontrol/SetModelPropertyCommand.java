/*
 * Command that writes one value to an EMF object through an item property descriptor when
 * executed.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.control.Command2;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

public class SetModelPropertyCommand extends Command2
{
    private EObject model;
    private IItemPropertyDescriptor descriptor;
    private Object value;
    
    public SetModelPropertyCommand(EObject model, 
                                   IItemPropertyDescriptor descriptor,
                                   Object value)
    {
        this.model = model;
        this.descriptor = descriptor;
        this.value = value;
    }
    
    /**
     * Construction only stores the references; the descriptor performs the write each time execute
     * runs.
     */
    public void execute()
    {
        descriptor.setPropertyValue(model, value);
    }
}
