/*
 * Classifier-level toggle whose overrides read and write the classifier presentation's
 * attribute-visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.ClassifierPresentation;

public class SetAttributeVisibleCommand extends SetVisibleForClassifierCommand {

    @Override
    protected boolean isVisible(ClassifierPresentation classifier) {
        return classifier.isAttributeVisible();
    }

    @Override
    protected void setClassifierVisible(ClassifierPresentation classifier, boolean visible) {
        classifier.setAttributeVisible(visible);
    }
}
