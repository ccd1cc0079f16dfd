/*
 * Sets the actual argument of a template parameter substitution, resolving a name, a classifier or
 * a wrapped type to a classifier. If the formal parameter has a constraining classifier, a new
 * generalization first makes the actual its subtype. This is skipped when the actual is that
 * classifier or already inherits from it.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.ClassifierHierarchy;
import app.ui.property.TypeWrapper;

import net.dalvavo.golf.control.Command2;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateParameterSubstitution;

public class SetTemplateSubstitutionActualCommand extends Command2 {

	private TemplateParameterSubstitution substitution;
	private Object value;

	public SetTemplateSubstitutionActualCommand(EObject substitution, Object value) {
		this.substitution = (TemplateParameterSubstitution) substitution;
		this.value = value;
	}

	@Override
	public void execute() {
		Classifier actual = resolveActual(value);
		Classifier formal = findConstrainingClassifier(substitution.getFormal());
		if (actual != null &&
				formal != null &&
				actual != formal &&
				!ClassifierHierarchy.getAllSupertypes(actual).contains(formal)) {
			actual.createGeneralization(formal);
		}
		substitution.setActual(actual);
	}

	/**
	 * Only the first constraining classifier counts. A parameter that is not a classifier
	 * parameter, or one with an empty list, gives null, which skips the generalization.
	 */
	private Classifier findConstrainingClassifier(TemplateParameter parameter) {
		if (parameter instanceof ClassifierTemplateParameter) {
			ClassifierTemplateParameter classifier = (ClassifierTemplateParameter) parameter;
			if (!classifier.getConstrainingClassifiers().isEmpty()) {
				return classifier.getConstrainingClassifiers().get(0);
			}
		}
		return null;
	}

	private Classifier resolveActual(Object value) {
		if (value instanceof String) {
			// The <<Unspecified>> entry clears the actual, because null is then passed to
			// setActual.
			if ("<<Unspecified>>".equals(value)) {
				return null;
			}
			return UmlElementFactory.findOrCreateClass(value.toString(), substitution.getNearestPackage());
        } else if (value instanceof Classifier) {
            return (Classifier) value;
        } else if (value instanceof TypeWrapper) {
            return resolveActual(((TypeWrapper) value).getWrappedValue());
        }
		return null;
	}
}
