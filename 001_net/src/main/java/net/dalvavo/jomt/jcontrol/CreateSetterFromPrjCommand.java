/*
 * Creates only a setter, delegating feature building to the parent's createSetter for the given
 * owner classifier.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.ElementFilter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;

/**
 * <p>
 * Create setter
 *
 */
public class CreateSetterFromPrjCommand extends CreateGetterAndSetterFromPrjCommand {
    @Override
    protected Feature buildFeature(ElementFilter trasaction, Classifier owner) {
        return createSetter(trasaction, owner);
    }
}
