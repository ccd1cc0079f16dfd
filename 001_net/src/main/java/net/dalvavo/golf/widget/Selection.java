package net.dalvavo.golf.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The objects selected in a view, in order. A selection can be marked active while its view has
 * the focus.
 */
public class Selection implements SearchResultList {
    private final List<Object> items;
    private boolean active;

    public Selection() {
        this.items = Collections.emptyList();
    }

    public Selection(List<?> items) {
        this.items = Collections.unmodifiableList(new ArrayList<Object>(items));
    }

    public Selection(Object[] items) {
        this(Arrays.asList(items));
    }

    /**
     * A selection of the one object, or an empty one for null.
     */
    public Selection(Object item) {
        this.items = item == null ? Collections.emptyList() : Collections.singletonList(item);
    }

    @Override
    public List<Object> getItems() {
        return items;
    }

    /**
     * The first item of the type, or null when there is none.
     */
    public <T> T getFirst(Class<T> type) {
        for (Object item : items) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<Object> iterator() {
        return items.iterator();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((Selection) other).items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
