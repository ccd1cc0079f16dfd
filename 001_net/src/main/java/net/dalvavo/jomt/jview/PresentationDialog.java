package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.PresentationWidget;

/**
 * A presentation wrapped for display in a dialog.
 */
public interface PresentationDialog extends PresentationWidget {
}
