package common;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import app.menu.handlers.MessageResources;
import app.menu.handlers.Preferences2;
import app.menu.handlers.WindowHost;
import app.ui.ViewContext;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.ui.model.AApplication;
import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.ModelManager;

import app.ui.ModelType;
import app.ui.OverlayController;

/**
 * Controls how a canvas shows its models: through which viewport, and whether the user may
 * select or edit what is shown.
 */
public class ViewController implements OverlayController {
    private final List<ModelType> models = new ArrayList<>();
    private Viewport viewport = new Viewport();
    private boolean selectable = true;
    private boolean editable = true;

    private final MenuManager menuManager = new MenuManager();
    private final Map<String, Action> actions = new HashMap<>();
    private ViewContext viewContext;
    private WindowHost frame;

    public ViewController() {
    }

    /**
     * The texts of the main window's menus.
     */
    public static Preferences2 getMenuConfiguration() {
        return MessageResources.getMessageBundle();
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    public ViewContext getViewContext() {
        return viewContext;
    }

    public void setViewContext(ViewContext viewContext) {
        this.viewContext = viewContext;
    }

    /** The window this controller's view is shown in. */
    public void registerFrame(WindowHost frame) {
        this.frame = frame;
    }

    public WindowHost getFrame() {
        return frame;
    }

    /**
     * Makes an action for each command of the application model, under the command's id.
     */
    public void initializeActions() {
        AApplication application = ModelManager.INSTANCE.getApplication();
        if (application == null) {
            return;
        }
        for (ACommand command : application.getCommands()) {
            if (command.getId() != null) {
                actions.computeIfAbsent(command.getId(), CommandAction::new);
            }
        }
    }

    /**
     * @return the action that runs the named command; one is made for a name not seen before
     */
    public Action getAction(String name) {
        return actions.computeIfAbsent(name, CommandAction::new);
    }

    /**
     * A boolean property named like an action turns that action on or off.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        Action action = actions.get(evt.getPropertyName());
        if (action != null && evt.getNewValue() instanceof Boolean) {
            action.setEnabled((Boolean) evt.getNewValue());
        }
    }

    public Viewport getViewport() {
        return viewport;
    }

    public void setViewport(Viewport viewport) {
        this.viewport = viewport;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Adds a model to those shown; a model already shown is not added twice.
     */
    public void addModel(ModelType model) {
        if (!models.contains(model)) {
            models.add(model);
        }
    }

    public void removeModel(ModelType model) {
        models.remove(model);
    }

    /**
     * @return the models shown, in the order added
     */
    public List<ModelType> getModels() {
        return Collections.unmodifiableList(models);
    }

    /**
     * The overlay figures hang on the first model shown; null while none is shown.
     */
    @Override
    public ModelType getRenderContext() {
        return models.isEmpty() ? null : models.get(0);
    }
}
