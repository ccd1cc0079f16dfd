package net.dalvavo.jomt.jcontrol;

/**
 * Opens the editor of the diagram selected in the project view's diagram tab (double-click or
 * Enter on the tab's table).
 */
public class OpenDiagramEditorFromTabCommand extends OpenDiagramEditorFromProjectViewCommand {

    public OpenDiagramEditorFromTabCommand() {
        setParameter("diagram");
    }
}
