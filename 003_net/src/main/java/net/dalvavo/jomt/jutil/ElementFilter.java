package net.dalvavo.jomt.jutil;

import java.util.List;

/**
 * accepts tests one object, and filter returns a list of the same element type.
 */
public interface ElementFilter {
    public boolean accepts(Object o);

    public <T> List<T> filter(List<T> list);
}
