/*
 * Wraps an object and its EMF item property source so a property panel can list, read, set and
 * reset the object's properties by id. Each listed property becomes a Descriptor holding only its
 * id, and every read or write looks the item descriptor up again through the source. A property
 * value that is itself a property source is handed out as its editable value.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

import app.ui.EditorContent;
import app.ui.PropertyDescriptor;
import app.ui.PropertySource;

/**
 * The editable properties of an object as its item property source describes them. A property
 * is edited as text.
 */
public class ItemPropertySource implements PropertySource {

	private final Object object;

	private final IItemPropertySource source;

	public ItemPropertySource(Object object, IItemPropertySource source) {
		this.object = object;
		this.source = source;
	}

	@Override
	public List<PropertyDescriptor> getPropertyDescriptors() {
		List<PropertyDescriptor> descriptors = new ArrayList<>();
		List<IItemPropertyDescriptor> items = source.getPropertyDescriptors(object);
		if (items != null) {
			for (IItemPropertyDescriptor item : items) {
				// Only the id is kept, so if a property is later removed from the source, reads
				// return null and set or reset do nothing.
				descriptors.add(new Descriptor(item.getId(object)));
			}
		}
		return descriptors;
	}

	@Override
	public Object getEditableValue() {
		return source.getEditableValue(object);
	}

	@Override
	public Object getEditorValue() {
		return object;
	}

	/** The value of the property; null when the object has no property of the id. */
	@Override
	public Object getPropertyValue(Object id) {
		IItemPropertyDescriptor descriptor = descriptor(id);
		if (descriptor == null) {
			return null;
		}
		Object value = descriptor.getPropertyValue(object);
		return value instanceof IItemPropertySource ? ((IItemPropertySource) value).getEditableValue(object) : value;
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		IItemPropertyDescriptor descriptor = descriptor(id);
		// A property the descriptor reports as not settable is skipped silently, and no error
		// reaches the caller.
		if (descriptor != null && descriptor.canSetProperty(object)) {
			descriptor.setPropertyValue(object, value);
		}
	}

	@Override
	public void resetPropertyValue(Object id) {
		IItemPropertyDescriptor descriptor = descriptor(id);
		if (descriptor != null && descriptor.canSetProperty(object)) {
			descriptor.resetPropertyValue(object);
		}
	}

	private IItemPropertyDescriptor descriptor(Object id) {
		// A null id returns null at once, and the source is never asked about it.
		return id == null ? null : source.getPropertyDescriptor(object, id);
	}

	/** A property of the object, edited as text. */
	private static final class Descriptor implements PropertyDescriptor {

		private final Object id;

		Descriptor(Object id) {
			this.id = id;
		}

		@Override
		public Object getId() {
			return id;
		}

		@Override
		public EditorContent getCellEditor() {
			// A new text editor is made on each call, so no two cells share an editor.
			return new PropertyEditorFactory.TextEditor();
		}
	}
}
