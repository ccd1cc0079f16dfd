/*
 * Helpers for URL drops. containsUrlFlavor checks the offered flavors by MIME prefix, and
 * readDroppedUrl accepts the drop as a copy and turns its string data into a URL.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlDropUtil {
	private static final Logger logger = LoggerFactory.getLogger(UrlDropUtil.class);

	protected final static String URL_MIME_TYPE = "application/x-java-url";

	private UrlDropUtil() {
	}

	public static URL readDroppedUrl(DropTargetDropEvent evt) throws UnsupportedFlavorException, IOException {
		// The drop is accepted before reading, so it stays accepted even when no URL results.
		evt.acceptDrop(DnDConstants.ACTION_COPY);
		Transferable t = evt.getTransferable();

		String url = (String) t.getTransferData(DataFlavor.stringFlavor);
		if (url != null) {
			URI uri = URI.create(url);
			try {
				URL droppedUrl = uri.toURL();
				return droppedUrl;
			} catch (IllegalArgumentException e) {
				logger.error("Invalid URL", e);
				return null;
			}
		}
		return null;
	}

	public static boolean isValidUrl(URL url) {
		return url != null;
	}

	public static boolean containsUrlFlavor(DataFlavor[] dropTargetContext) {
		for (DataFlavor flavor : dropTargetContext) {
			// A prefix match, so MIME types carrying parameters after the base type also count.
			if (flavor.getMimeType().startsWith(URL_MIME_TYPE)) {
				return true;
			}
		}
		return false;
	}
}
