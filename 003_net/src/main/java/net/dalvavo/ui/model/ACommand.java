/*
 * Command model element with a string id, filed under one category.
 */
package net.dalvavo.ui.model;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

public interface ACommand extends EModelElement, EObject {

  public String getId();

  public void setId(String value);

  public ACategory getCategory();

  public void setCategory(ACategory value);

}
