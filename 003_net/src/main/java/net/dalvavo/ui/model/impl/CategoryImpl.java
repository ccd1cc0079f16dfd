/*
 * Implements a node of a named category tree. Each category has a name, a parent reached through
 * its container, and an owned list of subcategories, and its path is computed on demand rather
 * than stored. The parent and the subcategory list are the two ends of one containment.
 * setParentCategory and the list each call eInverseAdd or eInverseRemove on the other side so both
 * stay in step, and the resulting notifications are dispatched together at the end. Name checks,
 * path building and path lookup are delegated to CategoryUtil. The reflective switches route
 * feature and operation IDs to the typed methods.
 */
package net.dalvavo.ui.model.impl;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import net.dalvavo.ui.model.ACategory;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EModelElementImpl;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Category</b></em>'. Feature IDs: 1 name, 2 path
 * (derived), 3 parent category, 4 subcategories.
 */
public class CategoryImpl extends EModelElementImpl implements ACategory {
	/**
	 * The null default is what eUnset restores and what eIsSet compares against.
	 */
	protected static final String defaultName = null;

	protected String name = defaultName;

	protected static final String defaultPath = null;

	/**
	 * The cached value of the '{@link #getSubCategories() <em>Subcategories</em>}' containment
	 * reference list.
	 */
	protected EList<ACategory> subcategories;

	protected CategoryImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ApplicationPackage.Literals.A_CATEGORY;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * A name may not contain the path separator, since paths are split at it.
	 */
	@Override
	public void setName(String newName) {
		// The check runs before any change, so a rejected name leaves the old one in place and
		// sends no notification. A null name passes.
		CategoryUtil.checkName(newName);
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_CATEGORY__NAME, oldName, name));
	}

	@Override
	public String getPath() {
		// Recomputed on every call by walking up the parents, so renames and moves show at once.
		// Example: an unnamed root holding 'a' holding 'b' gives 'a', the separator, then 'b',
		// because the empty root name adds no leading separator.
		return CategoryUtil.getPath(this);
	}

	@Override
	public ACategory getParentCategory() {
		// A parent exists only when the container holds this category through the
		// parent/subcategory feature. A category held by any other container feature reports null.
		if (eContainerFeatureID() != ApplicationPackage.A_CATEGORY__SUPERCATEGORY) return null;
		return (ACategory)eContainer();
	}

	public ACategory basicGetParentCategory() {
		if (eContainerFeatureID() != ApplicationPackage.A_CATEGORY__SUPERCATEGORY) return null;
		// Same check, but eInternalContainer does not resolve a proxy; eGet uses this when resolve
		// is false.
		return (ACategory)eInternalContainer();
	}

	public NotificationChain basicSetParentCategory(ACategory newParent, NotificationChain msgs) {
		// Only records the container and the feature. The parent's list is updated by the caller
		// or by the list itself.
		return eBasicSetContainer((InternalEObject)newParent, ApplicationPackage.A_CATEGORY__SUPERCATEGORY, msgs);
	}

	@Override
	public void setParentCategory(ACategory newParent) {
		// Work is needed when the container changes. It is also needed when the same container
		// holds this category through another feature and a non-null parent is given. Otherwise
		// only a touch notification is sent.
		if (newParent != eInternalContainer() || (eContainerFeatureID() != ApplicationPackage.A_CATEGORY__SUPERCATEGORY && newParent != null)) {
			// Refuses cycles: making a category a child of itself or of any of its descendants
			// throws.
			if (EcoreUtil.isAncestor(this, newParent))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			// Detaching from the current container also drops this category from the old parent's
			// list, through eBasicRemoveFromContainerFeature.
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newParent != null)
				msgs = ((InternalEObject)newParent).eInverseAdd(this, ApplicationPackage.A_CATEGORY__SUBCATEGORIES, ACategory.class, msgs);
			msgs = basicSetParentCategory(newParent, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_CATEGORY__SUPERCATEGORY, newParent, newParent));
	}

	@Override
	public EList<ACategory> getSubCategories() {
		if (subcategories == null) {
			// The list is the owning end of the containment. Adding a category sets that
			// category's parent, and removing it clears the parent.
			subcategories = new EObjectContainmentWithInverseEList.Resolving<>(ACategory.class, this, ApplicationPackage.A_CATEGORY__SUBCATEGORIES, ApplicationPackage.A_CATEGORY__SUPERCATEGORY);
		}
		return subcategories;
	}

	@Override
	public ACategory findSubCategory(String name) {
		// Only direct children are searched and the first name match wins. A null name gives null.
		return CategoryUtil.getChildByName(this, name);
	}

	@Override
	public ACategory findOrCreateSubCategory(String path, boolean create) {
		// Example: on a category c with no children, the path 'x', separator, 'y' with create true
		// makes x under c and y under x, and returns y. With create false it returns null at x. An
		// empty path returns c itself.
		return CategoryUtil.resolveChild(this, path, create);
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ApplicationPackage.A_CATEGORY__SUPERCATEGORY:
				// A category accepted as a subcategory first leaves any current container, so it
				// never has two containers.
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetParentCategory((ACategory)otherEnd, msgs);
			case ApplicationPackage.A_CATEGORY__SUBCATEGORIES:
				// basicAdd appends without calling back into the child, which is setting its own
				// container.
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getSubCategories()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ApplicationPackage.A_CATEGORY__SUPERCATEGORY:
				// The parent is dropping this category from its list, so only the container link
				// here is cleared.
				return basicSetParentCategory(null, msgs);
			case ApplicationPackage.A_CATEGORY__SUBCATEGORIES:
				return ((InternalEList<?>)getSubCategories()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case ApplicationPackage.A_CATEGORY__SUPERCATEGORY:
				// Leaving the parent removes this category from the parent's subcategory list. Any
				// other container feature is left to the superclass.
				return eInternalContainer().eInverseRemove(this, ApplicationPackage.A_CATEGORY__SUBCATEGORIES, ACategory.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ApplicationPackage.A_CATEGORY__NAME:
				return getName();
			case ApplicationPackage.A_CATEGORY__QUALIFIED_NAME:
				return getPath();
			case ApplicationPackage.A_CATEGORY__SUPERCATEGORY:
				// With resolve false, the raw container is returned without proxy resolution.
				if (resolve) return getParentCategory();
				return basicGetParentCategory();
			case ApplicationPackage.A_CATEGORY__SUBCATEGORIES:
				return getSubCategories();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ApplicationPackage.A_CATEGORY__NAME:
				setName((String)newValue);
				return;
			case ApplicationPackage.A_CATEGORY__SUPERCATEGORY:
				setParentCategory((ACategory)newValue);
				return;
			case ApplicationPackage.A_CATEGORY__SUBCATEGORIES:
				// Clearing detaches every current child, then the new ones become children in
				// order.
				getSubCategories().clear();
				getSubCategories().addAll((Collection<? extends ACategory>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case ApplicationPackage.A_CATEGORY__NAME:
				// The name goes back to null through setName, so listeners get a SET notification.
				setName(defaultName);
				return;
			case ApplicationPackage.A_CATEGORY__SUPERCATEGORY:
				setParentCategory((ACategory)null);
				return;
			case ApplicationPackage.A_CATEGORY__SUBCATEGORIES:
				getSubCategories().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ApplicationPackage.A_CATEGORY__NAME:
				return defaultName == null ? name != null : !defaultName.equals(name);
			case ApplicationPackage.A_CATEGORY__QUALIFIED_NAME:
				// CategoryUtil.getPath never returns null, so the derived path always counts as
				// set, even for an unnamed root whose path is empty.
				return defaultPath == null ? getPath() != null : !defaultPath.equals(getPath());
			case ApplicationPackage.A_CATEGORY__SUPERCATEGORY:
				return basicGetParentCategory() != null;
			case ApplicationPackage.A_CATEGORY__SUBCATEGORIES:
				return subcategories != null && !subcategories.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Operation IDs are 1 getCategory (findSubCategory) and 2 resolveCategory
	 * (findOrCreateSubCategory).
	 */
	@Override
	public Object eInvoke(int operationID, EList<?> arguments) throws InvocationTargetException {
		switch (operationID) {
			case ApplicationPackage.A_CATEGORY___GET_CATEGORY:
				return findSubCategory((String)arguments.get(0));
			case ApplicationPackage.A_CATEGORY___RESOLVE_CATEGORY:
				// The second argument is cast to Boolean and unboxed, so a null there throws.
				return findOrCreateSubCategory((String)arguments.get(0), (Boolean)arguments.get(1));
		}
		return super.eInvoke(operationID, arguments);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass form, without the name.
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}

} //CategoryImpl
