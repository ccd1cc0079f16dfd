/*
 * Named context in a tree of contexts, with a parent, child contexts and a path. Each context
 * holds handlers, menu items, context-menu items, toolbar items and key bindings. It also has
 * separate default handler and default key-binding lists and a resource bundle. Lookups find a
 * child context by name (one variant takes a create flag) and the handler for a given command.
 */
package net.dalvavo.ui.model;

import java.util.ResourceBundle;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

public interface AContext extends EModelElement, EObject {

  public final char PATH_SEPARATOR = '.';

  public String getName();

  public void setName(String value);

  public String getPath();

  public AContext getParentContext();

  public void setParentContext(AContext value);

  public EList<AContext> getChildContexts();

  public EList<AHandler> getHandlers();

  public EList<AHandler> getDefaultHandlers();

  public EList<AMenuItem> getMenuItems();

  public EList<AMenuItem> getContextMenuItems();

  public EList<AMenuItem> getToolbarItems();

  public EList<AKeyBinding> getKeyBindings();

  public EList<AKeyBinding> getDefaultKeyBindings();

  public ResourceBundle getResourceBundle();

  public void setResourceBundle(ResourceBundle value);

  public AContext findChildContext(String name);

  public AContext findOrCreateChildContext(String name, boolean create);

  public AHandler findHandler(ACommand command);

}
