/*
 * Shows a wait cursor on the main frame while any user job runs and restores the default cursor
 * once the last one is done; non-user jobs are ignored.
 */
package app;

import java.awt.Cursor;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Shows the wait cursor on the main frame while user jobs run.
 */
public class JobFrameListener extends JobChangeAdapter {

	private final JFrame frame;
	private final AtomicInteger running = new AtomicInteger();
	/**
	 * Counts each job once, so a repeated running event, or a done event for a job never counted,
	 * leaves the counter unchanged.
	 */
	private final Set<Job> runningJobs = ConcurrentHashMap.newKeySet();

	public JobFrameListener(JFrame frame) {
		this.frame = frame;
	}

	@Override
	public void running(IJobChangeEvent event) {
		// Only the step from zero to one running job sets the cursor: with two jobs, 0→1 sets it
		// and 1→2 does nothing.
		if (event.getJob().isUser() && runningJobs.add(event.getJob())
				&& running.getAndIncrement() == 0) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	@Override
	public void done(IJobChangeEvent event) {
		if (event.getJob().isUser() && runningJobs.remove(event.getJob())
				&& running.decrementAndGet() == 0) {
			setCursor(null);
		}
	}

	private void setCursor(Cursor cursor) {
		if (frame != null) {
			// Job events arrive on job threads, so the cursor change is queued onto the Swing
			// event thread.
			SwingUtilities.invokeLater(() -> frame.setCursor(cursor));
		}
	}
}
