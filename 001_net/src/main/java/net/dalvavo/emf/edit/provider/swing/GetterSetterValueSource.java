package net.dalvavo.emf.edit.provider.swing;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

import app.ColumnProvider;

/**
 * The cells of a column that shows and edits one item property of each row's object, the
 * property of the given ID, such as "name".
 */
public class GetterSetterValueSource implements ColumnProvider {

	private AdapterFactory adapterFactory;

	private final String propertyId;

	public GetterSetterValueSource(AdapterFactory adapterFactory, String propertyId) {
		this.adapterFactory = adapterFactory;
		this.propertyId = propertyId;
	}

	/** The value of the property of the object; null when it has no such property. */
	public Object getValue(Object object) {
		IItemPropertyDescriptor descriptor = findDescriptor(object);
		if (descriptor == null) {
			return null;
		}
		Object value = descriptor.getPropertyValue(object);
		if (value instanceof org.eclipse.emf.edit.provider.IItemPropertySource) {
			return ((IItemPropertySource) value).getEditableValue(object);
		}
		return value;
	}

	/**
	 * Gives the object's property the value, through the property's descriptor, so the change is
	 * made as a command of the object's editing domain. An object without the property is left as
	 * it is.
	 */
	public void setValue(Object object, Object value) {
		IItemPropertyDescriptor descriptor = findDescriptor(object);
		if (descriptor != null && descriptor.canSetProperty(object)) {
			descriptor.setPropertyValue(object, value);
		}
	}

	private IItemPropertyDescriptor findDescriptor(Object object) {
		if (object == null || adapterFactory == null) {
			return null;
		}
		IItemPropertySource source = (IItemPropertySource) adapterFactory.adapt(object, IItemPropertySource.class);
		return source == null ? null : source.getPropertyDescriptor(object, propertyId);
	}

	@Override
	public void dispose() {
		adapterFactory = null;
	}
}
