/*
 * Abstract factory for view helpers, reached through a static instance set on first use.
 * getInstance falls back to DefaultWidgetFactory's instance when no subclass has assigned one.
 */
package app.ui;

public abstract class ViewFactory {
    /**
     * Protected so a subclass can install its own factory before the first getInstance call.
     */
    protected static ViewFactory instance = null;
    public static ViewFactory getInstance() {
        if (instance == null) {
            instance = DefaultWidgetFactory.getInstance();
        }
        return instance;
    }

    public abstract ComponentBinding createPresenter();
    public abstract ModelSelection createModelContext();
    public abstract ModelProvider createPanelFactory();
    public abstract ViewContext createViewContext();
    public abstract SelectedModels createToolFactory();
    public abstract MultiSelectable createMenuFactory();
}
