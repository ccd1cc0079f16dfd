/*
 * EMF package interface for the application model. It fixes the namespace URI and prefix and gives
 * an integer id to each of the ten classes and three data types. It also numbers each class's
 * structural features and operations. Accessor methods return the EClass, EAttribute, EReference,
 * EOperation and EDataType metadata objects, and the nested Literals interface keeps them as
 * constants. All of this metadata comes from eINSTANCE, so the first use of any Literals constant
 * also initializes the package.
 */
package net.dalvavo.ui.model;

import net.dalvavo.ui.model.impl.ApplicationPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface ApplicationPackage extends EPackage {
  /**
   * NS_URI is the string by which EMF package registries find a package, and NS_PREFIX is the
   * prefix paired with that namespace in XML serializations.
   */
  String PACKAGE_NAME = "model";
  String NS_URI = "http://dalvavo.net/foundation/1.0.0/Application";
  String NS_PREFIX = "application";
  /**
   * Obtained from ApplicationPackageImpl.getInstance() when this interface is first initialized,
   * and every Literals constant below is read from it.
   */
  ApplicationPackage eINSTANCE = ApplicationPackageImpl.getInstance();
  /**
   * Class ids follow the EMF convention of being each classifier's index in the package: 0 to 9
   * for the classes, then 10 to 12 for the data types at the end.
   */
  int A_CONTEXT = 0;
  /**
   * Feature ids number all structural features of a class, with inherited ones first. Index 0 is
   * eAnnotations, which AContext inherits from EModelElement.
   */
  int A_CONTEXT__EANNOTATIONS = 0;
  int A_CONTEXT__NAME = 1;
  int A_CONTEXT__QUALIFIED_NAME = 2;
  int A_CONTEXT__PARENT = 3;
  int A_CONTEXT__CHILDREN = 4;
  int A_CONTEXT__HANDLERS = 5;
  int A_CONTEXT__ALL_HANDLERS = 6;
  int A_CONTEXT__POPUP_MENUS = 7;
  int A_CONTEXT__ALL_POPUP_MENUS = 8;
  int A_CONTEXT__ROOT_POPUP_MENUS = 9;
  int A_CONTEXT__KEY_BINDINGS = 10;
  int A_CONTEXT__ALL_KEY_BINDINGS = 11;
  int A_CONTEXT__RESOURCE_BUNDLE = 12;
  /**
   * Equals the number of feature ids above: 13, for indices 0 to 12. Subclasses of AContext start
   * their own features at this value.
   */
  int A_CONTEXT_FEATURE_COUNT = 13;
  /**
   * Operation ids are numbered separately from feature ids. Id 0 is getEAnnotation inherited from
   * EModelElement, and OPERATION_COUNT (4) is one past the last id.
   */
  int A_CONTEXT___GET_EANNOTATION = 0;
  int A_CONTEXT___GET_CONTEXT = 1;
  int A_CONTEXT___RESOLVE_CONTEXT = 2;
  int A_CONTEXT___RESOLVE_HANDLER = 3;
  int A_CONTEXT_OPERATION_COUNT = 4;
  /**
   * AApplication repeats AContext's ids 0 to 12 unchanged and appends category at 13 and commands
   * at 14, for a count of 15. A new feature in AContext would therefore shift these two ids, and
   * the class ids of AView and AEditor in the same way.
   */
  int A_APPLICATION = 1;
  int A_APPLICATION__EANNOTATIONS = 0;
  int A_APPLICATION__NAME = 1;
  int A_APPLICATION__QUALIFIED_NAME = 2;
  int A_APPLICATION__PARENT = 3;
  int A_APPLICATION__CHILDREN = 4;
  int A_APPLICATION__HANDLERS = 5;
  int A_APPLICATION__ALL_HANDLERS = 6;
  int A_APPLICATION__POPUP_MENUS = 7;
  int A_APPLICATION__ALL_POPUP_MENUS = 8;
  int A_APPLICATION__ROOT_POPUP_MENUS = 9;
  int A_APPLICATION__KEY_BINDINGS = 10;
  int A_APPLICATION__ALL_KEY_BINDINGS = 11;
  int A_APPLICATION__RESOURCE_BUNDLE = 12;
  int A_APPLICATION__CATEGORY = 13;
  int A_APPLICATION__COMMANDS = 14;
  int A_APPLICATION_FEATURE_COUNT = 15;
  int A_APPLICATION___GET_EANNOTATION = 0;
  int A_APPLICATION___GET_CONTEXT = 1;
  int A_APPLICATION___RESOLVE_CONTEXT = 2;
  int A_APPLICATION___RESOLVE_HANDLER = 3;
  /**
   * The command operation follows the four inherited context operations, hence id 4 and a count of
   * 5.
   */
  int A_APPLICATION___GET_COMMAND = 4;
  int A_APPLICATION_OPERATION_COUNT = 5;
  /**
   * AView and AEditor each add one class attribute at 13 after the inherited context features, for
   * a count of 14. The two ids share a number but stand for different attributes, returned by
   * getAViewClass and getAEditorClass.
   */
  int A_VIEW = 2;
  int A_VIEW__EANNOTATIONS = 0;
  int A_VIEW__NAME = 1;
  int A_VIEW__QUALIFIED_NAME = 2;
  int A_VIEW__PARENT = 3;
  int A_VIEW__CHILDREN = 4;
  int A_VIEW__HANDLERS = 5;
  int A_VIEW__ALL_HANDLERS = 6;
  int A_VIEW__POPUP_MENUS = 7;
  int A_VIEW__ALL_POPUP_MENUS = 8;
  int A_VIEW__ROOT_POPUP_MENUS = 9;
  int A_VIEW__KEY_BINDINGS = 10;
  int A_VIEW__ALL_KEY_BINDINGS = 11;
  int A_VIEW__RESOURCE_BUNDLE = 12;
  int A_VIEW__CLASS = 13;
  int A_VIEW_FEATURE_COUNT = 14;
  int A_VIEW___GET_EANNOTATION = 0;
  int A_VIEW___GET_CONTEXT = 1;
  int A_VIEW___RESOLVE_CONTEXT = 2;
  int A_VIEW___RESOLVE_HANDLER = 3;
  int A_VIEW_OPERATION_COUNT = 4;
  int A_EDITOR = 3;
  int A_EDITOR__EANNOTATIONS = 0;
  int A_EDITOR__NAME = 1;
  int A_EDITOR__QUALIFIED_NAME = 2;
  int A_EDITOR__PARENT = 3;
  int A_EDITOR__CHILDREN = 4;
  int A_EDITOR__HANDLERS = 5;
  int A_EDITOR__ALL_HANDLERS = 6;
  int A_EDITOR__POPUP_MENUS = 7;
  int A_EDITOR__ALL_POPUP_MENUS = 8;
  int A_EDITOR__ROOT_POPUP_MENUS = 9;
  int A_EDITOR__KEY_BINDINGS = 10;
  int A_EDITOR__ALL_KEY_BINDINGS = 11;
  int A_EDITOR__RESOURCE_BUNDLE = 12;
  int A_EDITOR__CLASS = 13;
  int A_EDITOR_FEATURE_COUNT = 14;
  int A_EDITOR___GET_EANNOTATION = 0;
  int A_EDITOR___GET_CONTEXT = 1;
  int A_EDITOR___RESOLVE_CONTEXT = 2;
  int A_EDITOR___RESOLVE_HANDLER = 3;
  /**
   * The only operation here that AView lacks, placed after the four inherited context operations.
   */
  int A_EDITOR___CREATE_INSTANCE_CONTEXT = 4;
  int A_EDITOR_OPERATION_COUNT = 5;
  /**
   * ACategory does not extend AContext, so its numbering restarts. eAnnotations is 0, name 1,
   * qualified name 2, supercategory 3 and subcategories 4, and two category operations follow
   * getEAnnotation.
   */
  int A_CATEGORY = 4;
  int A_CATEGORY__EANNOTATIONS = 0;
  int A_CATEGORY__NAME = 1;
  int A_CATEGORY__QUALIFIED_NAME = 2;
  int A_CATEGORY__SUPERCATEGORY = 3;
  int A_CATEGORY__SUBCATEGORIES = 4;
  int A_CATEGORY_FEATURE_COUNT = 5;
  int A_CATEGORY___GET_EANNOTATION = 0;
  int A_CATEGORY___GET_CATEGORY = 1;
  int A_CATEGORY___RESOLVE_CATEGORY = 2;
  int A_CATEGORY_OPERATION_COUNT = 3;
  /**
   * ACommand has only its id and category after eAnnotations, and getEAnnotation is its only
   * operation.
   */
  int A_COMMAND = 5;
  int A_COMMAND__EANNOTATIONS = 0;
  int A_COMMAND__ID = 1;
  int A_COMMAND__CATEGORY = 2;
  int A_COMMAND_FEATURE_COUNT = 3;
  int A_COMMAND___GET_EANNOTATION = 0;
  int A_COMMAND_OPERATION_COUNT = 1;
  /**
   * Ids 0 to 2 here form the prefix that AMenuItem and AKeyBinding repeat before adding their own
   * features.
   */
  int A_HANDLED_ITEM = 6;
  int A_HANDLED_ITEM__EANNOTATIONS = 0;
  int A_HANDLED_ITEM__COMMAND = 1;
  int A_HANDLED_ITEM__PARAMETERS = 2;
  int A_HANDLED_ITEM_FEATURE_COUNT = 3;
  int A_HANDLED_ITEM___GET_EANNOTATION = 0;
  int A_HANDLED_ITEM_OPERATION_COUNT = 1;
  /**
   * Targets, facets and the handler class are attributes and commands is a reference, as the
   * accessor return types below also show.
   */
  int A_HANDLER = 7;
  int A_HANDLER__EANNOTATIONS = 0;
  int A_HANDLER__TARGETS = 1;
  int A_HANDLER__FACETS = 2;
  int A_HANDLER__CLASS = 3;
  int A_HANDLER__COMMANDS = 4;
  int A_HANDLER_FEATURE_COUNT = 5;
  int A_HANDLER___GET_EANNOTATION = 0;
  int A_HANDLER_OPERATION_COUNT = 1;
  /**
   * Worked example of the inherited layout. Command 1 and parameters 2 come from AHandledItem.
   * Then come path 3 through order 8, translated label 9, translated tooltip 10 and resource
   * bundle 11. Twelve features give a count of 12.
   */
  int A_MENU_ITEM = 8;
  int A_MENU_ITEM__EANNOTATIONS = 0;
  int A_MENU_ITEM__COMMAND = 1;
  int A_MENU_ITEM__PARAMETERS = 2;
  int A_MENU_ITEM__PATH = 3;
  int A_MENU_ITEM__LABEL = 4;
  int A_MENU_ITEM__ICON_URI = 5;
  int A_MENU_ITEM__TOOLTIP = 6;
  int A_MENU_ITEM__TYPE = 7;
  int A_MENU_ITEM__ORDER = 8;
  int A_MENU_ITEM__TRANSLATED_LABEL = 9;
  int A_MENU_ITEM__TRANSLATED_TOOLTIP = 10;
  int A_MENU_ITEM__RESOURCE_BUNDLE = 11;
  int A_MENU_ITEM_FEATURE_COUNT = 12;
  int A_MENU_ITEM___GET_EANNOTATION = 0;
  /**
   * Ids of the supermenu and submenus operations, whose metadata comes from getSupermenuOperation
   * and getSubmenusOperation.
   */
  int A_MENU_ITEM___GET_SUPERMENU = 1;
  int A_MENU_ITEM___GET_SUBMENUS = 2;
  int A_MENU_ITEM_OPERATION_COUNT = 3;
  /**
   * AKeyBinding continues after the handled-item prefix with id at 3 and key sequence at 4.
   */
  int A_KEY_BINDING = 9;
  int A_KEY_BINDING__EANNOTATIONS = 0;
  int A_KEY_BINDING__COMMAND = 1;
  int A_KEY_BINDING__PARAMETERS = 2;
  int A_KEY_BINDING__ID = 3;
  int A_KEY_BINDING__KEY_SEQUENCE = 4;
  int A_KEY_BINDING_FEATURE_COUNT = 5;
  int A_KEY_BINDING___GET_EANNOTATION = 0;
  int A_KEY_BINDING_OPERATION_COUNT = 1;
  /**
   * Data type ids continue the classifier numbering after the ten classes.
   */
  int ITEM_KIND = 10;
  int URI = 11;
  int RESOURCE_BUNDLE = 12;

  /**
   * Each accessor returns the metadata object for one of the ids above; for example,
   * getAContextName matches A_CONTEXT__NAME.
   */
  EClass getAContext();

  EAttribute getAContextName();

  EAttribute getAContextQualifiedName();

  EReference getAContextParent();

  EReference getAContextChildren();

  EReference getAContextHandlers();

  EReference getAContextAllHandlers();

  EReference getAContextPopupMenus();

  EReference getAContextAllPopupMenus();

  EReference getAContextRootPopupMenus();

  EReference getAContextKeyBindings();

  EReference getAContextAllKeyBindings();

  EAttribute getAContextResourceBundle();

  /**
   * Operation accessors are named after the operation, not the class. For example,
   * getContextOperation returns the EOperation numbered A_CONTEXT___GET_CONTEXT.
   */
  EOperation getContextOperation();

  EOperation resolveContextOperation();

  EOperation resolveHandlerOperation();

  EClass getAApplication();

  /**
   * The references numbered A_APPLICATION__CATEGORY and A_APPLICATION__COMMANDS.
   */
  EReference getAApplicationCategory();

  EReference getAApplicationCommands();

  EOperation getCommandOperation();

  EClass getAView();

  EAttribute getAViewClass();

  EClass getAEditor();

  EAttribute getAEditorClass();

  EOperation createInstanceContextOperation();

  EClass getACategory();

  EAttribute getACategoryName();

  EAttribute getACategoryQualifiedName();

  EReference getACategorySupercategory();

  EReference getACategorySubcategories();

  EOperation getCategoryOperation();

  EOperation resolveCategoryOperation();


  EClass getACommand();

  EAttribute getACommandId();

  EReference getACommandCategory();

  EClass getAHandledItem();

  EReference getAHandledItemCommand();

  EAttribute getAHandledItemParameters();

  EClass getAHandler();

  /**
   * An attribute rather than a reference, since it holds Class values, matching
   * AHandler.getTargetClasses.
   */
  EAttribute getAHandlerTargets();

  EAttribute getAHandlerFacets();

  EAttribute getAHandlerClass();

  EReference getAHandlerCommands();

  EClass getAMenuItem();

  EAttribute getAMenuItemPath();

  EAttribute getAMenuItemLabel();

  EAttribute getAMenuItemIconURI();

  EAttribute getAMenuItemTooltip();

  EAttribute getAMenuItemType();

  EAttribute getAMenuItemOrder();

  EAttribute getAMenuItemTranslatedLabel();

  EAttribute getAMenuItemTranslatedTooltip();

  EAttribute getAMenuItemResourceBundle();

  EOperation getSupermenuOperation();

  EOperation getSubmenusOperation();

  EClass getAKeyBinding();

  EAttribute getAKeyBindingId();

  EAttribute getAKeyBindingKeySequence();

  /**
   * Metadata for the three data types with ids 10 to 12.
   */
  EDataType getItemKind();

  EDataType getUri();

  EDataType getResourceBundle();

  /**
   * Counterpart of ApplicationFactory.getApplicationPackage; returns the factory for this
   * package's classes.
   */
  ApplicationFactory getApplicationFactory();

  /**
   * Keeps each metadata object in a constant, so callers can write
   * ApplicationPackage.Literals.A_MENU_ITEM_LABEL instead of calling an accessor. Each constant is
   * filled from eINSTANCE when Literals is first initialized.
   */
  interface Literals {
    EClass A_CONTEXT = ApplicationPackage.eINSTANCE.getAContext();
    EAttribute A_CONTEXT_NAME = ApplicationPackage.eINSTANCE.getAContextName();
    EAttribute A_CONTEXT_QUALIFIED_NAME = ApplicationPackage.eINSTANCE.getAContextQualifiedName();
    EReference A_CONTEXT_PARENT = ApplicationPackage.eINSTANCE.getAContextParent();
    EReference A_CONTEXT_CHILDREN = ApplicationPackage.eINSTANCE.getAContextChildren();
    EReference A_CONTEXT_HANDLERS = ApplicationPackage.eINSTANCE.getAContextHandlers();
    EReference A_CONTEXT_ALL_HANDLERS = ApplicationPackage.eINSTANCE.getAContextAllHandlers();
    EReference A_CONTEXT_POPUP_MENUS = ApplicationPackage.eINSTANCE.getAContextPopupMenus();
    EReference A_CONTEXT_ALL_POPUP_MENUS = ApplicationPackage.eINSTANCE.getAContextAllPopupMenus();
    EReference A_CONTEXT_ROOT_POPUP_MENUS = ApplicationPackage.eINSTANCE.getAContextRootPopupMenus();
    EReference A_CONTEXT_KEY_BINDINGS = ApplicationPackage.eINSTANCE.getAContextKeyBindings();
    EReference A_CONTEXT_ALL_KEY_BINDINGS = ApplicationPackage.eINSTANCE.getAContextAllKeyBindings();
    EAttribute A_CONTEXT_RESOURCE_BUNDLE = ApplicationPackage.eINSTANCE.getAContextResourceBundle();
    EOperation CONTEXT_OPERATION = ApplicationPackage.eINSTANCE.getContextOperation();
    EOperation RESOLVE_CONTEXT_OPERATION = ApplicationPackage.eINSTANCE.resolveContextOperation();
    EOperation RESOLVE_HANDLER_OPERATION = ApplicationPackage.eINSTANCE.resolveHandlerOperation();

    /**
     * Naming differs from the outer ids: a single underscore joins class and feature, and the
     * constants hold objects, not ints. For example, A_APPLICATION_CATEGORY here corresponds to
     * the int A_APPLICATION__CATEGORY outside.
     */
    EClass A_APPLICATION = ApplicationPackage.eINSTANCE.getAApplication();
    EReference A_APPLICATION_CATEGORY = ApplicationPackage.eINSTANCE.getAApplicationCategory();
    EReference A_APPLICATION_COMMANDS = ApplicationPackage.eINSTANCE.getAApplicationCommands();
    EOperation COMMAND_OPERATION = ApplicationPackage.eINSTANCE.getCommandOperation();

    EClass A_VIEW = ApplicationPackage.eINSTANCE.getAView();
    EAttribute A_VIEW_CLASS = ApplicationPackage.eINSTANCE.getAViewClass();

    EClass A_EDITOR = ApplicationPackage.eINSTANCE.getAEditor();
    EAttribute A_EDITOR_CLASS = ApplicationPackage.eINSTANCE.getAEditorClass();
    EOperation CREATE_INSTANCE_CONTEXT_OPERATION = ApplicationPackage.eINSTANCE.createInstanceContextOperation();

    EClass A_CATEGORY = ApplicationPackage.eINSTANCE.getACategory();
    EAttribute A_CATEGORY_NAME = ApplicationPackage.eINSTANCE.getACategoryName();
    EAttribute A_CATEGORY_QUALIFIED_NAME = ApplicationPackage.eINSTANCE.getACategoryQualifiedName();
    EReference A_CATEGORY_SUPERCATEGORY = ApplicationPackage.eINSTANCE.getACategorySupercategory();
    EReference A_CATEGORY_SUBCATEGORIES = ApplicationPackage.eINSTANCE.getACategorySubcategories();
    EOperation CATEGORY_OPERATION = ApplicationPackage.eINSTANCE.getCategoryOperation();
    EOperation RESOLVE_CATEGORY_OPERATION = ApplicationPackage.eINSTANCE.resolveCategoryOperation();

    EClass A_COMMAND = ApplicationPackage.eINSTANCE.getACommand();
    EAttribute A_COMMAND_ID = ApplicationPackage.eINSTANCE.getACommandId();
    EReference A_COMMAND_CATEGORY = ApplicationPackage.eINSTANCE.getACommandCategory();

    EClass A_HANDLED_ITEM = ApplicationPackage.eINSTANCE.getAHandledItem();
    EReference A_HANDLED_ITEM_COMMAND = ApplicationPackage.eINSTANCE.getAHandledItemCommand();
    EAttribute A_HANDLED_ITEM_PARAMETERS = ApplicationPackage.eINSTANCE.getAHandledItemParameters();

    EClass A_HANDLER = ApplicationPackage.eINSTANCE.getAHandler();
    EAttribute A_HANDLER_TARGETS = ApplicationPackage.eINSTANCE.getAHandlerTargets();
    EAttribute A_HANDLER_FACETS = ApplicationPackage.eINSTANCE.getAHandlerFacets();
    EAttribute A_HANDLER_CLASS = ApplicationPackage.eINSTANCE.getAHandlerClass();
    EReference A_HANDLER_COMMANDS = ApplicationPackage.eINSTANCE.getAHandlerCommands();

    EClass A_MENU_ITEM = ApplicationPackage.eINSTANCE.getAMenuItem();
    EAttribute A_MENU_ITEM_PATH = ApplicationPackage.eINSTANCE.getAMenuItemPath();
    EAttribute A_MENU_ITEM_LABEL = ApplicationPackage.eINSTANCE.getAMenuItemLabel();
    EAttribute A_MENU_ITEM_ICON_URI = ApplicationPackage.eINSTANCE.getAMenuItemIconURI();
    EAttribute A_MENU_ITEM_TOOLTIP = ApplicationPackage.eINSTANCE.getAMenuItemTooltip();
    EAttribute A_MENU_ITEM_TYPE = ApplicationPackage.eINSTANCE.getAMenuItemType();
    EAttribute A_MENU_ITEM_ORDER = ApplicationPackage.eINSTANCE.getAMenuItemOrder();
    EAttribute A_MENU_ITEM_TRANSLATED_LABEL = ApplicationPackage.eINSTANCE.getAMenuItemTranslatedLabel();
    EAttribute A_MENU_ITEM_TRANSLATED_TOOLTIP = ApplicationPackage.eINSTANCE.getAMenuItemTranslatedTooltip();
    EAttribute A_MENU_ITEM_RESOURCE_BUNDLE = ApplicationPackage.eINSTANCE.getAMenuItemResourceBundle();
    EOperation SUPERMENU_OPERATION = ApplicationPackage.eINSTANCE.getSupermenuOperation();
    EOperation SUBMENUS_OPERATION = ApplicationPackage.eINSTANCE.getSubmenusOperation();

    EClass A_KEY_BINDING = ApplicationPackage.eINSTANCE.getAKeyBinding();
    EAttribute A_KEY_BINDING_ID = ApplicationPackage.eINSTANCE.getAKeyBindingId();
    EAttribute A_KEY_BINDING_KEY_SEQUENCE = ApplicationPackage.eINSTANCE.getAKeyBindingKeySequence();

    EDataType ITEM_KIND = ApplicationPackage.eINSTANCE.getItemKind();
    /**
     * This URI is an EDataType, and inside Literals it hides the int URI declared in the enclosing
     * interface.
     */
    EDataType URI = ApplicationPackage.eINSTANCE.getUri();
    EDataType RESOURCE_BUNDLE = ApplicationPackage.eINSTANCE.getResourceBundle();

  }

  ;

} // ApplicationPackage
