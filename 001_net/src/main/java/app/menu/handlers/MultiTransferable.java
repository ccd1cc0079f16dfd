/*
 * Combines several transferables into one clipboard content. Each flavor is served by the last
 * added transferable that offers it, while flavors are listed in the order first seen. For
 * example, adding A with text and HTML, then B with HTML and image, lists text, HTML and image,
 * and HTML data comes from B.
 */
package app.menu.handlers;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Transferable type to put multiple information.
 */
public class MultiTransferable implements ClipboardOwner, Transferable {

    private HashMap<DataFlavor, Transferable> dataByFlavor = new HashMap<>();
    private LinkedList<DataFlavor> flavorOrder = new LinkedList<>();

    public void addTransferable(final Transferable transferable) {
        // A null transferable is skipped.
        if (transferable != null) {
            final DataFlavor[] flavors = transferable.getTransferDataFlavors();
            for (int i = 0; i < flavors.length; i++) {
                if (!dataByFlavor.containsKey(flavors[i])) {
                    // add to end
                    flavorOrder.add(flavors[i]);
                }
                // override if exists
                dataByFlavor.put(flavors[i], transferable);
            }
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // The list holds each map key exactly once, so the array is sized to fit.
        return flavorOrder.toArray(new DataFlavor[dataByFlavor.size()]);
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return dataByFlavor.containsKey(flavor);
    }

    @Override
    public Object getTransferData(final DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
        final Transferable transferable = dataByFlavor.get(flavor);
        if (transferable == null) {
            // Flavors never added are reported as unsupported rather than returning null.
            throw new UnsupportedFlavorException(flavor);
        }
        return transferable.getTransferData(flavor);
    }

    @Override
    public void lostOwnership(final Clipboard clip, final Transferable tr) {
        // Copying the values into a set makes a transferable registered under several flavors get
        // only one notification.
        for (final Transferable transferable : new HashSet<Transferable>(dataByFlavor.values())) {
            if (transferable instanceof ClipboardOwner) {
                final ClipboardOwner owner = (ClipboardOwner) transferable;
                owner.lostOwnership(clip, tr);
            }
        }
    }
}
