package app.ui;

import net.dalvavo.golf.widget.Canvas;

/**
 * A canvas whose component prints the diagram it shows (it is a java.awt.print.Printable).
 */
public interface PrintableCanvas extends Canvas {
}
