/*
 * Builds the shared body of a modal export dialog: an optional table row, a choice between the
 * default template and a chosen template file, and an output path. Subclasses supply the title,
 * buttons and table details. Initial template and report settings come from AppSettings.config.
 * Each file chooser opens in a remembered directory that starts at the working directory and
 * follows every picked file. Every action event first syncs the template controls with the radios,
 * then dispatches on the command.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.jomt.jview.FileChooserFactory;
import net.dalvavo.jomt.jutil.ExtensionFileFilter;
import net.dalvavo.jomt.jview.TextContextMenuListener;
import net.dalvavo.jomt.jview.EscapeKeyDialog;
import net.dalvavo.jomt.jview.RowGridBagLayout;

import org.eclipse.emf.edit.domain.EditingDomain;
import app.menu.handlers.Messages;
import app.ui.property.AppSettings;

public abstract class RequirementExportDialog extends EscapeKeyDialog
		implements ActionListener {

	private static final long serialVersionUID = 7679135926570679024L;
	protected JTextField tableField = null;
	private JButton tableSelectButton = null;
	protected JRadioButton useDefaultRadio = null;
	protected JRadioButton useSelectRadio = null;

	/**
	 * テンプレートファイル
	 */
	protected JTextField templateField = null;
	protected JButton templateSelectButton = null;


	/**
	 * 出力ファイル
	 */
	protected JTextField reportField = null;
	private JButton reportSelectButton = null;
	/**
	 * One listener instance is shared by every text field.
	 */
	private MouseListener mouseListener = new TextContextMenuListener();

	/**
	 * Starts at the JVM working directory taken from the user.dir system property.
	 */
	private String currentDirectory = System.getProperty("user.dir");
	private final JFrame ownerFrame;
	private final EditingDomain editingDomain;

	public RequirementExportDialog(JFrame parent, EditingDomain domain) {
		this(parent, domain, true);
	}

	public RequirementExportDialog(JFrame parent, EditingDomain domain,
			boolean addTablePanel) {
		// Field initializers such as mouseListener and currentDirectory have already run here, so
		// the panels can use them. The abstract methods called below run before any subclass field
		// initializers, so overrides must not depend on subclass instance fields.
		super(parent, true);
		ownerFrame = parent;
		editingDomain = domain;

		Container container = getContentPane();
		// When false, tableField and tableSelectButton stay null.
		if (addTablePanel == true) {
			container.add(createTablePanel(), BorderLayout.NORTH);
		}

		container.add(createTemplatePanel(), BorderLayout.CENTER);
		container.add(createButtons(), BorderLayout.SOUTH);
		setTitle(getDialogTitle());
		// Packed and centred once here; later content changes do not resize the dialog.
		pack();
		setLocationRelativeTo(parent);
	}

	protected JFrame getOwnerFrame() {
		return ownerFrame;
	}

	protected EditingDomain getDomain() {
		return editingDomain;
	}

	protected abstract String getDialogTitle();

	private JPanel createTemplatePanel() {
		ButtonGroup buttonGroup = new ButtonGroup();
		useDefaultRadio = new JRadioButton();
		useDefaultRadio.setActionCommand("UseDefault");
		useDefaultRadio.addActionListener(this);

		JLabel useDefaultLabel = new JLabel(
				localize("ui.export_requirement_dialog.radio.label"));
		useSelectRadio = new JRadioButton();
		useSelectRadio.setActionCommand("UseSelect");
		useSelectRadio.addActionListener(this);
		buttonGroup.add(useDefaultRadio);
		buttonGroup.add(useSelectRadio);
		
		
		// One stored flag drives both radios and the enabled state of the template field and
		// button. When the default is selected, the custom template controls start disabled.
		boolean useDefault = AppSettings.config
				.getBoolean("requirement.template.use_default");
		useDefaultRadio.setSelected(useDefault);
		useSelectRadio.setSelected(!useDefault);

		templateField = new JTextField();
		templateField.addMouseListener(mouseListener);

		templateField.setText(AppSettings.config.getString(
				"requirement.template.path"));
		templateField.setEnabled(!useDefault);

		templateSelectButton = new JButton(localize("ui.button.select.label"));
		templateSelectButton.setActionCommand("SelectTemplate");
		templateSelectButton.addActionListener(this);
		templateSelectButton.setEnabled(!useDefault);

		reportField = new JTextField();
		reportField.addMouseListener(mouseListener);

		// Taken from the stored setting, or built from the home directory when that setting is
		// empty.
		String reportPath = defaultReportPath();

		reportField.setText(reportPath);
		reportSelectButton = new JButton(localize("ui.button.select.label"));
		reportSelectButton.setActionCommand("SelectReport");
		reportSelectButton.addActionListener(this);

		RowGridBagLayout rowGridBagLayout = new RowGridBagLayout();
		JPanel contentPanel = new JPanel(rowGridBagLayout);

		JLabel empty1 = new JLabel();
		rowGridBagLayout.addComponentWithWeight(empty1, 1, 1.0, false);
		contentPanel.add(empty1);

		rowGridBagLayout.addComponentWithWeight(useDefaultRadio, 2, 1.0, false);
		contentPanel.add(useDefaultRadio);

		rowGridBagLayout.addComponentWithWeight(useDefaultLabel, 3, 1.0, true);
		contentPanel.add(useDefaultLabel);

		addTemplateRows(rowGridBagLayout, contentPanel);

		JLabel empty2 = new JLabel();
		rowGridBagLayout.addComponentWithWeight(empty2, 1, 1.0, false);
		contentPanel.add(empty2);

		JLabel reportLabel = new JLabel(
				localize("ui.export_rtf_document_dialog.file_name.label"));
		rowGridBagLayout.addComponentWithWeight(reportLabel, 1, 1.0, false);
		contentPanel.add(reportLabel);

		rowGridBagLayout.addComponentWithWeight(reportField, 2, 3.0, false);
		contentPanel.add(reportField);

		rowGridBagLayout.addComponentWithWeight(reportSelectButton, 3, 1.0, false);
		contentPanel.add(reportSelectButton);

		return contentPanel;
	}

	protected void addTemplateRows(RowGridBagLayout rowGridBagLayout,
			JPanel contentPanel) {
		JLabel empty2 = new JLabel();
		rowGridBagLayout.addComponentWithWeight(empty2, 1, 1.0, false);
		contentPanel.add(empty2);

		rowGridBagLayout.addComponentWithWeight(useSelectRadio, 2, 1.0, false);
		contentPanel.add(useSelectRadio);

		rowGridBagLayout.addComponentWithWeight(templateField, 3, 10.0, false);
		contentPanel.add(templateField);

		rowGridBagLayout.addComponentWithWeight(templateSelectButton, 4, 1.0, true);
		contentPanel.add(templateSelectButton);
	}

	private String defaultReportPath() {
		String reportPath = AppSettings.config.getString(
				"requirement.report.path");
		// Null and empty settings both fall back, e.g. a home directory "/home/user" gives
		// "/home/user/requirementTable.xlsx" where the separator is "/".
		if (reportPath == null || reportPath.equals("")) {
			reportPath = getDefaultDirectory() + File.separator + "requirementTable.xlsx";
		}
		return reportPath;
	}

	private JPanel createTablePanel() {
	
		tableField = new JTextField();
		tableField.addMouseListener(mouseListener);
		// Disabled, so the user cannot type a table name directly.
		tableField.setEnabled(false);

		tableSelectButton = new JButton(
				localize("ui.export_requirement_dialog.table.select.label"));
		// The command comes from the subclass, and the base actionPerformed does not dispatch on
		// it.
		tableSelectButton.setActionCommand(getTableSelectCommand());
		tableSelectButton.addActionListener(this);

		RowGridBagLayout rowGridBagLayout = new RowGridBagLayout();
		JPanel contentPanel = new JPanel(rowGridBagLayout);

		JLabel empty = new JLabel();
		rowGridBagLayout.addComponentWithWeight(empty, 0, 1.0, false);
		contentPanel.add(empty);

		JLabel label = new JLabel(getTableLabel());
		rowGridBagLayout.addComponentWithWeight(label, 0, 1.0, true);
		contentPanel.add(label);

		JLabel empty2 = new JLabel();
		rowGridBagLayout.addComponentWithWeight(empty2, 0, 1.0, false);
		contentPanel.add(empty2);

		rowGridBagLayout.addComponentWithWeight(tableField, 1, 10.0, false);
		contentPanel.add(tableField);

		rowGridBagLayout.addComponentWithWeight(tableSelectButton, 2, 1.0, false);
		contentPanel.add(tableSelectButton);

		JPanel container = new JPanel(new BorderLayout());
		container.add(BorderLayout.CENTER, contentPanel);
		container.add(BorderLayout.SOUTH, new JSeparator());
		

		return container;
	}

	protected abstract String getTableLabel();

	protected abstract JPanel createButtons();

	protected abstract String getTableSelectCommand();

	@Override
	public void actionPerformed(ActionEvent event) {
		// Runs for every action, including the radios' own "UseDefault" and "UseSelect" commands,
		// which need no other handling below.
		if (useSelectRadio.isSelected()) {
			templateField.setEnabled(true);
			templateSelectButton.setEnabled(true);
		}
		if (useDefaultRadio.isSelected()) {
			templateField.setEnabled(false);
			templateSelectButton.setEnabled(false);
		}
		// Any command not listed here has no further effect beyond the enablement sync above.
		if ("Close".equals(event.getActionCommand())) {
			dispose();
		} else if ("SelectTemplate".equals(event.getActionCommand())) {
			selectTemplate();
		} else if ("SelectReport".equals(event.getActionCommand())) {
			selectReport();
		} else if ("NewTemplate".equals(event.getActionCommand())) {
			onNewTemplate();
		}
	}

	private void onNewTemplate() {
	}

	private void selectTemplate() {
		String path = chooseFile(false);
		// A null path means the chooser was cancelled or nothing was selected, and the field keeps
		// its text.
		if (path == null) {
			return;
		}
		templateField.setText(path);
	}

	private void selectReport() {
		// The subclass decides whether the report chooser opens in save or open mode.
		String path = chooseFile(isSaveMode());
		if (path == null) {
			return;
		}
		reportField.setText(path);
	}

	protected abstract boolean isSaveMode();

	private String chooseFile(boolean save) {
		FileChooser chooser = openFileChooser(save);
		if (chooser == null) {
			return null;
		}

		File currentFile = chooser.getSelectedFile();

		if (currentFile == null) {
			return null;
		}

		String selectedFile = currentFile.getAbsolutePath();
		// The folder is remembered before any extension is added, so the next chooser opens here.
		String pathName = currentFile.getParent();
		setCurrentDirectory(pathName);
		// The resulting list is never empty: a non-extension filter yields ".*" and an empty
		// extension map yields the ".xlsx" default, so get(0) below always finds an element.
		Set<String> validExtensions = getFilterExtensions(chooser.getFileFilter());
		List<String> extensions = toExtensions(validExtensions);
		Iterator<String> i = extensions.iterator();
		while (i.hasNext()) {
			String extension = i.next();

			if (extension.equals(".*")) {
				return selectedFile;
			}

			// The suffix test is case-sensitive. With [".xlsx"], the choice "/tmp/report" becomes
			// "/tmp/report.xlsx" while "/tmp/report.xlsx" is kept. With several extensions, the
			// first in the set's iteration order is appended.
			if (selectedFile.endsWith(extension)) {
				return selectedFile;
			}
		}
		return selectedFile + extensions.get(0);
	}

	private FileChooser openFileChooser(boolean save) {
		// This local shadows the field of the same name but holds the same value.
		String currentDirectory = getCurrentDirectory();

		FileChooser chooser = net.dalvavo.jomt.jutil.ColorPalette.getInstance().createFileChooser(
				currentDirectory, "open file");
		configureChooser(chooser, save);

		if (save) {
			// A false result from either show call makes chooseFile return null.
			if (!chooser.showSaveDialog()) {
				return null;
			}
		} else {
			if (!chooser.showOpenDialog()) {
				return null;
			}
		}
		return chooser;
	}

	protected void configureChooser(FileChooser chooser, boolean save) {
		// Open mode adds the filter to the chooser before selecting it; save mode only selects it.
		if (save == false) {
			chooser.addFilter(getFileExtension(), getFileTypeDescription());
		}
		chooser.setFilter(getFileExtension(), getFileTypeDescription());
	}

	protected List<String> toExtensions(Set<String> validExtensions) {
		// Turns filter keys into dotted suffixes, e.g. {"xls"} becomes [".xls"]; null or empty
		// input gives [".xlsx"].
		if (validExtensions == null || validExtensions.isEmpty()) {
			return Collections.singletonList(".xlsx");
		}
		List<String> extensions = new ArrayList<String>();
		for (String validExtension : validExtensions) {
			extensions.add("." + validExtension);
		}
		return extensions;
	}

	protected Set<String> getFilterExtensions(FileFilter fileFilter) {
		if (!(fileFilter instanceof ExtensionFileFilter)) {
			// This "*" marker becomes ".*" in toExtensions, which chooseFile treats as accepting
			// any name.
			return Collections.singleton("*");
		}
		Map<String, ?> extensionMap = ((ExtensionFileFilter) fileFilter)
				.getExtensionMap();
		if (extensionMap.isEmpty()) {
			return Collections.emptySet();
		}
		return extensionMap.keySet();
	}

	/**
	 * Provides the chooser's filter extension, paired with getFileTypeDescription as its label.
	 */
	protected String getFileExtension() {
		return "xlsx";
	}

	protected String getFileTypeDescription() {
		return "Excel of Microsoft Office 2007-";
	}

	/**
	 * These three lists hold three entries each, in matching order: a combined entry, then .xlsx,
	 * then .xls.
	 */
	protected List<String> getExtensionOptions() {
		List<String> extensionOptions = new ArrayList<String>();
		extensionOptions.add("");
		extensionOptions.add(".xlsx");
		extensionOptions.add(".xls");
		return extensionOptions;
	}

	protected List<String[]> getExtensionGroups() {
		List<String[]> extensionGroups = new ArrayList<String[]>();
		extensionGroups.add(new String[] {"xls", "xlsx"});
		extensionGroups.add(new String[] {"xlsx"});
		extensionGroups.add(new String[] {"xls"});
		return extensionGroups;
	}

	protected List<String> getFileTypeOptions() {
		List<String> fileTypeOptions = new ArrayList<String>();
		fileTypeOptions.add("Excel of Microsoft Office");
		fileTypeOptions.add("Excel of Microsoft Office 2007-");
		fileTypeOptions.add("Excel of Microsoft Office 1997-2002");
		return fileTypeOptions;
	}

	protected static String localize(String key) {
		String value = Messages.getBundle().getString(key);
		// A null value falls back to the key, so an untranslated label shows its key.
		if (value == null) {
			return key;
		}
		return value;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Escape disposes the dialog, with the same outcome as the "Close" command.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		}
	}

	protected void setCurrentDirectory(String pathName) {
		// Stores the folder for the next chooser; chooseFile passes the parent of each picked
		// file.
		currentDirectory = pathName;
	}

	protected String getCurrentDirectory() {
		return currentDirectory;
	}
	
	protected String getDefaultDirectory() {
		// Seeds the default report path when no saved path exists.
		return FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath();
	}
}
