/*
 * HashMap that also carries an EMF object, a kind code and a Class, all fixed at construction and
 * read through getters. Kind codes are 0 none, 1 add and 2 remove; update shares the add code.
 * equals and hashCode come from HashMap, so they compare entries only.
 */
package net.dalvavo.jmodel;

import java.util.HashMap;

import org.eclipse.emf.ecore.EObject;

public class ModelKey extends HashMap<Object, Object> {
    private static final long serialVersionUID = -5636014736637202350L;

    public static final int KIND_NONE = 0;
    public static final int KIND_ADD = 1;
    public static final int KIND_REMOVE = 2;
    
    public static final int KIND_UPDATE = KIND_ADD;

    private int mode;
    private EObject model;
    private Class<?> modelType;

    public ModelKey(EObject model, int mode, Class<?> modelType) {
        this.model = model;
        this.mode = mode;
        this.modelType = modelType;
    }

    public EObject getModel() {
        return model;
    }

    public int getMode() {
        return mode;
    }

    public Class<?> getModelType() {
        return modelType;
    }
}
