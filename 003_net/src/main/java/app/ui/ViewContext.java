/*
 * Marker interface that adds no members to ModelSelection.
 */
package app.ui;

public interface ViewContext extends ModelSelection {
}
