package app.menu.handlers;

import java.awt.Component;

/**
 * The editor part of a diagram view: it holds the canvas the diagram is drawn on.
 */
public interface DiagramEditorView {

    /** The canvas component of the editor. */
    Component getComponent();
}
