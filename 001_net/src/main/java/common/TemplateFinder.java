/*
 * Looks up the template bindings of a signature by passing InverseReferences the signature, the
 * binding-to-signature reference and the TemplateBinding type.
 */
package common;

import java.util.List;

import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The template bindings that bind a template signature.
 */
public final class TemplateFinder {

    private TemplateFinder() {
    }

    public static List<TemplateBinding> getBindings(TemplateSignature signature) {
        return InverseReferences.find(signature, UMLPackage.Literals.TEMPLATE_BINDING__SIGNATURE, TemplateBinding.class);
    }
}
