package net.dalvavo.golf.control;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Several bindings on one bean. The group is the listener added to the bean; it passes every
 * change to each binding, in the order added.
 */
public class BindingGroup implements PropertyChangeListener {
    private final List<PropertyBinding> bindings = new ArrayList<>();

    public void addBinding(PropertyBinding binding) {
        bindings.add(binding);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        for (PropertyBinding binding : new ArrayList<>(bindings)) {
            binding.propertyChange(event);
        }
    }
}
