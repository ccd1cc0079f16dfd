/*
 * Pairs a command reference with a list of string parameters. The command is a non-containment
 * reference that may hold an unresolved proxy. getCommand resolves it on access, while
 * basicGetCommand and eIsSet look at the stored value as it is. The parameters list is created on
 * first access. The reflective methods route the two feature IDs to these accessors and pass all
 * other IDs to EModelElementImpl.
 */
package net.dalvavo.ui.model.impl;

import java.util.Collection;

import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.AHandledItem;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EModelElementImpl;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * An implementation of the model object '<em><b>Handled Item</b></em>'.
 *
 */
public class HandledItemImpl extends EModelElementImpl implements AHandledItem {
	/**
	 * The cached value of the '{@link #getCommand() <em>Command</em>}' reference.
	 * @see #getCommand()
	 */
	protected ACommand command;

	/**
	 * The cached value of the '{@link #getParameters() <em>Parameters</em>}' attribute list.
	 * @see #getParameters()
	 */
	protected EList<String> parameters;

	protected HandledItemImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ApplicationPackage.Literals.A_HANDLED_ITEM;
	}

	@Override
	public ACommand getCommand() {
		// Resolution replaces the stored proxy in the field, so later calls return the resolved
		// object directly. If eResolveProxy returns the same proxy, no RESOLVE notification is
		// sent.
		if (command != null && command.eIsProxy()) {
			InternalEObject oldCommand = (InternalEObject)command;
			command = (ACommand)eResolveProxy(oldCommand);
			if (command != oldCommand) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, ApplicationPackage.A_HANDLED_ITEM__COMMAND, oldCommand, command));
			}
		}
		return command;
	}

	/**
	 * Raw field read without proxy resolution, used by eGet when resolve is false.
	 */
	public ACommand basicGetCommand() {
		return command;
	}

	@Override
	public void setCommand(ACommand newCommand) {
		ACommand oldCommand = command;
		command = newCommand;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_HANDLED_ITEM__COMMAND, oldCommand, command));
	}

	@Override
	public EList<String> getParameters() {
		if (parameters == null) {
			// A unique data-type list rejects a string that is already present, so a parameter
			// value appears at most once.
			parameters = new EDataTypeUniqueEList<>(String.class, this, ApplicationPackage.A_HANDLED_ITEM__PARAMETERS);
		}
		return parameters;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ApplicationPackage.A_HANDLED_ITEM__COMMAND:
				// With resolve false, a stored proxy is returned unresolved.
				if (resolve) return getCommand();
				return basicGetCommand();
			case ApplicationPackage.A_HANDLED_ITEM__PARAMETERS:
				return getParameters();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ApplicationPackage.A_HANDLED_ITEM__COMMAND:
				setCommand((ACommand)newValue);
				return;
			case ApplicationPackage.A_HANDLED_ITEM__PARAMETERS:
				// Replaces the contents; a string repeated in the new collection is kept only
				// once.
				getParameters().clear();
				getParameters().addAll((Collection<? extends String>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case ApplicationPackage.A_HANDLED_ITEM__COMMAND:
				setCommand((ACommand)null);
				return;
			case ApplicationPackage.A_HANDLED_ITEM__PARAMETERS:
				getParameters().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ApplicationPackage.A_HANDLED_ITEM__COMMAND:
				// Tests the stored field, so an unresolved proxy counts as set.
				return command != null;
			case ApplicationPackage.A_HANDLED_ITEM__PARAMETERS:
				return parameters != null && !parameters.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the base form, without the parameters.
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (parameters: ");
		result.append(parameters);
		result.append(')');
		return result.toString();
	}

} //HandledItemImpl
