package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.jomt.jutil.FilePathUtil;
import net.dalvavo.jomt.jutil.HyperlinkBinder;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jomt.jutil.PathNormalizer;

/**
 * The file dialog of both parts: a file location typed or browsed for (the hyperlink panel's Add
 * File, through setPath and getResultPath), or the files dropped on a mind map (getPaths), with the
 * path type of the links.
 */
public class AddFileDialog extends BaseFileDialog{

	private static final long serialVersionUID = 7598763372027073374L;
	/**
	 * Keyed by file name, so of two dropped files with the same name only the last path is kept.
	 */
	Map<String, String> filePaths = new HashMap<String, String>();
	private String resultPath;
	/** Made while the base dialog lays the panels out, so they have no initializer. */
	private JTextField addressField;
	private JButton browseButton;

	public AddFileDialog(JFrame frame) {
		super(frame);
	}
	
	public AddFileDialog(JFrame frame, List<File> droppedFiles) {
		super(frame);
		for (File f : droppedFiles) {
			String absPath = f.getAbsolutePath();
			// The checkbox state at construction decides whether dropped paths start relative or
			// absolute.
			if (relativePathCheckBox.isSelected()) {
				filePaths.put(f.getName(), FilePathUtil.toRelativePath(absPath));
			} else {
				filePaths.put(f.getName(), absPath);
			}
		}
		// the dropped files are the ones linked
		addressField.setText(String.join(", ", filePaths.keySet()));
		addressField.setEditable(false);
		browseButton.setEnabled(false);
	}

	protected JPanel createFilePanel() {
		JPanel panelNorth = createPathTypePanel();
		JPanel filePanel = new JPanel(new GridLayout(0, 1));
		filePanel.add(createFilePathPanel());
		filePanel.add(panelNorth);

		return filePanel;
	}

	protected JPanel createFilePathPanel() {
		addressField = new JTextField(40);
		// Enter in the field confirms the dialog as OK does.
		addressField.setActionCommand("OK");
		addressField.addActionListener(this);
		browseButton = new JButton(NameUtil.getIcon("open.png"));
		browseButton.setMargin(new Insets(0, 0, 0, 0));
		browseButton.setActionCommand("SHOW");
		browseButton.addActionListener(this);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(translate("ui.add_file_dialog.text.file_location.label")), BorderLayout.WEST);
		panel.add(addressField, BorderLayout.CENTER);
		panel.add(browseButton, BorderLayout.EAST);
		return panel;
	}

	protected JPanel createPathTypePanel() {
		JPanel pathTypePanel = new JPanel(new GridLayout(1, 0));
		pathTypePanel.add(new JLabel(translate("ui.add_file_dialog.text.path_type.label")));
		return pathTypePanel;
	}
	
	protected void convertToRelativePaths() {
		// replace only changes values of existing keys, so updating during iteration does not
		// change the map's structure.
		for(Map.Entry<String, String> entry : filePaths.entrySet()) {
			// Only absolute entries change. Entries that are already relative stay as they are.
			if (FilePathUtil.isAbsolutePath(entry.getValue())) {
				filePaths.replace(entry.getKey(), FilePathUtil.toRelativePath(entry.getValue()));
			}
		}
		if (filePaths.isEmpty() && FilePathUtil.isAbsolutePath(addressField.getText())) {
			addressField.setText(FilePathUtil.toRelativePath(addressField.getText()));
		}
	}

	protected void convertToAbsolutePaths() {
		for(Map.Entry<String, String> entry : filePaths.entrySet()) {
			if (!FilePathUtil.isAbsolutePath(entry.getValue())) {
				filePaths.replace(entry.getKey(), FilePathUtil.toAbsolutePath(entry.getValue()));
			}
		}
		if (filePaths.isEmpty() && !addressField.getText().isEmpty() && !FilePathUtil.isAbsolutePath(addressField.getText())) {
			addressField.setText(FilePathUtil.toAbsolutePath(addressField.getText()));
		}
	}

	protected JLabel createBaseDirectoryLabel() {
		final String baseDir = net.dalvavo.jomt.jutil.PathNormalizer.normalize(FilePathUtil.getBaseDirectory());
		CompoundBorder borderCurrentDir = new CompoundBorder(new LineBorder(Color.black), null);
		final String text = translate("ui.add_file_dialog.text.current_based_directory.label");
		// Keeps the label at least as wide as the border title.
		final TitledBorder titleBordCurrentDir = BorderFactory.createTitledBorder(borderCurrentDir, text);
		JLabel label = new JLabel(baseDir){
			private static final long serialVersionUID = 2310935144977543677L;

			@Override
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				// Width is twice the border's left and right insets plus the title text width, so
				// the title fits. With insets of 5 and 5 that is 20 plus the title width, and a
				// longer path widens it further.
				int w = 2 * (titleBordCurrentDir.getBorderInsets(this).left + titleBordCurrentDir.getBorderInsets(this).right);
				FontMetrics fm = getFontMetrics(getFont());
				double baseDirWidth =  w + fm.stringWidth(text);
				if (size.getWidth() > baseDirWidth) {
					baseDirWidth = size.getWidth();
				}
				return new Dimension((int) baseDirWidth, size.height);
			}
		};
		label.setBorder(titleBordCurrentDir);
		return label;		
	}

	/**
	 * Paths are trimmed and normalized before the dialog closes. Callers read them afterwards
	 * through getPaths.
	 */
	protected void applyPaths() {
		for(Map.Entry<String, String> entry : filePaths.entrySet()) {
			filePaths.replace(entry.getKey(), net.dalvavo.jomt.jutil.PathNormalizer.normalize(entry.getValue().trim()));
		}
		resultPath = PathNormalizer.normalize(addressField.getText().trim());
		dispose();
	}

	public Map<String, String> getPaths() {
		return this.filePaths;
	}

	/**
	 * The file location as OK left it. It stays null until OK, so Cancel or closing the window
	 * leaves it null.
	 */
	public String getResultPath() {
		return resultPath;
	}

	public void setPath(String path) {
		addressField.setText(path);
	}

	/**
	 * setSelected fires no action event, so the location is not converted and the shared default
	 * is not changed.
	 */
	public void selectRelativeIfEnabled() {
		if (relativePathCheckBox.isEnabled()) {
			relativePathCheckBox.setSelected(true);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel empties the map, so getPaths then returns no entries.
		if ("CANCEL".equals(e.getActionCommand())) {
			filePaths.clear();
			dispose();
			return;
		}
		if ("SHOW".equals(e.getActionCommand())) {
			FileChooserWidget chooser = net.dalvavo.jomt.jutil.WidgetFactory.getInstance()
					.createFileChooser(HyperlinkBinder.getCurrentDirectory(), "Open Dialog");
			// A cancelled chooser leaves the location as it was.
			if (chooser.openDialog()) {
				File file = chooser.getSelectedFile();
				AppContext.setCurrentDirectory(file.getParent());
				addressField.setText(relativePathCheckBox.isSelected() ? FilePathUtil.toRelativePath(file.getAbsolutePath())
						: file.getAbsolutePath());
			}
			return;
		}
		super.actionPerformed(e);
	}

}
