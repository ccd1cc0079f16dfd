package core;

import java.awt.FileDialog;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.dalvavo.golf.widget.FileChooserWidget;

/**
 * A file chooser widget over the platform's own file dialog. The platform dialog has no list of
 * filters to pick from: the extensions added are all accepted at once, and they only restrict the
 * files shown while the "all files" entry is turned off.
 */
public class NativeFileChooser implements FileChooserWidget {

	/** The macOS switch that makes the file dialog choose folders. */
	private static final String DIRECTORY_DIALOG_PROPERTY = "apple.awt.fileDialogForDirectories";

	private final FileDialog dialog;

	private final Set<String> extensions = new LinkedHashSet<>();

	private boolean allFilesFilterEnabled = true;

	private int selectionMode = JFileChooser.FILES_ONLY;

	private boolean approved;

	public NativeFileChooser(FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void setChooserTitle(String title) {
		dialog.setTitle(title);
	}

	@Override
	public void setInitialDirectory(File directory) {
		dialog.setDirectory(directory == null ? null : directory.getPath());
	}

	@Override
	public void setSelectedFile(File file) {
		if (file == null) {
			dialog.setFile(null);
			return;
		}
		if (file.getParentFile() != null) {
			dialog.setDirectory(file.getParentFile().getPath());
		}
		dialog.setFile(file.getName());
	}

	/**
	 * One of the selection modes of {@link JFileChooser}. Folders can be chosen only where the
	 * platform dialog supports it.
	 */
	@Override
	public void setSelectionMode(int mode) {
		this.selectionMode = mode;
	}

	@Override
	public void addFilter(String extension, String description) {
		extensions.add(extension.toLowerCase(Locale.ROOT));
		applyFilter();
	}

	@Override
	public void addFilters(String[] added, String description) {
		for (String extension : added) {
			extensions.add(extension.toLowerCase(Locale.ROOT));
		}
		applyFilter();
	}

	@Override
	public void addCompositeFilter(String[] added, String description) {
		addFilters(added, description);
	}

	@Override
	public void setExtensionFilter(String[] replaced, String description) {
		extensions.clear();
		addFilters(replaced, description);
	}

	@Override
	public void setAllFilesFilterEnabled(boolean enabled) {
		this.allFilesFilterEnabled = enabled;
		applyFilter();
	}

	private void applyFilter() {
		if (allFilesFilterEnabled || extensions.isEmpty()) {
			dialog.setFilenameFilter(null);
			return;
		}
		final Set<String> accepted = new LinkedHashSet<>(extensions);
		dialog.setFilenameFilter((dir, name) -> {
			String lower = name.toLowerCase(Locale.ROOT);
			for (String extension : accepted) {
				if (lower.endsWith("." + extension)) {
					return true;
				}
			}
			return new File(dir, name).isDirectory();
		});
	}

	@Override
	public void setSaveDialog(boolean save) {
		dialog.setMode(save ? FileDialog.SAVE : FileDialog.LOAD);
	}

	/**
	 * Shows the dialog and waits until it is closed; true when a file was chosen.
	 */
	@Override
	public boolean openDialog() {
		boolean directories = selectionMode == JFileChooser.DIRECTORIES_ONLY;
		String old = System.getProperty(DIRECTORY_DIALOG_PROPERTY);
		if (directories) {
			System.setProperty(DIRECTORY_DIALOG_PROPERTY, "true");
		}
		try {
			dialog.setVisible(true);
		} finally {
			if (directories) {
				if (old == null) {
					System.clearProperty(DIRECTORY_DIALOG_PROPERTY);
				} else {
					System.setProperty(DIRECTORY_DIALOG_PROPERTY, old);
				}
			}
		}
		approved = dialog.getFile() != null;
		return approved;
	}

	/**
	 * The one filter the platform dialog has: the files with any of the extensions added (and
	 * folders). Null when no extension was added.
	 */
	@Override
	public FileFilter getFileFilter() {
		if (extensions.isEmpty()) {
			return null;
		}
		final Set<String> accepted = new LinkedHashSet<>(extensions);
		return new FileFilter() {
			@Override
			public boolean accept(File file) {
				String lower = file.getName().toLowerCase(Locale.ROOT);
				for (String extension : accepted) {
					if (lower.endsWith("." + extension)) {
						return true;
					}
				}
				return file.isDirectory();
			}

			@Override
			public String getDescription() {
				return String.join(", ", accepted);
			}
		};
	}

	@Override
	public boolean isApproved() {
		return approved;
	}

	/**
	 * The file chosen, or null when none was.
	 */
	@Override
	public File getSelectedFile() {
		String file = dialog.getFile();
		if (file == null) {
			return null;
		}
		String directory = dialog.getDirectory();
		return directory == null ? new File(file) : new File(directory, file);
	}
}
