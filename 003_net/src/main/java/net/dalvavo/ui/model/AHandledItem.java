/*
 * Base for items that invoke a command: a command reference plus string parameters; AMenuItem and
 * AKeyBinding extend it.
 */
package net.dalvavo.ui.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

public interface AHandledItem extends EModelElement, EObject {

	public ACommand getCommand();

	public void setCommand(ACommand value);
	
	public EList<String> getParameters();
}
