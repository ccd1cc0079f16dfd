// Stand-in for the RLM licence client (com.reprisesoftware.rlm), written from this program's callers.
package com.reprisesoftware.rlm;

/**
 * A connection to the licence client. This stand-in has no licence service behind it: every
 * checkout is refused, so no licence is ever granted.
 */
public class RlmHandle {
	/** Code of a refused checkout: no licence service is available. */
	public static final int NO_LICENSE_SERVICE = -1;

	private final String licensePath;

	private final String appName;

	public RlmHandle(String licensePath, String appName, String license) {
		this.licensePath = licensePath;
		this.appName = appName;
	}

	/** Asks for a licence of the product; always refused. */
	public void checkout(String product, String version, int count) throws RlmException {
		throw new RlmException("No licence for " + product + " " + version + " (" + appName
				+ "): no licence service is available at " + licensePath, NO_LICENSE_SERVICE);
	}
}
