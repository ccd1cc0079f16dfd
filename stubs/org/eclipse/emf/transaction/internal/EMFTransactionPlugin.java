// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.internal;

/**
 * Identifies the statuses that transactions report.
 */
public final class EMFTransactionPlugin {
	private static final String PLUGIN_ID = "org.eclipse.emf.transaction";

	/** Status code of a commit refused because it changed read-only resources. */
	public static final int VALIDATE_EDIT_FAILED = 30;

	/** Status code of a commit refused because live validation found errors. */
	public static final int VALIDATION_FAILED = 31;

	/** Status code of a transaction rolled back on request or because a nested one was. */
	public static final int ROLLED_BACK = 32;

	private EMFTransactionPlugin() {
	}

	/** The plug-in id that transaction statuses carry. */
	public static String getPluginId() {
		return PLUGIN_ID;
	}
}
