package app.ui.property;

import net.dalvavo.dd.di.DiagramElement;

/**
 * A diagram element that things dragged over a diagram can be dropped on.
 */
public interface DropTargetElement extends DiagramElement {
}
