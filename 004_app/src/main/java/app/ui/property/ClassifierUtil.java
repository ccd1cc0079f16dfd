package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Questions on classifiers as the template panels use them.
 */
public final class ClassifierUtil {

    private ClassifierUtil() {
    }

    /**
     * The classifiers bound to the classifier as a template: the bound elements of the template
     * bindings whose signature is the classifier's own; none for a classifier that is no template.
     */
    public static List<Classifier> getRelatedClassifiers(Classifier classifier) {
        List<Classifier> related = new ArrayList<Classifier>();
        TemplateSignature signature = classifier.getOwnedTemplateSignature();
        if (signature == null) {
            return related;
        }
        for (TemplateBinding binding : ModelQuery.instance.findReferencing(signature,
                UMLPackage.Literals.TEMPLATE_BINDING__SIGNATURE, TemplateBinding.class)) {
            if (binding.getBoundElement() instanceof Classifier && !related.contains(binding.getBoundElement())) {
                related.add((Classifier) binding.getBoundElement());
            }
        }
        return related;
    }
}
