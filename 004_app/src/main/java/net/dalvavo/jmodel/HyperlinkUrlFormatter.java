package net.dalvavo.jmodel;

import net.dalvavo.model.extension.Hyperlink;

import org.eclipse.emf.common.util.URI;

/**
 * The address of a hyperlink as shown in the path column of the hyperlink table.
 */
public final class HyperlinkUrlFormatter {
    private HyperlinkUrlFormatter() {
    }

    /**
     * The path of a linked file or the address the link points to; the URI of a linked model
     * element; empty when the link has neither.
     */
    public static String format(Hyperlink hyperlink) {
        String path = hyperlink.getLinkPath();
        if (path != null && !path.isEmpty()) {
            return path;
        }
        URI uri = hyperlink.getUri();
        return uri != null ? uri.toString() : "";
    }
}
