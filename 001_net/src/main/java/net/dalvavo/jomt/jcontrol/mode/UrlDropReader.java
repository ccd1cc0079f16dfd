package net.dalvavo.jomt.jcontrol.mode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Reads URLs dragged in from a browser or another program. Such drags offer a URL flavor
 * ("application/x-java-url" or "text/uri-list") next to the plain text.
 */
public final class UrlDropReader {

    private static final String JAVA_URL_MIME = "application/x-java-url";

    private static final String URI_LIST_MIME = "text/uri-list";

    private UrlDropReader() {
    }

    /** True when one of the flavors carries a URL. */
    public static boolean hasUrlFlavor(DataFlavor[] flavors) {
        if (flavors == null) {
            return false;
        }
        for (DataFlavor flavor : flavors) {
            if (isUrlFlavor(flavor)) {
                return true;
            }
        }
        return false;
    }

    /** Same as {@link #hasUrlFlavor(DataFlavor[])}. */
    public static boolean isUrlFlavor(DataFlavor[] flavors) {
        return hasUrlFlavor(flavors);
    }

    private static boolean isUrlFlavor(DataFlavor flavor) {
        String mime = flavor.getPrimaryType() + "/" + flavor.getSubType();
        mime = mime.toLowerCase(Locale.ROOT);
        return JAVA_URL_MIME.equals(mime) || URI_LIST_MIME.equals(mime);
    }

    /**
     * The dropped URL: the URL object when the drag offers one, else the first non-comment line of
     * the dropped text. The drop must have been accepted. Text that is no URL gives null.
     */
    public static URL read(DropTargetDropEvent event) throws UnsupportedFlavorException, IOException {
        for (DataFlavor flavor : event.getCurrentDataFlavors()) {
            if (URL.class.equals(flavor.getRepresentationClass())) {
                Object data = event.getTransferable().getTransferData(flavor);
                if (data instanceof URL) {
                    return (URL) data;
                }
            }
        }
        Object text = event.getTransferable().getTransferData(DataFlavor.stringFlavor);
        if (text == null) {
            return null;
        }
        for (String line : text.toString().split("\\r?\\n")) {
            String candidate = line.trim();
            // text/uri-list lines starting with '#' are comments.
            if (candidate.isEmpty() || candidate.startsWith("#")) {
                continue;
            }
            try {
                return new URL(candidate);
            } catch (MalformedURLException e) {
                return null;
            }
        }
        return null;
    }

    /** Only web and FTP addresses are taken as hyperlinks. */
    public static boolean isAcceptable(URL url) {
        if (url == null || url.getHost() == null || url.getHost().isEmpty()) {
            return false;
        }
        String protocol = url.getProtocol().toLowerCase(Locale.ROOT);
        return "http".equals(protocol) || "https".equals(protocol) || "ftp".equals(protocol);
    }
}
