package net.dalvavo.jomt.jutil;

import javax.swing.Icon;

import app.ui.property.DependencyUtil2;
import app.ui.property.IconCache;
import app.ui.property.IconKind;

/**
 * The icons model elements are shown with in menus and trees.
 */
public final class ElementImages {

    private ElementImages() {
    }

    /** The default icon of the element's kind; null when it has none. */
    public static Icon getImage(Object element) {
        return IconCache.instance.getIcon(DependencyUtil2.getImage(element, IconKind.DEFAULT));
    }
}
