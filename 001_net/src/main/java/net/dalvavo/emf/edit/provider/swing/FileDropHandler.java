package net.dalvavo.emf.edit.provider.swing;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

import net.dalvavo.jomt.jcontrol.mode.FileDropUtil;

/**
 * Lets a table take project files dropped onto it from outside the application: the first
 * project file among them is opened, as a drop onto the main window does.
 */
public class FileDropHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDrop() && support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		try {
			List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			for (Object file : files) {
				if (file instanceof File && FileDropUtil.isOpenableProject((File) file)) {
					FileDropUtil.openProject((File) file);
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
