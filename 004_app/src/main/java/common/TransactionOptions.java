package common;

/**
 * Keys of the application's own options of a model transaction.
 */
public final class TransactionOptions {

	/**
	 * With the value Boolean.TRUE the errors of the transaction are not shown to the user.
	 */
	public static final String SUPPRESS_ERRORS = "common.transaction.suppress_errors";

	private TransactionOptions() {
	}
}
