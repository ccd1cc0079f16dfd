/*
 * Prints the current view through a print dialog, temporarily overriding the temporary-name
 * display settings and the printing flag while the dialog runs.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ColorFormatter;
import app.menu.handlers.Messages;
import app.menu.handlers.PrintAction;
import app.menu.handlers.PrintDialogRunner;
import app.menu.handlers.PrintManager;
import app.menu.handlers.PrintingFlag;
import app.menu.handlers.ViewPrinter;

import java.awt.print.PrinterJob;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

public class PrintCommand extends AbstractCommand {

    @Override
    public void execute() {
        final PrinterJob printJob = PrinterJob.getPrinterJob();
        // With no print service, a warning is shown and nothing else happens.
        if (printJob.getPrintService() == null) {
            ErrorReporter.showWarning("app", "system_no_printer.message");
            return;
        }

        final PrintManager printManager = createPrintModel();
        // A print manager that is not ready ends the command without any message.
        if (!printManager.isReady()) {
            return;
        }
        // The original values are captured first so that the finally block can restore them.
        final boolean useShortPartitionName = Messages.INSTANCE.getBoolean("diagram.editor.temp-name.partition");
        final boolean useShortLifelineName = Messages.INSTANCE.getBoolean("diagram.editor.temp-name.lifeline");
        final boolean useShortActorName = Messages.INSTANCE.getBoolean("print.print_temp_name");

        // The printing flag is raised only when required, but the finally block always resets it
        // to false.
        if (ColorFormatter.isPrintFlagRequired()) {
        	boolean forcePrint = true;
        	PrintingFlag.printing = forcePrint;
        }

        try {
            // For the dialog's duration, both the partition and lifeline settings take the value
            // of print.print_temp_name.
            Messages.INSTANCE.setBoolean("diagram.editor.temp-name.partition", useShortActorName);
            Messages.INSTANCE.setBoolean("diagram.editor.temp-name.lifeline", useShortActorName);
            PrintAction printAction = new PrintDialogRunner(printManager);
            printManager.applyPrintVisibility();
            printAction.showPrintDialog();
            // Visibility is restored only when the dialog returns normally; the finally block
            // restores the settings and the flag on any exit.
            printManager.restoreVisibility();
        } finally {
            final boolean NORMAL = false;
            PrintingFlag.printing = NORMAL;
            Messages.INSTANCE.setBoolean("diagram.editor.temp-name.partition", useShortPartitionName);
            Messages.INSTANCE.setBoolean("diagram.editor.temp-name.lifeline", useShortLifelineName);
        }
    }

    /**
     * Subclasses can override this to supply another PrintManager.
     */
    protected PrintManager createPrintModel() {
        return new ViewPrinter(true);
    }
}
