/*
 * Abstract base for diagram mode sets; it adds nothing to ExtendedDiagramEditor.
 */
package app.menu.handlers;

public abstract class AbstractDiagramModes extends ExtendedDiagramEditor {

}
