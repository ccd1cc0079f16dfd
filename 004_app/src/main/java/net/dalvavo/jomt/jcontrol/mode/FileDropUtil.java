/*
 * Static helpers for files dropped onto a diagram. extractFiles accepts the drop as a copy and
 * keeps only the File objects of the requested flavor. openDroppedFile then picks the first file
 * that OpenPrjCommand judges a project and opens it through a sequence command run by the shared
 * CommandController. dropFileOnDiagram instead hands one file, its target and its point to a
 * DnDFileCommand. handleDroppedFile and dropFileOnDiagram call dropComplete(true) but never
 * acceptDrop; on the openDroppedFile path the drop is accepted inside extractFiles.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.Resources;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandController;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jcontrol.DnDFileCommand;
import net.dalvavo.jomt.jcontrol.OpenPrjCommand;
import net.dalvavo.jomt.jcontrol.OpenPrjSeqCommand;

public class FileDropUtil {

	/**
	 * Asks a new OpenPrjCommand whether the file counts as a project, so no state carries over
	 * between calls.
	 */
	public static boolean isOpenableProject(File file) {
		OpenPrjCommand command = new OpenPrjCommand();
		return command.isProjectFile(file);
	}

	/**
	 * Exceptions from reading the transfer data propagate, and in that case dropComplete is not
	 * called here.
	 */
	public static void openDroppedFile(DropTargetDropEvent dtde, DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		handleDroppedFile(dtde, getDroppedProjectFile(dtde, flavor));
	}

	public static void handleDroppedFile(DropTargetDropEvent dtde, File targetFile) {
		// When no openable file was found, the drop is still reported as completed with success,
		// so the drag source sees no failure.
		if (targetFile == null) {
			dtde.dropComplete(true);
			return;
		}
		openProject(targetFile);
		dtde.dropComplete(true);
	}

	public static List<File> extractFiles(DropTargetDropEvent dtde, DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// The drop is accepted before the flavor is checked, so a drop without the flavor is still
		// accepted and the caller gets an empty list.
		dtde.acceptDrop(DnDConstants.ACTION_COPY);
		Transferable t = dtde.getTransferable();
		if (!containsFlavor(t.getTransferDataFlavors(), flavor)) {
			return new ArrayList<File>();
		}

		// The cast is unchecked; elements that are null or not a File are skipped below, so the
		// result holds only File objects, in transfer order.
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) t.getTransferData(flavor);
		if (list == null) {
			return new ArrayList<File>();
		}
		List<File> files = new ArrayList<File>();
		for (Object obj : list) {
			if (obj == null || !(obj instanceof File)) {
				continue;
			}
			files.add(File.class.cast(obj));
		}
		return files;
	}

	/**
	 * True only for exactly one file: null, an empty list and lists of two or more all give false.
	 * The event is not read.
	 */
	public static boolean isSingleFile(DropTargetDropEvent dtde, List<File> files) {
		if (files == null || files.isEmpty() || files.size() > 1) {
			return false;
		}
		return true;
	}

	public static void dropFileOnDiagram(DropTargetDropEvent dtde, File file, RectPresentation target, GeomPoint point) {
		DnDFileCommand command = new DnDFileCommand();
		command.setFile(file);
		command.setPoint(point);
		command.setTarget(target);
		// The command runs before dropComplete, so the drop is reported only after execute
		// returns.
		CommandController.getInstance().execute(command);
		dtde.dropComplete(true);
	}

	public static void openProject(File file) {
		OpenPrjSeqCommand command = createOpenPrjSeqCommand();
		// The command receives the absolute path as its argument, so a relative File still
		// resolves against the current directory.
		command.setArgument(file.getAbsolutePath());
		CommandController.getInstance().execute(command);
	}

	private static OpenPrjSeqCommand createOpenPrjSeqCommand() {
		try {
			// The class is named by a resource key. Any failure to load, instantiate or cast it
			// falls back to a plain OpenPrjSeqCommand.
			Class<?> openPrjSeqClass = Class.forName(Resources.getInstance().getString("jude.open_prj_seq"));
			return (OpenPrjSeqCommand) openPrjSeqClass.newInstance();
		} catch (Exception e) {
			return new OpenPrjSeqCommand();
		}
	}

	private static File getDroppedProjectFile(DropTargetDropEvent dtde, DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		return findOpenableFile(extractFiles(dtde, flavor));
	}

	/**
	 * Returns the first file that isOpenableProject accepts, or null for a null list or no match.
	 * For example, if only the second of two files passes, the second is returned.
	 */
	private static File findOpenableFile(List<File> files) {
		if (files == null) {
			return null;
		}
		for (int i = 0; i < files.size(); i++) {
			File aFile = files.get(i);
			if (isOpenableProject(aFile)) {
				return aFile;
			}
		}
		return null;
	}

	/**
	 * Linear search using equals, with the target on the left; aFlavors must not be null.
	 */
	private static boolean containsFlavor(DataFlavor aFlavors[], DataFlavor aTargetFlavor) {
		for (int i = 0; i < aFlavors.length; i++) {
			if (aTargetFlavor.equals(aFlavors[i])) {
				return true;
			}
		}
		return false;
	}
}
