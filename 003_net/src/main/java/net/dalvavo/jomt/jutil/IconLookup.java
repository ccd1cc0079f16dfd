package net.dalvavo.jomt.jutil;

import javax.swing.Icon;

import net.dalvavo.dd.di.Diagram;

/**
 * Finds the icon that stands for a diagram in menus and trees.
 */
public final class IconLookup {

    private static final IconLookup INSTANCE = new IconLookup();

    private IconLookup() {
    }

    public static IconLookup getInstance() {
        return INSTANCE;
    }

    /**
     * The icon of the diagram's kind.
     */
    public Icon getIcon(Diagram diagram) {
        return DiagramIconUtil.getIcon(diagram);
    }
}
