/*
 * Filter base that accepts every object and returns any list it is given unchanged.
 */
package net.dalvavo.jomt.jutil;

import java.util.List;

public abstract class DefaultElementFilter implements ElementFilter {

    @Override
    public boolean accept(Object e) {
        return true;
    }

    
    public <T> List<T> filter(List<T> elements) {
        return elements;
    }
}
