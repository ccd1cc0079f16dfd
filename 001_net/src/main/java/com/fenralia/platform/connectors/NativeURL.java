package com.fenralia.platform.connectors;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens connections to URLs through a proxy, or through the proxy the platform chooses when none
 * is given.
 */
public final class NativeURL {

	private NativeURL() {
	}

	/**
	 * A connection to the URL, through the proxy when one is given, else as the platform's proxy
	 * settings say.
	 */
	public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
		return proxy == null ? url.openConnection() : url.openConnection(proxy);
	}
}
