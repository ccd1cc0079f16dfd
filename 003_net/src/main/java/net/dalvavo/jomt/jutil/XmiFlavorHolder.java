/*
 * Creates, once at class load, the clipboard DataFlavor for XMI text from the MIME type named in
 * the xmi.string.flavor setting.
 */
package net.dalvavo.jomt.jutil;

import app.menu.handlers.Messages;

import java.awt.datatransfer.DataFlavor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmiFlavorHolder {
    private final static Logger logger = LoggerFactory.getLogger(XmiFlavorHolder.class);

    public static DataFlavor xmiFlavor;

    static {
        try {
            xmiFlavor = new DataFlavor(Messages.getSettings().getString("xmi.string.flavor"));
        } catch (ClassNotFoundException e1) {
            // If the flavor's representation class cannot be loaded, the error is logged and
            // xmiFlavor stays null.
            logger.error("error has occurred.", e1);
        }
    }
}
