package app;

/**
 * Keys of the values a job keeps in its properties while it runs.
 */
public final class JobKey {

	/**
	 * The session of a paste job (a PasteJobs.Session), present while the paste runs.
	 */
	public static final String SESSION = "app.paste.session";

	private JobKey() {
	}
}
