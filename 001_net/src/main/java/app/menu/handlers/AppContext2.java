package app.menu.handlers;

import net.dalvavo.golf.model.ModelOptions;
import net.dalvavo.jmodel.DiagramModel;
import net.dalvavo.ui.model.ModelScopeRegistry;
import net.dalvavo.golf.model.StyleSource;
import net.dalvavo.jmodel.ClipboardHandler;

/**
 * Process-wide objects set up by the initializer at start-up.
 */
public class AppContext2 {

    /**
     * When true, start-up questions are not asked: their text goes to the log with the implied
     * answer.
     */
    public static boolean quietMode = false;

    public static DiagramModel diagramModel;

    public static ModelOptions modelOptions;

    public static PanelFactory panelFactory;

    public static ViewProvider viewProvider;

    public static Themes theme = Themes.DEFAULT;

    /**
     * The contexts of the application model, which the start-up code binds to the open project;
     * commands that change the model behind the views' back (undo) report to them.
     */
    public static final ModelScopeRegistry CONTEXT = ModelScopeRegistry.INSTANCE;

    /** The current diagram editor; the same object as viewManager and selection. */
    public static final CurrentView current = new CurrentView();

    public static final CurrentView viewManager = current;

    public static final CurrentView selection = current;

    /** The application's clipboard for copied diagram elements. */
    public static ClipboardHandler clipboard = new ClipboardHandler();

    /** The styles last copied, which paste style applies. */
    public static final StyleSource styleClipboard = new StyleSource();

    /** Where paste style reads the copied styles from: the style clipboard. */
    public static StyleSource styleSource = styleClipboard;
}
