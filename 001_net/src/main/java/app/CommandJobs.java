package app;

import org.eclipse.core.runtime.jobs.Job;

import app.menu.handlers.ExportJob;

/**
 * Tells the jobs that run a command's task (the main window shows the busy state while they run)
 * from the other background jobs.
 */
public final class CommandJobs {

	private CommandJobs() {
	}

	public static boolean isCommandJob(Job job) {
		return job instanceof ExportJob && !job.isSystem();
	}
}
