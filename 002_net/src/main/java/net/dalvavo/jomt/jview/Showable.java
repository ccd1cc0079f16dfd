/*
 * Contract for anything that can be shown or hidden through setVisible.
 */
package net.dalvavo.jomt.jview;

public interface Showable {
	public void setVisible(boolean flag);
}
