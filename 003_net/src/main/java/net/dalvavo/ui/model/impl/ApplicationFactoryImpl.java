/*
 * Creates the objects of the application UI model and converts its three data types to and from
 * strings, as an EMF factory. getInstance first asks the global package registry for the factory
 * registered under the package's namespace URI, and falls back to a new instance. create,
 * createFromString and convertToString each switch on the classifier ID that ApplicationPackage
 * defines and hand off to one method per type. Each create method returns a new Impl object and
 * sets no properties on it.
 */
package net.dalvavo.ui.model.impl;

import app.ui.ResourceBundles;

import java.util.Objects;
import java.util.ResourceBundle;

import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.model.AApplication;
import net.dalvavo.ui.model.ACategory;
import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AEditor;
import net.dalvavo.ui.model.AHandledItem;
import net.dalvavo.ui.model.AHandler;
import net.dalvavo.ui.model.AKeyBinding;
import net.dalvavo.ui.model.AMenuItem;
import net.dalvavo.ui.model.AView;
import net.dalvavo.ui.model.ApplicationFactory;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class ApplicationFactoryImpl extends EFactoryImpl implements
		ApplicationFactory {
	/**
	 * Creates the default factory implementation.
	 */
	public static ApplicationFactory getInstance() {
		// The registry returns an EFactory, so the cast can throw ClassCastException; that
		// exception is caught and logged below along with any other.
		try {
			ApplicationFactory theApplicationFactory = (ApplicationFactory) EPackage.Registry.INSTANCE
					.getEFactory("http://dalvavo.net/foundation/1.0.0/Application");
			// A null result means no factory is registered under that URI.
			if (theApplicationFactory != null) {
				return theApplicationFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		// The instance made here is not registered, so each call that reaches this line returns a
		// separate factory.
		return new ApplicationFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public ApplicationFactoryImpl() {
		super();
	}

	/**
	 * Only the classifier ID is checked, so the EClass is matched by its ID within
	 * ApplicationPackage; an ID that has no case throws IllegalArgumentException.
	 */
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
		case ApplicationPackage.A_CONTEXT:
			return createContext();
		case ApplicationPackage.A_APPLICATION:
			return createApplication();
		case ApplicationPackage.A_VIEW:
			return createView();
		case ApplicationPackage.A_EDITOR:
			return createEditor();
		case ApplicationPackage.A_CATEGORY:
			return createCategory();
		case ApplicationPackage.A_COMMAND:
			return createCommand();
		case ApplicationPackage.A_HANDLED_ITEM:
			return createHandledItem();
		case ApplicationPackage.A_HANDLER:
			return createHandler();
		case ApplicationPackage.A_MENU_ITEM:
			return createMenuItem();
		case ApplicationPackage.A_KEY_BINDING:
			return createKeyBinding();	
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName()
					+ "' is not a valid classifier");
		}
	}

	/**
	 * For all three data types, a null string yields null. An unknown data type throws instead of
	 * falling back to the superclass.
	 */
	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
		case ApplicationPackage.ITEM_KIND:
			return createMenuItemTypeFromString(eDataType, initialValue);
		case ApplicationPackage.URI:
			return createURIFromString(eDataType, initialValue);
		case ApplicationPackage.RESOURCE_BUNDLE:
			return createResourceBundleFromString(eDataType, initialValue);
		default:
			throw new IllegalArgumentException("The datatype '"
					+ eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * This mirrors createFromString case by case, so a value written here can be read back through
	 * the same data type.
	 */
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
		case ApplicationPackage.ITEM_KIND:
			return convertMenuItemTypeToString(eDataType, instanceValue);
		case ApplicationPackage.URI:
			return convertURIToString(eDataType, instanceValue);
		case ApplicationPackage.RESOURCE_BUNDLE:
			return convertResourceBundleToString(eDataType, instanceValue);
		default:
			throw new IllegalArgumentException("The datatype '"
					+ eDataType.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public AContext createContext() {
		ContextImpl context = new ContextImpl();
		return context;
	}

	@Override
	public AApplication createApplication() {
		ApplicationImpl application = new ApplicationImpl();
		return application;
	}

	@Override
	public AView createView() {
		ViewImpl view = new ViewImpl();
		return view;
	}

	@Override
	public AEditor createEditor() {
		EditorImpl editor = new EditorImpl();
		return editor;
	}

	@Override
	public ACategory createCategory() {
		CategoryImpl category = new CategoryImpl();
		return category;
	}

	@Override
	public ACommand createCommand() {
		CommandImpl command = new CommandImpl();
		return command;
	}

	@Override
	public AHandledItem createHandledItem() {
		HandledItemImpl handledItem = new HandledItemImpl();
		return handledItem;
	}
	
	@Override
	public AHandler createHandler() {
		HandlerImpl handler = new HandlerImpl();
		return handler;
	}

	@Override
	public AMenuItem createMenuItem() {
		MenuItemImpl menuItem = new MenuItemImpl();
		return menuItem;
	}

	@Override
	public AKeyBinding createKeyBinding() {
		KeyBindingImpl keyBinding = new KeyBindingImpl();
		return keyBinding;
	}

	public MenuItem.MenuItemType createMenuItemTypeFromString(EDataType eDataType,
			String initialValue) {
		// Enum.valueOf is case-sensitive and throws IllegalArgumentException unless the string
		// exactly matches a constant's name.
		return initialValue == null ? null : Enum.valueOf(MenuItem.MenuItemType.class, initialValue);
	}

	public String convertMenuItemTypeToString(EDataType eDataType,
			Object instanceValue) {
		// Objects.toString with a null default returns null for null. For an enum it otherwise
		// returns toString(), which is name() unless overridden, so valueOf above can read the
		// result back.
		return Objects.toString(instanceValue, null);
	}

	public URI createURIFromString(EDataType eDataType, String initialValue) {
		// URI.createURI parses the whole string; a null input is handled here, before the call.
		return initialValue == null ? null : URI.createURI(initialValue);
	}

	public String convertURIToString(EDataType eDataType, Object instanceValue) {
		return Objects.toString(instanceValue, null);
	}

	public ResourceBundle createResourceBundleFromString(EDataType eDataType,
			String initialValue) {
		// The string is passed as-is to ResourceBundles.loadBundle as the bundle's name.
		return initialValue == null ? null : ResourceBundles.loadBundle(initialValue);

	}

	public String convertResourceBundleToString(EDataType eDataType,
			Object instanceValue) {
		// Only the base name is written. It is null for anything that is not a ResourceBundle, and
		// it can also be null when the bundle has no base name.
		return (instanceValue instanceof ResourceBundle) ? ((ResourceBundle) instanceValue)
				.getBaseBundleName()
				: null;
	}

	@Override
	public ApplicationPackage getApplicationPackage() {
		// The cast holds only if the package set on this factory is the ApplicationPackage.
		return (ApplicationPackage) getEPackage();
	}

	@Deprecated
	public static ApplicationPackage getDefaultApplicationPackage() {
		// Reads the package singleton directly and does not go through a factory instance.
		return ApplicationPackage.eINSTANCE;
	}

} //ApplicationFactoryImpl
