/*
 * Holds each scheduled CommandJob asleep, decides off the calling thread whether its command needs
 * the user's consent, and then wakes or cancels it. Commands that cannot execute, or that
 * CommandFactory marks skippable, resume without a dialog; all others show a confirmation and
 * resume only on OK. The listener acts only while it is added to the global job manager. The
 * toggle from createListener adds or removes it whenever the
 * "basic.confirm_deleting_elements_on_diagram" setting changes, until the toggle is disposed.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.CommandJob;
import common.Settings;
import app.TransactionRunner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.JOptionPane;

import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteConfirmJobListener extends JobChangeAdapter {

    private static final Logger logger = LoggerFactory.getLogger(DeleteConfirmJobListener.class);

    /**
     * Creating the toggle registers this listener at once if the setting is already on; the caller
     * must dispose it to unregister.
     */
    public IDisposable createListener(Settings settings) {
        return new ConfirmDeletingToggle(Objects.requireNonNull(settings, "systemProperty"));
    }

    @Override
    public void scheduled(IJobChangeEvent event) {
        Job job = event.getJob();
        // Jobs of any other type are not touched.
        if (job instanceof CommandJob) {
            CommandJob commandJob = (CommandJob) job;
            resumeJob(commandJob);
        }
    }

    protected void resumeJob(CommandJob job) {
        job.sleep();
        // The job stays asleep until it is known whether the user has to confirm the deletion
        FlavorChecker.getExecutor().execute(() -> {
            if (shouldResumeSilently(job)) {
                job.wakeUp();
            } else {
                // Only commands that need consent reach the dialog, which BackgroundRunner runs; a
                // refusal cancels the sleeping job instead of waking it.
                BackgroundRunner.runInBackground(() -> {
                    if (confirmDeletion(job.getCommand())) {
                        job.wakeUp();
                    } else {
                        logger.debug("The job {} has been canceled by user", job);
                        job.cancel();
                    }
                });
            }
        });
    }

    private boolean shouldResumeSilently(CommandJob job) {
        try {
            TransactionalEditingDomain domain = job.getEditingDomain();
            Command command = job.getCommand();
            // The checks run inside a transaction on the job's own editing domain, and the Boolean
            // result is unboxed on return.
            return (Boolean) TransactionRunner.runInTransaction(domain, () -> {
                return isCommandSkippable(command);
            });
        } catch (InterruptedException e) {
            logger.debug("Interrupted", e);
            return true;
        }
    }

    private boolean isCommandSkippable(Command command) {
        // Either condition is enough; a command that cannot execute is let through without a
        // prompt.
        return !command.canExecute() || CommandFactory.isSkippable(command);
    }

    private boolean isConfirmDeleting(Settings settings) {
        return settings.getBoolean("basic.confirm_deleting_elements_on_diagram");
    }

    private boolean confirmDeletion(Command command) {
        // Only OK counts as consent; any other return value, such as closing the dialog, cancels
        // the job.
        return ErrorReporter.confirm("app", "delete_model_for_presentations.message") == JOptionPane.OK_OPTION;
    }

    private class ConfirmDeletingToggle implements PropertyChangeListener, IDisposable {

        private final Settings settings;
        /**
         * Tracks whether the outer listener is currently added, so each add and each remove on the
         * job manager happens at most once.
         */
        private boolean registered;

        private ConfirmDeletingToggle(Settings settings) {
            this.settings = settings;
            settings.addPropertyChangeListener(this);
            updateRegistration();
        }

        @Override
        public void dispose() {
            // Settings are detached first, so a later change cannot register the listener again
            // after disposal.
            settings.removePropertyChangeListener(this);
            if (registered) {
                Job.getJobManager().removeJobChangeListener(DeleteConfirmJobListener.this);
                registered = false;
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            updateRegistration();
        }

        /**
         * Safe to call repeatedly; it only acts when the setting and the registered flag disagree.
         */
        protected void updateRegistration() {
            IJobManager jobManager = Job.getJobManager();
            if (isConfirmDeleting(settings)) {
                if (!registered) {
                    jobManager.addJobChangeListener(DeleteConfirmJobListener.this);
                    registered = true;
                }
            } else {
                if (registered) {
                    jobManager.removeJobChangeListener(DeleteConfirmJobListener.this);
                    registered = false;
                }
            }
        }
    }
}
