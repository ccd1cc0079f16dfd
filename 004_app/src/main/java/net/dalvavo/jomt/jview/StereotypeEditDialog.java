/*
 * A modal Swing dialog that edits a UML stereotype's name, definition text and icons, then applies
 * every change at once as a single EMF compound command. On construction it reads the stereotype's
 * current name, definition, icon sources and extended metaclass labels, then builds the form. The
 * icon section is driven by the iconSources map, which maps each UML Image to its source: an icon,
 * a chosen File, or null for a deleted icon. The add, edit and delete buttons change only that map
 * and redraw the grid. The model is touched only on OK, when buildCommand compares the map with
 * the stereotype's icons and the result runs as a job on the transactional editing domain.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.CommandJob;
import app.ui.property.CommandWrapper;
import app.ui.property.HiddenCaret;
import app.ui.property.IconCache;
import app.ui.property.ImageWidgetLookup;
import app.ui.property.JobRunner;
import app.mindmap.ui.LookAndFeelUtil;
import app.ui.property.ResourceUriResolver;
import app.ui.property.Resources;
import app.ui.property.RtfTextArea;
import app.ui.property.ScaledIcon;
import app.ui.property.SetDefinitionCommand;
import app.ui.property.StereotypeCommandFactory;
import app.ui.property.ProfileUriChecker;
import app.ui.property.AppContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.golf.widget.ImageWidget;
import net.dalvavo.golf.widget.WidgetListener;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.model.extension.ExtensionUtil;
import net.dalvavo.uml2.uml.provider.UMLEditPlugin;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Image;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StereotypeEditDialog extends JDialog implements ActionListener,
		DocumentListener, ElementView {

	private static final long serialVersionUID = 5020881056445533357L;

	/**
	 * Stays 0 while the dialog is open, becomes 1 after OK's command job finishes and 2 on Cancel;
	 * isSelected tests for 1.
	 */
	private int dialogResult;

	private Element element;

	/**
	 * Null when a new stereotype is being created; buildCommand then creates one and stores it
	 * here, so after OK it is never null.
	 */
	private Stereotype stereotype;
	/**
	 * name and definition are copied from the form fields when OK is pressed and are exposed
	 * through the ElementView getters.
	 */
	private String name;
	private int kind;
	private String definition;

	/**
	 * Snapshot read in initialize to prefill the form; definitionText is "" rather than null when
	 * the stereotype has no definition.
	 */
	private String stereotypeName;
	private String definitionText;

	/**
	 * Localized labels of the extended metaclasses whose label key resolves, shown joined by ", "
	 * in the read-only kind field.
	 */
	private List<String> kindNames = new ArrayList<String>();

	private JTextArea definitionArea;
	private JTextField kindField;
	private JTextField nameField;

	private JButton okButton;

	protected JButton addButton;
	protected JButton deleteButton;
	protected JButton editButton;

	/**
	 * Rebuilt from iconSources on every grid refresh; insertion order keeps the button order equal
	 * to the map order. selectedButton is the highlighted key or null.
	 */
	private Map<JButton, Image> buttonImages = new LinkedHashMap<JButton, Image>();
	private JButton selectedButton = null;

	/**
	 * Preferred width and height of the icon scroll pane: 190 scaled by IconCache and rounded up,
	 * unlike scale(), which truncates.
	 */
	private final int iconSize = (int) Math.ceil(IconCache.scale(190));

	/**
	 * Working copy of the icons, edited only in memory until OK. Deleted icons keep their key with
	 * a null value so buildCommand can still find and delete the Image.
	 */
	private Map<Image, Object> iconSources = new LinkedHashMap<Image, Object>();

	List<ImageIcon> iconIcons = new ArrayList<>();

	private JScrollPane iconScrollPane;

	private static final org.slf4j.Logger logger = LoggerFactory
			.getLogger(StereotypeEditDialog.class);

	/**
	 * Passing a null stereotype opens the dialog in create mode for a new stereotype under
	 * element; both fields must be set before initialize, which reads them.
	 */
	public StereotypeEditDialog(JFrame parent, Element element,
			Stereotype stereotype) {
		super(parent, true);
		DialogDecorator.decorateRootPane((RootPaneContainer) this);

		this.element = element;
		this.stereotype = stereotype;

		initialize(parent);
	}

	/**
	 * Decoration runs after super.pack, so it sees the sizes the layout has just computed.
	 */
	@Override
	public void pack() {
		super.pack();
		DialogDecorator.decorate(this);
	}

	public static int scale(double value) {
		return (int) IconCache.scale(value);
	}

	/**
	 * Model data is read first because createFormPanel fills its fields from it; update() runs
	 * last because it needs both nameField and okButton to exist.
	 */
	private void initialize(Component parent) {

		if (stereotype != null) {
			stereotypeName = stereotype.getName();

			definitionText = ExtensionUtil.getDefinition(stereotype);
			if (definitionText == null) {
				definitionText = "";
			}
			// Only icons whose widget lookup yields a non-null source enter the map. The rest get
			// no button and, since buildCommand walks only the map, are left unchanged on OK.
			for (Image icon : stereotype.getIcons()) {
				ImageWidget widget = ImageWidgetLookup.of(icon).lookup(stereotype);
				if (widget != null && widget.getIconSource() != null) {
					iconSources.put(icon, widget.getIconSource());
				}
			}

			for (org.eclipse.uml2.uml.Class metaClass : stereotype
					.getAllExtendedMetaclasses()) {

				// For a metaclass named Class the key is "_UI_Class_type"; a missing key throws
				// MissingResourceException and that metaclass is simply left out of the kind
				// field.
				try {
					String type = "_UI_" + metaClass.getName() + "_type";
					String value = UMLEditPlugin.INSTANCE.getString(type);
					kindNames.add(value);
				} catch (MissingResourceException e) {
					// do nothing
				}
			}
		}

		JPanel mainPanel = createFormPanel();
		int margin = IconCache.scaleInt(5);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(margin, margin,
				margin, margin));

		JPanel buttonPanel = createButtonPanel();

		this.setTitle(getLocalizedString("ui.edit_stereotype_definition_dialog.title"));
		Container contentPane = this.getContentPane();
		contentPane.add(mainPanel, BorderLayout.NORTH);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(parent);
		update();
	}

	/**
	 * Width of "m" in the component's font, scaled, times the column count. For example, a
	 * 10-pixel "m" at scale 1 with 25 columns gives 250. It throws for a null component or
	 * negative columns, and 0 columns gives 0.
	 */
	public static int columnWidth(JComponent comp, int columns) {

		if (comp == null) {
			throw new IllegalArgumentException("component is null.");
		} else if (columns < 0) {
			throw new IllegalArgumentException("input more than 0.");
		}

		FontMetrics metrics = comp.getFontMetrics(comp.getFont());
		return IconCache.scaleInt(metrics.stringWidth("m")) * columns;
	}

	/**
	 * Each label and field is registered with the FormLayout before it is added to the panel, in
	 * the order name, kind, definition, icons.
	 */
	private JPanel createFormPanel() {

		CellEditorMouseListener mouseListener = new CellEditorMouseListener();

		FormLayout panelLayout = new FormLayout();
		JPanel panel = new JPanel(panelLayout);

		int layoutWeight = 1;

		JLabel nameLabel = new JLabel(
				getLocalizedString("projectview.item.stereotype.label"));
		panelLayout.addComponent(nameLabel, layoutWeight, layoutWeight, false);
		panel.add(nameLabel);

		nameField = new JTextField();
		nameField.addMouseListener(mouseListener);

		int width = columnWidth(nameField, 25);
		int height = IconCache.scaleInt(nameField.getPreferredSize().height);
		nameField.setPreferredSize(new Dimension(width, height));

		// Only when there is no existing name does the dialog listen to the name field's document,
		// so validation on each keystroke happens only in that case.
		if ((stereotype != null) && (stereotype.getName() != null)) {
			nameField.setText(stereotypeName);
		} else {
			nameField.getDocument().addDocumentListener(this);
		}
		panelLayout.addComponent(nameField, 2, 2.0, true);
		nameField.setCaretPosition(0);
		panel.add(nameField);

		JLabel kindLabel = new JLabel(
				getLocalizedString("projectview.item.kind.label"));
		panelLayout.addComponent(kindLabel, 1, 1.0, false);
		panel.add(kindLabel);

		// Shown as plain text: enabled so it doesn't look greyed out, but not editable, and its
		// caret is hidden.
		kindField = new JTextField();
		String names = kindNames.stream().collect(Collectors.joining(", "));
		kindField.setText(names);
		kindField.setEnabled(true);
		kindField.setEditable(false);
		kindField.setCaret(new HiddenCaret());

		width = columnWidth(kindField, 25);
		height = IconCache.scaleInt(kindField.getPreferredSize().height);
		kindField.setPreferredSize(new Dimension(width, height));

		int yPos = 1;
		panelLayout.addComponent(kindField, yPos, 1.0, true);
		panel.add(kindField);

		JLabel definitionLabel = new JLabel(
				getLocalizedString("projectview.item.definition.label"));
		panelLayout.addComponent(definitionLabel, 1, 1.0, false);
		panel.add(definitionLabel);

		definitionArea = new RtfTextArea();
		definitionArea.addMouseListener(mouseListener);
		// A new stereotype leaves the definition area empty.
		if (stereotype != null) {
			definitionArea.setText(definitionText);
		}
		definitionArea.setRows(5);
		definitionArea.setLineWrap(true);
		definitionArea.setWrapStyleWord(true);
		definitionArea.setCaretPosition(0);
		JScrollPane scrollPane2 = new JScrollPane(definitionArea);

		layoutWeight = 3;
		panelLayout.addComponent(scrollPane2, layoutWeight, layoutWeight, true);
		panel.add(scrollPane2);

		JLabel iconsLabel = new JLabel(
				getLocalizedString("projectview.item.icon.label"));
		panelLayout.addComponent(iconsLabel, 1, 1.0, false);
		panel.add(iconsLabel);

		JPanel iconPanel = createIconPanel();
		panelLayout.addComponent(iconPanel, 1, 1.0, true);
		panel.add(iconPanel);

		return panel;
	}

	/**
	 * iconScrollPane must be assigned before refreshIconGrid, which sets its viewport view.
	 */
	private JScrollPane createIconScrollPane() {
		iconScrollPane = new JScrollPane();

		iconScrollPane.getVerticalScrollBar().setUnitIncrement(40);
		iconScrollPane.getHorizontalScrollBar().setUnitIncrement(40);

		iconScrollPane.setPreferredSize(new Dimension(iconSize, iconSize));

		refreshIconGrid();

		getContentPane().add(iconScrollPane, BorderLayout.CENTER);

		return iconScrollPane;
	}

	/**
	 * The width is the column count times the thumbnail width, and the height is the row count
	 * times the thumbnail height. At scale 1, 3 columns and 3 rows give 180 by 180.
	 */
	private Dimension gridSize(int size, int width) {
		Dimension d = thumbnailSize();
		return new Dimension(d.width * width, d.height * size);
	}

	private Dimension thumbnailSize() {
		return new Dimension(scale(60), scale(60));
	}

	/**
	 * Rebuilds the whole grid from iconSources after every change to the map. The row count is the
	 * number of non-null sources divided by 3, rounded up. For example, 4 icons give 4/3 = 1 with
	 * remainder 1, so 2 rows.
	 */
	private void refreshIconGrid() {
		Dimension buttonSize = thumbnailSize();
		final int collectionSize = (int) iconSources.values().stream()
				.filter(o -> o != null).count();
		final int panelWidth = 3;
		int panelSize = collectionSize / panelWidth;
		if (collectionSize % panelWidth != 0) {
			panelSize++;
		}

		JPanel gridPanel = new JPanel(new GridLayout(0, panelWidth, scale(5),
				scale(5)));
		Dimension size = gridSize(panelSize, panelWidth);
		gridPanel.setMinimumSize(size);
		gridPanel.setPreferredSize(size);

		gridPanel.removeAll();
		// Must run before the loop below, because it rebuilds buttonImages, which that loop reads.
		populateIconButtons(iconSources, buttonSize);
		for (Entry<JButton, Image> b : buttonImages.entrySet()) {
			JPanel panel = new JPanel();
			panel.add(b.getKey());
			panel.setMinimumSize(new Dimension((int) buttonSize.getWidth(),
					(int) buttonSize.getHeight()));
			gridPanel.add(panel);
		}

		JPanel tmp = new JPanel();
		tmp.add(gridPanel);

		// Wrapping the grid in a plain JPanel, which uses a FlowLayout, keeps the grid at its
		// preferred size instead of letting the viewport stretch it.
		iconScrollPane.setViewportView(tmp);
		iconScrollPane.setViewport(iconScrollPane.getViewport());
		repaint();
	}

	/**
	 * Remembers the selected Image before clearing the buttons, then re-highlights the new button
	 * for that same Image, so a selection survives a refresh. A selection whose source became null
	 * gets no button and ends up cleared.
	 */
	private void populateIconButtons(Map<Image, Object> iconSources2,
			Dimension buttonSize) {
		Image selectedImage = buttonImages.get(selectedButton);
		buttonImages.clear();
		selectedButton = null;
		ImageIcon icon;
		for (Entry<Image, Object> source : iconSources2.entrySet()) {
			JButton button = new JButton();

			// Each button is the thumbnail size minus a scaled 10 pixels, which leaves room for
			// the grid padding.
			Dimension size = new Dimension(
					(buttonSize.width - scale(10)),
					(buttonSize.height - scale(10)));
			button.setSize(size);
			button.setMaximumSize(size);
			button.setMinimumSize(size);
			button.setPreferredSize(size);
			if (LookAndFeelUtil.isDarkTheme()) {
				button.setBackground(Color.LIGHT_GRAY);
			}

			Object value = source.getValue();
			// Null sources mark deleted icons and get no button.
			if (value == null) {
				continue;
			} else if (value instanceof ImageIcon) {
				icon = (ImageIcon) value;
				setButtonIcon(icon, button);

			} else if (value instanceof File) {
				// If a file can't be turned into an icon, the error is logged, the entry is
				// dropped from the map and the method returns, so entries after it get no button
				// in this pass.
				try {
					File f = (File) value;
					icon = new ImageIcon(f.toURI().toURL());
					setButtonIcon(icon, button);
				} catch (MalformedURLException | IllegalArgumentException e) {
					ErrorLogger.log("app", "tell_open_fail.message");
					iconSources2.remove(source.getKey());
					return;
				}
			}

			Image image = source.getKey();
			// The Image's toString becomes the action command; actionPerformed matches clicks
			// against it, and any command other than OK or CANCEL counts as an icon click.
			button.setActionCommand(image.toString());
			button.addActionListener(this);

			buttonImages.put(button, image);
			if (image == selectedImage) {
				button.setBorder(BorderFactory.createBevelBorder(
						BevelBorder.LOWERED, selectionColor, selectionColor));
				selectedButton = button;
			}

		}
	}

	/**
	 * Fits the icon inside the button less 10 pixels on each axis. For example, a 50x50 button and
	 * an 80x40 icon at scale 1 give factors 40/40 = 1 and 40/80 = 0.5, so the icon is drawn at
	 * 40x20. Using Math.max(..., 1) avoids dividing by zero for icons with no size.
	 */
	private void setButtonIcon(ImageIcon icon, JButton button) {

		if (icon != null) {
			double factor = IconCache.scaleInt(button.getHeight() - 10)
					/ ((double) IconCache.scaleInt(Math
							.max(icon.getIconHeight(), 1)));
			double factor2 = IconCache.scaleInt(button.getWidth() - 10)
					/ ((double) IconCache.scaleInt(Math.max(
							icon.getIconWidth(), 1)));

			button.setText("");
			button.setMargin(new Insets(0, 0, 0, 0));

			// Compute the shrinkage based on both factors so that the image fits the button and maintains the aspect ratio
			button.setIcon(new ScaledIcon(icon, Math.min(factor, factor2)));
		}
	}

	protected JPanel createIconPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		JScrollPane list = createIconScrollPane();
		panel.add(list, BorderLayout.CENTER);

		JPanel buttonPanel = createIconButtonPanel();
		panel.add(buttonPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * The add, delete and edit buttons each get their own lambda listener rather than this dialog,
	 * so their clicks never reach the icon-selection branch of actionPerformed.
	 */
	protected JPanel createIconButtonPanel() {
		addButton = createIconButton(
				"add.png",
				getLocalizedString("projectview.button.add.label"));
		addButton.addActionListener(e -> {
			onAddIcon();
		});

		deleteButton = createIconButton(
				"delete.png",
				getLocalizedString("projectview.button.delete.label"));
		deleteButton.addActionListener(e -> {
			onDeleteIcon();
		});

		editButton = createIconButton(
				"edit.png",
				getLocalizedString("projectview.button.edit.label"));
		editButton.addActionListener(e -> {
			onEditIcon();
		});

		// A one-column grid holds a single-row grid, so the three buttons share its width equally.
		JPanel buttonPanel = new JPanel(new GridLayout(0, 1));
		JPanel buttonPanel2 = new JPanel(new GridLayout(1, 0));

		buttonPanel2.add(addButton);
		buttonPanel2.add(deleteButton);
		buttonPanel2.add(editButton);

		buttonPanel.add(buttonPanel2);

		return buttonPanel;
	}

	/**
	 * The chooser allows multiple files here. The grid is redrawn only if at least one file was
	 * actually added, which is detected by comparing the map size.
	 */
	private void onAddIcon() {
		final FileChooserWidget fileChooser = this.openImageChooser(true);
		if (!fileChooser.openDialog()) {
			return;
		}
		int beforeSize = iconSources.size();
		File[] selectedFile = fileChooser.getSelectedFiles();
		for (File f : selectedFile) {
			addIconFile(f);
		}
		if (beforeSize != iconSources.size()) {
			this.refreshIconGrid();
		}
	}

	/**
	 * The directory is remembered even for an unreadable file, which is logged and skipped. The
	 * new Image only serves as a map key holding the resolved location; on OK, createIconCommand
	 * adds a fresh Image because this one is not among the stereotype's icons.
	 */
	protected void addIconFile(File file) {
		AppContext.setCurrentDirectory(file.getParent());
		if (!file.canRead()) {
			ErrorLogger.log("app", "tell_open_fail.message"); //$NON-NLS-1$
			return;
		}

		ResourceUriResolver resolver = ResourceUriResolver
				.of(AdapterFactoryEditingDomain.getEditingDomainFor(element)
						.getResourceSet());
		URI uri;
		try {
			uri = resolver.toUri(file);
			Image image = UMLFactory.eINSTANCE.createImage();
			image.setLocation(uri.toString());
			iconSources.put(image, file);
		} catch (IOException e) {
			logger.warn("Failed to load image: {}", e.getMessage());
		}
	}

	/**
	 * Points the selected Image at a newly chosen file; on OK an existing icon gets its location
	 * set, while an icon added in this session is added as a new one.
	 */
	private void onEditIcon() {
		// Check if there is something to edit
		if (selectedButton == null)
			return;
		final FileChooserWidget fileChooser = this.openImageChooser(false);
		if (!fileChooser.openDialog()) {
			return;
		}
		// Update image directory
		File selectedFile = fileChooser.getSelectedFile();
		if (selectedFile != null) {
			AppContext.setCurrentDirectory(selectedFile.getParent());
			if (!selectedFile.canRead()) {
				ErrorLogger.log("app", "tell_open_fail.message"); //$NON-NLS-1$
				return;
			}
			// replace changes nothing if the key is absent, so an entry removed after a failed
			// load stays removed.
			iconSources.replace(this.buttonImages.get(this.selectedButton),
					selectedFile);
			this.refreshIconGrid();
		}
	}

	/**
	 * Sets the value to null instead of removing the key, so buildCommand still sees the Image and
	 * can delete it if the stereotype owns it.
	 */
	private void onDeleteIcon() {
		if (selectedButton != null) {
			iconSources.replace(this.buttonImages.get(this.selectedButton),
					null);
			this.refreshIconGrid();
		}

	}

	/**
	 * text is the image file name under the plugin's images folder and tooltip the localized
	 * label; focus painting is turned off for these icon-only buttons.
	 */
	private JButton createIconButton(String text, String tooltip) {
		String localURI = "platform:/plugin/net.dalvavo.ui/net/dalvavo/ui/images/"
				+ text;
		URI location = URI.createURI(localURI);
		Icon loadIcon = IconCache.iconLoader.loadIcon(location);
		JButton b = new JButton(loadIcon);

		b.setToolTipText(tooltip);
		b.setFocusPainted(false);

		return b;
	}

	private JPanel createButtonPanel() {

		// buttons panel
		FlowLayout buttonPanelLayout = new FlowLayout(FlowLayout.RIGHT);
		JPanel buttonPanel = new JPanel(buttonPanelLayout);

		okButton = new JButton(
				getLocalizedString("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(
				getLocalizedString("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// On Mac style the order is Cancel then OK, otherwise OK then Cancel; both are
		// right-aligned above a separator.
		if (Resources.isMacStyle()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JSeparator(), BorderLayout.NORTH);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Does nothing; this dialog reports its outcome through isSelected and the getters instead of
	 * listeners.
	 */
	@Override
	public void addListener(WidgetListener listener) {
		// do nothing
	}

	@Override
	public boolean isSelected() {
		return dialogResult == 1;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Stereotype getStereotype() {
		return stereotype;
	}

	@Override
	public int getDisplayMode() {
		return kind;
	}

	@Override
	public String getDefinition() {
		return definition;
	}

	/**
	 * Border colour for the selected icon button, used both on a click and when the selection is
	 * restored after a refresh.
	 */
	private static Color selectionColor = new Color(255, 20, 147);

	/**
	 * Handles three kinds of command. OK builds and schedules the command job, and only when the
	 * job finishes is the result set and the dialog hidden. Cancel sets result 2 with no model
	 * change. Any other command selects an icon.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			final EditingDomain domain = AdapterFactoryEditingDomain
					.getEditingDomainFor(element);

			// The entered values, which getName and getDefinition give after the dialog closes.
			name = nameField.getText();
			definition = definitionArea.getText();
			CompoundCommand cc = buildCommand(domain, nameField.getText(),
					definitionArea.getText(), iconSources);
			CommandJob commandJob = new CommandJob(
					(TransactionalEditingDomain) domain, cc);
			JobRunner.run(commandJob, true).thenRun(() -> {
				dialogResult = 1;
				setVisible(false);
			});
			commandJob.schedule();

		} else if ("CANCEL".equals(e.getActionCommand())) {
			dialogResult = 2;
			setVisible(false);
		} else {
			// Highlights the button whose action command matches the click and clears the border
			// of every other button.
			selectedButton = null;
			for (Entry<JButton, Image> b : this.buttonImages.entrySet()) {
				JButton key = b.getKey();
				if (key.getActionCommand().equals(e.getActionCommand())) {
					key.setBorder(BorderFactory.createBevelBorder(
							BevelBorder.LOWERED, selectionColor, selectionColor)); // Selected
					key.requestFocus();
					selectedButton = key;
				} else {
					key.setBorder(null);
				}
			}
			return;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent ev) {
		update();
	}

	@Override
	public void removeUpdate(DocumentEvent ev) {
		update();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Enables OK only for a valid name; runs once at the end of initialize and then on each edit
	 * of the name field.
	 */
	protected void update() {
		if (nameField.isEnabled()) {
			String stereotypeName = nameField.getText();
			okButton.setEnabled(isValidName(stereotype, stereotypeName));
		}
	}

	/**
	 * Returns false for a blank name or when another stereotype of the
	 * containing profile already has a definition with the same Java identifier.
	 */
	protected boolean isValidName(Stereotype myStereotype, String name) {
		if (name.trim().isEmpty()) {
			return false;
		}

		// If no containing profile is found, any non-blank name is accepted.
		final Profile containingProfile = ProfileUriChecker
				.findProfile(element);
		if (containingProfile != null) {
			// Names are compared after conversion to a Java identifier, so two names typed
			// differently that convert to the same identifier still collide.
			final String definitionName = UML2Util
					.getValidJavaIdentifier(name);

			final EList<Stereotype> stereotypes = containingProfile
					.getOwnedStereotypes();

			for (Stereotype it : stereotypes) {
				// Skip if the stereotype is its own
				if (it == myStereotype) {
					continue;
				}
				EClass myDefinition = it.getDefinition();
				// Skip if the stereotype has a null definition
				if (myDefinition == null) {
					continue;
				}
				if (Objects.equals(myDefinition.getName(), definitionName)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Appends commands in this order: create the stereotype (only when new), set its name, set or
	 * unset its definition, add or relocate icons, then one delete command for removed icons. In
	 * create mode the new stereotype is stored in the field here, before the command runs.
	 */
	protected CompoundCommand buildCommand(EditingDomain domain, String name,
			String definition, Map<Image, Object> images) {

		final CompoundCommand cc = new CompoundCommand();

		if (this.stereotype == null) {
			this.stereotype = UMLFactory.eINSTANCE.createStereotype();
			this.stereotype.setName(name);
			cc.append(StereotypeCommandFactory.create(domain, element,
					this.stereotype));
		}

		Command command = SetCommand.create(domain, this.stereotype,
				UMLPackage.Literals.NAMED_ELEMENT__NAME, name);
		cc.append(command);

		command = new CommandWrapper(
				new SetDefinitionCommand(
						domain,
						this.stereotype,
						definition.isEmpty() ? SetCommand.UNSET_VALUE
								: definition));
		cc.append(command);

		List<Image> toBeRemoved = new ArrayList<>();
		for (Entry<Image, Object> pair : images.entrySet()) {
			command = createIconCommand(domain, this.stereotype, pair);

			// Unexecutable commands are left out, because a CompoundCommand can execute only if
			// every child can.
			if (!(command instanceof UnexecutableCommand)) {
				cc.append(command);
			}

			// A null source deletes the Image only if the stereotype currently owns it; an icon
			// added and then deleted in this session has nothing to delete.
			if (pair.getValue() == null) {
				final Image image = pair.getKey();
				if (this.stereotype.getIcons().contains(image)) {
					toBeRemoved.add(image);
				}
			}
		}

		// All deletions go into one delete command, appended after every other change.
		if (!toBeRemoved.isEmpty()) {
			cc.append(CommandFactory.createDeleteCommand(domain, toBeRemoved));
		}

		return cc;
	}

	/**
	 * A File source resolves to a URI: an owned Image gets its location set, otherwise a new Image
	 * with that location is added to the stereotype's icons. Any other source, such as an
	 * unchanged icon or null, and any resolution failure yield UnexecutableCommand, meaning no
	 * change.
	 */
	private Command createIconCommand(EditingDomain domain, Stereotype element,
			Entry<Image, Object> pair) {
		Image image = pair.getKey();
		Object value = pair.getValue();

		Command command = null;
		if (value instanceof File) {
			File imageFile = (File) value;

			ResourceUriResolver resolver = ResourceUriResolver.of(domain
					.getResourceSet());
			URI uri;
			try {
				uri = resolver.toUri(imageFile);

				if (element.getIcons().contains(image)) {
					command = SetCommand.create(domain, image,
							UMLPackage.Literals.IMAGE__LOCATION,
							uri.toString());
				} else {
					Image newImage = UMLFactory.eINSTANCE.createImage();
					newImage.setLocation(uri.toString());
					command = AddCommand.create(domain, element,
							UMLPackage.Literals.STEREOTYPE__ICON, newImage);
				}
			} catch (IOException e) {
				logger.warn("Failed to load image: {}", e.getMessage());
				command = UnexecutableCommand.INSTANCE;
			}
		} else {
			command = UnexecutableCommand.INSTANCE;
		}
		return command;
	}

	/**
	 * Starts in the last used directory. Multiple selection is on for add and off for edit, and
	 * the chooser offers JPEG, GIF and PNG filters plus a combined filter.
	 */
	private FileChooserWidget openImageChooser(boolean acceptsAll) {
		String currentDirectory = AppContext.getCurrentDirectory();

		final FileChooserWidget fileChooser = WidgetFactory.getInstance()
				.createFileChooser(currentDirectory, "Open Dialog");
		fileChooser.setMultiSelection(acceptsAll);

		String jpegExt = "jpg";
		String jpegExt2 = "jpeg";
		String jpegDesc = "JPEG Compressed Image Files";
		fileChooser.addFileFilters(new String[] { jpegExt, jpegExt2 },
				jpegDesc);
		fileChooser.addFileFilter("gif", "GIF Image Files");
		fileChooser.addFileFilter("png", "PNG Image Files");
		fileChooser.addSupportedFilter(new String[] { "jpg", "jpeg", "gif",
				"png" }, "Supported Image Files");
		return fileChooser;
	}

	/**
	 * Falls back to the key itself when the bundle returns null for it.
	 */
	protected static String getLocalizedString(String key) {
		String localizedString = Resources.getBundle().getString(key);
		if (localizedString == null)
			return key;
		return localizedString;
	}

}
