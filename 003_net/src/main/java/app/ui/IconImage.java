package app.ui;

import javax.swing.Icon;

import net.dalvavo.golf.widget.DiagramIcon;
import net.dalvavo.golf.widget.IconSource;

/**
 * An icon given as the icon source of a menu item. A null icon paints nothing and has no size.
 */
public class IconImage extends DiagramIcon implements IconSource {

    public IconImage(Icon icon) {
        super(icon);
    }
}
