/*
 * Handled item that adds its own id and a key sequence string.
 */
package net.dalvavo.ui.model;

public interface AKeyBinding extends AHandledItem {

  public String getId();

  public void setId(String value);

  public String getKeySequence();

  public void setKeySequence(String value);

}
