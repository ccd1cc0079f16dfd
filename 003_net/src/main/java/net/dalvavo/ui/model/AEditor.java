/*
 * Context that also records an editor class and exposes an editor context.
 */
package net.dalvavo.ui.model;

public interface AEditor extends AContext {

  Class<?> getEditorClass();
  
  void setEditorClass(Class<?> value);
  
  AContext getEditorContext();
  
} // AEditor
