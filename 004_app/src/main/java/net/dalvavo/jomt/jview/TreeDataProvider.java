/*
 * Declares two accessors: a raw list of items and a raw map of attributes.
 */
package net.dalvavo.jomt.jview;

import java.util.List;
import java.util.Map;

public interface TreeDataProvider {
    List getItems();

    Map getAttributes();
}
