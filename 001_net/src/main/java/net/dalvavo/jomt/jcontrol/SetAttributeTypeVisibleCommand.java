/*
 * Classifier-level toggle whose overrides read and write the classifier presentation's
 * type-visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.ClassifierPresentation;

public class SetAttributeTypeVisibleCommand extends SetVisibleForClassifierCommand {

    @Override
    protected boolean isVisible(ClassifierPresentation classifier) {
        return classifier.isTypeVisible();
    }

    @Override
    protected void setClassifierVisible(ClassifierPresentation classifier, boolean visible) {
        classifier.setTypeVisible(visible);
    }
}
