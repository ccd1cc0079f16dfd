/*
 * Checks application UI model objects against EMF's built-in structural constraints and adds
 * uniqueness rules for context names, category names, command ids, handler commands and key
 * bindings. The inherited EObjectValidator entry points pass each object or data value to
 * validate(int, ...), which switches on the classifier ID to one per-type method. Each per-type
 * method runs a fixed chain of checks. With a null DiagnosticChain the chain stops at the first
 * failure, while a non-null chain lets every check run so that each problem is recorded. Custom
 * failures become ERROR diagnostics whose text is looked up through getResourceLocator.
 */
package app.ui;

import java.util.Map;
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
import net.dalvavo.ui.model.ApplicationPackage;
import net.dalvavo.ui.model.ApplicationPlugin;
import net.dalvavo.ui.model.impl.CategoryUtil;
import net.dalvavo.ui.model.impl.CommandUtil;
import net.dalvavo.ui.model.impl.ContextUtil;
import net.dalvavo.ui.model.impl.HandlerValidator;
import net.dalvavo.ui.model.impl.KeyBindingValidator;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EObjectValidator;

/**
 * The class keeps no instance state, so the shared INSTANCE can serve every validation. Each call
 * carries its own state in the diagnostic chain and the context map.
 */
public class ModelValidator extends EObjectValidator {
	
	/**
	 * The shared validator instance.
	 */
	public static final ModelValidator INSTANCE = new ModelValidator();

	/**
	 * A constant for the {@link org.eclipse.emf.common.util.Diagnostic#getSource() source} of diagnostic {@link org.eclipse.emf.common.util.Diagnostic#getCode() codes} from this package.
	 */
	public static final String MODEL_PACKAGE_NAME = "net.dalvavo.ui.model";
	
	/**
	 * Base value for additional diagnostic codes.
	 */
	private static final int GENERATED_DIAGNOSTIC_CODE_COUNT = 0;

	/**
	 * Number of diagnostic codes of this validator.
	 */
	protected static final int DIAGNOSTIC_CODE_COUNT = 0;

	
	/**
	 * Returns the package of this validator switch.
	 */
	protected EPackage getEPackage()
	{
	  // EObjectValidator compares a classifier's package with this one before it dispatches, so
	  // the switch below only sees objects and data values whose classifier belongs to
	  // ApplicationPackage.
	  return ApplicationPackage.eINSTANCE;
	}

	/**
	 * Calls <code>validateXXX</code> for the corresponding classifier of the model.
	 */
	protected boolean validate(int classifierID, Object value, DiagnosticChain diagnostics, Map<Object, Object> errorKeys)
	{
		// The classifier IDs come from ApplicationPackage. Each cast holds because the ID was read
		// from the value's own classifier.
		switch (classifierID)
		{
      case ApplicationPackage.A_CONTEXT:
        return validateContext((AContext)value, diagnostics, errorKeys);
      case ApplicationPackage.A_APPLICATION:
        return validateApplication((AApplication)value, diagnostics, errorKeys);
      case ApplicationPackage.A_VIEW:
        return validateView((AView)value, diagnostics, errorKeys);
      case ApplicationPackage.A_EDITOR:
        return validateEditor((AEditor)value, diagnostics, errorKeys);
      case ApplicationPackage.A_CATEGORY:
        return validateCategory((ACategory)value, diagnostics, errorKeys);
      case ApplicationPackage.A_COMMAND:
        return validateCommand((ACommand)value, diagnostics, errorKeys);
      // Handled items and menu items get only the default constraints, and their methods add no
      // custom rule.
      case ApplicationPackage.A_HANDLED_ITEM:
        return validateHandledItem((AHandledItem)value, diagnostics, errorKeys);
      case ApplicationPackage.A_HANDLER:
        return validateHandler((AHandler)value, diagnostics, errorKeys);
      case ApplicationPackage.A_MENU_ITEM:
        return validateMenuItem((AMenuItem)value, diagnostics, errorKeys);
      case ApplicationPackage.A_KEY_BINDING:
        return validateKeyBinding((AKeyBinding)value, diagnostics, errorKeys);
      // The last three cases are data types rather than classes, so the value is a plain Java
      // object, and each of their methods accepts any value.
      case ApplicationPackage.ITEM_KIND:
        return validateMenuItemAnnotation((MenuItem.MenuItemType)value, diagnostics, errorKeys);
      case ApplicationPackage.URI:
        return validateUri((URI)value, diagnostics, errorKeys);
      case ApplicationPackage.RESOURCE_BUNDLE:
        return validateResourceBundle((ResourceBundle)value, diagnostics, errorKeys);
			// Any classifier ID that has no case here passes without any check.
			default:
				return true;
		}
	}

	/**
	 * Validates the UniqueContextNames constraint of '<em>Context</em>'.
	 */
	public boolean validateContext(AContext ctx, DiagnosticChain diagnostics, Map<Object, Object> context)
	{
		// A containment cycle ends validation at once with false, even when a diagnostic chain is
		// present, so none of the later checks run on such an object.
		if (!validate_NoCircularContainment(ctx, diagnostics, context)) return false;
    // The result starts from the multiplicity check and is then ANDed with each later check.
    boolean result = validate_EveryMultiplicityConforms(ctx, diagnostics, context);
    
    // With a null chain, a false result makes every later guard false, so the first failing check
    // ends the work. With a chain, every check runs and adds its own diagnostics. For example, a
    // null chain and a failing data-value check leave result false and skip the reference, proxy,
    // ID, key, map-entry and name checks.
    if (result || diagnostics != null) result &= validate_EveryDataValueConforms(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryReferenceIsContained(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryBidirectionalReferenceIsPaired(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryProxyResolves(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_UniqueID(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryKeyUnique(ctx, diagnostics, context);
    
    if (result || diagnostics != null) result &= validate_EveryMapEntryUnique(ctx, diagnostics, context);
    // The custom name rule runs last, so with a null chain it is reached only when every
    // structural check has passed.
    if (result || diagnostics != null) result &= validateUniqueContextNames(ctx, diagnostics, context);
    return result;
	}

	
	/**
	 * Asks ContextUtil whether the context's name is unique. If it is not, this records one ERROR
	 * naming the constraint, the context and its parent context. Every custom diagnostic in this
	 * class uses code 0, so one can be told from another only by its message key, substitutions
	 * and data.
	 */
	public boolean validateUniqueContextNames(AContext ctx, DiagnosticChain diagnostics, Map<Object, Object> context) {
	   if (!ContextUtil.isNameUnique(ctx)) {
        // Without a chain, the failure shows only in the false return value.
        if (diagnostics != null) {
          diagnostics.add
            (createDiagnostic
              (Diagnostic.ERROR,
               MODEL_PACKAGE_NAME,
               0,
               "_UI_UniqueConstraint_diagnostic",
               new Object [] { "UniqueContextNames", getObjectLabel(ctx, context), getObjectLabel(ctx.getParentContext(), context) },
               new Object [] { ctx },
               context));
        }
        return false;
      }
      return true;
  }

  /**
	 * Validates the UniqueContextNames constraint of '<em>Application</em>'.
	 */
	public boolean validateApplication(AApplication ctx, DiagnosticChain diagnostics, Map<Object, Object> context)
	{
	  if (!validate_NoCircularContainment(ctx, diagnostics, context)) return false;
	  boolean result = validate_EveryMultiplicityConforms(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryDataValueConforms(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryReferenceIsContained(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryBidirectionalReferenceIsPaired(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryProxyResolves(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_UniqueID(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryKeyUnique(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryMapEntryUnique(ctx, diagnostics, context);
	  // Passing an AApplication to validateUniqueContextNames compiles only if AApplication is an
	  // AContext, so applications are held to the same name rule as contexts.
	  if (result || diagnostics != null) result &= validateUniqueContextNames(ctx, diagnostics, context);
	  return result;
	}

	/**
	 * Validates the UniqueContextNames constraint of '<em>View</em>'.
	 */
	public boolean validateView(AView ctx, DiagnosticChain diagnostics, Map<Object, Object> context)
	{
	  if (!validate_NoCircularContainment(ctx, diagnostics, context)) return false;
	  boolean result = validate_EveryMultiplicityConforms(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryDataValueConforms(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryReferenceIsContained(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryBidirectionalReferenceIsPaired(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryProxyResolves(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_UniqueID(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryKeyUnique(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryMapEntryUnique(ctx, diagnostics, context);
	  // A view is checked as a context here too, which requires AView to be an AContext.
	  if (result || diagnostics != null) result &= validateUniqueContextNames(ctx, diagnostics, context);
	  return result;
	}

	/**
	 * Validates the UniqueContextNames constraint of '<em>Editor</em>'.
	 */
	public boolean validateEditor(AEditor ctx, DiagnosticChain diagnostics, Map<Object, Object> context)
	{
	  if (!validate_NoCircularContainment(ctx, diagnostics, context)) return false;
	  boolean result = validate_EveryMultiplicityConforms(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryDataValueConforms(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryReferenceIsContained(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryBidirectionalReferenceIsPaired(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryProxyResolves(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_UniqueID(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryKeyUnique(ctx, diagnostics, context);
	  if (result || diagnostics != null) result &= validate_EveryMapEntryUnique(ctx, diagnostics, context);
	  // An editor is likewise checked as a context, which requires AEditor to be an AContext.
	  if (result || diagnostics != null) result &= validateUniqueContextNames(ctx, diagnostics, context);
	  return result;
  }

	
	
	

  /**
	 * Validates the UniqueCategoryNames constraint of '<em>Category</em>'.
	 */
	public boolean validateCategory(ACategory ctx, DiagnosticChain diagnostics, Map<Object, Object> context)
	{
	  // This is the same structural chain as validateContext, but it ends with the category name
	  // rule instead of the context name rule.
	  if (!validate_NoCircularContainment(ctx, diagnostics, context)) return false;
    boolean result = validate_EveryMultiplicityConforms(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryDataValueConforms(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryReferenceIsContained(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryBidirectionalReferenceIsPaired(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryProxyResolves(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_UniqueID(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryKeyUnique(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryMapEntryUnique(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validateUniqueCategoryNames(ctx, diagnostics, context);
    return result;
	}

	/**
	 * CategoryUtil decides uniqueness. The message labels the parent category, not the EMF
	 * container used by the command, handler and key binding checks.
	 */
	public boolean validateUniqueCategoryNames(ACategory cat, DiagnosticChain diagnostics, Map<Object, Object> context) {
	  if (!CategoryUtil.isNameUnique(cat)) {
	    if (diagnostics != null) {
	        diagnostics.add
	          (createDiagnostic
	            (Diagnostic.ERROR,
	             MODEL_PACKAGE_NAME,
	             0,
	             "_UI_UniqueConstraint_diagnostic",
	             new Object [] { "UniqueCategoryNames", getObjectLabel(cat, context), getObjectLabel(cat.getParentCategory(), context) },
	             new Object [] { cat },
	             context));
	      }
	    return false;
	  }
	  return true;
  }

  /**
	 * Validates the UniqueCommandIds constraint of '<em>Command</em>'.
	 */
	
	
	 public boolean validateCommand(ACommand cmd, DiagnosticChain diagnostics, Map<Object, Object> context)
	  {
	    if (!validate_NoCircularContainment(cmd, diagnostics, context)) return false;
	    boolean result = validate_EveryMultiplicityConforms(cmd, diagnostics, context);
	    if (result || diagnostics != null) result &= validate_EveryDataValueConforms(cmd, diagnostics, context);
	    if (result || diagnostics != null) result &= validate_EveryReferenceIsContained(cmd, diagnostics, context);
	    if (result || diagnostics != null) result &= validate_EveryBidirectionalReferenceIsPaired(cmd, diagnostics, context);
	    if (result || diagnostics != null) result &= validate_EveryProxyResolves(cmd, diagnostics, context);
	    if (result || diagnostics != null) result &= validate_UniqueID(cmd, diagnostics, context);
	    if (result || diagnostics != null) result &= validate_EveryKeyUnique(cmd, diagnostics, context);
	    if (result || diagnostics != null) result &= validate_EveryMapEntryUnique(cmd, diagnostics, context);
	    // For commands the custom rule covers ids rather than names, and CommandUtil decides
	    // whether the id is unique.
	    if (result || diagnostics != null) result &= validateUniqueCommandIds(cmd, diagnostics, context);
	  return result;
	}

/**
 * The message arguments are the command and its EMF container, whatever object holds it. The data
 * array carries only the failing command.
 */
public boolean validateUniqueCommandIds(ACommand cmd, DiagnosticChain diagnostics, Map<Object, Object> context) {
  if (!CommandUtil.isIdUnique(cmd)) {
    if (diagnostics != null) {
        diagnostics.add
          (createDiagnostic
            (Diagnostic.ERROR,
             MODEL_PACKAGE_NAME,
             0,
             "_UI_UniqueConstraint_diagnostic",
             new Object [] { "UniqueCommandIds", getObjectLabel(cmd, context), getObjectLabel(cmd.eContainer(), context) },
             new Object [] { cmd },
             context));
      }
    return false;
  }
  return true;
}
 
	/**
	 * Validates the default constraints of '<em>Handled Item</em>'.
	 */
	public boolean validateHandledItem(AHandledItem handledItem, DiagnosticChain diagnostics, Map<Object, Object> context)
	{
		// validate_EveryDefaultConstraint covers only EObjectValidator's built-in constraints, so
		// a handled item can fail on structure but never on a uniqueness rule.
		return validate_EveryDefaultConstraint(handledItem, diagnostics, context);
	}

  /**
   * Validates the NoConflictingHandlers constraint of '<em>Handler</em>'.
   */
  public boolean validateHandler(AHandler handler, DiagnosticChain diagnostics, Map<Object, Object> context) {
    if (!validate_NoCircularContainment(handler, diagnostics, context)) return false;
    boolean result = validate_EveryMultiplicityConforms(handler, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryDataValueConforms(handler, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryReferenceIsContained(handler, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryBidirectionalReferenceIsPaired(handler, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryProxyResolves(handler, diagnostics, context);
    if (result || diagnostics != null) result &= validate_UniqueID(handler, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryKeyUnique(handler, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryMapEntryUnique(handler, diagnostics, context);
    // Splitting the line changes nothing. This is the same guard as above, so the conflict check
    // runs when earlier checks passed or a chain is collecting.
    if (result
        || diagnostics != null)
      result &= validateNoConflictingHandlers(handler, diagnostics, context);
    return result;
  }

  public boolean validateNoConflictingHandlers(AHandler handler, DiagnosticChain diagnostics,
      Map<Object, Object> context) {
    // HandlerValidator decides whether the handler's commands are unique. A failure uses its own
    // message key, so its text comes from a different resource entry than the uniqueness
    // diagnostics.
    if (!HandlerValidator.hasUniqueCommands(handler)) {
      if (diagnostics != null) {
        diagnostics.add(
            createDiagnostic(Diagnostic.ERROR, MODEL_PACKAGE_NAME, 0, "_UI_NoConflictingHandlers_diagnostic",
                new Object[] { "NoConflictingHandlers", getObjectLabel(handler, context),
                    getObjectLabel(handler.eContainer(), context) },
                new Object[] { handler }, context));
      }
      return false;
    }
    return true;
  }
  
  /**
	 * Validates the default constraints of '<em>Menu Item</em>'.
	 */
	public boolean validateMenuItem(AMenuItem menuItem, DiagnosticChain diagnostics, Map<Object, Object> context)
	{
		// As with handled items, menu items are held only to the default constraints.
		return validate_EveryDefaultConstraint(menuItem, diagnostics, context);
	}

	/**
	 * Validates the UniqueKeyBindingIds and UniqueKeySequences constraints of '<em>Key Binding</em>'.
	 */
	public boolean validateKeyBinding(AKeyBinding ctx, DiagnosticChain diagnostics, Map<Object, Object> context)
	{
    if (!validate_NoCircularContainment(ctx, diagnostics, context)) return false;
    boolean result = validate_EveryMultiplicityConforms(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryDataValueConforms(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryReferenceIsContained(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryBidirectionalReferenceIsPaired(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryProxyResolves(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_UniqueID(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryKeyUnique(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validate_EveryMapEntryUnique(ctx, diagnostics, context);
    // Two custom rules follow. With a chain both run and each can add an ERROR, so one binding may
    // get two diagnostics. With a null chain, a duplicate id stops the method before the key
    // sequence is checked.
    if (result || diagnostics != null) result &= validateUniqueKeyBindingIds(ctx, diagnostics, context);
    if (result || diagnostics != null) result &= validateUniqueKeySequences(ctx, diagnostics, context);
	  return result;
  }

	public boolean validateUniqueKeyBindingIds(AKeyBinding binding, DiagnosticChain diagnostics, Map<Object, Object> context) {
	  // KeyBindingValidator checks the binding's id, and the message names the binding and its EMF
	  // container.
	  if (!KeyBindingValidator.isIdUnique(binding)) {
      if (diagnostics != null) {
          diagnostics.add
            (createDiagnostic
              (Diagnostic.ERROR,
               MODEL_PACKAGE_NAME,
               0,
               "_UI_UniqueConstraint_diagnostic",
               new Object [] { "UniqueKeyBindingIds", getObjectLabel(binding, context), getObjectLabel(binding.eContainer(), context) },
               new Object [] { binding },
               context));
        }
      return false;
    }
    return true;
  }
	
  public boolean validateUniqueKeySequences(AKeyBinding binding, DiagnosticChain diagnostics, Map<Object, Object> context) {
    // This has the same shape as the id check, but it tests the key sequence and reports under the
    // constraint name UniqueKeySequences.
    if (!KeyBindingValidator.isKeySequenceUnique(binding)) {
      if (diagnostics != null) {
        diagnostics.add
          (createDiagnostic
            (Diagnostic.ERROR,
             MODEL_PACKAGE_NAME,
             0,
             "_UI_UniqueConstraint_diagnostic",
             new Object [] { "UniqueKeySequences", getObjectLabel(binding, context), getObjectLabel(binding.eContainer(), context) },
             new Object [] { binding },
             context));
      }
      return false;
    }
    return true;
  }
	
  /**
	 * Accepts every '<em>Menu Item Type</em>' value.
	 */
	public boolean validateMenuItemAnnotation(MenuItem.MenuItemType ctx, DiagnosticChain diagnostics, Map<Object, Object> context) {
	  // The parameters are unused, so whatever value is passed is valid.
	  return true;
  }

	 /**
	   * Accepts every '<em>URI</em>' value.
	   */
	  public boolean validateUri(URI ctx, DiagnosticChain diagnostics, Map<Object, Object> context) {
	    // Like the menu item type check, this ignores its arguments and always passes.
	    return true;
	}
  /**
   * Accepts every '<em>Resource Bundle</em>' value.
   */
  public boolean validateResourceBundle(ResourceBundle ctx, DiagnosticChain diagnostics, Map<Object, Object> context) {
    // This also ignores its arguments, so any resource bundle value passes.
    return true;
}
  /**
	 * Returns the resource locator that will be used to fetch messages for this validator's diagnostics.
	 */
	public ResourceLocator getResourceLocator()
	{
		// createDiagnostic resolves message keys such as _UI_UniqueConstraint_diagnostic through
		// this locator and fills in the substitution arrays given above.
		return ApplicationPlugin.INSTANCE;
	}

}
