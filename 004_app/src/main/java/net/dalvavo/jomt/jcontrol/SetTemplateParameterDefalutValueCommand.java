/*
 * Sets the default of a classifier template parameter from a class name, an element or a wrapped
 * type. When the default is a classifier and the parameter has a constraining classifier, a
 * generalization first makes the default a subtype of it. This is skipped when the default is the
 * constraining classifier itself, is the parameter's own parametered element, or already inherits
 * from it.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.ClassifierHierarchy;
import app.ui.property.TemplateParameterFactory;
import app.ui.property.TypeWrapper;

import net.dalvavo.golf.control.Command2;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.TemplateParameter;

/**
 * Command to set default value of a {@code TemplateParameter}
 */
public class SetTemplateParameterDefalutValueCommand extends Command2 {

	private ClassifierTemplateParameter templateParameter;
	private Object value;

	public SetTemplateParameterDefalutValueCommand(EObject templateParameter, Object value) {
		this.templateParameter = (ClassifierTemplateParameter) templateParameter;
		this.value = value;
	}

	@Override
	public void execute() {
		ParameterableElement element = resolveParameterableElement(value);
		Classifier parameterClassifier = TemplateParameterFactory.findConstrainingClassifier((TemplateParameter) templateParameter);
		if (element instanceof Classifier &&
				parameterClassifier != null) {
			Classifier clazz = (Classifier) element;
			// The getAllSupertypes check keeps a second generalization off a classifier that
			// already inherits the constraining classifier, directly or through other supertypes.
			if (clazz != parameterClassifier &&
					clazz != templateParameter.getOwnedParameteredElement() &&
					(! ClassifierHierarchy.getAllSupertypes(clazz).contains(parameterClassifier))) {
				clazz.createGeneralization(parameterClassifier);
			}
		}
		TemplateParameterFactory.setDefaultValue(templateParameter, element);
	}

	/**
	 * A String becomes a class found or created in the nearest package, and a TypeWrapper is
	 * unwrapped and resolved again. Anything else yields null, which is still passed on to
	 * setDefaultValue.
	 */
	private ParameterableElement resolveParameterableElement(Object value) {
		if (value instanceof String) {
			return UmlElementFactory.findOrCreateClass(value.toString(), templateParameter.getNearestPackage());
		} else if (value instanceof ParameterableElement) {
			return (ParameterableElement) value;
        } else if (value instanceof TypeWrapper) {
            return resolveParameterableElement(((TypeWrapper) value).getWrappedValue());
		}
		return null;
	}
}
