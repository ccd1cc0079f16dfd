/*
 * Adds no members; subclasses inherit DefaultDiagramEditor's mode setup directly.
 */
package app.menu.handlers;

public abstract class CollaborationDiagramBase extends DefaultDiagramEditor {

}
