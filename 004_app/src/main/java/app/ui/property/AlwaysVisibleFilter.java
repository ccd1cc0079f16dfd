/*
 * A PortInterfaceRules that allows everything: provided and required interfaces are both
 * permitted, and any classifier type is accepted in either role.
 */
package app.ui.property;

import org.eclipse.uml2.uml.Classifier;

public class AlwaysVisibleFilter implements PortInterfaceRules {

    @Override
    public boolean canProvide(Classifier type) {
        return true;
    }

    @Override
    public boolean isProvidedAllowed() {
        return true;
    }

    @Override
    public boolean isRequiredAllowed() {
        return true;
    }

    @Override
    public boolean canRequire(Classifier type) {
        return true;
    }

}
