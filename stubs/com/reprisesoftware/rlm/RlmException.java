// Stand-in for the RLM licence client (com.reprisesoftware.rlm), written from this program's callers.
package com.reprisesoftware.rlm;

/**
 * A licence request was refused; the code says why (always negative).
 */
public class RlmException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public RlmException(String message, int code) {
		super(message);
		this.code = code;
	}

	/** Why the request was refused. */
	public int getCode() {
		return code;
	}
}
