/*
 * Builds a modal dialog with three areas. The first shows the application product's name, version
 * and release date. The second holds a block per licence from LicenseManager. The third is a
 * column of buttons for the shared extra actions, above a web-link button and a close button. The
 * constructor assembles the panels once, then refreshLicenses clears the licence area, rebuilds it
 * and repacks the dialog. A listener on the licence panel subscribes to LicenseManager's
 * "licenses" property only while that panel is showing, and each change schedules another rebuild.
 * URL buttons carry their address as the action command.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.License;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.core.product.Product;
import net.dalvavo.golf.control.ActionUtil;
import net.dalvavo.jomt.ProductFeatures;
import net.dalvavo.jomt.jcontrol.OpenURLCommand;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.jomt.jview.DialogDecorator;

import org.eclipse.osgi.util.NLS;

public class LicenseDialog extends JDialog {

	private static final long serialVersionUID = -188856922493565890L;

	/**
	 * Shared by every dialog: createActionsPane copies the actions present when a dialog is built,
	 * so actions added later show up only in dialogs created afterwards.
	 */
	public static final List<Action> extraActions = new ArrayList<Action>();

	/**
	 * Null until setFeatures is called; getFeatures turns null into an empty list, and
	 * createActionsPane attaches that list to each action button as a client property keyed by
	 * Feature.class.
	 */
	private List<Feature> features;

	/**
	 * Assigned in createLicenseListPanel, which createContentPanel reaches; the constructor must
	 * build the content before its first refreshLicenses call, which dereferences this field.
	 */
	private JPanel licensePanel;

	public LicenseDialog(Frame frame) {
		// The given frame becomes the owner; the next line widens modality so every window of the
		// application is blocked, not only the owner.
		super(frame, true);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setTitle(LicenseMessages.LicenseDialog_title_label);
		DialogDecorator.decorate((RootPaneContainer)this);
		Container contentPane = getContentPane();
		// A CardLayout with a single child stretches it to fill the content pane and leaves a
		// 5-pixel margin on each side.
		contentPane.setLayout(new CardLayout(5, 5));
		contentPane.add(createContentPanel());

		// Fills the licence rows before the dialog is shown so its first pack has real content;
		// the hierarchy listener refreshes again once the panel becomes visible.
		refreshLicenses();
	}

	@Override
	public void pack() {
		super.pack();
		// Every pack, including the one refreshLicenses ends with, is followed by
		// DialogDecorator.fitToScreen on this dialog.
		DialogDecorator.fitToScreen(this);
	}

	public List<Feature> getFeatures() {
		return features != null ? features : Collections.<Feature>emptyList();
	}

	public void setFeatures(List<Feature> features) {
		this.features = features;
	}

	/**
	 * Lets an action from extraActions reach the dialog its button sits in, for example to read
	 * getFeatures; returns null when ActionUtil yields no component or the component is not inside
	 * a LicenseDialog.
	 */
	public static LicenseDialog getDialogFromEvent(ActionEvent e) {
		Component component = ActionUtil.getSourceComponent(e);
		if (component != null) {
			return (LicenseDialog)SwingUtilities.getAncestorOfClass(LicenseDialog.class, component);
		}
		return null;
	}

	/**
	 * Register and buy actions differ only in label and tooltip; a JButton built on such an action
	 * uses ACTION_COMMAND_KEY as its action command, which is how OpenUrlAction receives the URL.
	 */
	public static Action createRegisterAction(String url) {
		Action action = new OpenUrlAction();
		action.putValue(AbstractAction.NAME, LicenseMessages.LicenseDialog_web_register_label);
		action.putValue(AbstractAction.SHORT_DESCRIPTION, LicenseMessages.LicenseDialog_web_register_tooltip);
		action.putValue(AbstractAction.ACTION_COMMAND_KEY, url);
		return action;
	}

	public static Action createBuyAction(String url) {
		Action action = new OpenUrlAction();
		action.putValue(AbstractAction.NAME, LicenseMessages.LicenseDialog_web_buy_label);
		action.putValue(AbstractAction.SHORT_DESCRIPTION, LicenseMessages.LicenseDialog_web_buy_tooltip);
		action.putValue(AbstractAction.ACTION_COMMAND_KEY, url);
		return action;
	}

	private JPanel createContentPanel() {
		JPanel mainPanel = createMainPanel();
		JScrollPane actionsPanel = createActionsPane();
		JPanel buttonPanel = createButtonPanel();

		int gap = IconCache.scale(10);
		
		// Licence information fills the centre, the extra-action column sits to the right and the
		// web and close buttons run along the bottom.
		JPanel contentPanel = new JPanel(new BorderLayout(gap, gap));
		contentPanel.add(mainPanel, BorderLayout.CENTER);
		contentPanel.add(actionsPanel, BorderLayout.EAST);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		return contentPanel;
	}

	private JPanel createMainPanel() {
		JComponent productInfoPanel = createProductInfoPanel();
		JComponent licensePanel = createLicenseListPanel();

		int gap = IconCache.scale(10);
		
		JPanel mainPanel = new JPanel(new BorderLayout(gap, gap));
		mainPanel.add(productInfoPanel, "North");
		mainPanel.add(licensePanel, "Center");
		return mainPanel;
	}

	private JComponent createProductInfoPanel() {
		int labelInsetGap = IconCache.scale(5);
		int gap = IconCache.scale(10);
		
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		// The right inset separates the label column from the value column.
		c.insets = new Insets(0, 0, 0, gap);

		DateTimeFormatter dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);

		// Only the first product having the APPLICATION feature is shown; with none, the grid
		// stays empty but the titled pane is still returned.
		Iterator<Product> iterator = Product.getProducts(new Feature[]{ProductFeatures.APPLICATION}).iterator();
		if (iterator.hasNext()) {
			Product product = iterator.next();

			// gridx stays RELATIVE, so with gridy fixed each label and then its value land in
			// adjacent cells of that row.
			c.gridy = 0;
			panel.add(new JLabel(LicenseMessages.LicenseDialog_product_name_label + ":"), c);
			panel.add(new JLabel(product.getDisplayName()), c);

			c.gridy += 1;
			panel.add(new JLabel(LicenseMessages.LicenseDialog_product_version_label + ":"), c);
			panel.add(new JLabel(product.getVersion()), c);

			c.gridy += 1;
			panel.add(new JLabel(LicenseMessages.LicenseDialog_product_release_label + ":"), c);
			panel.add(new JLabel(dateFormatter.format(product.getRelease())), c);
		}

		// Placing the grid in the WEST of a BorderLayout keeps it at its preferred width and
		// left-aligned instead of stretched across the pane.
		JPanel alignPanel = new JPanel(new BorderLayout(0, 0));
		alignPanel.add(panel, BorderLayout.WEST);

		// The CardLayout gaps add a margin between the grid and the titled border.
		JPanel cardPanel = new JPanel(new CardLayout(labelInsetGap, labelInsetGap));
		cardPanel.add(alignPanel);
		cardPanel.setBorder(null);

		JScrollPane scrollPane = new JScrollPane(cardPanel);
		scrollPane.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), LicenseMessages.LicenseDialog_products_label));
		return scrollPane;
	}

	private JComponent createLicenseListPanel() {
		licensePanel = new JPanel();
		licensePanel.setLayout(new BoxLayout(licensePanel, BoxLayout.Y_AXIS));
		licensePanel.setBorder(null);
		// Refreshes and the LicenseManager subscription are tied to this panel's visibility, not
		// to the dialog's lifetime.
		licensePanel.addHierarchyListener(new LicenseRefreshListener());
		JScrollPane scrollPane = new JScrollPane(licensePanel);
		scrollPane.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), LicenseMessages.LicenseDialog_licences_label));
		return scrollPane;
	}

	private void refreshLicenses() {
		List<License> licenses = LicenseManager.getLicenses();
		// Clearing first means repeated refreshes never stack duplicate rows.
		licensePanel.removeAll();

		if(licenses.isEmpty()) {
			licensePanel.add(createNoLicenseLabel());
		}
		else {
			// firstCount turns true after the first licence, so a separator framed by two struts
			// precedes every later one; three licences give two separators.
			boolean firstCount = false;
			int gap = IconCache.scale(5);
			for(License license : licenses) {
				if(firstCount) {
					JSeparator separator = new JSeparator();
					separator.setBorder(new EtchedBorder());
					licensePanel.add(Box.createVerticalStrut(gap));
					licensePanel.add(separator);
					licensePanel.add(Box.createVerticalStrut(gap));
				}
				else {
					firstCount = true;
				}

				// Floating licences get the shorter block with expiry and roaming information; all
				// others get the full detail grid.
				if(license.isFloating()) {
					licensePanel.add(createFloatingLicenseDetails(license));
				}
				else {
					licensePanel.add(createLicenseDetails(license));
				}
			}
		}
		// Repacks so the dialog size follows the new number of rows, both when called from the
		// constructor and when called from the listener.
		pack();
	}

	//"No license"
	private JComponent createNoLicenseLabel() {
		return new JLabel(LicenseMessages.LicenseDialog_licence_noLicense_label);
	}

	private JComponent createLicenseDetails(License license) {
		//Size
		int gap = IconCache.scale(10);
		
		//Formatter for "Perpetual"
		DateTextFormatter formatter = new DateTextFormatter();
		formatter.setPerpetualText(LicenseMessages.LicenseDialog_temporal_perpetual_label);

		// The mode selects the fifth row below. Each period string after it is "-" when its start
		// date is null, without reading the end date; otherwise it is start, " - ", end, each
		// formatted by the formatter configured with the perpetual label.
		Product.LicensingMode licensingMode = license.getProduct().getLicensingMode();

		//Format temporal string of support period
		String supportPeriod = license.getSupportFrom() == null ? "-" : formatter.getText(license.getSupportFrom()) + " - " + formatter.getText(license.getSupportThrough());
		//Format temporal string of valid period
		String validPeriod = license.getValidFrom() == null ? "-" : formatter.getText(license.getValidFrom()) + " - " + formatter.getText(license.getValidThrough());

		JPanel contentPanel = new JPanel(new BorderLayout(gap, gap));
		JPanel detailPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(0, 0, 0, gap);		

		c.gridy = 0;
		detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_identifier_label + ":"), c);
		detailPanel.add(new JLabel(license.getIdentifier()), c);

		c.gridy += 1;
		detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_organizationName_label + ":"), c);
		detailPanel.add(new JLabel(license.getOrganizationName()), c);

		c.gridy += 1;
		detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_licensee_label + ":"), c);
		detailPanel.add(new JLabel(license.getUserName()), c);

		c.gridy += 1;
		detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_productName_label + ":"), c);
		detailPanel.add(new JLabel(license.getProduct().getDisplayName()), c);

		c.gridy += 1;
		// RELEASE mode shows the support period; every other mode shows the version range that the
		// mode formats from the licence version.
		switch(licensingMode) {
		//With support period
		case RELEASE:
			detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_supportPeriod_label + ":"), c);
			detailPanel.add(new JLabel(supportPeriod), c);
			break;
		//With version
		default:
			detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_version_label + ":"), c);
			detailPanel.add(new JLabel(licensingMode.formatVersionRange(license.getVersion())), c);
			break;
		}

		c.gridy += 1;
		detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_validPeriod_label + ":"), c);
		detailPanel.add(new JLabel(validPeriod), c);

		//Warning of evaluation type
		if(license.getType() == License.Type.EVALUATION) {
			// Evaluation and faculty warnings share the attention label and are checked
			// separately, so a licence matching both gets two attention rows.
			c.gridy += 1;
			detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_attention_label + ":"), c);
			detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_attention_evaluation_label), c);
		}

		//Warning of faculty type
		if(license.getConstraints().contains(License.Constraint.FACULTY)) {
			c.gridy += 1;
			detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_attention_label + ":"), c);
			detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_attention_faculty_label), c);
		}

		contentPanel.add(detailPanel, BorderLayout.WEST);
		return contentPanel;
	}

	/**
	 * Shows a heading, the product name and the expiry date only, with no identifier, licensee or
	 * periods; for a roaming licence NLS.bind inserts the expiry text into the roaming message's
	 * placeholder.
	 */
	private JComponent createFloatingLicenseDetails(License license) {
		//Size
		int gap = IconCache.scale(10);
		
		//Formatter for "Perpetual"
		DateTextFormatter formatter = new DateTextFormatter();
		formatter.setPerpetualText(LicenseMessages.LicenseDialog_temporal_perpetual_label);

		JPanel contentPanel = new JPanel(new BorderLayout(gap, gap));
		contentPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_floating_applied_label), BorderLayout.NORTH);

		JPanel detailPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(0, 0, 0, gap);

		//Expiring date
		String expires = formatter.getText(license.getValidThrough());
		c.gridy = 0;
		detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_productName_label + ":"), c);
		detailPanel.add(new JLabel(license.getProduct().getDisplayName()), c);

		c.gridy += 1;
		detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_floating_expiration_label + ":"), c);
		detailPanel.add(new JLabel(license.isRoaming() ? NLS.bind(LicenseMessages.LicenseDialog_license_floating_roaming_label, expires) : expires), c);

		//Warning of evaluation type
		if(license.getType() == License.Type.EVALUATION) {
			c.gridy += 1;
			detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_attention_label + ":"), c);
			detailPanel.add(new JLabel(LicenseMessages.LicenseDialog_license_attention_evaluation_label), c);
		}

		contentPanel.add(detailPanel, BorderLayout.WEST);
		return contentPanel;
	}

	private JScrollPane createActionsPane() {
		// Copying the shared list fixes the row count used by the GridLayout below.
		List<Action> allActions = new ArrayList<Action>();
		allActions.addAll(extraActions);

		// Rows are the action count plus one for the header; zero columns lets GridLayout derive
		// them, so two actions give three equal-height rows with 5-pixel vertical gaps.
		JPanel actionsPanel = new JPanel(new GridLayout(allActions.size() + 1, 0, 0, 5));
		JPanel label = new JPanel(new BorderLayout());
		label.add(new JLabel(LicenseMessages.LicenseDialog_attention_label), BorderLayout.CENTER);
		actionsPanel.add(label);
		for (Action action : allActions) {
			JButton button = new JButton(action);
			button.putClientProperty(Feature.class, getFeatures());
			actionsPanel.add(button);
		}
		JScrollPane scrollPane = new JScrollPane(actionsPanel);
		scrollPane.setBorder(null);
		return scrollPane;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		Action webtopAction = new OpenUrlAction();
		webtopAction.putValue(AbstractAction.NAME, LicenseMessages.LicenseDialog_web_top_label);
		webtopAction.putValue(AbstractAction.SHORT_DESCRIPTION, LicenseMessages.LicenseDialog_web_top_tooltip);
		// The web address comes from the message bundle, like the label and tooltip.
		webtopAction.putValue(AbstractAction.ACTION_COMMAND_KEY, LicenseMessages.LicenseDialog_web_top_url);
		JButton webTopButton = new JButton(webtopAction);
		JButton closeButton = new JButton(new CloseAction());

		// Insertion order sets the cell order of the one-row grid; the close button goes first
		// when Resources reports a right-to-left setting.
		if (Resources.isRightToLeft()) {
			buttonPanel.add(closeButton);
			buttonPanel.add(webTopButton);
		} else {
			buttonPanel.add(webTopButton);
			buttonPanel.add(closeButton);
		}
		return buttonPanel;
	}

	/**
	 * An inner class so it can call refreshLicenses on its enclosing dialog; one instance is both
	 * the hierarchy listener and the LicenseManager subscriber.
	 */
	class LicenseRefreshListener implements HierarchyListener, PropertyChangeListener {

		@Override
		public void hierarchyChanged(HierarchyEvent e) {
			// Only show and hide transitions matter. On show it subscribes and refreshes at once
			// to catch changes made while hidden; on hide it unsubscribes the same instance.
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
				Component comp = (Component)e.getSource();
				if (comp.isShowing()) {
					LicenseManager.addPropertyChangeListener("licenses", this);
					refreshLicenses();
				} else {
					LicenseManager.removePropertyChangeListener("licenses", this);
				}
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			if ("licenses".equals(e.getPropertyName())) {
				// Swing components are to be changed on the event dispatch thread, so the rebuild
				// is deferred through LayoutUtil.invokeLater instead of running inside the
				// notification.
				LayoutUtil.invokeLater(() -> LicenseDialog.this.refreshLicenses());
			}
		}
	}

	/**
	 * Takes the URL from the event's action command, which createRegisterAction, createBuyAction
	 * and createButtonPanel set through ACTION_COMMAND_KEY, and hands it to an OpenURLCommand.
	 */
	public static class OpenUrlAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public OpenUrlAction() {
			super();
		}

		public OpenUrlAction(String name) {
			super(name);
		}

		public OpenUrlAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			OpenURLCommand command = new OpenURLCommand();
			command.setParameter(e.getActionCommand());
			command.execute();
		}
	}

	/**
	 * Sends WINDOW_CLOSING to the enclosing window instead of disposing it, so the window's
	 * default close operation and its window listeners decide what happens.
	 */
	public static class CloseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public CloseAction() {
			// The label is read from the Resources bundle, not from LicenseMessages.
			super(Resources.getBundle().getString("projectview.button.close.label"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Component component = ActionUtil.getSourceComponent(e);
			if (component != null) {
				Container container = SwingUtilities.getAncestorOfClass(Window.class, component);
				if (container instanceof Window) {
					Window window = (Window)container;
					window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
				}
			}
		}
	}

	/** The products whose licences the dialog asks for. */
	private List<Product> products = new ArrayList<Product>();

	/**
	 * Sets the products whose licences the dialog asks for, such as those a licence error named.
	 */
	public void setProducts(List<Product> products) {
		// Stores a copy, so later changes to the caller's list do not reach the dialog; null
		// becomes an empty list.
		this.products = products == null ? new ArrayList<Product>() : new ArrayList<Product>(products);
	}

	/** The products whose licences the dialog asks for. */
	public List<Product> getProducts() {
		// Returns the dialog's own list, so changes made through it change the dialog's state.
		return products;
	}
}
