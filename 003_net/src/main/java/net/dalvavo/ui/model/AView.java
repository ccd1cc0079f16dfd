/*
 * Context that also records a view class.
 */
package net.dalvavo.ui.model;

public interface AView extends AContext {

  Class<?> getViewClass();

  void setViewClass(Class<?> value);
    
} // AView
