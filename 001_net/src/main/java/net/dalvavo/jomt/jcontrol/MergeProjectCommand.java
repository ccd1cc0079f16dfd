/*
 * Runs a project comparison and saves the current project if the user merged anything in the
 * resulting merge dialog. execute blocks on the comparison job, then goes from the comparison view
 * to its merge dialog and stops quietly whenever one of them is absent. A status of 1 from
 * starting the comparison or from the save becomes this command's status.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandRunner2;
import app.ComparisonJob;
import app.menu.handlers.ProjectHolder;

import java.util.Objects;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.project.Project;
import net.dalvavo.jomt.jview.CompareDialog;
import net.dalvavo.jomt.jview.EasyMergeDialog;

public class MergeProjectCommand extends AbstractCommand {

    /**
     * Comparison command whose job, view and merge dialog are read after it runs.
     */
    private final CompareProjectCommand compareCommand;

    public MergeProjectCommand(CompareProjectCommand command) {
        this.compareCommand =
                Objects.requireNonNull(command, "compareProjectCommand");
    }

    @Override
    public void execute() {
        int compared = CommandManager.getInstance().run(this.compareCommand);
        // The job is null when the comparison did not start, and nothing further happens but that
        // a failed start (status 1, e.g. an unreadable project file) becomes this command's status.
        ComparisonJob job =
                (ComparisonJob) this.compareCommand.getComparisonJob();
        if (job == null) {
            if (compared == 1) {
                setStatus(1);
            }
            return;
        }

        try {
            // If the wait is interrupted, execution simply continues to the view checks.
            CommandRunner2.waitFor(job);
        } catch (InterruptedException e) {
            /* do nothing */ }

        CompareDialog cmp = this.compareCommand.getComparisonView();
        if (cmp == null) {
            return;
        }

        EasyMergeDialog dialog = cmp.getMergeDialog();
        if (dialog == null) {
            return;
        }

        if (dialog.isMerged()) {
            save();
        }
    }

    private void save() {
        Project prj = ProjectHolder.instance.getCurrentProject();
        // Only a project backed by a file with unsaved changes is saved.
        if (prj == null || prj.file == null) {
            return;
        }
        if (!prj.file.isModified()) {
            return;
        }

        int rv = CommandManager.getInstance().run(new SavePrjCommand());
        if (rv == 1) {
            setStatus(1);
        }
    }

}
