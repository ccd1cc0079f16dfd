/*
 * Opens an editor for each diagram among the active selection's items. Table views get a table
 * editor; other diagrams get a diagram editor whose source is a DiagramTarget built with a fresh
 * ViewTransform. Each editor opens through its own sub-command, and an exception ends the loop and
 * is reported rather than thrown.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ViewTransform;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.DiagramTarget;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.TableView;

public class OpenDiagramEditorFromPrjCommand extends AbstractCommand {

    @Override
    public void execute() {
        try {
            List source = FileTransferUtil.getActiveSelection().getItems();
            // A null item list means there is nothing to open.
            if(source == null) {
                return;
            }
            // Items that are not diagrams are skipped; the double cast only changes the static
            // type.
            Iterable<Diagram> iterate = (Iterable<Diagram>) (Iterable) Iterables.filter(source, Diagram.class);
            for(Diagram diagram: iterate) {
                if(diagram instanceof TableView) {
                    OpenTableEditorCommand cmd = new OpenTableEditorCommand();
                    cmd.setModel(diagram);
                    runCommand(cmd);
                } else {
                    ViewTransform trans = new ViewTransform();
                    DiagramTarget adaptor = new DiagramTarget(diagram, trans);
                    OpenDiagramEditorCommand cmd = new OpenDiagramEditorCommand();
                    cmd.setSource(adaptor);
                    runCommand(cmd);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
