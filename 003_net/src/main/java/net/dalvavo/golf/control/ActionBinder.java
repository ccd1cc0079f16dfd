package net.dalvavo.golf.control;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import javax.swing.Action;

/**
 * Binds the enabled state of actions to boolean properties of controls. Add the binder as a
 * property change listener of the controls.
 */
public class ActionBinder extends ActionStateMap {
    /**
     * Synchronized actions are enabled while the property is true, the others while it is false.
     * The actions start in the state the property's current value gives; a property that cannot
     * be read counts as false.
     */
    public void bind(Object control, String propertyName, Action[] actions, boolean sync) {
        boolean value = readBoolean(control, propertyName);
        addRule(new ActionStateRule(control, propertyName, value == sync, actions, !sync));
    }

    private static boolean readBoolean(Object bean, String propertyName) {
        if (bean == null || propertyName == null) {
            return false;
        }
        try {
            BeanInfo info = Introspector.getBeanInfo(bean.getClass());
            for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
                if (propertyName.equals(descriptor.getName()) && descriptor.getReadMethod() != null) {
                    Method read = descriptor.getReadMethod();
                    Object value = read.invoke(bean);
                    return Boolean.TRUE.equals(value);
                }
            }
        } catch (IntrospectionException | ReflectiveOperationException | RuntimeException e) {
            return false;
        }
        return false;
    }
}
