package app.ui.property;

import java.util.List;

/**
 * A component whose items can be selected, such as the canvas of a diagram: it reports the hit
 * results of its selected items and of all its items.
 */
public interface SelectableComponent {

    List<?> getSelectedItems();

    List<?> getAllItems();
}
