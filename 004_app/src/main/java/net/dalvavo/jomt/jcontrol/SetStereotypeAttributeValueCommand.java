/*
 * Writes a tagged value, that is the value of a stereotype attribute, onto an element's stereotype
 * application. The element, the stereotype attribute and the value are given through setters
 * before execute. execute finds the EMF.Edit property descriptor for the attribute's feature on
 * the application and turns text input into the feature's type with convertValue. It then writes
 * the value in a project transaction, but only when it differs from the current one. A failed
 * write aborts the transaction: a ClassCastException shows a message to the user, and other
 * failures are logged.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AdapterFactories;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.PropertyValues;
import app.ui.property.StereotypeLookup;

import java.util.List;
import java.util.Objects;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.ModelException;
import app.mindmap.ui.ProjectContext;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.PropertyView;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Set tagged value (stereotype attribute value) to a selected element.
 */
public class SetStereotypeAttributeValueCommand extends Command2 {
	/**
	 * Specifies the element to which the tagged value is applied.
	 */
	private Element element;

	/**
	 * Indicates a <code>Stereotype</code> attribute to which the tagged
	 * value is set.
	 */
	private StereotypeLookup.Target stereotypeProperty;

	/**
	 * Specifies a new tagged value.
	 */
	private Object value;

	@Override
	public void execute() {
		try {
			ProjectContext projectContext = AppRegistry.current.getProjectContext();
			if (projectContext == null) {
				return;
			}
			ElementFilter event = projectContext.transaction;
			if (this.element == null || this.stereotypeProperty == null) {
				// do nothing
				return;
			}
			PropertyView propertyView = AppContext.diagramView.getPropertyView();
			if (propertyView != null && !propertyView.isReadOnly()) {
				return;
			}

			Stereotype stereotype = this.stereotypeProperty.getStereotype();
			Property property = this.stereotypeProperty.getProperty();

			EObject stereotypeApplication = element.getStereotypeApplication(stereotype);
			IItemPropertyDescriptor descriptor = findPropertyDescriptor(stereotypeApplication, property);
			if (descriptor == null) {
				// abort
				return;
			}
			// Comparing the value read here with the converted one skips the transaction entirely,
			// so entering the current value again opens no transaction.
			Object oldValue = PropertyValues.read(descriptor, stereotypeApplication);
			Object newValue = convertValue(stereotypeApplication, descriptor, oldValue, this.value);
			if (Objects.equals(oldValue, newValue)) {
				// nothing to do
				return;
			}
			try {
				// start a transaction
				event.beginTransaction();
				// A multi-valued attribute is edited in place: its list is cleared and then gets
				// at most the one new value. Earlier entries are dropped, and a null value leaves
				// the list empty.
				if (oldValue instanceof List) {
					List list = (List) oldValue;
					list.clear();
					if (newValue != null) {
						list.add(newValue);
					}
				} else {
					descriptor.setPropertyValue(stereotypeApplication, newValue);
				}
				event.commit();
			} catch (ClassCastException e) {
				event.abortTransaction();
				ErrorLogger.showMessage("app", "tell_tagged_value_format_error.message");
			} catch (ModelException e) {
				ErrorLogger.logException(e);
				event.abortTransaction();
			} catch (Exception e) {
				// aborts the transaction
				event.abortTransaction();
				// Any other exception is rethrown after the abort, so the outer catch logs it.
				throw e;
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	private IItemPropertyDescriptor findPropertyDescriptor(EObject object, Property property) {
		IItemPropertySource source = (IItemPropertySource) AdapterFactories.adapt(object, IItemPropertySource.class);
		if (source == null) {
			return null;
		}
		// The attribute's name is converted with getValidJavaIdentifier before the EClass lookup,
		// so the feature must be named in that form. No match yields null, and execute then stops.
		String name = UML2Util.getValidJavaIdentifier(property.getName());
		EStructuralFeature eStructuralFeature = object.eClass().getEStructuralFeature(name);
		if (eStructuralFeature == null) {
			return null;
		}
		return source.getPropertyDescriptor(object, eStructuralFeature);
	}

	/**
	 * Only String input is converted; any other value, including null, is returned unchanged.
	 */
	private Object convertValue(EObject object, IItemPropertyDescriptor descriptor, Object oldValue, Object newValue) {
		if (newValue instanceof String) {
			String newStringValue = String.valueOf(newValue);
			// The <<Unspecified>> entry stands for no value and becomes null.
			if (newStringValue.equals("<<Unspecified>>")) {
				// Element referenced by unspecified name is not stored.
				return null;
			} else if (oldValue instanceof Character) {
				// For a Character attribute only the first character is kept: "abc" gives 'a', and
				// "" gives the NUL character '\000' instead of null.
				if (newStringValue.isEmpty()) {
					return Character.valueOf('\000');
				} else {
					return Character.valueOf(newStringValue.charAt(0));
				}
			} else {
				if (newStringValue.isEmpty()) {
					return null;
				}
				// Other non-empty text is parsed by the descriptor's value handler when it offers
				// one; otherwise the string itself is returned.
				if (descriptor instanceof IItemPropertyDescriptor.ValueHandlerProvider) {
					IItemPropertyDescriptor.ValueHandler valueHandler = ((IItemPropertyDescriptor.ValueHandlerProvider) descriptor).getValueHandler(object);
					if (valueHandler != null) {
						return valueHandler.toValue(newStringValue);
					}
				}
			}
		}
		// fall back
		return newValue;
	}

	/**
	 * Sets an element to which the tagged value is applied.
	 */
	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * Sets the stereotype attribute to which the tagged value is set.
	 */
	public void setStereotypeProperty(StereotypeLookup.Target stereotypeProperty) {
		this.stereotypeProperty = stereotypeProperty;
	}

	/**
	 * Sets a new tagged value.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
}
