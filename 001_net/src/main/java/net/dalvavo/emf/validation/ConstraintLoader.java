package net.dalvavo.emf.validation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.internal.service.ClientContext;
import org.eclipse.emf.validation.internal.service.ClientContextManager;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.ConstraintDescriptor;
import org.eclipse.emf.validation.service.ConstraintRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers validation constraints and client contexts from constraint files. A constraint file
 * is a properties file:
 *
 * <pre>
 * constraint.&lt;id&gt;.class    = class of the constraint (an AbstractModelConstraint)
 * constraint.&lt;id&gt;.name     = name shown to the user (the id when missing)
 * constraint.&lt;id&gt;.severity = ERROR, WARNING or INFO (ERROR when missing)
 * constraint.&lt;id&gt;.code     = status code (0 when missing)
 * constraint.&lt;id&gt;.message  = message pattern
 * constraint.&lt;id&gt;.mode     = Batch or Live (Batch when missing)
 * constraint.&lt;id&gt;.targets  = namespace URI#class name, ... (every object when missing)
 * context.&lt;id&gt;.namespaces  = namespace URIs of the objects the context includes
 * context.&lt;id&gt;.bind        = constraint ids, or id prefixes ending in *, bound to the context
 * </pre>
 *
 * Entries in lists are separated by commas or white space.
 */
public class ConstraintLoader {

	private static final Logger logger = LoggerFactory.getLogger(ConstraintLoader.class);

	private static final String CONSTRAINT = "constraint.";

	private static final String CONTEXT = "context.";

	/**
	 * Reads the files in order. A null URL, as for a file that is not on the class path, is
	 * skipped; a file or entry that cannot be read is logged and skipped.
	 */
	public void load(URL[] files) {
		for (URL file : files) {
			if (file == null) {
				continue;
			}
			Properties properties = new Properties();
			try (InputStream in = file.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				properties.load(reader);
			} catch (IOException e) {
				logger.warn("Cannot read constraints from {}", file, e);
				continue;
			}
			loadConstraints(file, properties);
			loadContexts(properties);
		}
	}

	private void loadConstraints(URL file, Properties properties) {
		for (String id : ids(properties, CONSTRAINT)) {
			String prefix = CONSTRAINT + id + ".";
			String className = properties.getProperty(prefix + "class");
			if (className == null) {
				logger.warn("Constraint {} in {} names no class", id, file);
				continue;
			}
			AbstractModelConstraint constraint;
			try {
				constraint = Class.forName(className.trim()).asSubclass(AbstractModelConstraint.class)
						.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | ClassCastException e) {
				logger.warn("Cannot make constraint {} of {}", id, className, e);
				continue;
			}
			int code;
			try {
				code = Integer.parseInt(properties.getProperty(prefix + "code", "0").trim());
			} catch (NumberFormatException e) {
				logger.warn("Constraint {} in {} has a status code that is not an integer", id, file, e);
				continue;
			}
			EvaluationMode<?> mode = EvaluationMode.getInstance(properties.getProperty(prefix + "mode", "Batch").trim());
			ConstraintDescriptor descriptor = new ConstraintDescriptor(id, properties.getProperty(prefix + "name"),
					file.toString(), severity(properties.getProperty(prefix + "severity")),
					code,
					properties.getProperty(prefix + "message", ""), mode != null ? mode : EvaluationMode.BATCH,
					targets(properties.getProperty(prefix + "targets", "")));
			ConstraintRegistry.getInstance().register(descriptor, constraint);
		}
	}

	private void loadContexts(Properties properties) {
		for (String id : ids(properties, CONTEXT)) {
			String prefix = CONTEXT + id + ".";
			ClientContextManager manager = ClientContextManager.getInstance();
			ClientContext context = manager.getClientContext(id);
			if (context == null) {
				final List<String> namespaces = split(properties.getProperty(prefix + "namespaces", ""));
				context = new ClientContext(id, object -> object instanceof EObject
						&& namespaces.contains(((EObject) object).eClass().getEPackage().getNsURI()));
				manager.addClientContext(context);
			}
			for (String binding : split(properties.getProperty(prefix + "bind", ""))) {
				context.bindConstraint(binding);
			}
		}
	}

	/**
	 * The ids named in the keys that start with the prefix, in no particular order.
	 */
	private static Set<String> ids(Properties properties, String prefix) {
		Set<String> ids = new LinkedHashSet<>();
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				int end = key.lastIndexOf('.');
				if (end > prefix.length()) {
					ids.add(key.substring(prefix.length(), end));
				}
			}
		}
		return ids;
	}

	private static int severity(String text) {
		if (text == null) {
			return IStatus.ERROR;
		}
		switch (text.trim().toUpperCase(Locale.ROOT)) {
		case "WARNING":
			return IStatus.WARNING;
		case "INFO":
			return IStatus.INFO;
		default:
			return IStatus.ERROR;
		}
	}

	private static List<EClass> targets(String text) {
		List<EClass> targets = new ArrayList<>();
		for (String target : split(text)) {
			int hash = target.indexOf('#');
			EPackage ePackage = hash < 0 ? null : EPackage.Registry.INSTANCE.getEPackage(target.substring(0, hash));
			EClassifier classifier = ePackage == null ? null : ePackage.getEClassifier(target.substring(hash + 1));
			if (classifier instanceof EClass) {
				targets.add((EClass) classifier);
			} else {
				logger.warn("Unknown constraint target {}", target);
			}
		}
		return targets;
	}

	private static List<String> split(String text) {
		List<String> parts = new ArrayList<>();
		for (String part : text.split("[,\\s]+")) {
			if (!part.isEmpty()) {
				parts.add(part);
			}
		}
		return parts;
	}
}
