package common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    public ViewController() {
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
