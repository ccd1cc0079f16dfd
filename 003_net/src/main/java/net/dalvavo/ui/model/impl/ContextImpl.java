/*
 * Models a node in a tree of UI contexts, where each node holds its own handlers, menu items, key
 * bindings and child contexts, and wires EMF's reflective and containment protocol to the helpers
 * in ContextUtil. The parent link and the children list are the two ends of one containment pair,
 * kept in step through eInverseAdd, eInverseRemove and eBasicSetContainer. Next to the EMF lists,
 * each context keeps a name index of its children in childrenByName, which setName and
 * eBasicSetContainer update when a child is renamed or moved. It also keeps a command-to-handler
 * map that findHandler builds lazily. Three of the derived lists merge data walking from the root
 * down to this context.
 */
package net.dalvavo.ui.model.impl;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Map;
import java.util.ResourceBundle;

import net.dalvavo.emf.common.ecore.DerivedFeature;
import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AHandler;
import net.dalvavo.ui.model.AKeyBinding;
import net.dalvavo.ui.model.AMenuItem;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EModelElementImpl;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Context</b></em>'.
 *
 */
public class ContextImpl extends EModelElementImpl implements AContext {
	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * @see #getName()
	 */
	protected static final String defaultName = null;
	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * @see #getName()
	 */
	protected String name = defaultName;
	/**
	 * The default value of the '{@link #getPath() <em>Path</em>}' attribute.
	 * @see #getPath()
	 */
	protected static final String defaultPath = null;

	/**
	 * The cached value of the '{@link #getChildContexts() <em>Child Contexts</em>}' containment reference list.
	 * @see #getChildContexts()
	 */
	protected EList<AContext> children;

	/**
	 * The cached value of the '{@link #getHandlers() <em>Handlers</em>}' containment reference list.
	 * @see #getHandlers()
	 */
	protected EList<AHandler> handlers;

	/**
	 * The cached value of the '{@link #getMenuItems() <em>Menu Items</em>}' containment reference list.
	 * @see #getMenuItems()
	 */
	protected EList<AMenuItem> menuItems;

	/**
	 * The cached value of the '{@link #getKeyBindings() <em>Key Bindings</em>}' containment reference list.
	 * @see #getKeyBindings()
	 */
	protected EList<AKeyBinding> keyBindings;

	/**
	 * The default value of the '{@link #getResourceBundle() <em>Resource Bundle</em>}' attribute.
	 * @see #getResourceBundle()
	 */
	protected static final ResourceBundle defaultResourceBundle = null;
	/**
	 * The cached value of the '{@link #getResourceBundle() <em>Resource Bundle</em>}' attribute.
	 * @see #getResourceBundle()
	 */
	protected ResourceBundle resourceBundle = defaultResourceBundle;

	/**
	 * A map from child names to the child instances.
	 */
	protected Map<String, ContextImpl> childrenByName;

	/**
	 * The map from executable commands to their handlers.
	 * @see #findHandler(ACommand)
	 */
	protected Map<ACommand, AHandler> handlerMap;

	/**
	 * Protected, so instances come from the factory; the shown helpers create contexts through
	 * ApplicationFactory.eINSTANCE.createContext.
	 */
	protected ContextImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// EditorImpl overrides this, so reflective code sees the subclass's extra feature.
		return ApplicationPackage.Literals.A_CONTEXT;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Re-keys this context in the parent's name index, then assigns the name, so the parent's
	 * findChildContext finds it only under the new name. ContextUtil.renameChild throws
	 * IllegalArgumentException for a name containing '.', the path separator, and the name stays.
	 */
	@Override
	public void setName(String newName) {
		String oldName = name;
		ContextUtil.renameChild(this, oldName, newName);
		name = newName;
		// Listeners are told of the old and new name only after both the parent's index and the
		// field hold the new name.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_CONTEXT__NAME, oldName, name));
	}

	@Override
	public String getPath() {
		// Joins the names from the root down to this context with '.', and a null name counts as
		// an empty string. For example, a nameless root with child "a" and grandchild "b" gives
		// "a.b" for the grandchild, because nothing is appended for the root and no separator
		// precedes the first non-empty text.
		return ContextUtil.getPath(this);
	}

	@Override
	public AContext getParentContext() {
		// Returns null when this object sits in a container through any feature other than PARENT,
		// so only a context-to-context link counts as a parent; eContainer resolves a proxy
		// container.
		if (eContainerFeatureID() != ApplicationPackage.A_CONTEXT__PARENT) return null;
		return (AContext)eContainer();
	}

	/**
	 * Applies the same feature check as getParentContext but reads the raw container without proxy
	 * resolution; eGet uses it when resolve is false, and eIsSet uses it to test the parent.
	 */
	public AContext basicGetParent() {
		if (eContainerFeatureID() != ApplicationPackage.A_CONTEXT__PARENT) return null;
		return (AContext)eInternalContainer();
	}

	public NotificationChain basicSetParent(AContext newParent, NotificationChain msgs) {
		// Goes through eBasicSetContainer, which this class overrides to move the name-index entry
		// before the container changes.
		return eBasicSetContainer((InternalEObject)newParent, ApplicationPackage.A_CONTEXT__PARENT, msgs);
	}

	@Override
	public void setParentContext(AContext newParent) {
		// The full move runs when the parent object changes, or when the same object holds this
		// through a different feature. Setting the current parent again only sends a touch
		// notification from the else branch.
		if (newParent != eInternalContainer() || (eContainerFeatureID() != ApplicationPackage.A_CONTEXT__PARENT && newParent != null)) {
			// Refuses a parent that is this context or one of its descendants; for example, making
			// a context the child of its own grandchild would form a cycle.
			if (EcoreUtil.isAncestor(this, newParent))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			// Detaching first makes the old parent drop this context from its children list,
			// through eBasicRemoveFromContainerFeature.
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newParent != null)
				msgs = ((InternalEObject)newParent).eInverseAdd(this, ApplicationPackage.A_CONTEXT__CHILDREN, AContext.class, msgs);
			msgs = basicSetParent(newParent, msgs);
			// All collected notifications are sent together, once both ends of the link agree.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_CONTEXT__PARENT, newParent, newParent));
	}

	@Override
	public EList<AContext> getChildContexts() {
		if (children == null) {
			// Adding a child to this list sets the child's PARENT end to this context, and
			// removing it clears that end; the Resolving variant resolves proxies on get.
			children = new EObjectContainmentWithInverseEList.Resolving<>(AContext.class, this, ApplicationPackage.A_CONTEXT__CHILDREN, ApplicationPackage.A_CONTEXT__PARENT);
		}
		return children;
	}

	@Override
	public EList<AHandler> getHandlers() {
		if (handlers == null) {
			// Plain containment with no inverse feature, so a handler gets this context as its
			// eContainer but no typed back-reference. findHandler builds the command map in
			// handlerMap from this list on its first call.
			handlers = new EObjectContainmentEList.Resolving<>(AHandler.class, this, ApplicationPackage.A_CONTEXT__HANDLERS);
		}
		return handlers;
	}


	/**
	 * The helper instance for {@link #getDefaultHandlers}.
	 */
	protected static final DerivedFeature<ContextImpl, EList<AHandler>> allHandlers =
			new DerivedFeature.Builder<>(ApplicationPackage.Literals.A_CONTEXT_ALL_HANDLERS, ContextUtil::collectHandlers);

	@Override
	public EList<AHandler> getDefaultHandlers() {
		// The helper was built with ContextUtil.collectHandlers, which concatenates every
		// ancestor's own handlers in order from the root down to this context. That method returns
		// a shared empty list rather than null when there are none.
		return allHandlers.get(this);
	}

	@Override
	public EList<AMenuItem> getMenuItems() {
		if (menuItems == null) {
			// Registered under the POPUP_MENUS feature ID, the same ID that eGet, eSet and
			// eInverseRemove use for this list.
			menuItems = new EObjectContainmentEList.Resolving<>(AMenuItem.class, this, ApplicationPackage.A_CONTEXT__POPUP_MENUS);
		}
		return menuItems;
	}


	/**
	 * The helper instance for {@link #getContextMenuItems}.
	 */
	protected static final DerivedFeature<ContextImpl, EList<AMenuItem>> inheritedMenuItems =
			new DerivedFeature.Builder<>(ApplicationPackage.Literals.A_CONTEXT_ALL_POPUP_MENUS, ContextUtil::collectMenuItems);

	@Override
	public EList<AMenuItem> getContextMenuItems() {
		// ContextUtil.collectMenuItems gathers items from the root down, then sorts them by
		// category. Within a category, items follow getOrder. Categories are ranked by their
		// lowest order, then by first appearance. For example, category X with orders 5 and 1 and
		// category Y with order 3 give X's items (1, 5) before Y's (3), since 1 is less than 3.
		return inheritedMenuItems.get(this);
	}


	/**
	 * The helper instance for {@link #getToolbarItems}.
	 */
	protected static final DerivedFeature<ContextImpl, EList<AMenuItem>> unhandledMenuItems =
			new DerivedFeature.Builder<>(ApplicationPackage.Literals.A_CONTEXT_ROOT_POPUP_MENUS, ContextUtil::collectUnhandledMenuItems);

	@Override
	public EList<AMenuItem> getToolbarItems() {
		// ContextUtil.collectUnhandledMenuItems keeps only those getContextMenuItems entries for
		// which item.findMenuItem(this) returns null.
		return unhandledMenuItems.get(this);
	}

	@Override
	public EList<AKeyBinding> getKeyBindings() {
		if (keyBindings == null) {
			keyBindings = new EObjectContainmentEList.Resolving<>(AKeyBinding.class, this, ApplicationPackage.A_CONTEXT__KEY_BINDINGS);
		}
		return keyBindings;
	}


	/**
	 * The helper instance for {@link #getDefaultKeyBindings}.
	 */
	protected static final DerivedFeature<ContextImpl, EList<AKeyBinding>> allKeyBindings =
			new DerivedFeature.Builder<>(ApplicationPackage.Literals.A_CONTEXT_ALL_KEY_BINDINGS, ContextUtil::collectKeyBindings);

	@Override
	public EList<AKeyBinding> getDefaultKeyBindings() {
		// Bindings are keyed by key sequence from the root down, so a descendant's binding
		// replaces an ancestor's. The LinkedHashMap keeps the slot where a key first appeared. For
		// example, root binding b1 and child binding b2 on the same sequence leave b2 in b1's
		// position.
		return allKeyBindings.get(this);
	}

	@Override
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	@Override
	public void setResourceBundle(ResourceBundle newResourceBundle) {
		ResourceBundle oldResourceBundle = resourceBundle;
		resourceBundle = newResourceBundle;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_CONTEXT__RESOURCE_BUNDLE, oldResourceBundle, resourceBundle));
	}

	@Override
	public AContext findChildContext(String name) {
		// Looks only in this context's own childrenByName index, not its descendants, and returns
		// null when no child has that name. With several same-named children, the index keeps the
		// one registered first, because registration uses putIfAbsent.
		return ContextUtil.getChildByName(this, name);
	}

	@Override
	public AContext findOrCreateChildContext(String path, boolean create) {
		// Splits the path on '.' and walks one child per segment; an empty path returns this
		// context. With create, a missing segment becomes a new context named by that segment and
		// attached to the last one found. For example, "a.b" on an empty context creates "a", then
		// creates "b" under it. Without create, the first missing segment makes the result null.
		return ContextUtil.resolveChild(this, path, create);
	}

	@Override
	public AHandler findHandler(ACommand command) {
		// Checks this context's own map first. The map is built once from its handlers' commands
		// and keyed by identity, and a later handler in the list wins a shared command. Otherwise
		// the parent is asked, so the nearest context upward wins, and the result is null past the
		// root.
		return ContextUtil.findHandler(this, command);
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			// Called by the new parent's children list, so any previous container is left before
			// the new one is taken.
			case ApplicationPackage.A_CONTEXT__PARENT:
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetParent((AContext)otherEnd, msgs);
			case ApplicationPackage.A_CONTEXT__CHILDREN:
				// The double cast only adapts the generics; basicAdd appends without triggering
				// another inverse call.
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getChildContexts()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ApplicationPackage.A_CONTEXT__PARENT:
				// The parent's children list is already removing this context, so only the
				// container field is cleared here.
				return basicSetParent(null, msgs);
			case ApplicationPackage.A_CONTEXT__CHILDREN:
				return ((InternalEList<?>)getChildContexts()).basicRemove(otherEnd, msgs);
			case ApplicationPackage.A_CONTEXT__HANDLERS:
				return ((InternalEList<?>)getHandlers()).basicRemove(otherEnd, msgs);
			case ApplicationPackage.A_CONTEXT__POPUP_MENUS:
				return ((InternalEList<?>)getMenuItems()).basicRemove(otherEnd, msgs);
			case ApplicationPackage.A_CONTEXT__KEY_BINDINGS:
				return ((InternalEList<?>)getKeyBindings()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case ApplicationPackage.A_CONTEXT__PARENT:
				// Leaving a context parent means removing this context from that parent's children
				// list.
				return eInternalContainer().eInverseRemove(this, ApplicationPackage.A_CONTEXT__CHILDREN, AContext.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ApplicationPackage.A_CONTEXT__NAME:
				return getName();
			case ApplicationPackage.A_CONTEXT__QUALIFIED_NAME:
				return getPath();
			case ApplicationPackage.A_CONTEXT__PARENT:
				if (resolve) return getParentContext();
				return basicGetParent();
			case ApplicationPackage.A_CONTEXT__CHILDREN:
				return getChildContexts();
			case ApplicationPackage.A_CONTEXT__HANDLERS:
				return getHandlers();
			case ApplicationPackage.A_CONTEXT__ALL_HANDLERS:
				return getDefaultHandlers();
			case ApplicationPackage.A_CONTEXT__POPUP_MENUS:
				return getMenuItems();
			case ApplicationPackage.A_CONTEXT__ALL_POPUP_MENUS:
				return getContextMenuItems();
			case ApplicationPackage.A_CONTEXT__ROOT_POPUP_MENUS:
				return getToolbarItems();
			case ApplicationPackage.A_CONTEXT__KEY_BINDINGS:
				return getKeyBindings();
			case ApplicationPackage.A_CONTEXT__ALL_KEY_BINDINGS:
				return getDefaultKeyBindings();
			case ApplicationPackage.A_CONTEXT__RESOURCE_BUNDLE:
				return getResourceBundle();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ApplicationPackage.A_CONTEXT__NAME:
				setName((String)newValue);
				return;
			case ApplicationPackage.A_CONTEXT__PARENT:
				setParentContext((AContext)newValue);
				return;
			case ApplicationPackage.A_CONTEXT__CHILDREN:
				// Clearing first detaches the current children, so afterwards the list holds the
				// elements of the given collection.
				getChildContexts().clear();
				getChildContexts().addAll((Collection<? extends AContext>)newValue);
				return;
			case ApplicationPackage.A_CONTEXT__HANDLERS:
				getHandlers().clear();
				getHandlers().addAll((Collection<? extends AHandler>)newValue);
				return;
			case ApplicationPackage.A_CONTEXT__POPUP_MENUS:
				getMenuItems().clear();
				getMenuItems().addAll((Collection<? extends AMenuItem>)newValue);
				return;
			case ApplicationPackage.A_CONTEXT__KEY_BINDINGS:
				getKeyBindings().clear();
				getKeyBindings().addAll((Collection<? extends AKeyBinding>)newValue);
				return;
			case ApplicationPackage.A_CONTEXT__RESOURCE_BUNDLE:
				setResourceBundle((ResourceBundle)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case ApplicationPackage.A_CONTEXT__NAME:
				// Goes through setName, so the parent's name index and the separator check apply
				// as for any rename.
				setName(defaultName);
				return;
			case ApplicationPackage.A_CONTEXT__PARENT:
				setParentContext((AContext)null);
				return;
			case ApplicationPackage.A_CONTEXT__CHILDREN:
				getChildContexts().clear();
				return;
			case ApplicationPackage.A_CONTEXT__HANDLERS:
				getHandlers().clear();
				return;
			case ApplicationPackage.A_CONTEXT__POPUP_MENUS:
				getMenuItems().clear();
				return;
			case ApplicationPackage.A_CONTEXT__KEY_BINDINGS:
				getKeyBindings().clear();
				return;
			case ApplicationPackage.A_CONTEXT__RESOURCE_BUNDLE:
				setResourceBundle(defaultResourceBundle);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ApplicationPackage.A_CONTEXT__NAME:
				return defaultName == null ? name != null : !defaultName.equals(name);
			case ApplicationPackage.A_CONTEXT__QUALIFIED_NAME:
				// getPath always builds a string and never returns null, so this case reports
				// true.
				return defaultPath == null ? getPath() != null : !defaultPath.equals(getPath());
			case ApplicationPackage.A_CONTEXT__PARENT:
				return basicGetParent() != null;
			case ApplicationPackage.A_CONTEXT__CHILDREN:
				return children != null && !children.isEmpty();
			case ApplicationPackage.A_CONTEXT__HANDLERS:
				return handlers != null && !handlers.isEmpty();
			case ApplicationPackage.A_CONTEXT__ALL_HANDLERS:
				// Each derived case computes its whole list just to test for emptiness.
				return !getDefaultHandlers().isEmpty();
			case ApplicationPackage.A_CONTEXT__POPUP_MENUS:
				return menuItems != null && !menuItems.isEmpty();
			case ApplicationPackage.A_CONTEXT__ALL_POPUP_MENUS:
				return !getContextMenuItems().isEmpty();
			case ApplicationPackage.A_CONTEXT__ROOT_POPUP_MENUS:
				return !getToolbarItems().isEmpty();
			case ApplicationPackage.A_CONTEXT__KEY_BINDINGS:
				return keyBindings != null && !keyBindings.isEmpty();
			case ApplicationPackage.A_CONTEXT__ALL_KEY_BINDINGS:
				return !getDefaultKeyBindings().isEmpty();
			case ApplicationPackage.A_CONTEXT__RESOURCE_BUNDLE:
				return defaultResourceBundle == null ? resourceBundle != null : !defaultResourceBundle.equals(resourceBundle);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public Object eInvoke(int operationID, EList<?> arguments) throws InvocationTargetException {
		switch (operationID) {
			case ApplicationPackage.A_CONTEXT___GET_CONTEXT:
				// Arguments are cast by position: a String path, then a Boolean create flag for
				// RESOLVE_CONTEXT.
				return findChildContext((String)arguments.get(0));
			case ApplicationPackage.A_CONTEXT___RESOLVE_CONTEXT:
				return findOrCreateChildContext((String)arguments.get(0), (Boolean)arguments.get(1));
			case ApplicationPackage.A_CONTEXT___RESOLVE_HANDLER:
				return findHandler((ACommand)arguments.get(0));
		}
		return super.eInvoke(operationID, arguments);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", resourceBundle: ");
		result.append(resourceBundle);
		result.append(')');
		return result.toString();
	}

	/**
	 * Updates the name index of the old and the new parent when the parent node is set.
	 */
	@Override
	public NotificationChain eBasicSetContainer(InternalEObject otherEnd, int featureID,
			NotificationChain msgs) {
		// Runs before the superclass changes the container, so eInternalContainer still returns
		// the old parent here. The child is dropped from the old parent's index under its current
		// name and added to the new parent's index. Neither step does anything for a null name or
		// for a container that is not a ContextImpl.
		ContextUtil.unregisterChild(this, eInternalContainer(), name);
		ContextUtil.registerChild(this, otherEnd, name);
		return super.eBasicSetContainer(otherEnd, featureID, msgs);
	}

} //ContextImpl
