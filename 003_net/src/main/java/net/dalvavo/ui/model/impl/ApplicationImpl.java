/*
 * Holds an application's root category and its command list as EMF features, on top of the context
 * features handled by the superclass. The typed accessors do the real work. The reflective eGet,
 * eSet, eUnset, eIsSet, eInverseRemove and eInvoke switch on the ID, call those accessors, and
 * pass any other ID to the superclass. Both features are containment, so setting the category or
 * adding a command makes this object the child's container. Containment changes are gathered in
 * one NotificationChain and dispatched only after the field holds its new value.
 */
package net.dalvavo.ui.model.impl;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import net.dalvavo.ui.model.AApplication;
import net.dalvavo.ui.model.ACategory;
import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Application</b></em>': the root context, which
 * also owns the category tree (feature 13) and the commands (feature 14).
 */
public class ApplicationImpl extends ContextImpl implements AApplication {
	/**
	 * The cached value of the '{@link #getRootCategory() <em>Category</em>}' containment reference.
	 */
	protected ACategory category;

	/**
	 * The cached value of the '{@link #getCommands() <em>Commands</em>}' containment reference list.
	 */
	protected EList<ACommand> commands;

	protected ApplicationImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ApplicationPackage.Literals.A_APPLICATION;
	}

	@Override
	public ACategory getRootCategory() {
		return category;
	}

	/**
	 * Swaps the field without touching either category's container. The SET notification is
	 * appended to msgs, or becomes the chain when msgs is null, so the caller must dispatch it.
	 * setRootCategory calls it after the inverse updates, and eInverseRemove calls it when the
	 * category leaves this container.
	 */
	public NotificationChain basicSetRootCategory(ACategory newCategory, NotificationChain msgs) {
		ACategory oldCategory = category;
		category = newCategory;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_APPLICATION__CATEGORY, oldCategory, newCategory);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	@Override
	public void setRootCategory(ACategory newCategory) {
		// Comparison is by identity. Setting the same object takes the else branch, which only
		// sends a touch notification whose old and new values are equal.
		if (newCategory != category) {
			NotificationChain msgs = null;
			// Detaches the old category first so its container becomes null. The
			// EOPPOSITE_FEATURE_BASE offset marks a containment with no explicit opposite feature.
			if (category != null)
				msgs = ((InternalEObject)category).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ApplicationPackage.A_APPLICATION__CATEGORY, null, msgs);
			// Adding the new category takes it out of any previous container before it points
			// here.
			if (newCategory != null)
				msgs = ((InternalEObject)newCategory).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ApplicationPackage.A_APPLICATION__CATEGORY, null, msgs);
			msgs = basicSetRootCategory(newCategory, msgs);
			// Notifications from both inverse calls and the field change are sent together, after
			// the field is already consistent.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_APPLICATION__CATEGORY, newCategory, newCategory));
	}

	@Override
	public EList<ACommand> getCommands() {
		// Created lazily on first access. In a Resolving list, proxies are resolved when they are
		// read.
		if (commands == null) {
			commands = new EObjectContainmentEList.Resolving<>(ACommand.class, this, ApplicationPackage.A_APPLICATION__COMMANDS);
		}
		return commands;
	}

	/**
	 * Commands are matched by id; the first command with an equal id wins.
	 */
	@Override
	public ACommand findCommand(String id) {
		// Reads the field rather than calling getCommands, so an application that never had
		// commands returns null without allocating a list. A null id matches nothing, not even a
		// command whose id is null.
		if (commands != null && id != null) {
			for (ACommand command : commands) {
				if (id.equals(command.getId())) {
					return command;
				}
			}
		}
		return null;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ApplicationPackage.A_APPLICATION__CATEGORY:
				// The category is detaching itself, so only this side's field is cleared.
				return basicSetRootCategory(null, msgs);
			case ApplicationPackage.A_APPLICATION__COMMANDS:
				// basicRemove drops the command without calling back into it, because the
				// command's side is already being updated.
				return ((InternalEList<?>)getCommands()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ApplicationPackage.A_APPLICATION__CATEGORY:
				return getRootCategory();
			case ApplicationPackage.A_APPLICATION__COMMANDS:
				return getCommands();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ApplicationPackage.A_APPLICATION__CATEGORY:
				setRootCategory((ACategory)newValue);
				return;
			case ApplicationPackage.A_APPLICATION__COMMANDS:
				// Replaces the whole list. Clearing first removes every current command from
				// containment, then the new ones are added in order. newValue must be a
				// Collection.
				getCommands().clear();
				getCommands().addAll((Collection<? extends ACommand>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case ApplicationPackage.A_APPLICATION__CATEGORY:
				// Unsetting detaches the current category through the normal setter, with
				// notifications.
				setRootCategory((ACategory)null);
				return;
			case ApplicationPackage.A_APPLICATION__COMMANDS:
				getCommands().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ApplicationPackage.A_APPLICATION__CATEGORY:
				// For the category, set means non-null. For commands, a list that exists but is
				// empty still counts as unset.
				return category != null;
			case ApplicationPackage.A_APPLICATION__COMMANDS:
				return commands != null && !commands.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Operation 4 (getCommand) follows ContextImpl's operations 1 to 3.
	 */
	@Override
	public Object eInvoke(int operationID, EList<?> arguments) throws InvocationTargetException {
		switch (operationID) {
			case ApplicationPackage.A_APPLICATION___GET_COMMAND:
				// The single argument is the command id, so findCommand's rules apply and a null
				// argument yields null.
				return findCommand((String)arguments.get(0));
		}
		return super.eInvoke(operationID, arguments);
	}

} //ApplicationImpl
