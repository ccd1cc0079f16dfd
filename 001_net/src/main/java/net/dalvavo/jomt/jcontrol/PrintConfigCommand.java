/*
 * Opens the print settings dialog for the current project and keeps its edits only when the user
 * confirms a change. It first checks that a default print service exists. When started from a
 * popup, it opens the diagram selected in the project tree, using the table editor command for
 * TableView diagrams. The dialog runs inside a model transaction that is either committed, marking
 * the project unsaved, or aborted.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ViewComponentHolder;

import java.awt.Frame;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.PrintConfigDialog;
import net.dalvavo.notation.TableView;

public class PrintConfigCommand extends AbstractCommand {

    // true : diagram
    private boolean diagramFlag = false;
    // コンテキストメニューからの起動の場合は、プロジェクトツリーで選択されている図にスイッチさせる。
    private boolean popupFlag = false;

    /**
     * Prefix and suffix are matched independently, so one name such as "dgm_pop" sets both flags;
     * nothing here sets them back to false.
     */
    @Override
    public void applyFlag(String flagName) {
        if (flagName.startsWith("dgm")) {
            diagramFlag = true;
        }
        if (flagName.endsWith("pop")) {
            popupFlag = true;
        }
    }

    @Override
    public void execute() {
        ProjectAccessor model = ProjectHolder.INSTANCE.getCurrentProject();
        ModelTransaction t = model.modelTransaction;

        try {
            Frame parent = (Frame) ((ViewComponentHolder) AppContext.EDITING.getMainFrame().getView()).getComponent();
            // Checked before any transaction begins, so the no-printer return leaves the model
            // untouched.
            PrintService ps = PrinterJob.getPrinterJob().getPrintService();
            if (ps == null) {
                ErrorReporter.showMessage("app", "system_no_printer.message");
                return;
            }
            if (popupFlag) {
                Object element = AppContext.EDITING.getProjectView().getSelectedModel(Object.class);
                if (element != null) {
                    // A selected element that is not a Diagram throws ClassCastException here,
                    // which the catch below reports.
                    Diagram diagram = (Diagram) element;
                    if (diagram instanceof TableView) { // テーブルエディタは独自コマンドを使う。
                        OpenTableEditorCommand cmd = new OpenTableEditorCommand();
                        cmd.setDiagram(diagram);
                        runCommand(cmd);
                    }
                    else {
                        runCommand(new OpenDiagramEditorFromPrjCommand());
                    }
                }
            }

            // Diagram mode is set on the class itself, so it has to be set before createDialog.
            PrintConfigDialog.setDiagramMode(diagramFlag);
            PrintConfigDialog dialog = PrintConfigDialog.createDialog(parent);

            // Begun before the dialog is shown so that edits made through it belong to one
            // transaction; getResult is read once setVisible returns.
            t.beginTransaction();
            dialog.setVisible(true);
            // Only result 1 together with isChanged commits; any other result, or 1 with no
            // change, aborts.
            if (dialog.getResult() == 1) {
                if (dialog.isChanged()) {
                    t.endTransaction();
                    AppContext.PROJECT.setSaved(false); // modified the project
                }
                else
                    t.abortTransaction();
            }
            else
                t.abortTransaction();
        }
        catch (Exception e) {
            t.abortTransaction();
            ErrorReporter.report(e);
        }
    }
}
