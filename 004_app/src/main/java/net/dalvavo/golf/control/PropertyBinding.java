package net.dalvavo.golf.control;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps something up to date with one property of a bean. The binding does not register itself
 * with the bean; whoever listens to the bean (usually a BindingGroup) passes the changes on, and
 * each change of the bound property calls update().
 */
public abstract class PropertyBinding implements PropertyChangeListener {
    private Object bean;
    private String propertyName;
    private PropertyChangeListener chained;
    private Runnable afterUpdate;

    /**
     * Brings the bound thing up to date.
     */
    public abstract void update();

    /**
     * Binds to the bean's property. When initialValue is not null, update() runs at once as well.
     * Each change is also passed on to the chained listener, and afterUpdate runs after each
     * update; both may be null.
     */
    public void bind(Object bean, String propertyName, Object initialValue,
            PropertyChangeListener chained, Runnable afterUpdate) {
        this.bean = bean;
        this.propertyName = propertyName;
        this.chained = chained;
        this.afterUpdate = afterUpdate;
        if (initialValue != null) {
            runUpdate();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (propertyName == null || !propertyName.equals(event.getPropertyName())) {
            return;
        }
        if (bean != null && event.getSource() != bean) {
            return;
        }
        runUpdate();
        if (chained != null) {
            chained.propertyChange(event);
        }
    }

    private void runUpdate() {
        update();
        if (afterUpdate != null) {
            afterUpdate.run();
        }
    }
}
