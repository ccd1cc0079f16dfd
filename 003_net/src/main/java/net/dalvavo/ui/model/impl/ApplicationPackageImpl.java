/*
 * Builds and registers the runtime Ecore metamodel for the application UI model: ten metaclasses,
 * from contexts and categories to handlers, menu items and key bindings, plus three data types
 * backed by existing Java types. getInstance drives setup in a fixed order: it reuses or
 * constructs the package, calls createClasses to make the bare metaclasses and features, then
 * initClasses to name, type and link them. It then registers a validator, freezes the package and
 * publishes it in the global package registry. Each feature and operation accessor finds its
 * target by position in the owning class's own list, so the creation order in createClasses and
 * those indices must stay in step.
 */
package net.dalvavo.ui.model.impl;

import app.ui.ModelValidator;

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
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EGenericType;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EValidator;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class ApplicationPackageImpl extends EPackageImpl implements ApplicationPackage {
	/**
	 * Metaclass holders start null and are filled only by createClasses, so the class accessors
	 * return null until that step has run.
	 */
	private EClass contextClass = null;

	private EClass applicationClass = null;

	private EClass viewClass = null;

	private EClass editorClass = null;

	private EClass categoryClass = null;

	private EClass commandClass = null;

	private EClass handledItemClass = null;

	private EClass handlerClass = null;

	private EClass menuItemClass = null;

	private EClass keyBindingClass = null;

	/**
	 * Data type holders are created at the end of createClasses and bound to their Java classes in
	 * initClasses.
	 */
	private EDataType itemKindDataType = null;

	private EDataType uriDataType = null;

	private EDataType resourceBundleDataType = null;

	/**
	 * Creates an instance of the model <b>Package</b>.
	 * The package is obtained through {@link #getInstance()}, which also
	 * initializes and registers it.
	 */
	private ApplicationPackageImpl() {
		// The superclass records the namespace URI and the factory; the constructor is private so
		// instances come only from getInstance, which keeps a single package per namespace URI in
		// the registry.
		super("http://dalvavo.net/foundation/1.0.0/Application", ApplicationFactory.eINSTANCE);
	}

	/**
	 * Static, so once set it short-circuits every later getInstance call in the class loader,
	 * including calls re-entered while the first one is still building the package.
	 */
	private static boolean initialized = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model.
	 * @return the package
	 */
	public static ApplicationPackage getInstance() {
		if (initialized) {
			// After the first call the package is read back from the global registry instead of
			// being rebuilt, so all callers share the registered instance.
			return (ApplicationPackage)EPackage.Registry.INSTANCE.getEPackage("http://dalvavo.net/foundation/1.0.0/Application");
		}
		// Obtain or create model package
		Object registeredModelPackage = EPackage.Registry.INSTANCE.get("http://dalvavo.net/foundation/1.0.0/Application");
		// Registry.get can return a lazy descriptor or another object rather than this class; only
		// a real ApplicationPackageImpl already in the registry is reused, otherwise a fresh one
		// is built.
		ApplicationPackageImpl theModelPackage = registeredModelPackage instanceof ApplicationPackageImpl ? (ApplicationPackageImpl)registeredModelPackage : new ApplicationPackageImpl();

		// Mark package as initialized now, in case this method is re-entered while initializing
		initialized = true;

		// Create package meta-data objects
		theModelPackage.createClasses();

		// Initialize created meta-data
		theModelPackage.initClasses();

		// The validator is registered through a descriptor, so ModelValidator.INSTANCE is only
		// fetched when the validator registry first asks for this package's validator.
		EValidator.Registry.INSTANCE.put(theModelPackage, new EValidator.Descriptor() {

			public EValidator getEValidator() {
				return ModelValidator.INSTANCE;
			}
		});

		// Mark meta-data to indicate it can't be changed
		theModelPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://dalvavo.net/foundation/1.0.0/Application", theModelPackage);
		// The registry entry is written only after freezing, so a package fetched through the
		// registry is already fully initialized.
		return theModelPackage;
	}

	/**
	 * Class accessors return the stored metaclass; feature accessors below index into
	 * getEStructuralFeatures, which holds only the features declared on that class itself, not
	 * inherited ones.
	 */
	@Override
	public EClass getAContext() {
		return contextClass;
	}

	@Override
	public EAttribute getAContextName() {
		// Index 0 matches the first attribute created for the context class in createClasses; the
		// context class's twelve features sit at indices 0 to 11 in creation order.
		return (EAttribute)contextClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getAContextQualifiedName() {
		return (EAttribute)contextClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EReference getAContextParent() {
		return (EReference)contextClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getAContextChildren() {
		return (EReference)contextClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EReference getAContextHandlers() {
		return (EReference)contextClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EReference getAContextAllHandlers() {
		// Indices 5, 7, 8 and 10 on the context class are the derived, read-only features set up
		// in initClasses; their values are computed by the model objects rather than stored.
		return (EReference)contextClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EReference getAContextPopupMenus() {
		return (EReference)contextClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EReference getAContextAllPopupMenus() {
		return (EReference)contextClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EReference getAContextRootPopupMenus() {
		return (EReference)contextClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EReference getAContextKeyBindings() {
		return (EReference)contextClass.getEStructuralFeatures().get(9);
	}

	@Override
	public EReference getAContextAllKeyBindings() {
		return (EReference)contextClass.getEStructuralFeatures().get(10);
	}

	@Override
	public EAttribute getAContextResourceBundle() {
		return (EAttribute)contextClass.getEStructuralFeatures().get(11);
	}

	@Override
	public EOperation getContextOperation() {
		// Operations have their own list, separate from features, so indexing restarts at 0:
		// getContext, resolveContext and resolveHandler are 0, 1 and 2 in creation order.
		return contextClass.getEOperations().get(0);
	}

	@Override
	public EOperation resolveContextOperation() {
		return contextClass.getEOperations().get(1);
	}

	@Override
	public EOperation resolveHandlerOperation() {
		return contextClass.getEOperations().get(2);
	}

	@Override
	public EClass getAApplication() {
		return applicationClass;
	}

	@Override
	public EReference getAApplicationCategory() {
		// Although the application class has AContext as a supertype, its own feature list holds
		// only the two features it declares, so category is at index 0 here.
		return (EReference)applicationClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getAApplicationCommands() {
		return (EReference)applicationClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EOperation getCommandOperation() {
		return applicationClass.getEOperations().get(0);
	}

	@Override
	public EClass getAView() {
		return viewClass;
	}

	@Override
	public EAttribute getAViewClass() {
		// View and editor each declare a single attribute, at index 0 of their own list; the
		// context features they inherit are reached through the context accessors.
		return (EAttribute)viewClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getAEditor() {
		return editorClass;
	}

	@Override
	public EAttribute getAEditorClass() {
		return (EAttribute)editorClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EOperation createInstanceContextOperation() {
		// Editor's only operation, at index 0 of the editor class's own operation list.
		return editorClass.getEOperations().get(0);
	}

	@Override
	public EClass getACategory() {
		return categoryClass;
	}

	@Override
	public EAttribute getACategoryName() {
		return (EAttribute)categoryClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getACategoryQualifiedName() {
		return (EAttribute)categoryClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EReference getACategorySupercategory() {
		// Supercategory at 2 and subcategories at 3 are declared as opposites in initClasses, so
		// the two accessors must keep returning that matching pair.
		return (EReference)categoryClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getACategorySubcategories() {
		return (EReference)categoryClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EOperation getCategoryOperation() {
		return categoryClass.getEOperations().get(0);
	}

	@Override
	public EOperation resolveCategoryOperation() {
		return categoryClass.getEOperations().get(1);
	}

	@Override
	public EClass getACommand() {
		return commandClass;
	}

	@Override
	public EAttribute getACommandId() {
		return (EAttribute)commandClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getACommandCategory() {
		return (EReference)commandClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getAHandledItem() {
		return handledItemClass;
	}

	@Override
	public EReference getAHandledItemCommand() {
		// Handled item declares command at 0 and parameters at 1; menu items and key bindings
		// inherit both without them appearing in their own lists.
		return (EReference)handledItemClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getAHandledItemParameters() {
		return (EAttribute)handledItemClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getAHandler() {
		return handlerClass;
	}

	@Override
	public EAttribute getAHandlerTargets() {
		// Handler features follow creation order: targets 0, facets 1, handler class 2, commands
		// 3.
		return (EAttribute)handlerClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getAHandlerFacets() {
		return (EAttribute)handlerClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getAHandlerClass() {
		return (EAttribute)handlerClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getAHandlerCommands() {
		return (EReference)handlerClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EClass getAMenuItem() {
		return menuItemClass;
	}

	@Override
	public EAttribute getAMenuItemPath() {
		// Menu item attributes are created from a plain run of nine calls, so each accessor's list
		// position, 0 to 8, is what ties it to a feature; initClasses then gives the feature at
		// each position its name and type through these accessors.
		return (EAttribute)menuItemClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getAMenuItemLabel() {
		return (EAttribute)menuItemClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getAMenuItemIconURI() {
		// Icon URI is at position 3 and translated label at position 2, so in initClasses the
		// third created attribute is named translatedLabel and the fourth iconURI, whatever order
		// the accessors appear in here.
		return (EAttribute)menuItemClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getAMenuItemTooltip() {
		return (EAttribute)menuItemClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EAttribute getAMenuItemType() {
		return (EAttribute)menuItemClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EAttribute getAMenuItemOrder() {
		return (EAttribute)menuItemClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EAttribute getAMenuItemTranslatedLabel() {
		// Position 2 receives the derived translatedLabel definition in initClasses; swapping this
		// index with another accessor's would swap the names and types assigned to those features.
		return (EAttribute)menuItemClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getAMenuItemTranslatedTooltip() {
		return (EAttribute)menuItemClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getAMenuItemResourceBundle() {
		// Position 8, the last of the nine menu item attributes, becomes the resource bundle
		// attribute.
		return (EAttribute)menuItemClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EOperation getSupermenuOperation() {
		// Supermenu and submenus are operations 0 and 1 on the menu item class, each taking a
		// context parameter.
		return menuItemClass.getEOperations().get(0);
	}

	@Override
	public EOperation getSubmenusOperation() {
		return menuItemClass.getEOperations().get(1);
	}

	@Override
	public EClass getAKeyBinding() {
		return keyBindingClass;
	}

	@Override
	public EAttribute getAKeyBindingId() {
		return (EAttribute)keyBindingClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getAKeyBindingKeySequence() {
		// Key binding features in creation order: id at 0, key sequence at 1.
		return (EAttribute)keyBindingClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EDataType getItemKind() {
		// Backed by MenuItem.MenuItemType in initClasses; used as the type of the menu item type
		// attribute.
		return itemKindDataType;
	}

	@Override
	public EDataType getUri() {
		return uriDataType;
	}

	@Override
	public EDataType getResourceBundle() {
		return resourceBundleDataType;
	}

	@Override
	public ApplicationFactory getApplicationFactory() {
		// The factory handed to the constructor is returned through the superclass, cast back to
		// the model's factory interface.
		return (ApplicationFactory)getEFactoryInstance();
	}

	/**
	 * Per-instance guard, separate from the static initialized flag, so createClasses adds
	 * features only once even if called directly as well as from getInstance.
	 */
	private boolean classesCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createClasses() {
		// Prevent multiple invocations
		if (classesCreated) {
			return;
		}
		// Set before any creation so a repeated call returns early rather than appending a second
		// set of features, which would shift every index the accessors rely on.
		classesCreated = true;

		// Create classes and their features
		contextClass = createEClass(A_CONTEXT);
		// The order of these calls fixes each feature's position in the class's list; inserting or
		// reordering a call here must be mirrored in the accessor indices above.
		createEAttribute(contextClass, A_CONTEXT__NAME);
		createEAttribute(contextClass, A_CONTEXT__QUALIFIED_NAME);
		createEReference(contextClass, A_CONTEXT__PARENT);
		createEReference(contextClass, A_CONTEXT__CHILDREN);
		createEReference(contextClass, A_CONTEXT__HANDLERS);
		createEReference(contextClass, A_CONTEXT__ALL_HANDLERS);
		createEReference(contextClass, A_CONTEXT__POPUP_MENUS);
		createEReference(contextClass, A_CONTEXT__ALL_POPUP_MENUS);
		createEReference(contextClass, A_CONTEXT__ROOT_POPUP_MENUS);
		createEReference(contextClass, A_CONTEXT__KEY_BINDINGS);
		createEReference(contextClass, A_CONTEXT__ALL_KEY_BINDINGS);
		createEAttribute(contextClass, A_CONTEXT__RESOURCE_BUNDLE);
		createEOperation(contextClass, A_CONTEXT___GET_CONTEXT);
		createEOperation(contextClass, A_CONTEXT___RESOLVE_CONTEXT);
		createEOperation(contextClass, A_CONTEXT___RESOLVE_HANDLER);

		// Each class is created and then immediately given its own features and operations, so
		// feature lists never interleave between classes.
		applicationClass = createEClass(A_APPLICATION);
		createEReference(applicationClass, A_APPLICATION__CATEGORY);
		createEReference(applicationClass, A_APPLICATION__COMMANDS);
		createEOperation(applicationClass, A_APPLICATION___GET_COMMAND);

		viewClass = createEClass(A_VIEW);
		createEAttribute(viewClass, A_VIEW__CLASS);

		editorClass = createEClass(A_EDITOR);
		createEAttribute(editorClass, A_EDITOR__CLASS);
		createEOperation(editorClass, A_EDITOR___CREATE_INSTANCE_CONTEXT);

		categoryClass = createEClass(A_CATEGORY);
		createEAttribute(categoryClass, A_CATEGORY__NAME);
		createEAttribute(categoryClass, A_CATEGORY__QUALIFIED_NAME);
		createEReference(categoryClass, A_CATEGORY__SUPERCATEGORY);
		createEReference(categoryClass, A_CATEGORY__SUBCATEGORIES);
		createEOperation(categoryClass, A_CATEGORY___GET_CATEGORY);
		createEOperation(categoryClass, A_CATEGORY___RESOLVE_CATEGORY);

		commandClass = createEClass(A_COMMAND);
		createEAttribute(commandClass, A_COMMAND__ID);
		createEReference(commandClass, A_COMMAND__CATEGORY);

		handledItemClass = createEClass(A_HANDLED_ITEM);
		createEReference(handledItemClass, A_HANDLED_ITEM__COMMAND);
		createEAttribute(handledItemClass, A_HANDLED_ITEM__PARAMETERS);

		handlerClass = createEClass(A_HANDLER);
		createEAttribute(handlerClass, A_HANDLER__TARGETS);
		createEAttribute(handlerClass, A_HANDLER__FACETS);
		createEAttribute(handlerClass, A_HANDLER__CLASS);
		createEReference(handlerClass, A_HANDLER__COMMANDS);

		menuItemClass = createEClass(A_MENU_ITEM);
		// These numeric IDs are passed as they stand; the accessors do not use them, only the
		// order in which the nine attributes are appended.
		createEAttribute(menuItemClass, 3);
		createEAttribute(menuItemClass, 4);
		createEAttribute(menuItemClass, 5);
		createEAttribute(menuItemClass, 6);
		createEAttribute(menuItemClass, 7);
		createEAttribute(menuItemClass, 8);
		createEAttribute(menuItemClass, 9);
		createEAttribute(menuItemClass, 10);
		createEAttribute(menuItemClass, 11);
		// Operations are appended to a separate list, so they start at index 0 regardless of how
		// many attributes precede them.
		createEOperation(menuItemClass, A_MENU_ITEM___GET_SUPERMENU);
		createEOperation(menuItemClass, A_MENU_ITEM___GET_SUBMENUS);

		keyBindingClass = createEClass(A_KEY_BINDING);
		createEAttribute(keyBindingClass, A_KEY_BINDING__ID);
		createEAttribute(keyBindingClass, A_KEY_BINDING__KEY_SEQUENCE);

		// Create data types
		itemKindDataType = createEDataType(ITEM_KIND);
		// Data types are created after all classes so initClasses can type attributes with them.
		uriDataType = createEDataType(URI);
		resourceBundleDataType = createEDataType(RESOURCE_BUNDLE);
	}

	/**
	 * Guards initClasses the same way classesCreated guards createClasses.
	 */
	private boolean classesInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initClasses() {
		// Prevent multiple invocations
		if (classesInitialized) {
			return;
		}
		// Marked first so that a repeated call adds no duplicate supertypes, parameters or
		// annotations.
		classesInitialized = true;

		// Initialize package
		setName("model");
		// Package name, prefix and namespace URI identify the model when instances are serialized;
		// the URI matches the registry key used in getInstance.
		setNsPrefix("application");
		setNsURI("http://dalvavo.net/foundation/1.0.0/Application");

		// Add supertypes to classes
		contextClass.getESuperTypes().add(ecorePackage.getEModelElement());
		// Application, view and editor become kinds of context, inheriting its name, hierarchy,
		// handlers, menus and key bindings; menu item and key binding likewise extend handled item
		// below.
		applicationClass.getESuperTypes().add(getAContext());
		viewClass.getESuperTypes().add(getAContext());
		editorClass.getESuperTypes().add(getAContext());
		categoryClass.getESuperTypes().add(ecorePackage.getEModelElement());
		commandClass.getESuperTypes().add(ecorePackage.getEModelElement());
		handledItemClass.getESuperTypes().add(ecorePackage.getEModelElement());
		handlerClass.getESuperTypes().add(ecorePackage.getEModelElement());
		// This needs getAHandledItem to already be non-null, which is why createClasses must run
		// before initClasses.
		menuItemClass.getESuperTypes().add(getAHandledItem());
		keyBindingClass.getESuperTypes().add(getAHandledItem());

		// Initialize classes and features; add operations and parameters
		initEClass(contextClass, AContext.class, "AContext", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Arguments after the type are name, default literal, lower bound and upper bound; here
		// 0..1 makes the name optional and single valued.
		initEAttribute(getAContextName(), ecorePackage.getEString(), "name", null, 0, 1, AContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Transient, volatile, unchangeable and derived: qualifiedName is computed on read, not
		// stored, not serialized and has no setter, yet its lower bound of 1 means it is expected
		// to have a value.
		initEAttribute(getAContextQualifiedName(), ecorePackage.getEString(), "qualifiedName", null, 1, 1, AContext.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		// Parent and children are opposites: setting a context's parent adds it to that parent's
		// children list and the reverse, keeping both sides consistent.
		initEReference(getAContextParent(), getAContext(), getAContextChildren(), "parent", null, 0, 1, AContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Upper bound -1 means unbounded; composite means children are contained by their parent,
		// so moving a child to another parent removes it from the first.
		initEReference(getAContextChildren(), getAContext(), getAContextParent(), "children", null, 0, -1, AContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Handlers have no opposite and are contained by the context, so removing a context also
		// drops its handlers from the model.
		initEReference(getAContextHandlers(), getAHandler(), null, "handlers", null, 0, -1, AContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The all-variants are derived views over the context hierarchy's content, so they are
		// read-only and excluded from serialization.
		initEReference(getAContextAllHandlers(), getAHandler(), null, "allHandlers", null, 0, -1, AContext.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getAContextPopupMenus(), getAMenuItem(), null, "popupMenus", null, 0, -1, AContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getAContextAllPopupMenus(), getAMenuItem(), null, "allPopupMenus", null, 0, -1, AContext.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getAContextRootPopupMenus(), getAMenuItem(), null, "rootPopupMenus", null, 0, -1, AContext.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getAContextKeyBindings(), getAKeyBinding(), null, "keyBindings", null, 0, -1, AContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getAContextAllKeyBindings(), getAKeyBinding(), null, "allKeyBindings", null, 0, -1, AContext.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEAttribute(getAContextResourceBundle(), getResourceBundle(), "resourceBundle", null, 0, 1, AContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Operation signatures: getContext returns an optional context (0..1) and takes one
		// required name string.
		EOperation op = initEOperation(getContextOperation(), getAContext(), "getContext", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, ecorePackage.getEString(), "name", 1, 1, IS_UNIQUE, IS_ORDERED);

		// resolveContext takes a qualified name and a create flag, both required, and may return
		// no context.
		op = initEOperation(resolveContextOperation(), getAContext(), "resolveContext", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, ecorePackage.getEString(), "qualifiedName", 1, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, ecorePackage.getEBoolean(), "create", 1, 1, IS_UNIQUE, IS_ORDERED);

		op = initEOperation(resolveHandlerOperation(), getAHandler(), "resolveHandler", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, getACommand(), "command", 1, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(applicationClass, AApplication.class, "AApplication", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Lower bound 1 requires each application to contain exactly one root category.
		initEReference(getAApplicationCategory(), getACategory(), null, "category", null, 1, 1, AApplication.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getAApplicationCommands(), getACommand(), null, "commands", null, 0, -1, AApplication.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		op = initEOperation(getCommandOperation(), getACommand(), "getCommand", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, ecorePackage.getEString(), "id", 1, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(viewClass, AView.class, "AView", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The attribute type is Class with a wildcard argument, i.e. Class<?>, built from
		// EJavaClass plus an unbound generic type; editor and handler class attributes repeat this
		// pattern.
		EGenericType g1 = createEGenericType(ecorePackage.getEJavaClass());
		EGenericType g2 = createEGenericType();
		g1.getETypeArguments().add(g2);
		initEAttribute(getAViewClass(), g1, "viewClass", null, 1, 1, AView.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(editorClass, AEditor.class, "AEditor", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		EGenericType g3 = createEGenericType(ecorePackage.getEJavaClass());
		EGenericType g4 = createEGenericType();
		g3.getETypeArguments().add(g4);
		initEAttribute(getAEditorClass(), g3, "editorClass", null, 1, 1, AEditor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// createInstanceContext takes no parameters and returns an optional context, so only the
		// operation itself is initialized.
		initEOperation(createInstanceContextOperation(), getAContext(), "createInstanceContext", 0, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(categoryClass, ACategory.class, "ACategory", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getACategoryName(), ecorePackage.getEString(), "name", null, 0, 1, ACategory.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getACategoryQualifiedName(), ecorePackage.getEString(), "qualifiedName", null, 1, 1, ACategory.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		// Categories form a tree through this opposite pair, mirroring the parent and children
		// pair on contexts.
		initEReference(getACategorySupercategory(), getACategory(), getACategorySubcategories(), "supercategory", null, 0, 1, ACategory.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getACategorySubcategories(), getACategory(), getACategorySupercategory(), "subcategories", null, 0, -1, ACategory.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		op = initEOperation(getCategoryOperation(), getACategory(), "getCategory", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, ecorePackage.getEString(), "name", 1, 1, IS_UNIQUE, IS_ORDERED);

		op = initEOperation(resolveCategoryOperation(), getACategory(), "resolveCategory", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, ecorePackage.getEString(), "qualifiedName", 1, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, ecorePackage.getEBoolean(), "create", 1, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(commandClass, ACommand.class, "ACommand", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getACommandId(), ecorePackage.getEString(), "id", null, 1, 1, ACommand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A command must refer to exactly one category, but does not contain it, so the category
		// stays owned by the application.
		initEReference(getACommandCategory(), getACategory(), null, "category", null, 1, 1, ACommand.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(handledItemClass, AHandledItem.class, "AHandledItem", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Every handled item must point to one command; parameters is an ordered, unique list of
		// strings with no required entries.
		initEReference(getAHandledItemCommand(), getACommand(), null, "command", null, 1, 1, AHandledItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAHandledItemParameters(), ecorePackage.getEString(), "parameters", null, 0, -1, AHandledItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(handlerClass, AHandler.class, "AHandler", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		EGenericType g5 = createEGenericType(ecorePackage.getEJavaClass());
		EGenericType g6 = createEGenericType();
		g5.getETypeArguments().add(g6);
		// Targets is a list of Class<?> values, any number including none.
		initEAttribute(getAHandlerTargets(), g5, "targets", null, 0, -1, AHandler.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAHandlerFacets(), ecorePackage.getEString(), "facets", null, 0, -1, AHandler.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		EGenericType g7 = createEGenericType(ecorePackage.getEJavaClass());
		EGenericType g8 = createEGenericType();
		g7.getETypeArguments().add(g8);
		initEAttribute(getAHandlerClass(), g7, "handlerClass", null, 1, 1, AHandler.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Lower bound 1: a handler must be bound to at least one command, which it references but
		// does not own.
		initEReference(getAHandlerCommands(), getACommand(), null, "commands", null, 1, -1, AHandler.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(menuItemClass, AMenuItem.class, "AMenuItem", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAMenuItemPath(), ecorePackage.getEString(), "path", null, 0, 1, AMenuItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAMenuItemLabel(), ecorePackage.getEString(), "label", null, 0, 1, AMenuItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Translated label and translated tooltip are derived and read-only like qualifiedName,
		// computed rather than stored.
		initEAttribute(getAMenuItemTranslatedLabel(), ecorePackage.getEString(), "translatedLabel", null, 0, 1, AMenuItem.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEAttribute(getAMenuItemIconURI(), getUri(), "iconURI", null, 0, 1, AMenuItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAMenuItemTooltip(), ecorePackage.getEString(), "tooltip", null, 0, 1, AMenuItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAMenuItemTranslatedTooltip(), ecorePackage.getEString(), "translatedTooltip", null, 0, 1, AMenuItem.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		// Type is required and defaults to the literal PUSH, which is converted through the
		// ItemKind data type when an item is created.
		initEAttribute(getAMenuItemType(), getItemKind(), "type", "PUSH", 1, 1, AMenuItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Order is a required int with no default literal, so it takes the Java int default of 0
		// until set.
		initEAttribute(getAMenuItemOrder(), ecorePackage.getEInt(), "order", null, 1, 1, AMenuItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAMenuItemResourceBundle(), getResourceBundle(), "resourceBundle", null, 0, 1, AMenuItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		op = initEOperation(getSupermenuOperation(), getAMenuItem(), "getSupermenu", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, getAContext(), "context", 1, 1, IS_UNIQUE, IS_ORDERED);

		// getSubmenus is the only operation here with an unbounded result, returning a list of
		// menu items for the given context.
		op = initEOperation(getSubmenusOperation(), getAMenuItem(), "getSubmenus", 0, -1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, getAContext(), "context", 1, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(keyBindingClass, AKeyBinding.class, "AKeyBinding", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAKeyBindingId(), ecorePackage.getEString(), "id", null, 0, 1, AKeyBinding.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The key sequence is required while the id is optional.
		initEAttribute(getAKeyBindingKeySequence(), ecorePackage.getEString(), "keySequence", null, 1, 1, AKeyBinding.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize data types
		initEDataType(itemKindDataType, MenuItem.MenuItemType.class, "ItemKind", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);
		// These data types wrap existing Java classes, so no instance class is generated;
		// serializable lets attribute values of these types be converted to and from strings by
		// the factory.
		initEDataType(uriDataType, URI.class, "URI", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);
		initEDataType(resourceBundleDataType, ResourceBundle.class, "ResourceBundle", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource("http://dalvavo.net/foundation/1.0.0/Application");

		// Constraint annotations come last, after every class they refer to has been created and
		// initialized.
		addConstraintAnnotations();
	}

	/**
	 * Attaches the names of the validation constraints to the classes.
	 */
	protected void addConstraintAnnotations() {
		// Annotations under the Ecore source with the constraints key declare named validation
		// constraints for a class; multiple names are separated by whitespace.
		String source = "http://www.eclipse.org/emf/2002/Ecore"; //$NON-NLS-1$
		// The trailing newline is whitespace and so only separates names; this class declares a
		// single constraint.
		addAnnotation(contextClass, source, new String[] {"constraints", "UniqueContextNames\n"}); //$NON-NLS-1$ //$NON-NLS-2$
		addAnnotation(categoryClass, source, new String[] {"constraints", "UniqueCategoryNames\n"}); //$NON-NLS-1$ //$NON-NLS-2$
		addAnnotation(commandClass, source, new String[] {"constraints", "UniqueCommandIds\n"}); //$NON-NLS-1$ //$NON-NLS-2$
		// Each annotated class gets its own set of constraint names, checked when the model is
		// validated.
		addAnnotation(handlerClass, source, new String[] {"constraints", "NoConflictingHandlers"});
		// Key bindings carry two constraints in one space-separated value.
		addAnnotation(keyBindingClass, source, new String[] {"constraints", "UniqueKeyBindingIds UniqueKeySequences"});
	}

} //ApplicationPackageImpl
