/*
 * Adds no members; subclasses inherit DefaultDiagramEditor's mode setup unchanged.
 */
package app.menu.handlers;

public abstract class ExtendedDiagramEditor extends DefaultDiagramEditor {

}
