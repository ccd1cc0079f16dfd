package app.menu.handlers;

/**
 * A model element that makes up the structure of a diagram: when space is made or taken on the
 * diagram, the items of such elements beyond the guide are moved.
 */
public interface StructureElement {
}
