/*
 * Four yes/no queries: whether a given classifier may be provided or required, and whether
 * providing or requiring is allowed.
 */
package app.ui.property;

import org.eclipse.uml2.uml.Classifier;

public interface PortInterfaceRules {

    public boolean canProvide(Classifier classifier);

    public boolean isProvidedAllowed();

    public boolean canRequire(Classifier classifier);

    public boolean isRequiredAllowed();
}
