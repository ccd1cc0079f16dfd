/*
 * Adds activation and content refresh to the DialogView contract.
 */
package net.dalvavo.jomt.jview;

public interface ViewRefreshable extends DialogView {

    public void activate();

    public void refreshContent();

}
