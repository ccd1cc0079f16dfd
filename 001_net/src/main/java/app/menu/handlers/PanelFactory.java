package app.menu.handlers;

/**
 * Factory of the application's panels, installed once by the initializer in
 * AppContext2.panelFactory.
 */
public class PanelFactory {
}
