/*
 * Narrows the inherited command to the getter alone: buildFeature creates only the getter and
 * returns it as the feature.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.ElementFilter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;

public class CreateGetterFromPrjCommand extends CreateGetterAndSetterFromPrjCommand {
    @Override
    protected Feature buildFeature(ElementFilter transaction, Classifier classifier) {
        return createGetter(transaction, classifier);
    }
}
