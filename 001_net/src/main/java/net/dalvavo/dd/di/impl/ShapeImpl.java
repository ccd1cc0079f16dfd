/*
 * Keeps a shape's bounds and visibility in features 3 and 4, after the diagram element features,
 * and offers them both through typed accessors and through the reflective switches. A shape is
 * visible by default, and the reflective unset and is-set calls treat that default as the unset
 * state. Each setter sends a SET notification, even when the value does not change.
 */
package net.dalvavo.dd.di.impl;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * Plain implementation of {@link Shape}.
 */
public class ShapeImpl extends DiagramElementImpl implements Shape {

	protected static final int BOUNDS = 3;

	protected static final int VISIBLE = 4;

	protected Bounds bounds;

	/**
	 * Visible unless set otherwise; eUnset restores true.
	 */
	protected boolean visible = true;

	public ShapeImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return DIPackage.Literals.SHAPE;
	}

	@Override
	public DiagramElement getDiagramElement() {
		// The same as getOwningElement: the container, if it is a diagram element.
		return getOwningElement();
	}

	@Override
	public Bounds getBounds() {
		return bounds;
	}

	@Override
	public void setBounds(Bounds newBounds) {
		Bounds old = bounds;
		bounds = newBounds;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, BOUNDS, old, bounds));
		}
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean newVisible) {
		boolean old = visible;
		visible = newVisible;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, VISIBLE, old, visible));
		}
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case BOUNDS:
			return getBounds();
		case VISIBLE:
			return isVisible();
		default:
			return super.eGet(featureID, resolve, coreType);
		}
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case BOUNDS:
			setBounds((Bounds) newValue);
			return;
		case VISIBLE:
			// The value is unboxed, so it must be a non-null Boolean.
			setVisible((Boolean) newValue);
			return;
		default:
			super.eSet(featureID, newValue);
		}
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case BOUNDS:
			setBounds(null);
			return;
		case VISIBLE:
			setVisible(true);
			return;
		default:
			super.eUnset(featureID);
		}
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case BOUNDS:
			return bounds != null;
		case VISIBLE:
			// Only a hidden shape counts as set, since true is the default.
			return !visible;
		default:
			return super.eIsSet(featureID);
		}
	}
}
