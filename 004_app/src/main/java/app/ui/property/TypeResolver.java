package app.ui.property;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.Type;

/**
 * Offers the types a template parameter of the context element may be constrained by: the
 * classifiers of the model other than the context itself and other than the stand-ins of other
 * templates' parameters. The context is set before each use.
 */
public class TypeResolver implements TypeResolverContract<Type> {

    private EObject context;

    public void setContext(EObject context) {
        this.context = context;
    }

    @Override
    public boolean matches(Type type) {
        if (!(type instanceof Classifier) || type == context) {
            return false;
        }
        TemplateParameter parameter = ((ParameterableElement) type).getOwningTemplateParameter();
        return parameter == null || isInContext(parameter);
    }

    private boolean isInContext(EObject object) {
        for (EObject container = object; container != null; container = container.eContainer()) {
            if (container == context) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Class<Type> getElementType() {
        return Type.class;
    }
}
