/*
 * Finds the default type classifier for new attributes, operation parameters and ports. Most
 * lookups first ask the context element's facet, when its registered configuration is a
 * ModelBasedConfiguration. Failing that, a settings key is built from the facet's key prefix and
 * the type key, and the setting's name is resolved through ClassifierFinder. The plain variants
 * fall back to UmlElementFactory.getOrCreateClassifier, the Strict variants search the project
 * model, and the FromProject and WithFallback variants skip the facet configuration. The context
 * must have a facet, since getFacetKey calls getName on it.
 */
package net.dalvavo.jomt.jutil;

import app.ui.property.AppSettings;
import app.ClassifierFinder;
import app.ModelBasedConfiguration;
import app.ui.property.Resources;

import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jomt.jcontrol.UmlElementFactory;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetConfiguration;
import net.dalvavo.project.FacetKeyUtil;
import net.dalvavo.project.FacetUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;

public class DefaultTypeResolver {

	/**
	 * joinKey appends these to the facet prefix: prefix P gives P.attribute.default_type, and a
	 * null prefix gives basic.attribute.default_type.
	 */
	private static String ATTRIBUTE_DEFAULT_TYPE_KEY = "attribute.default_type";
	private static String OPERATION_PARAM_DEFAULT_TYPE_KEY = "operation.param.default_type";

	public static Classifier getDefaultAttributeType(EObject context) {
		Classifier classifier = findFacetClassifier(context, ATTRIBUTE_DEFAULT_TYPE_KEY, true);
		if (classifier != null) {
			return classifier;
		}
		
		String key = joinKey(getFacetKey(context), ATTRIBUTE_DEFAULT_TYPE_KEY);
		// The name from getSetting goes through findClassifier first; only when that yields null
		// is getSettingValue's name handed to getOrCreateClassifier.
		classifier = findClassifier(AppSettings.instance.getSetting(key));
		if (classifier == null) {
			classifier = UmlElementFactory.getOrCreateClassifier(AppSettings.instance.getSettingValue(key));
		}
		return classifier;
	}

	public static Classifier getDefaultAttributeTypeStrict(EObject context) {
		// Passes orDefault false to the facet configuration, and then only looks the setting's
		// name up in ClassifierFinder and the project model, with no creation step.
		Classifier classifier = findFacetClassifier(context, ATTRIBUTE_DEFAULT_TYPE_KEY, false);
		if (classifier != null) {
			return classifier;
		}
		
		String key = joinKey(getFacetKey(context), ATTRIBUTE_DEFAULT_TYPE_KEY);
		return findClassifierInModel(AppSettings.instance.getSetting(key));
	}

	public static Classifier getDefaultAttributeTypeFromProject(EObject context) {
		// Ignores the facet configuration; getSettingValue's name is resolved, with
		// findClassifier's own fallback to getOrCreateClassifier.
		String key = joinKey(getFacetKey(context), ATTRIBUTE_DEFAULT_TYPE_KEY);
		return findClassifier(AppSettings.instance.getSettingValue(key));
	}

	public static Classifier getDefaultParamType(EObject context) {
		Classifier classifier = findFacetClassifier(context, OPERATION_PARAM_DEFAULT_TYPE_KEY, true);
		if (classifier != null) {
			return classifier;
		}

		String key = joinKey(getFacetKey(context), OPERATION_PARAM_DEFAULT_TYPE_KEY);
		classifier = findClassifier(AppSettings.instance.getSetting(key));
		if (classifier == null) {
			classifier = UmlElementFactory.getOrCreateClassifier(AppSettings.instance.getSettingValue(key));
		}
		return classifier;
	}

	public static Classifier getDefaultParamTypeStrict(EObject context) {
		Classifier classifier = findFacetClassifier(context, OPERATION_PARAM_DEFAULT_TYPE_KEY, false);
		if (classifier != null) {
			return classifier;
		}

		String key = joinKey(getFacetKey(context), OPERATION_PARAM_DEFAULT_TYPE_KEY);
		// Unlike getDefaultAttributeTypeStrict, the parameter lookup still falls back to
		// getOrCreateClassifier when neither the finder nor the model has a match.
		classifier = findClassifierInModel(AppSettings.instance.getSetting(key));
		if (classifier == null) {
			classifier = UmlElementFactory.getOrCreateClassifier(AppSettings.instance.getSettingValue(key));
		}
		return classifier;
	}

	public static Classifier getDefaultParamTypeFromProject(EObject context) {
		String key = joinKey(getFacetKey(context), OPERATION_PARAM_DEFAULT_TYPE_KEY);
		return findClassifier(AppSettings.instance.getSettingValue(key));
	}

	/**
	 * Same settings path as getDefaultParamType, without the facet configuration step.
	 */
	public static Classifier getDefaultParamTypeWithFallback(EObject context) {
		String setting = joinKey(getFacetKey(context), OPERATION_PARAM_DEFAULT_TYPE_KEY);
		Classifier classifier = findClassifier(AppSettings.instance.getSetting(setting));
		if (classifier == null) {
			classifier = UmlElementFactory.getOrCreateClassifier(AppSettings.instance.getSettingValue(setting));
		}
		return classifier;
	}

	private static Classifier findFacetClassifier(EObject context, String key, boolean orDefault){
		Facet facet = getFacet(context);
		FacetConfiguration configuration = Facet.ConfigurationRegistry.instance.getConfiguration(facet);
		// A facet without a configuration, or with another configuration type, yields null so the
		// callers go on to the settings.
		if(null != configuration && configuration instanceof ModelBasedConfiguration){
			ModelBasedConfiguration facadeModelBasedConfiguration = (ModelBasedConfiguration)configuration;
			return facadeModelBasedConfiguration.getDefaultType(facet, key, orDefault);
		}
		return null;
	}

	public static Classifier getDefaultPortType() {
		String typeName = Resources.getSystemResources().getString("port.default_type");
		// An empty port.default_type resource gives null; otherwise the name goes through
		// findClassifier and may be created.
		if ("".equals(typeName)) {
			return null;
		} else {
			return findClassifier(typeName);
		}
	}

	public static Classifier getDefaultPortTypeWithFallback() {
		// Read from the settings rather than from the system resources, with no facet prefix.
		String setting = "port.default_type";
		Classifier classifier = findClassifier(AppSettings.instance.getSetting(setting));
		if (classifier == null) {
			classifier = UmlElementFactory.getOrCreateClassifier(AppSettings.instance.getSettingValue(setting));
		}
		return classifier;
	}

	public static Classifier findClassifier(String fullName) {
		Classifier classifier = ClassifierFinder.find(fullName);
		if (classifier != null) {
			return classifier;
		}
		// When ClassifierFinder has no match, the full name goes to UmlElementFactory to get or
		// create the classifier.
		return UmlElementFactory.getOrCreateClassifier(fullName);
	}

	public static Classifier findClassifierInModel(String fullName) {
		Classifier classifier = ClassifierFinder.find(fullName);
		if (classifier != null) {
			return classifier;
		}
		return ProjectAccess.findClassifierByFullName(fullName);
	}

	private static Facet getFacet(EObject context) {
		Facet facet = FacetUtil.getFacet(context);
		// The assert only runs with assertions enabled; without them, a null facet fails in
		// getFacetKey instead.
		assert facet != null : "The Facet is null.";
		return facet;
	}

	private static String getFacetKey(EObject context) {
		return FacetKeyUtil.getKeyPrefix(getFacet(context).getName());
	}

	private static String joinKey(String base, String key) {
		if (base == null) {
			base = "basic";
		}
		return base + "." + key;
	}

}
