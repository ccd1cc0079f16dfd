/*
 * Adapts notifiers only to ControlHandler, using the base class's default creation.
 */
package app.ui;

import net.dalvavo.golf.control.ControlHandler;

public class ControlAdapterFactory extends AbstractAdapterFactory {

  public ControlAdapterFactory() {
    adapterClasses.add(ControlHandler.class);    
  }
  
  
}
