/*
 * Runs the PrintPreviewCommand flow with a MultiDiagramPrintJob, built with false, in place of the
 * default ViewPrinter.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MultiDiagramPrintJob;
import app.menu.handlers.PrintManager;

public class PrintMultiDiagramPreviewCommand extends PrintPreviewCommand {

    @Override
    protected PrintManager createPrintSettings() {
        return new MultiDiagramPrintJob(false);
    }
}
