package app.menu.handlers;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Model elements serialized for copying between projects: it passes on the serialized form that
 * another transfer holds.
 */
public class SerializedTransferable implements Transferable {

    /** The flavor of serialized model elements, named as the paste command looks for it. */
    public static final DataFlavor FLAVOR = new DataFlavor(Serializable.class, "application/vnd.xmi+xml");

    private final Transferable source;

    public SerializedTransferable(Transferable source) {
        this.source = source;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { FLAVOR };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return source.getTransferData(FLAVOR);
    }
}
