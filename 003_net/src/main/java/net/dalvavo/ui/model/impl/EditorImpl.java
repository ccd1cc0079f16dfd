/*
 * Extends the context node with an editor class attribute and an operation that spawns instance
 * contexts. Each getEditorContext call goes through EditorFactory, which makes a fresh editor node
 * named with a generated UUID. The factory copies this editor's class into it and attaches it as a
 * child of this editor, so repeated calls keep adding children. The reflective methods handle the
 * editor class feature and pass every other ID on to ContextImpl.
 */
package net.dalvavo.ui.model.impl;

import java.lang.reflect.InvocationTargetException;

import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AEditor;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Editor</b></em>'.
 *
 */
public class EditorImpl extends ContextImpl implements AEditor {
	/**
	 * The cached value of the '{@link #getEditorClass() <em>Editor Class</em>}' attribute.
	 * @see #getEditorClass()
	 */
	protected Class<?> editorClass;

	protected EditorImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Reports the Editor EClass, so reflective access sees the editor class feature on top of
		// the context features.
		return ApplicationPackage.Literals.A_EDITOR;
	}

	@Override
	public Class<?> getEditorClass() {
		return editorClass;
	}

	@Override
	public void setEditorClass(Class<?> newEditorClass) {
		Class<?> oldEditorClass = editorClass;
		editorClass = newEditorClass;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ApplicationPackage.A_EDITOR__CLASS, oldEditorClass, editorClass));
	}

	@Override
	public AContext getEditorContext() {
		// Does not read stored state: each call returns a new context with a new UUID name, and it
		// is also reached reflectively as CREATE_INSTANCE_CONTEXT.
		return EditorFactory.createEditor(this);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ApplicationPackage.A_EDITOR__CLASS:
				return getEditorClass();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ApplicationPackage.A_EDITOR__CLASS:
				setEditorClass((Class<?>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case ApplicationPackage.A_EDITOR__CLASS:
				setEditorClass((Class<?>)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ApplicationPackage.A_EDITOR__CLASS:
				// Any non-null class counts as set, since the default is null.
				return editorClass != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public Object eInvoke(int operationID, EList<?> arguments) throws InvocationTargetException {
		switch (operationID) {
			case ApplicationPackage.A_EDITOR___CREATE_INSTANCE_CONTEXT:
				return getEditorContext();
		}
		return super.eInvoke(operationID, arguments);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (editorClass: ");
		result.append(editorClass);
		result.append(')');
		return result.toString();
	}

} //EditorImpl
