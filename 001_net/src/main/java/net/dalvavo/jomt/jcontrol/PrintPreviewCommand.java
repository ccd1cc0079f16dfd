/*
 * Shows a print preview for a PrintManager from the overridable createPrintSettings factory. While
 * it runs, both temp-name display settings take the value of print.print_temp_name, and the
 * finally block puts the old values back. Print visibility is applied before the dialog and
 * restored after it. The dialog runs in a model transaction that is committed when showPrintDialog
 * returns true and aborted otherwise or on an exception.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.Messages;
import app.menu.handlers.PrintAction;
import app.menu.handlers.PrintDialogAction;
import app.menu.handlers.PrintManager;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ViewPrinter;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jomt.jview.ErrorReporter;

public class PrintPreviewCommand extends AbstractCommand {

    @Override
    public void execute() {
        PrintManager printSettings = createPrintSettings();
        // Returns before any setting is changed, so the finally block has nothing to undo.
        if (!printSettings.isReady()) {
            return;
        }

        boolean partition = Messages.INSTANCE.getBoolean("diagram.editor.temp-name.partition");
        boolean lifeline = Messages.INSTANCE.getBoolean("diagram.editor.temp-name.lifeline");
        boolean tempname = Messages.INSTANCE.getBoolean("print.print_temp_name");
        try {
            // For example, print_temp_name false turns off both temp names for the preview even if
            // they were on.
            Messages.INSTANCE.setBoolean("diagram.editor.temp-name.partition", tempname);
            Messages.INSTANCE.setBoolean("diagram.editor.temp-name.lifeline", tempname);

            PrintAction previewAction = new PrintDialogAction(printSettings);
            printSettings.applyPrintVisibility();

            ProjectAccessor model = ProjectHolder.INSTANCE.getCurrentProject();
            ModelTransaction t = model.modelTransaction;

            try {
                t.beginTransaction();
                if (previewAction.showPrintDialog()) {
                    t.endTransaction();
                }
                else {
                    t.abortTransaction();
                }
            }
            catch (Exception ex) {
                t.abortTransaction();
                ErrorReporter.report(ex);
            }

            printSettings.restoreVisibility();
        }
        finally {
            Messages.INSTANCE.setBoolean("diagram.editor.temp-name.partition", partition);
            Messages.INSTANCE.setBoolean("diagram.editor.temp-name.lifeline", lifeline);
        }
    }

    /**
     * The default model is a ViewPrinter(false); subclasses return another PrintManager.
     */
    protected PrintManager createPrintSettings() {
        return new ViewPrinter(false);
    }
}
