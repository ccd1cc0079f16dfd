/*
 * Puts an RTF string on the clipboard under a single flavor, text/rtf delivered as an InputStream.
 * Each getTransferData call encodes the stored text anew, and losing ownership needs no cleanup.
 */
package app.menu.handlers;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A transferable implementation for clipboard.
 */
public class RtfTransferable implements ClipboardOwner, Transferable {

    private static final Logger log = LoggerFactory.getLogger(RtfTransferable.class);

    /**
     * The flavor of an RTF document in the form of an input stream.
     */
    protected static DataFlavor rtfFlavor;

    static {
        // If the representation class cannot be loaded, the error is only logged. rtfFlavor then
        // stays null, and so does the single entry of flavors.
        try {
            rtfFlavor = new DataFlavor("text/rtf; class=java.io.InputStream");
        } catch (ClassNotFoundException e) {
            log.error("error has occurred", e);
        }
    }

    /**
     * All supported flavors.
     */
    protected DataFlavor[] flavors = {
        rtfFlavor,
    };

    /**
     * The RTF source as a string, encoded only when data is requested.
     */
    protected String rtfText;

    public RtfTransferable(final String rtfText) {
        this.rtfText = rtfText;
    }

    /* (non-Javadoc)
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // The array itself is returned, not a copy.
        return flavors;
    }

    /* (non-Javadoc)
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return Arrays.asList(flavors).contains(flavor);
    }

    /* (non-Javadoc)
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public Object getTransferData(final DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {

        if (flavor.equals(rtfFlavor)) {
            // getBytes() with no charset uses the platform default encoding. A new stream on each
            // call lets every reader start at the first byte.
            final byte[] bytes = rtfText.getBytes();
            return new ByteArrayInputStream(bytes);
        } else {
            // Any flavor other than the RTF one is rejected, matching isDataFlavorSupported.
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public void lostOwnership(final Clipboard clip, final Transferable tr) {
    }
}
