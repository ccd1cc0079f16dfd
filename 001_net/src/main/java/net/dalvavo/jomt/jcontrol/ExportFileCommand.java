/*
 * Base for commands that write a file chosen in a save dialog or preset with setTargetFile.
 * execute asks for a file if none is set, confirms overwriting unless in batch mode, creates
 * missing parent folders, checks write permission, then calls the subclass's writeFile and offers
 * to open the result. An IOException is logged and shown as a save failure; other exceptions go to
 * the error reporter.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.widget.FileChooserDialog;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jutil.ExtensionFileFilter;
import net.dalvavo.jomt.jutil.BrowserLauncher;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExportFileCommand extends AbstractCommand {
	private static final Logger logger = LoggerFactory.getLogger(ExportFileCommand.class);
	protected File targetFile;

	public void setTargetFile(File targetFile) {
		this.targetFile = targetFile;
	}

	@Override
	public void execute() {
		if (targetFile == null) {
			// A cancelled dialog yields null and the command stops with nothing written.
			targetFile = chooseSaveFile();
			if (targetFile == null) {
				return;
			}
		}

		if (!ErrorReporter.isBatchMode() && targetFile.exists()) {
			// Any answer other than 0 stops the export.
			if (ErrorReporter.showConfirmDialog("app", "ask_overwrite_file.message") != 0) {
				//≒cancelミスかNo
				return;
			}
		}

		File folder = targetFile.getParentFile();
		if (folder != null && !folder.exists()) {
			// エクスポートするフォルダがないとき、フォルダを作る
			folder.mkdirs();
		}

		// Permission is checked on the parent folder, or on the file itself when its path has no
		// parent.
		File fileForWrite = folder!=null?folder:targetFile;
		if (!fileForWrite.canWrite()) {
			// エクスポートするフォルダに書き込み権限がない場合
			ErrorReporter.showMessage("app", "read_only.message");
			return;
		}

		try {
			// ファイルを出力
			writeFile(targetFile);
			openExportedFile(targetFile);
		} catch (IOException e) {
			logger.error("Failed to export the file.", e);
			ErrorReporter.showMessage("app", "tell_save_fail.message");
		} catch (Exception ex) {
			ErrorReporter.showError(ex);
		}

	}

	protected File chooseSaveFile() {
		FileChooserDialog saveDialog = createSaveDialog(AppContext.getLastDirectory());
		if (saveDialog.isApproved()) {
			File file = resolveFileExtension(saveDialog);
			// The chosen file's folder becomes the starting directory of the next dialog.
			AppContext.setLastDirectory(file.getParent());
			return file;
		}

		return null;
	}

	/**
	 * Keeps the name when it already ends in a dot and one of the filter's extensions; otherwise
	 * appends the first extension the key set yields. With extension csv, report.CSV is kept
	 * because the comparison is lowercased, and report becomes report.csv.
	 */
	protected File resolveFileExtension(final FileChooserDialog saveDialog) {
		File file = saveDialog.getSelectedFile();
		FileFilter filter = saveDialog.getFileFilter();
		if (filter instanceof ExtensionFileFilter) {
			// Extension file filter
			String filename = file.getName();
			String extension = null;
			Set<String> extensions = ((ExtensionFileFilter) filter).getExtensionMap().keySet();
			for(String ext : extensions){
				final int extLength = ext.length();
				final int offset = filename.length() - extLength;
				// offset > 0 requires at least one character before the extension, and that
				// character must be the dot.
				if (offset > 0 && filename.charAt(offset - 1) == '.'
						&& filename.substring(offset).toLowerCase().equals(ext)) {
					return file;
				}
				if (extension == null) {
					extension = ext;
				}
			}

			if (extension != null) {
				file = new File(file.getAbsolutePath() + "." + extension);
			}
		}
		return file;
	}

	protected FileChooserDialog createSaveDialog(String initialDirectory) {
		return ColorPalette.getInstance().createFileDialog(initialDirectory, "Save Dialog");
	}

	/**
	 * 保存する
	 * @param targetFile
	 * @throws IOException
	 */
	protected abstract void writeFile(File targetFile) throws IOException;

	protected void openExportedFile(File targetFile) {
		// The file is opened only when the answer is 0; a failure to open shows a message instead
		// of propagating.
		if (ErrorReporter.showConfirmDialog("app", "confirm_open_exported_file.message") == 0) {
			try {
				BrowserLauncher.openUrl(targetFile.toURI().toURL());
			} catch (Exception ex) {
				ErrorReporter.showMessage("app", "tell_open_fail.message");
			}
		}
	}

}
