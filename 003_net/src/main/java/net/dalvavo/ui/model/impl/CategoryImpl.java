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
		CategoryUtil.checkName(newName);
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldName, name));
	}

	@Override
	public String getPath() {
		return CategoryUtil.getPath(this);
	}

	@Override
	public ACategory getParentCategory() {
		if (eContainerFeatureID() != 3) return null;
		return (ACategory)eContainer();
	}

	public ACategory basicGetParentCategory() {
		if (eContainerFeatureID() != 3) return null;
		return (ACategory)eInternalContainer();
	}

	public NotificationChain basicSetParentCategory(ACategory newParent, NotificationChain msgs) {
		return eBasicSetContainer((InternalEObject)newParent, 3, msgs);
	}

	@Override
	public void setParentCategory(ACategory newParent) {
		if (newParent != eInternalContainer() || (eContainerFeatureID() != 3 && newParent != null)) {
			if (EcoreUtil.isAncestor(this, newParent))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newParent != null)
				msgs = ((InternalEObject)newParent).eInverseAdd(this, 4, ACategory.class, msgs);
			msgs = basicSetParentCategory(newParent, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, newParent, newParent));
	}

	@Override
	public EList<ACategory> getSubCategories() {
		if (subcategories == null) {
			subcategories = new EObjectContainmentWithInverseEList.Resolving<>(ACategory.class, this, 4, 3);
		}
		return subcategories;
	}

	@Override
	public ACategory findSubCategory(String name) {
		return CategoryUtil.getChildByName(this, name);
	}

	@Override
	public ACategory findOrCreateSubCategory(String path, boolean create) {
		return CategoryUtil.resolveChild(this, path, create);
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetParentCategory((ACategory)otherEnd, msgs);
			case 4:
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getSubCategories()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				return basicSetParentCategory(null, msgs);
			case 4:
				return ((InternalEList<?>)getSubCategories()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case 3:
				return eInternalContainer().eInverseRemove(this, 4, ACategory.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 1:
				return getName();
			case 2:
				return getPath();
			case 3:
				if (resolve) return getParentCategory();
				return basicGetParentCategory();
			case 4:
				return getSubCategories();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 1:
				setName((String)newValue);
				return;
			case 3:
				setParentCategory((ACategory)newValue);
				return;
			case 4:
				getSubCategories().clear();
				getSubCategories().addAll((Collection<? extends ACategory>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 1:
				setName(defaultName);
				return;
			case 3:
				setParentCategory((ACategory)null);
				return;
			case 4:
				getSubCategories().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 1:
				return defaultName == null ? name != null : !defaultName.equals(name);
			case 2:
				return defaultPath == null ? getPath() != null : !defaultPath.equals(getPath());
			case 3:
				return basicGetParentCategory() != null;
			case 4:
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
			case 1:
				return findSubCategory((String)arguments.get(0));
			case 2:
				return findOrCreateSubCategory((String)arguments.get(0), (Boolean)arguments.get(1));
		}
		return super.eInvoke(operationID, arguments);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}

} //CategoryImpl
