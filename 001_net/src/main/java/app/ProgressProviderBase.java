package app;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.ProgressProvider;

/**
 * Gives the jobs their progress monitors: user jobs show their progress in a dialog over the
 * main frame, other jobs report to no one.
 */
public class ProgressProviderBase extends ProgressProvider {

	private final JFrame frame;

	public ProgressProviderBase(JFrame frame) {
		this.frame = frame;
	}

	@Override
	public IProgressMonitor createMonitor(Job job) {
		return createJobMonitor(job, job.isUser());
	}

	/**
	 * @param showDialog whether the progress is shown in a dialog over the frame
	 */
	protected IProgressMonitor createJobMonitor(Job job, boolean showDialog) {
		if (!showDialog || frame == null) {
			return new NullProgressMonitor();
		}
		return new DialogMonitor(job.getName());
	}

	/**
	 * A monitor shown in a Swing progress dialog; the dialog's cancel button cancels the job.
	 */
	private class DialogMonitor extends NullProgressMonitor {
		private final String title;
		private volatile ProgressMonitor dialog;
		private volatile int total = 100;
		private volatile double worked;

		DialogMonitor(String title) {
			this.title = title;
		}

		@Override
		public void beginTask(String name, int totalWork) {
			total = totalWork > 0 ? totalWork : 100;
			worked = 0;
			SwingUtilities.invokeLater(() -> {
				dialog = new ProgressMonitor(frame, title, name, 0, total);
				dialog.setMillisToDecideToPopup(500);
			});
		}

		@Override
		public void internalWorked(double work) {
			worked += work;
			int progress = (int) Math.min(worked, total);
			SwingUtilities.invokeLater(() -> {
				if (dialog != null) {
					dialog.setProgress(progress);
				}
			});
		}

		@Override
		public void worked(int work) {
			internalWorked(work);
		}

		@Override
		public void subTask(String name) {
			SwingUtilities.invokeLater(() -> {
				if (dialog != null) {
					dialog.setNote(name);
				}
			});
		}

		@Override
		public boolean isCanceled() {
			ProgressMonitor current = dialog;
			return super.isCanceled() || (current != null && current.isCanceled());
		}

		@Override
		public void done() {
			SwingUtilities.invokeLater(() -> {
				if (dialog != null) {
					dialog.close();
				}
			});
		}
	}
}
