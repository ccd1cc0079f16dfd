package net.dalvavo.emf.edit.provider.swing;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

import app.ui.EditorContent;

/**
 * Makes the editors of the properties of model objects.
 */
public final class PropertyEditorFactory {

	private PropertyEditorFactory() {
	}

	/**
	 * Makes the editor of one property of an object.
	 */
	public interface EditorCreator {

		/**
		 * Properties that can be set are edited as text; the others get no editor.
		 */
		EditorCreator DEFAULT = (object, descriptor) -> descriptor.canSetProperty(object) ? new TextEditor() : null;

		/**
		 * The editor of the property of the object, or null when it is not edited.
		 */
		EditorContent createEditor(Object object, IItemPropertyDescriptor descriptor);
	}

	/** Edits a value as text in a text field. */
	static final class TextEditor extends DefaultCellEditor implements EditorContent {

		private static final long serialVersionUID = 1L;

		TextEditor() {
			super(new JTextField());
		}

		@Override
		public Component createComponent(Component parent, Object value) {
			setEditorValue(value);
			return getComponent();
		}

		@Override
		public void setEditorValue(Object value) {
			((JTextField) getComponent()).setText(value == null ? "" : value.toString());
		}
	}
}
