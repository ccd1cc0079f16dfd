/*
 * Reuses PrintCommand with a MultiDiagramPrintJob, built with false, as the print model returned
 * from createPrintModel.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MultiDiagramPrintJob;
import app.menu.handlers.PrintManager;

public class PrintMultiDiagramCommand extends PrintCommand {

    @Override
    protected PrintManager createPrintModel() {
        return new MultiDiagramPrintJob(false);
    }
}
