/*
 * Category model element with a name, a path, a parent category and a list of subcategories. It
 * offers two lookups of a subcategory by name, one of which takes a create flag.
 */
package net.dalvavo.ui.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

public interface ACategory extends EModelElement, EObject {

  /**
   * Separator character for category paths.
   */
  final char PATH_SEPARATOR = '.';

  public String getName();

  public void setName(String value);

  public String getPath();

  public ACategory getParentCategory();

  public void setParentCategory(ACategory value);

  public EList<ACategory> getSubCategories();

  public ACategory findSubCategory(String name);

  public ACategory findOrCreateSubCategory(String name, boolean create);
}
