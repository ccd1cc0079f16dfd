package net.dalvavo.notation;

import net.dalvavo.dd.di.Diagram;

/**
 * A diagram shown as a table.
 */
public interface TableView extends Diagram {
}
