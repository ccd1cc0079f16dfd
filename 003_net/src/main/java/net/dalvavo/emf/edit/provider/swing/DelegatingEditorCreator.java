package net.dalvavo.emf.edit.provider.swing;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

import app.ui.EditorContent;

/**
 * An editor creator that hands the making of editors to another one; subclasses make some editors
 * themselves and leave the others to it.
 */
public class DelegatingEditorCreator implements PropertyEditorFactory.EditorCreator {

	private final PropertyEditorFactory.EditorCreator delegate;

	public DelegatingEditorCreator(PropertyEditorFactory.EditorCreator delegate) {
		this.delegate = delegate;
	}

	@Override
	public EditorContent createEditor(Object object, IItemPropertyDescriptor descriptor) {
		return delegate.createEditor(object, descriptor);
	}
}
