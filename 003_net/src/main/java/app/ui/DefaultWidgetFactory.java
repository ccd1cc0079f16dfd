package app.ui;

/**
 * The factory used when no other was installed: every binding it makes forwards the events of
 * a Swing component to its view and keeps the selection itself.
 */
public class DefaultWidgetFactory extends ViewFactory {

    private static final DefaultWidgetFactory INSTANCE = new DefaultWidgetFactory();

    public static DefaultWidgetFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public ComponentBinding createPresenter() {
        return new DefaultModelSelection();
    }

    @Override
    public ModelSelection createModelContext() {
        return new DefaultModelSelection();
    }

    @Override
    public ModelProvider createPanelFactory() {
        return new ItemSelection();
    }

    @Override
    public ViewContext createViewContext() {
        return new DefaultModelSelection();
    }

    @Override
    public SelectedModels createToolFactory() {
        return new ItemSelection();
    }

    @Override
    public MultiSelectable createMenuFactory() {
        return new ItemSelection();
    }

    /**
     * A binding whose selected items are its models.
     */
    static class ItemSelection extends WindowListenerAdapter
            implements SelectedModels, ModelProvider, MultiSelectable {

        @Override
        public Object[] getSelectedModels() {
            return getSelection().getItems().toArray();
        }

        /**
         * The first selected item, or null when nothing is selected.
         */
        @Override
        public Object getModel() {
            return getSelection().isEmpty() ? null : getSelection().getItems().get(0);
        }
    }
}
