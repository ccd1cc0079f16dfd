package app;

/**
 * The jobs that paste copied elements.
 */
public final class PasteJobs {

	private PasteJobs() {
	}

	/**
	 * The state of one run of a paste job, kept in the job's properties under JobKey.SESSION
	 * while the paste runs.
	 */
	public static class Session {
	}
}
