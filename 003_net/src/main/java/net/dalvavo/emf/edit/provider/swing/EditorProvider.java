package net.dalvavo.emf.edit.provider.swing;

import java.awt.Component;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

import app.ui.EditorContent;

/**
 * Gives the editors of the properties of the objects a panel shows.
 */
public interface EditorProvider extends app.ui.PropertySourceProvider {

	/** What makes the editors. */
	void setEditorCreator(PropertyEditorFactory.EditorCreator creator);

	/**
	 * Attaches the provider to the panel that shows its editors, for the object and feature given,
	 * or for whatever the panel shows when they are null.
	 */
	void attach(Component panel, Object object, Object feature);

	/** The editor of the property of the object, or null when it is not edited. */
	EditorContent createEditor(Object object, IItemPropertyDescriptor descriptor);

	/** Detaches the provider and lets go of what it holds. */
	void dispose();
}
