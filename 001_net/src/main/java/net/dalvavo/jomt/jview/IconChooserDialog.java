/*
 * Modal picker that shows the icon images of one presentation as a grid of buttons and applies a
 * clicked icon to it. The constructor keeps only images whose widget yields an ImageIcon, then
 * builds the grid; clicking a button marks it with a bevel border and schedules a compound model
 * command in the presentation's editing domain. When that job finishes, chosen is set and the
 * dialog hides, which also disposes it. At most one instance is held by the static getInstance,
 * and dispose clears it so the next call builds a fresh dialog.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import common.IconLibrary;
import app.ui.property.ImageWidgetLookup;
import app.menu.handlers.MessageResources;
import app.ui.property.ScaledIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.border.BevelBorder;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.IconWidget;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Image;

public class IconChooserDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = -6268087953107131766L;

	private JScrollPane scrollPane;
	/**
	 * Insertion-ordered map from image to its button; values are null until sizeButtons fills
	 * them, and the key order defines the index used as each button's action command.
	 */
	private Map<Image, JButton> iconButtons = new LinkedHashMap<Image, JButton>();
	private boolean chosen;
	private int columnCount = 3;
	private int rowCount;
	private Presentation presentation;
	/**
	 * Index of the highlighted button, -1 while none has been clicked.
	 */
	private int selectedIndex = -1;

	private static IconChooserDialog instance;

	/**
	 * While a dialog exists it is returned as is, even when it was built for a different
	 * presentation.
	 */
	public static IconChooserDialog getInstance(JFrame frame, Presentation presentation) {
		if (instance == null) {
			instance = new IconChooserDialog(frame, presentation);
		}
		return instance;
	}

	private IconChooserDialog(JFrame frame, Presentation presentation) {
		super(frame, true);
		DialogUtil.apply((RootPaneContainer) this);
		this.presentation = presentation;
		collectIconImages(presentation);
		initLayout(frame);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void collectIconImages(Presentation presentation) {
		// Images whose widget or ImageIcon is null are left out, so every key can later be drawn
		// on a button.
		for (Image icon : (List<Image>) (List) presentation.getIcons()) {
			IconWidget iconWidget = ImageWidgetLookup.of(icon).createWidget();
			if (iconWidget != null) {
				if (iconWidget.getImageIcon() != null) {
					iconButtons.put(icon, null);
				}
			}
		}
	}

	private void initLayout(JFrame frame) {
		setTitle(localize("ui.set_customized_icon_dialog.title"));
		Container contentPane = getContentPane();
		JPanel buttonPanel = createBottomPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		scrollPane = new JScrollPane();
		scrollPane.getVerticalScrollBar().setUnitIncrement(40);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(40);
		// viewSize is an instance field initializer, so it is already computed when the
		// constructor body reaches this call.
		scrollPane.setPreferredSize(new Dimension(viewSize, viewSize));
		refreshGrid();
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * Computed once at class load from the scale factor; toPixels truncates, so a scale of 1.5
	 * gives 7 rather than 7.5.
	 */
	private static int gap = toPixels(5);
	
	public static int toPixels(double val) {
		return (int) (IconLibrary.getScale() * val);
	}
	
	private void refreshGrid() {
		Dimension size = getCellSize();
		int iconCount = iconButtons.size();
		// Row count rounds up: 7 icons over 3 columns give 2 rows plus 1 for the remainder, 3 in
		// all.
		rowCount = iconCount / columnCount;
		if (iconCount % columnCount != 0)
			rowCount++;
		JPanel wrapper = new JPanel(new GridLayout(rowCount, columnCount, gap, gap));
		Dimension dimension = getGridSize(rowCount, columnCount);
		wrapper.setMinimumSize(dimension);
		wrapper.setPreferredSize(dimension);
		// Must run before the loop below, since it replaces the null placeholders in iconButtons
		// with real buttons.
		sizeButtons(size);
		for (JButton btn : iconButtons.values()) {
			JPanel cellPane = new JPanel();
			cellPane.add(btn);
			cellPane.setMinimumSize(new Dimension((int) size.getWidth(), (int) size.getHeight()));
			wrapper.add(cellPane);
		}
		JPanel view = new JPanel();
		view.add(wrapper);
		scrollPane.setViewportView(view);
		scrollPane.setViewport(scrollPane.getViewport());
		repaint();
	}

	private static Color selectionColor = new Color(255, 20, 147);
	private final int viewSize = (int) Math.ceil(IconLibrary.getScale() * 190);

	private void configureButton(Image icon, JButton button) {
		ImageIcon imageIcon = getIcon(icon);
		if (imageIcon != null) {
			// Each ratio is the button's inner size, 10 pixels smaller, over the image size, with
			// the image size clamped to at least 1 to avoid dividing by zero. The smaller ratio is
			// used so the image fits both ways: 40 inner pixels and an 80 by 40 image give 0.5 and
			// 1, so 0.5.
			double scaleY = (double) IconLibrary.scale((button.getHeight() - 10)) / IconLibrary.scale(Math.max(imageIcon.getIconHeight(), 1));
			double scaleX = (double) IconLibrary.scale((button.getWidth() - 10)) / IconLibrary.scale(Math.max(imageIcon.getIconWidth(), 1));
			button.setText("");
			button.setMargin(new Insets(0, 0, 0, 0));
			ScaledIcon scaledIcon = new ScaledIcon(imageIcon, Math.min(scaleX, scaleY));
			button.setIcon(scaledIcon);
			// The command is the icon's position in the map's key order, which actionPerformed
			// turns back into an index.
			button.setActionCommand(String.valueOf(new ArrayList<Image>(iconButtons.keySet()).indexOf(icon)));
			button.addActionListener(this);
		}
	}

	private ImageIcon getIcon(Image icon) {
		IconWidget iconWidget = ImageWidgetLookup.of(icon).createWidget();
		if (iconWidget != null) {
			return iconWidget.getImageIcon();
		} else {
			return null;
		}
	}

	/**
	 * Creates a fresh button for every image on each call and stores it under the same key.
	 * setSize comes before configureButton because the icon scale is computed from the button's
	 * current width and height.
	 */
	private void sizeButtons(Dimension size) {
		int shrink = toPixels(10);
		for (Image icon : iconButtons.keySet()) {
			JButton button = new JButton();
			Dimension newSize = new Dimension(size.width - shrink, size.height - shrink);
			button.setSize(newSize);
			button.setMaximumSize(newSize);
			button.setMinimumSize(newSize);
			button.setPreferredSize(newSize);
			configureButton(icon, button);
			iconButtons.replace(icon, button);
		}
	}

	private Dimension getGridSize(int rowCount, int columnCount) {
		final Dimension cellSize = getCellSize();
		return new Dimension(cellSize.width * columnCount, cellSize.height * rowCount);
	}

	/**
	 * Each cell is a fixed 60 by 60 pixels, scaled, and the buttons inside are 10 scaled pixels
	 * smaller.
	 */
	private Dimension getCellSize() {
		return new Dimension(toPixels(60), toPixels(60));
	}

	private JPanel createBottomPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(createCloseButton());
		return panel;
	}

	private JButton createCloseButton() {
		JButton button = new JButton(localize("projectview.button.close.label"));
		button.setActionCommand("CLOSE");
		button.addActionListener(this);
		return button;
	}

	protected static String localize(String key) {
		String localizedString = MessageResources.getBundle().getString(key);
		if (localizedString == null) {
			return key;
		} else {
			return localizedString;
		}
	}

	public boolean isChosen() {
		return chosen;
	}

	public void actionPerformed(ActionEvent e) {
		String event = e.getActionCommand();
		if (event.equals("CLOSE")) {
			dispose();
		} else {
			// Clicking the already selected icon again returns early, so the model command is not
			// scheduled twice.
			int presSelectedIndex = selectedIndex;
			selectedIndex = Integer.parseInt(event);
			if (presSelectedIndex == selectedIndex) {
				return;
			}
			List<Image> imageList = new ArrayList<Image>(iconButtons.keySet());
			Image icon = imageList.get(selectedIndex);
			// Only the previous button loses its border; on the first click there is none to
			// clear.
			if (presSelectedIndex != -1) {
				JButton prev = iconButtons.get(imageList.get(presSelectedIndex));
				prev.setBorder(null);
			}
			iconButtons.get(icon).setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, selectionColor, selectionColor));
			iconButtons.get(icon).requestFocus();
			EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(presentation);
			// The notation type, the icon image and the layout changes go into one compound
			// command, so they run together as one job.
			CompoundCommand setIconCommand = new CompoundCommand();
			setIconCommand.append(SetCommand.create(domain, presentation, JmodelPackage.Literals.NOTATION_TYPE, 2));
			setIconCommand.append(SetCommand.create(domain, presentation, JmodelPackage.Literals.ICON_IMAGE, icon));
			appendLayoutCommands(domain, setIconCommand);
			CommandJob job = new CommandJob((TransactionalEditingDomain) domain, setIconCommand);
			// Runs when the job is done: marks the choice and hides the dialog, which also
			// disposes it.
			job.addJobChangeListener(CommandRunner2.jobDoneListener((Consumer<IJobChangeEvent>) event1 -> {
				chosen = true;
				setVisible(false);
			}, true));
			job.schedule();
		}
	}

	protected void appendLayoutCommands(EditingDomain domain, CompoundCommand setIconCommand) {
		// Casts the presentation to LabelPresentation, so this layout step needs a label; being
		// protected, it can be replaced.
		double labelWith = ((LabelPresentation) presentation).getWidth();
		double iconWidth = ((LabelPresentation) presentation).getIconWidth();
		Point2D2 loc = ((LabelPresentation) presentation).getLocation();
		// keep the horizontal centre of the label when it shrinks to the icon
		Point2D2 calculatedLocation = new Point2D2(loc.x + labelWith / 2 - iconWidth / 2, loc.y);
		// For a label at x 100 with width 120 and icon width 40, the new x is 100 + 60 - 20 = 140,
		// and y is unchanged.
		setIconCommand.append(SetCommand.create(domain, presentation, JmodelPackage.Literals.LOCATION, calculatedLocation));
		setIconCommand.append(SetCommand.create(domain, presentation, JmodelPackage.Literals.AUTO_RESIZE, Boolean.TRUE));
	}

	public static void remove() {
		if (instance != null) {
			instance.dispose();
		}
	}

	public void dispose() {
		// Clearing the static reference lets the next getInstance build a new dialog instead of
		// returning this disposed one.
		instance = null;
		super.dispose();
	}

	public void setVisible(boolean b) {
		// Hiding disposes the current instance, so a hidden dialog is never handed out again.
		if (!b) {
			if (instance != null) {
				instance.dispose();
			}
		}
		super.setVisible(b);
	}
}
