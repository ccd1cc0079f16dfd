package app.ui.property;

import java.util.List;

import app.menu.handlers.ElementUtil;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Makes and edits the template parameters of classifiers, and works out the actual arguments
 * a template is bound with. Arguments are rows of two: the actual (a {@link TypeWrapper}, a plain
 * name or "?" for a wildcard) and the suffix of the argument's text ("[]", "*", ...).
 */
public final class TemplateParameterFactory {

    private static final String WILDCARD = "?";

    private TemplateParameterFactory() {
    }

    /**
     * A new class parameter named name, last in the classifier's signature, which is made when
     * the classifier has none.
     */
    public static ClassifierTemplateParameter create(Classifier classifier, String name) {
        TemplateSignature signature = classifier.getOwnedTemplateSignature();
        if (signature == null) {
            signature = classifier.createOwnedTemplateSignature(UMLPackage.Literals.REDEFINABLE_TEMPLATE_SIGNATURE);
        }
        ClassifierTemplateParameter parameter = (ClassifierTemplateParameter) signature
                .createOwnedParameter(UMLPackage.Literals.CLASSIFIER_TEMPLATE_PARAMETER);
        parameter.createOwnedParameteredElement(UMLPackage.Literals.CLASS);
        ((NamedElement) parameter.getOwnedParameteredElement()).setName(name);
        return parameter;
    }

    /**
     * A new class parameter named name in the signature of target, just before or just after it.
     */
    public static ClassifierTemplateParameter insert(ClassifierTemplateParameter target, String name,
            boolean before) {
        TemplateSignature signature = target.getSignature();
        ClassifierTemplateParameter parameter = create((Classifier) signature.getTemplate(), name);
        int index = signature.getOwnedParameters().indexOf(target) + (before ? 0 : 1);
        signature.getOwnedParameters().move(index, parameter);
        int shared = signature.getParameters().indexOf(target) + (before ? 0 : 1);
        signature.getParameters().move(Math.min(shared, signature.getParameters().size() - 1), parameter);
        return parameter;
    }

    public static boolean isEmpty(List<TemplateParameter> parameters) {
        return parameters == null || parameters.isEmpty();
    }

    /** The first constraining classifier of a class parameter; null for none. */
    public static Classifier findConstrainingClassifier(TemplateParameter parameter) {
        if (parameter instanceof ClassifierTemplateParameter) {
            List<Classifier> constraining = ((ClassifierTemplateParameter) parameter).getConstrainingClassifiers();
            return constraining.isEmpty() ? null : constraining.get(0);
        }
        return null;
    }

    /** The classifier the parameter's actuals must conform to (see findConstrainingClassifier). */
    public static Classifier getParameterClassifier(TemplateParameter parameter) {
        return findConstrainingClassifier(parameter);
    }

    public static void setConstrainingClassifiers(ClassifierTemplateParameter parameter, List<Classifier> classifiers) {
        parameter.getConstrainingClassifiers().clear();
        parameter.getConstrainingClassifiers().addAll(classifiers);
    }

    public static void setDefaultValue(TemplateParameter parameter, ParameterableElement value) {
        parameter.setDefault(value);
    }

    /** The constraining classifier of the parameter as a table shows it; null for none. */
    public static Object getDefaultType(ClassifierTemplateParameter parameter) {
        Classifier classifier = findConstrainingClassifier(parameter);
        return classifier == null ? null : new TypeWrapper(classifier);
    }

    /** The default of the parameter as a table shows it: a type, a name, or "" for none. */
    public static Object getDefaultValue(ClassifierTemplateParameter parameter) {
        ParameterableElement value = parameter.getDefault();
        if (value instanceof Type) {
            return new TypeWrapper(value);
        }
        if (value instanceof NamedElement && ((NamedElement) value).getName() != null) {
            return ((NamedElement) value).getName();
        }
        return "";
    }

    /** Whether the element may stand for a parameter constrained by type (null: any classifier). */
    public static boolean isAssignable(ParameterableElement element, Classifier type) {
        if (!(element instanceof Classifier)) {
            return false;
        }
        return type == null || element == type || ((Classifier) element).conformsTo(type);
    }

    /**
     * The arguments as the template parameters of context (a template being defined), when every
     * argument that is no wildcard names one of them; else null.
     */
    public static Object[][] bindArguments(Classifier context, List<TemplateParameter> parameters, String[] arguments) {
        if (context == null || context.getOwnedTemplateSignature() == null) {
            return null;
        }
        List<TemplateParameter> own = context.getOwnedTemplateSignature().getParameters();
        Object[][] actuals = new Object[arguments.length][2];
        for (int i = 0; i < arguments.length; i++) {
            String argument = arguments[i] == null ? "" : arguments[i].trim();
            if (argument.isEmpty() || WILDCARD.equals(argument)) {
                actuals[i][0] = WILDCARD;
                actuals[i][1] = "";
                continue;
            }
            String suffix = ElementUtil.getSuffix(argument);
            String name = argument.substring(0, argument.length() - suffix.length()).trim();
            ParameterableElement found = null;
            for (TemplateParameter parameter : own) {
                ParameterableElement element = parameter.getParameteredElement();
                if (element instanceof NamedElement && name.equals(((NamedElement) element).getName())) {
                    found = element;
                    break;
                }
            }
            if (found == null) {
                return null;
            }
            actuals[i][0] = new TypeWrapper(found);
            actuals[i][1] = suffix;
        }
        return actuals;
    }

    /**
     * The final arguments, length rows: those given, with a wildcard or missing row taking the
     * parameter's default when useDefaults is set and the parameter has one.
     */
    public static Object[][] bindArguments(List<TemplateParameter> parameters, Object[][] actuals, int length,
            boolean useDefaults) {
        Object[][] result = new Object[length][2];
        for (int i = 0; i < length; i++) {
            Object actual = actuals != null && i < actuals.length ? actuals[i][0] : null;
            Object suffix = actuals != null && i < actuals.length ? actuals[i][1] : null;
            if ((actual == null || WILDCARD.equals(actual)) && useDefaults && parameters != null
                    && i < parameters.size() && parameters.get(i).getDefault() != null) {
                actual = new TypeWrapper(parameters.get(i).getDefault());
                suffix = "";
            }
            result[i][0] = actual == null ? WILDCARD : actual;
            result[i][1] = suffix == null ? "" : suffix;
        }
        return result;
    }
}
