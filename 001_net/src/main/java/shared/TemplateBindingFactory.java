package shared;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Creates template bindings between classifiers.
 */
public final class TemplateBindingFactory {

    private TemplateBindingFactory() {
    }

    /**
     * A new binding of the client to the template signature of the supplier, owned by the client.
     * A supplier that is no template yet gets an empty signature.
     */
    public static TemplateBinding create(Classifier supplier, Classifier client) {
        TemplateSignature signature = supplier.getOwnedTemplateSignature();
        if (signature == null) {
            signature = UMLFactory.eINSTANCE.createRedefinableTemplateSignature();
            supplier.setOwnedTemplateSignature(signature);
        }
        return client.createTemplateBinding(signature);
    }
}
