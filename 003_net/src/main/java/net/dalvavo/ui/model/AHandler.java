/*
 * Handler model element holding a handler class, the target classes and facets it applies to, and
 * the commands it serves.
 */
package net.dalvavo.ui.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

public interface AHandler extends EModelElement, EObject {

  public EList<Class<?>> getTargetClasses();

  public EList<String> getFacets();

  public Class<?> getHandlerClass();

  public void setHandlerClass(Class<?> value);

  public EList<ACommand> getCommands();

}
