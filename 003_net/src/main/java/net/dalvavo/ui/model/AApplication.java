/*
 * Context that also holds a root category and the command list, and looks up a command from one
 * path-and-id string.
 */
package net.dalvavo.ui.model;

import org.eclipse.emf.common.util.EList;

public interface AApplication extends AContext {

  public ACategory getRootCategory();

  public void setRootCategory(ACategory value);

  public EList<ACommand> getCommands();

  public ACommand findCommand(String pathAndId);

} // AApplication
