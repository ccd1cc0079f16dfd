package app;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Model entities copied to the clipboard inside this program. They are handed over as the
 * objects themselves (a list), so only this virtual machine can read them.
 */
public class EntityTransferable implements Transferable {

	/**
	 * The flavor of copied entities: a list of objects local to this virtual machine.
	 */
	public static final DataFlavor ENTITY_FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + "; class=java.util.List", "Model entities");

	private final List<Object> entities;

	public EntityTransferable(Collection<?> entities) {
		this.entities = Collections.unmodifiableList(new ArrayList<>(entities));
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { ENTITY_FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return ENTITY_FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return entities;
	}
}
