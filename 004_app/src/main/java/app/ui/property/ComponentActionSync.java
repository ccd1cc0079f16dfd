package app.ui.property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

/**
 * Listens to an action and keeps one menu item or button enabled exactly when the action is.
 * The component is not bound to the action otherwise, so each component gets its own listener.
 */
public class ComponentActionSync implements PropertyChangeListener {

    private final AbstractButton component;

    public ComponentActionSync(AbstractButton component) {
        this.component = component;
    }

    public AbstractButton getComponent() {
        return component;
    }

    /**
     * The listener among the given ones that keeps this component in step; null when there is
     * none or the component is null.
     */
    public static ComponentActionSync find(AbstractButton component, PropertyChangeListener[] listeners) {
        if (component == null || listeners == null) {
            return null;
        }
        for (PropertyChangeListener listener : listeners) {
            if (listener instanceof ComponentActionSync
                    && ((ComponentActionSync) listener).component == component) {
                return (ComponentActionSync) listener;
            }
        }
        return null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("enabled".equals(event.getPropertyName())) {
            component.setEnabled(Boolean.TRUE.equals(event.getNewValue()));
        }
    }
}
