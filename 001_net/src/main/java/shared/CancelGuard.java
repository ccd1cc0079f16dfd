package shared;

import org.eclipse.core.runtime.OperationCanceledException;

/**
 * Lets long-running work stop at safe points when it has been asked to: a request to cancel is an
 * interrupt of the thread doing the work.
 */
public final class CancelGuard {

	private CancelGuard() {
	}

	/**
	 * Throws {@link OperationCanceledException} when the current thread has been interrupted. The
	 * interrupt is kept, so callers further up see it too.
	 */
	public static void checkCancelled() {
		if (Thread.currentThread().isInterrupted()) {
			throw new OperationCanceledException();
		}
	}
}
