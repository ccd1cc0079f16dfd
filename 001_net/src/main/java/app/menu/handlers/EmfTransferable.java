/*
 * Gives the stream an EMF image flavor whose class is InputStream, renamed when a name is given.
 */
package app.menu.handlers;

import java.awt.datatransfer.DataFlavor;
import java.io.InputStream;

/**
 * A picture in Enhanced Metafile format on the clipboard.
 */
public class EmfTransferable extends NamedStreamTransferable {

    private static final String EMF_MIME_TYPE = "image/x-emf; class=java.io.InputStream";

    public EmfTransferable(InputStream stream) {
        super(stream);
    }

    @Override
    protected DataFlavor flavorOf(String name) {
        try {
            DataFlavor f = new DataFlavor(EMF_MIME_TYPE);
            // With no name, the flavor keeps the presentable name the DataFlavor constructor sets.
            if (name != null) {
                f.setHumanPresentableName(name);
            }
            return f;
        } catch (ClassNotFoundException e) {
            // The named class is java.io.InputStream; the checked lookup failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
