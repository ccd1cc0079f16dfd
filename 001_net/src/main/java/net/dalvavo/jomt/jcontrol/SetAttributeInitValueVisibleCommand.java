/*
 * Classifier-level toggle for initial values; the overrides read and write the classifier
 * presentation's init-value-visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.ClassifierPresentation;

public class SetAttributeInitValueVisibleCommand extends SetVisibleForClassifierCommand {

    @Override
    protected boolean isVisible(ClassifierPresentation classifier) {
        return classifier.isInitValueVisible();
    }

    @Override
    protected void setClassifierVisible(ClassifierPresentation classifier, boolean visible) {
        classifier.setInitValueVisible(visible);
    }
}
