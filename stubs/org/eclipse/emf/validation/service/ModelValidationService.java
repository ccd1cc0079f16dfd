// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.service;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.internal.service.ClientContext;
import org.eclipse.emf.validation.internal.service.ClientContextManager;
import org.eclipse.emf.validation.model.ConstraintStatus;
import org.eclipse.emf.validation.model.EvaluationMode;

/**
 * Creates validators over the constraints in {@link ConstraintRegistry}. A constraint is evaluated
 * on an element when its mode is the validator's, it targets the element's type, and it is bound
 * to a client context (see {@link ClientContextManager}) that includes the element.
 */
public final class ModelValidationService {
	/** The plug-in id of statuses that the service itself produces. */
	public static final String PLUGIN_ID = "org.eclipse.emf.validation";

	private static final ModelValidationService INSTANCE = new ModelValidationService();

	private ModelValidationService() {
	}

	public static ModelValidationService getInstance() {
		return INSTANCE;
	}

	/** A new validator of the given mode. */
	public <T> IValidator<T> newValidator(EvaluationMode<T> mode) {
		return new Validator<>(mode);
	}

	private static final class Validator<T> implements IValidator<T> {
		private final EvaluationMode<T> mode;

		private final Map<String, Object> clientData = new ConcurrentHashMap<>();

		Validator(EvaluationMode<T> mode) {
			this.mode = mode;
		}

		@Override
		public EvaluationMode<T> getEvaluationMode() {
			return mode;
		}

		@Override
		public IStatus validate(T object) {
			return validate(Collections.singletonList(object));
		}

		/**
		 * This stub checks only the given objects and never their contents, unlike EMF Validation,
		 * whose batch validator by default also walks each object's contained elements; so a
		 * constraint on a child element fails here only when the child itself is passed in.
		 */
		@Override
		public IStatus validate(Collection<? extends T> objects) {
			// Each element once, with the last change reported for it in live mode.
			Map<EObject, Notification> targets = new LinkedHashMap<>();
			for (T object : objects) {
				if (object instanceof Notification) {
					Notification notification = (Notification) object;
					if (notification.getNotifier() instanceof EObject) {
						EObject target = (EObject) notification.getNotifier();
						targets.remove(target);
						targets.put(target, notification);
					}
				} else if (object instanceof EObject) {
					targets.putIfAbsent((EObject) object, null);
				}
			}
			List<ConstraintRegistry.Entry> entries = new ArrayList<>();
			for (ConstraintRegistry.Entry entry : ConstraintRegistry.getInstance().getEntries()) {
				if (entry.getDescriptor().getEvaluationMode() == mode) {
					entries.add(entry);
				}
			}
			List<IStatus> failures = new ArrayList<>();
			if (!entries.isEmpty()) {
				for (Map.Entry<EObject, Notification> target : targets.entrySet()) {
					evaluate(target.getKey(), target.getValue(), entries, failures);
				}
			}
			if (failures.isEmpty()) {
				return Status.OK_STATUS;
			}
			return new MultiStatus(PLUGIN_ID, 0, failures.toArray(new IStatus[0]),
					"Validation found " + failures.size() + " problem(s)", null);
		}

		private void evaluate(EObject target, Notification notification, List<ConstraintRegistry.Entry> entries,
				List<IStatus> failures) {
			Collection<ClientContext> contexts = ClientContextManager.getInstance().getClientContextsFor(target);
			if (contexts.isEmpty()) {
				return;
			}
			for (ConstraintRegistry.Entry entry : entries) {
				IConstraintDescriptor descriptor = entry.getDescriptor();
				if (!descriptor.isEnabled() || !descriptor.targetsTypeOf(target) || !isBound(contexts, descriptor.getId())) {
					continue;
				}
				Context context = new Context(descriptor, target, notification);
				IStatus status;
				try {
					status = entry.getConstraint().validate(context);
				} catch (RuntimeException e) {
					// A constraint that fails this way would fail every time: switch it off.
					descriptor.setEnabled(false);
					status = new ConstraintStatus(descriptor, target, IStatus.ERROR, descriptor.getStatusCode(),
							"Constraint " + descriptor.getId() + " failed and was disabled: " + e, null);
				}
				if (status != null && !status.isOK()) {
					failures.add(status);
				}
			}
		}

		private static boolean isBound(Collection<ClientContext> contexts, String constraintId) {
			for (ClientContext context : contexts) {
				if (context.isBound(constraintId)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void putClientData(String key, Object data) {
			if (data == null) {
				clientData.remove(key);
			} else {
				clientData.put(key, data);
			}
		}

		@Override
		public Object getClientData(String key) {
			return clientData.get(key);
		}
	}

	private static final class Context implements IValidationContext {
		private final IConstraintDescriptor descriptor;

		private final EObject target;

		private final Notification notification;

		private final Set<EObject> results = new LinkedHashSet<>();

		Context(IConstraintDescriptor descriptor, EObject target, Notification notification) {
			this.descriptor = descriptor;
			this.target = target;
			this.notification = notification;
		}

		@Override
		public EObject getTarget() {
			return target;
		}

		@Override
		public String getCurrentConstraintId() {
			return descriptor.getId();
		}

		@Override
		public int getEventType() {
			return notification == null ? -1 : notification.getEventType();
		}

		@Override
		public EStructuralFeature getFeature() {
			return notification != null && notification.getFeature() instanceof EStructuralFeature
					? (EStructuralFeature) notification.getFeature()
					: null;
		}

		@Override
		public Object getFeatureNewValue() {
			return notification == null ? null : notification.getNewValue();
		}

		@Override
		public void addResult(EObject eObject) {
			results.add(eObject);
		}

		@Override
		public IStatus createSuccessStatus() {
			return new ConstraintStatus(descriptor, target, IStatus.OK, 0, "", null);
		}

		@Override
		public IStatus createFailureStatus(Object... messageArguments) {
			String pattern = descriptor.getMessagePattern();
			String message = pattern == null ? descriptor.getName()
					: messageArguments == null || messageArguments.length == 0 ? pattern
							: MessageFormat.format(pattern, messageArguments);
			return new ConstraintStatus(descriptor, target, descriptor.getSeverity(), descriptor.getStatusCode(),
					message, results);
		}
	}
}
