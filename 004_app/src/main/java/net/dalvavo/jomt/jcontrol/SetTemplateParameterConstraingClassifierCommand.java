/*
 * Replaces the constraining classifiers of a classifier template parameter. A String is taken as a
 * class name, found or created in the parameter's nearest package. A List is used as given. Any
 * other value, including null, passes an empty list.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.TemplateParameterFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dalvavo.golf.control.Command2;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;

/**
 * Command to set a constraining classifier of a {@code ClassifierTemplateParameter}.
 */
public class SetTemplateParameterConstraingClassifierCommand extends Command2 {

	private ClassifierTemplateParameter templateParameter;
	private Object value;

	public SetTemplateParameterConstraingClassifierCommand(EObject templateParameter, Object value) {
		this.templateParameter = (ClassifierTemplateParameter) templateParameter;
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
		List<Classifier> classifiers = new ArrayList<>();
		if (value instanceof String) {
			classifiers.add(UmlElementFactory.findOrCreateClass(value.toString(), templateParameter.getNearestPackage()));
		} else if (value instanceof List) {
			// The unchecked cast is not checked here, so an element of the wrong type fails only
			// where the list is later used.
			classifiers.addAll((Collection<Classifier>) value);
		}
		TemplateParameterFactory.setConstrainingClassifiers(templateParameter, classifiers);
	}
}
