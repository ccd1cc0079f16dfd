package app.ui.property;

import app.ui.DiagramPrintConfigHandler;
import app.ui.PrintConfigHandler;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * File commands of the project view: the print settings of the project and of diagrams.
 */
@Context(id = "ui.view.project",
        classes = { PrintConfigHandler.class, DiagramPrintConfigHandler.class })
public final class FileActions {

    private FileActions() {
    }
}
