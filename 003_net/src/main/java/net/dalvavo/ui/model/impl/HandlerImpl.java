/*
 * An EMF model object for a handler. It stores target classes, facets, a handler class and a list
 * of command references. Target classes and facets are kept in duplicate-free value lists, and all
 * three lists are created only the first time their getter is called. The reflective eGet, eSet,
 * eUnset and eIsSet methods route each feature ID to the typed accessors and pass any other ID to
 * the superclass. Changing the command list, or moving the handler to a different container, calls
 * ContextUtil.clearHandlerCache on the affected container.
 */
package net.dalvavo.ui.model.impl;

import java.util.Collection;

import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.AHandler;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EModelElementImpl;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * An implementation of the model object '<em><b>Handler</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link net.dalvavo.ui.model.impl.HandlerImpl#getTargetClasses <em>Target Classes</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.HandlerImpl#getFacets <em>Facets</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.HandlerImpl#getHandlerClass <em>Handler Class</em>}</li>
 *   <li>{@link net.dalvavo.ui.model.impl.HandlerImpl#getCommands <em>Commands</em>}</li>
 * </ul>
 *
 */
public class HandlerImpl extends EModelElementImpl implements AHandler {
	/**
	 * The cached value of the '{@link #getTargetClasses() <em>Target Classes</em>}' attribute list.
	 * @see #getTargetClasses()
	 */
	protected EList<Class<?>> targets;

	/**
	 * The cached value of the '{@link #getFacets() <em>Facets</em>}' attribute list.
	 * @see #getFacets()
	 */
	protected EList<String> facets;

	/**
	 * The cached value of the '{@link #getHandlerClass() <em>Handler Class</em>}' attribute.
	 * @see #getHandlerClass()
	 */
	protected Class<?> handlerClass;

	/**
	 * The cached value of the '{@link #getCommands() <em>Commands</em>}' reference list.
	 * @see #getCommands()
	 */
	protected EList<ACommand> commands;

	/**
	 * Because the constructor is protected, only subclasses and classes in this package can create
	 * instances.
	 */
	protected HandlerImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Returns the EClass from the package literals, which EMF reflection uses to look up this
		// type's features.
		return ApplicationPackage.Literals.A_HANDLER;
	}

	@Override
	public EList<Class<?>> getTargetClasses() {
		// The list is created here on first use, so the field stays null until something reads it.
		// Passing the feature ID lets the list send change notifications for this feature. Adding
		// a value that is already in the list does nothing, so adding the same Class twice keeps
		// one entry.
		if (targets == null) {
			targets = new EDataTypeUniqueEList<Class<?>>(Class.class, this, ApplicationPackage.A_HANDLER__TARGETS);
		}
		return targets;
	}

	@Override
	public EList<String> getFacets() {
		if (facets == null) {
			facets = new EDataTypeUniqueEList<String>(String.class, this, ApplicationPackage.A_HANDLER__FACETS);
		}
		return facets;
	}

	@Override
	public Class<?> getHandlerClass() {
		return handlerClass;
	}

	@Override
	public void setHandlerClass(Class<?> newHandlerClass) {
		Class<?> oldHandlerClass = handlerClass;
		handlerClass = newHandlerClass;
		// A notification is built only when listeners are attached. It fires even if the new value
		// equals the old one, because the two are not compared.
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_HANDLER__CLASS, oldHandlerClass, handlerClass));
	}

	@Override
	public EList<ACommand> getCommands() {
		if (commands == null) {
			// The anonymous subclass exists only to hook didChange. The list holds references to
			// commands, not contained objects, and resolves proxies when elements are read.
			commands = new EObjectResolvingEList<ACommand>(ACommand.class, this, ApplicationPackage.A_HANDLER__COMMANDS) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void didChange() {
					super.didChange();
					// This runs after every change to the list, so the container's cached handler
					// data is cleared whenever commands are added or removed.
					ContextUtil.clearHandlerCache(eInternalContainer());
				}
			};
		}
		return commands;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// Each list case returns the live list, so callers can change the handler through it.
		switch (featureID) {
		case ApplicationPackage.A_HANDLER__TARGETS:
			return getTargetClasses();
		case ApplicationPackage.A_HANDLER__FACETS:
			return getFacets();
		case ApplicationPackage.A_HANDLER__CLASS:
			return getHandlerClass();
		case ApplicationPackage.A_HANDLER__COMMANDS:
			return getCommands();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case ApplicationPackage.A_HANDLER__TARGETS:
			// The value is replaced by clearing the list and then adding everything from newValue.
			// A newValue that is not a Collection throws ClassCastException. Duplicate classes in
			// newValue end up as a single entry.
			getTargetClasses().clear();
			getTargetClasses().addAll((Collection<? extends Class<?>>)newValue);
			return;
		case ApplicationPackage.A_HANDLER__FACETS:
			getFacets().clear();
			getFacets().addAll((Collection<? extends String>)newValue);
			return;
		case ApplicationPackage.A_HANDLER__CLASS:
			setHandlerClass((Class<?>)newValue);
			return;
		case ApplicationPackage.A_HANDLER__COMMANDS:
			// Clearing and then adding are two separate list changes, so a command replacement
			// clears the container's handler cache once for each step.
			getCommands().clear();
			getCommands().addAll((Collection<? extends ACommand>)newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case ApplicationPackage.A_HANDLER__TARGETS:
			getTargetClasses().clear();
			return;
		case ApplicationPackage.A_HANDLER__FACETS:
			getFacets().clear();
			return;
		case ApplicationPackage.A_HANDLER__CLASS:
			// Unsetting stores null, which eIsSet then reports as not set.
			setHandlerClass((Class<?>)null);
			return;
		case ApplicationPackage.A_HANDLER__COMMANDS:
			getCommands().clear();
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case ApplicationPackage.A_HANDLER__TARGETS:
			// A list that was never created and a list that is empty both count as unset. For
			// example, calling getFacets() without adding anything still gives false here.
			return targets != null && !targets.isEmpty();
		case ApplicationPackage.A_HANDLER__FACETS:
			return facets != null && !facets.isEmpty();
		case ApplicationPackage.A_HANDLER__CLASS:
			return handlerClass != null;
		case ApplicationPackage.A_HANDLER__COMMANDS:
			return commands != null && !commands.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass form. The commands list is never included in the
		// output.
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (targets: ");
		result.append(targets);
		result.append(", facets: ");
		result.append(facets);
		result.append(", handlerClass: ");
		result.append(handlerClass);
		result.append(')');
		return result.toString();
	}

	@Override
	public NotificationChain eBasicSetContainer(InternalEObject newContainer, int newContainerFeatureID, NotificationChain msgs) {
		// The cache is cleared for the old container and the new one before the superclass changes
		// the container. This way neither container keeps stale handler data after the move.
		ContextUtil.clearHandlerCache(eInternalContainer());
		ContextUtil.clearHandlerCache(newContainer);
		return super.eBasicSetContainer(newContainer, newContainerFeatureID, msgs);
	}

} //HandlerImpl
