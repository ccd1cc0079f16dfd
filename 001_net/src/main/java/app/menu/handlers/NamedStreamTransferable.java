package app.menu.handlers;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;

/**
 * A rendered stream on the clipboard under a name that users see, as a binary stream.
 */
public class NamedStreamTransferable implements Transferable {

    private static final String MIME_TYPE = "application/octet-stream; class=java.io.InputStream";

    private final InputStream stream;
    private DataFlavor flavor;

    public NamedStreamTransferable(InputStream stream) {
        this.stream = stream;
        this.flavor = flavorOf(null);
    }

    /** The stream as a flavor of the given presentable name (the MIME type when null). */
    protected DataFlavor flavorOf(String name) {
        try {
            DataFlavor f = new DataFlavor(MIME_TYPE);
            if (name != null) {
                f.setHumanPresentableName(name);
            }
            return f;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the name users see for the content. */
    public void setName(String name) {
        this.flavor = flavorOf(name);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { flavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor other) {
        return flavor.equals(other);
    }

    @Override
    public Object getTransferData(DataFlavor other) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(other)) {
            throw new UnsupportedFlavorException(other);
        }
        return stream;
    }
}
