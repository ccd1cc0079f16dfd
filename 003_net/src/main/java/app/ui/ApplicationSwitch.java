package app.ui;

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

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * @see net.dalvavo.ui.model.ApplicationPackage
 */
public class ApplicationSwitch<T> extends Switch<T> {
  /**
   * The cached model package
   */
  protected static ApplicationPackage modelPackage;
  /**
   * Creates an instance of the switch.
   */
  public ApplicationSwitch() {
    // The package is held in a static field and set on first construction only, so every instance
    // of the switch shares the same package object.
    if (modelPackage == null) {
      modelPackage = ApplicationPackage.eINSTANCE;
    }
  }
  /**
   * Checks whether this is a switch for the given package.
   * @param ePackage the package in question.
   * @return whether this is a switch for the given package.
   */
  @Override
  protected boolean isSwitchFor(EPackage ePackage) {
    // This is an identity comparison with the package singleton. The base Switch uses it to choose
    // between dispatching on the classifier ID and walking up to a supertype or defaultCase.
    return ePackage == modelPackage;
  }
  /**
   * Calls <code>caseXXX</code> for each class of the model until one returns a non-null result; it yields that result.
   * @return the first non-null result returned by a <code>caseXXX</code> call.
   */
  @Override
  protected T doSwitch(int classifierID, EObject theEObject) {
    // The IDs 0 to 9 must match the classifier IDs of ApplicationPackage, because each case casts
    // to a fixed interface. A mismatched ID throws ClassCastException. Within each case the calls
    // run from the most specific type up to the most general one.
    switch (classifierID) {
      case ApplicationPackage.A_CONTEXT: {
        AContext acontext = (AContext)theEObject;
        T result = caseContext(acontext);
        if (result == null) result = caseModelElement(acontext);
        // defaultCase is reached only when every typed case for this class has returned null.
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case ApplicationPackage.A_APPLICATION: {
        AApplication aapplication = (AApplication)theEObject;
        T result = caseApplication(aapplication);
        // Application, View and Editor all fall back to caseContext. An override of caseContext
        // therefore also handles those three unless their own case returns non-null first.
        if (result == null) result = caseContext(aapplication);
        if (result == null) result = caseModelElement(aapplication);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case ApplicationPackage.A_VIEW: {
        AView aview = (AView)theEObject;
        T result = caseView(aview);
        if (result == null) result = caseContext(aview);
        if (result == null) result = caseModelElement(aview);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case ApplicationPackage.A_EDITOR: {
        AEditor aeditor = (AEditor)theEObject;
        T result = caseEditor(aeditor);
        if (result == null) result = caseContext(aeditor);
        if (result == null) result = caseModelElement(aeditor);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case ApplicationPackage.A_CATEGORY: {
        ACategory acategory = (ACategory)theEObject;
        T result = caseCategory(acategory);
        if (result == null) result = caseModelElement(acategory);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case ApplicationPackage.A_COMMAND: {
        ACommand acommand = (ACommand)theEObject;
        T result = caseCommand(acommand);
        if (result == null) result = caseModelElement(acommand);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case ApplicationPackage.A_HANDLED_ITEM: {
        AHandledItem ahandledItem = (AHandledItem)theEObject;
        T result = caseHandledItem(ahandledItem);
        if (result == null) result = caseModelElement(ahandledItem);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case ApplicationPackage.A_HANDLER: {
        AHandler ahandler = (AHandler)theEObject;
        T result = caseHandler(ahandler);
        if (result == null) result = caseModelElement(ahandler);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case ApplicationPackage.A_MENU_ITEM: {
        AMenuItem amenuItem = (AMenuItem)theEObject;
        T result = caseMenuItem(amenuItem);
        // MenuItem and KeyBinding fall back through caseHandledItem before caseModelElement. An
        // override of caseHandledItem therefore also covers both of them.
        if (result == null) result = caseHandledItem(amenuItem);
        if (result == null) result = caseModelElement(amenuItem);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case ApplicationPackage.A_KEY_BINDING: {
        AKeyBinding akeyBinding = (AKeyBinding)theEObject;
        T result = caseKeyBinding(akeyBinding);
        if (result == null) result = caseHandledItem(akeyBinding);
        if (result == null) result = caseModelElement(akeyBinding);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      // An ID outside 0 to 9 skips every typed case and goes straight to defaultCase without a
      // cast.
      default: return defaultCase(theEObject);
    }
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>Context</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Context</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   */
  public T caseContext(AContext object) {
    // A null return means the case did not handle the object, so null cannot serve as a real
    // result. If every case for an object returns null, doSwitch returns null.
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>Application</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Application</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   */
  public T caseApplication(AApplication object) {
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>View</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>View</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   */
  public T caseView(AView object) {
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>Editor</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Editor</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   */
  public T caseEditor(AEditor object) {
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>Category</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Category</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   */
  public T caseCategory(ACategory object) {
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>Command</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Command</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   */
  public T caseCommand(ACommand object) {
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>Handled Item</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Handled Item</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   */
  public T caseHandledItem(AHandledItem object) {
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>Handler</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Handler</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   */
  public T caseHandler(AHandler object) {
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>Menu Item</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Menu Item</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   */
  public T caseMenuItem(AMenuItem object) {
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>Key Binding</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Key Binding</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   */
  public T caseKeyBinding(AKeyBinding object) {
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>Model Element</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Model Element</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject)
   */
  public T caseModelElement(EModelElement object) {
    // Every class in this switch reaches caseModelElement as its last typed fallback before
    // defaultCase.
    return null;
  }
  /**
   * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject)
   */
  @Override
  public T defaultCase(EObject object) {
    // With no overrides at all, doSwitch returns null for any object.
    return null;
  }
}
