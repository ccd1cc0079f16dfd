package net.dalvavo.jomt.jview;

/**
 * The main view of the application.
 */
public interface MainView {

    Object getOwner();
}
