/*
 * Maps UML properties and parameters either to a classifier or to their type value, and gathers
 * the primary and secondary classifiers of a facet's model. The property and parameter lookups
 * follow one rule: when the classifier computed by ModelTypeUtil equals the element's declared
 * type, the element's type value is returned instead.
 */
package app.menu.handlers;

import com.google.common.base.Objects;
import com.google.common.collect.Iterators;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.dalvavo.jomt.jutil.ModelTypeUtil;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Property;

public class ClassifierResolver implements TypeResolver {

	/**
	 * Returns Object because the result is either a Classifier or whatever getPropertyTypeValue
	 * yields; Objects.equal treats two nulls as equal, so a null classifier with a null type also
	 * takes the type-value path.
	 */
	public Object getPropertyClassifier(Property property) {
		Classifier type = ModelTypeUtil.getPropertyClassifier(property);
		if (Objects.equal(type, property.getType())) {
			return ModelTypeUtil.getPropertyTypeValue(property);
		}
		return type;
	}

	public Object getParameterClassifier(Parameter parameter) {
		Classifier type = ModelTypeUtil.getParameterClassifier(parameter);
		if (Objects.equal(type, parameter.getType())) {
			return ModelTypeUtil.getParameterTypeValue(parameter);
		}
		return type;
	}

	public Classifier resolve(Facet context, String qualifiedName, boolean inPrimitive) {
		return null;
	}

	@Override
	public Classifier resolve(Facet context, Element element, String property) {
		return null;
	}

	/**
	 * Only the first Model yielded by findElements is used, and no model at all gives an empty
	 * result; the HashSet keeps one entry when primary and secondary are the same classifier.
	 */
	public Collection<? extends Classifier> getModelClassifiers(Facet context) {
		Set<Classifier> classifiers = new HashSet<>();

		Model model = Iterators.get(NameGenerator.findElements(context, Model.class), 0, null);

		if (model != null) {
			Classifier normal = ModelTypeUtil.getPrimaryClassifier(model);
			if (normal != null) {
				classifiers.add(normal);
			}
			Classifier oclType = ModelTypeUtil.getSecondaryClassifier(model);
			if (oclType != null) {
				classifiers.add(oclType);
			}
		}

		// When nothing was found the shared immutable empty set is returned, so callers can add to
		// the result only when it is non-empty.
		return classifiers.isEmpty() ? Collections.<Classifier> emptySet() : classifiers;
	}
}
