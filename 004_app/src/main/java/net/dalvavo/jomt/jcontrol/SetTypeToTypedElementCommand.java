/*
 * Command that sets a reference of the element behind a presentation, choosing the first candidate
 * that the element's EMF item property descriptor lists as an allowed value. prepare fills target
 * and newType from the presentation and candidates given beforehand. execute then writes that
 * value through the same descriptor, inside a session transaction when manageTransaction is on,
 * and sets status 1 on failure. The feature defaults to TypedElement.type and can be replaced with
 * setFeature.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AdapterFactories;
import app.ui.property.AppRegistry;

import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.Collections;

import net.dalvavo.golf.control.ComposableCommand;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.uml2.uml.UMLPackage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetTypeToTypedElementCommand extends ComposableCommand {
	private static final Logger LOG = LoggerFactory.getLogger(SetTypeToTypedElementCommand.class);

	private Presentation presentation;
	private Collection<?> candidates;
	private EObject target;
	private Object newType;
	private EReference typeFeature;
	{
		// Default feature; prepare and execute use whatever is set at the time they run, so
		// setFeature must come before prepare to affect the choice.
		typeFeature = UMLPackage.Literals.TYPED_ELEMENT__TYPE;
	}

	public void setPresentation(Presentation presentation) {
		// These setters are only valid before preparation; with assertions enabled a later call
		// fails.
		assert !prepared : "command is already prepared.";
		this.presentation = presentation;
	}

	public void setCandidates(Collection<?> candidates) {
		assert !prepared : "command is already prepared.";
		this.candidates = candidates;
	}

	protected boolean prepare() {
		if (presentation == null || candidates == null) {
			return false;
		}
		target = getTarget();
		if (target == null) {
			return false;
		}
		Collection<?> valuesOfChoice = getChoiceOfValues(target, this.typeFeature);
		// Candidates are tried in their own iteration order, so the first one the descriptor
		// accepts wins; candidates [A, B] with choices {B, A} pick A. No match gives null, and
		// prepare then returns false.
		this.newType = Iterables.find(candidates, valuesOfChoice::contains, null);

		return this.newType != null;
	}

	public void setFeature(EReference typeFeature) {
		this.typeFeature = typeFeature;
	}

	public EObject getTarget() {
		return presentation.getElement();
	}

	public Presentation getPresentation() {
		return presentation;
	}

	public Collection<?> getCandidates() {
		return candidates;
	}

	@Override
	public void execute() {
		if (!canExecute()) {
			return;
		}

		ModelEvent events = AppRegistry.current.getSession().transactions;
		// When manageTransaction is false the caller owns the transaction, so this command neither
		// begins, commits nor aborts one.
		if (manageTransaction) {
			events.beginTransaction();
		}

		try {
			if (applyType(target, typeFeature, newType)) {
				if (manageTransaction) {
					events.commitTransaction();
				}
			} else {
				// A missing or read-only descriptor is reported as status 1, and the transaction
				// is rolled back instead of committed.
				setStatus(1);
				if (manageTransaction) {
					events.abortTransaction();
				}
				LOG.error("Failed to set type {} to {}", newType, target);
			}
		} catch (Exception ex) {
			// Errors thrown by the descriptor land here: they are logged and rolled back, not
			// rethrown.
			setStatus(1);
			if (manageTransaction) {
				events.abortTransaction();
			}
			LOG.error("error has occurred.", ex);
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Every failing lookup (no item property source, no descriptor, a property that can't be set,
	 * null choices) yields an empty list, so prepare finds no candidate instead of throwing.
	 */
	protected Collection<?> getChoiceOfValues(EObject target, EStructuralFeature feature) {
		IItemPropertySource source = (IItemPropertySource) AdapterFactories.adapt(target, IItemPropertySource.class);
		if (source != null) {
			IItemPropertyDescriptor descriptor = source.getPropertyDescriptor(target, feature);
			if (descriptor != null && descriptor.canSetProperty(target)) {
				Collection<?> choiceOfValues = descriptor.getChoiceOfValues(target);
				if (choiceOfValues != null) {
					return choiceOfValues;
				} else {
					return Collections.emptyList();
				}
			} else {
				return Collections.emptyList();
			}
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Uses the same lookup as getChoiceOfValues; a null value resets the property instead of
	 * setting it. Returns false only when no settable descriptor exists.
	 */
	private boolean applyType(EObject element, EStructuralFeature feature, Object value) {
		IItemPropertySource source = (IItemPropertySource) AdapterFactories.adapt(element, IItemPropertySource.class);
		if (source != null) {
			IItemPropertyDescriptor descriptor = source.getPropertyDescriptor(element, feature);
			if (descriptor != null && descriptor.canSetProperty(element)) {
				if (value != null) {
					descriptor.setPropertyValue(element, value);
				} else {
					descriptor.resetPropertyValue(element);
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
