package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;

/**
 * <p>
 * Create setter
 *
 */
public class CreateSetterFromPrjCommand extends CreateGetterAndSetterFromPrjCommand {
    /**
     * Creates only the setter, not the getter.
     */
    @Override
    protected Feature createFeature(ModelTransaction trasaction, Classifier owner) {
        return createSetter(trasaction, owner);
    }
}
