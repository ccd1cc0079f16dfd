package net.dalvavo.jmodel;

import java.util.LinkedHashMap;

/**
 * The values a property view changes on one model element: the element, the kind of change
 * (1 updates the element), the type the element is edited as, and the new values by property id.
 * Ids without an entry are left as they are; an entry with a null value clears that property.
 */
public class ModelParameter extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 4409517367204415281L;

    private final Object model;

    private final int mode;

    private final Class<?> modelType;

    public ModelParameter(Object model, int mode, Class<?> modelType) {
        this.model = model;
        this.mode = mode;
        this.modelType = modelType;
    }

    /** The element the values are for. */
    public Object getModel() {
        return model;
    }

    /** The kind of change; 1 updates the element. */
    public int getMode() {
        return mode;
    }

    /** The type the element is edited as. */
    public Class<?> getModelType() {
        return modelType;
    }
}
