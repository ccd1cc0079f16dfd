package net.dalvavo.jomt.jview;

import app.LicenseLabels;
import app.menu.handlers.Preferences2;
import app.menu.handlers.Messages;
import app.PlainCaret;
import app.ui.property.AppContext;
import app.ProductVersion;
import app.ColoredTextArea;
import common.IconLibrary;
import app.menu.handlers.MessageResources;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;

import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.core.product.Product;
import net.dalvavo.jomt.LicenseFeatures;
import app.ImageLoader;
import net.dalvavo.jomt.jutil.TextDecoder;

/**
 * The About Box shows the version information of the product.
 */
public class VersionDialog extends JDialog implements ActionListener {

	/**
	 * Both fields are set at the start of the constructor because every add method called after
	 * that reads them.
	 */
	private Preferences2 messages;
	private String edition; 
	
	/**
	 * The constructor 
	 * @param frame the Frame that invokes the dialog.
	 */
	public VersionDialog(Frame frame) {
		
		super(frame, true);
		
		messages  = MessageResources.getProductMessages();
		edition   = MessageResources.getEdition();
		
		DialogUtil.setupRootPane((RootPaneContainer) this);
		setBackground(UIManager.getColor("TextArea.background"));
		setResizable(false);
		setTitle(messages.getString("jude.version_information.label"));
		ImageIcon logo = ImageLoader.loadIcon(messages.getString("jude.version_logo_file"));
		JPanel northPanel = new JPanel(new BorderLayout());
		JLabel logoLabel = new JLabel(logo);
		northPanel.add(logoLabel, BorderLayout.NORTH);
		JPanel innerPanel = new JPanel(new BorderLayout(0, IconLibrary.scale(10)));
		innerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		innerPanel.setBackground(getBackground());
		JPanel versionPanel = new JPanel(new GridLayout(0, 1));
		versionPanel.setBackground(getBackground());
		addVersionInfo(versionPanel);
		addUserInfo(versionPanel);
		addReleaseDate(versionPanel);
		addModelVersion(versionPanel);
		innerPanel.add(versionPanel, BorderLayout.NORTH);
		JPanel notePanel = null;
		// For editions J and H the note fills a single-cell grid. Other editions use a
		// BorderLayout, and addNote puts the note at SOUTH, so the layout chosen here must match
		// the one addNote expects.
		if (edition.equals("J") || edition.equals("H")) {
			notePanel = new JPanel(new GridLayout(1, 1));
		} else {
			notePanel = new JPanel(new BorderLayout());
		}
		notePanel.setBackground(getBackground());
		addNote(notePanel);
		innerPanel.add(notePanel, BorderLayout.CENTER);
		JPanel southPanel = new JPanel(new GridLayout(1,1));
		JPanel copyrightPanel = new JPanel(new BorderLayout());
		JLabel copyrightLabel = new JLabel(messages.getString("product.copyright"));
		southPanel.setBackground(getBackground());
		copyrightPanel.setBackground(getBackground());
		copyrightLabel.setBackground(getBackground());
		copyrightPanel.add(copyrightLabel, BorderLayout.CENTER);
		JButton okButton = new JButton(
				MessageResources.getMessages().getString("projectview.button.ok.label"));
		okButton.addActionListener(this);
		copyrightPanel.add(okButton, BorderLayout.EAST);
		southPanel.add(copyrightPanel);
		innerPanel.add(southPanel, BorderLayout.SOUTH);
		northPanel.add(innerPanel, BorderLayout.CENTER);
		getContentPane().add(northPanel);
		pack();
	}
	
	/** 
	 * Packs the dialog and lets DialogUtil place it.
	 */
	@Override
	public void pack() {
		super.pack();
		// Placing the dialog after every pack keeps it positioned even when its size changes.
		DialogUtil.locate(this);
	}
	/**
	 * Get the "kind", the name that identifies the current edition.
	 */
	private String getKind() {
		String kind = editionName(edition);
		return kind;
	}
	/**
	 * Returns the name of the given edition flag,
	 * or null if there's no name.
	 */
	 protected static String editionName(String edition) {
		// Maps a one-letter edition code to its name. For example, "X" or any other unlisted code
		// returns null.
		String kind = null;
		if (edition.equals("J")) {
			kind = "JUDE_Community";
		} else if (edition.equals("H")) {
			kind = "dalvavo_HRTM";
		} else if (edition.equals("T")) {
			kind = "dalvavo_think";
		} else if (edition.equals("B")) {
			kind = "JUDE_Biz";
		} else if (edition.equals("N")) {
			kind = "JUDE_Professional_for_MODEREA";
		} else if (edition.equals("U")) {
			kind = "dalvavo_UML";
		} else if (edition.equals("P")) {
			kind = "dalvavo_professional";
		} else if (edition.equals("E")) {
			kind = "JUDE_Enterprise";
		} else if (edition.equals("Y")) {
			kind = "dalvavo_SysML";
		} else if (edition.equals("G")) {
			kind = "dalvavo_GSN";
		}
		return kind;
	}
	/**
	 * Returns the tag of the given edition; always empty.
	 */
	private String getEditionTag(String key) {
		return "";
	}

	private void addUserInfo(JPanel panel) {
		String name = messages.getString("product.name");
		// No user line is shown when the product name starts with "jude" or "dalvavo".
		if (name.startsWith("jude") || name.startsWith("dalvavo")) {
			return;
		}

		String username  = messages.getString("product.user");
		String developer = messages.getString("product.developer");
		// A user line needs both the user and the developer strings, and a null or empty value in
		// either skips it.
		if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(developer)) {
			return;
		}
		JLabel userLabel = new JLabel(username + " " + developer);
		panel.add(userLabel);
	}

	/**
	 * Adds the version and build number, followed by the edition
	 * qualifier where one applies.
	 * @param panel JPanel
	 */
	private void addVersionInfo(JPanel panel) {
		// The build number comes from the build.number system property. For example, version 1.2
		// with build 345 gives "1.2/345", and with no build number the text is just "1.2".
		final String buildNumber = System.getProperty("build.number");
		String versionLabel1;
		if (Strings.isNullOrEmpty(buildNumber)) {
			versionLabel1 = String.format(
							"%s",
							ProductVersion.getVersion());
		} else {
			versionLabel1 = String.format(
							"%s/%s",
							ProductVersion.getVersion(),
							buildNumber);
		}
		String versionLabel2 = null;
		// A limited edition takes precedence over evaluation. Both append three spaces and then
		// the decoded resource text.
		if (AppContext.limitedEdition) {
			versionLabel2 = versionLabel1 + "   ";
			final String addon = Messages.instance.getRawString("basic.o.ee");
			versionLabel2 += TextDecoder.decode(addon);
			// When the raw resource text is shorter than 4 characters, a fixed suffix is appended.
			// The Japanese default locale selects the first suffix, and any other locale selects
			// the second.
			if (addon.length() < 4) {
				if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
					versionLabel2 += TextDecoder.decode("UEsDBBQACAAIAPB2rzQAAAAAAAAAAAAAAAAFAAAAZW50cnkBEQDu/yjoqZXkvqHmnJ/plpPlpJYpUEsHCLy9iHQWAAAAEQAAAFBLAQIUABQACAAIAPB2rzS8vYh0FgAAABEAAAAFAAAAAAAAAAAAAAAAAAAAAABlbnRyeVBLBQYAAAAAAQABADMAAABJAAAAAAA=");
				} else {
					versionLabel2 += TextDecoder.decode("UEsDBBQACAAIADh0rzQAAAAAAAAAAAAAAAAFAAAAZW50cnnT8C8tUchPUyjJSFVILUvMKU0syczPUyhILcrMT9EEAFBLBwi90PuXIAAAAB4AAABQSwECFAAUAAgACAA4dK80vdD7lyAAAAAeAAAABQAAAAAAAAAAAAAAAAAAAAAAZW50cnlQSwUGAAAAAAEAAQAzAAAAUwAAAAAA");
				}
			}
		} else if (LicenseManager.isEvaluation()) {
			versionLabel2 = versionLabel1 + "   ";
			final String addon = Messages.instance.getRawString("basic.ee");
			versionLabel2 += TextDecoder.decode(addon);

			if (addon.length() < 4) {
				if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
					versionLabel2 += TextDecoder.decode("UEsDBBQACAAIAFYGXzEAAAAAAAAAAAAAAAAFAAAAZW50cnnTcC1LzClNLMnMz9MEAFBLBwilhD84DgAAAAwAAABQSwECFAAUAAgACABWBl8xpYQ/OA4AAAAMAAAABQAAAAAAAAAAAAAAAAAAAAAAZW50cnlQSwUGAAAAAAEAAQAzAAAAQQAAAAAA");
				} else {
					versionLabel2 += TextDecoder.decode("UEsDBBQACAAIAGZX8zIAAAAAAAAAAAAAAAAFAAAAZW50cnnTcC1LzClNLMnMz9MEAFBLBwilhD84DgAAAAwAAABQSwECFAAUAAgACABmV/MypYQ/OA4AAAAMAAAABQAAAAAAAAAAAAAAAAAAAAAAZW50cnlQSwUGAAAAAAEAAQAzAAAAQQAAAAAA");
				}
			}
		}
		String versionLabel = null;
		if (versionLabel2 == null) {
			versionLabel = versionLabel1;
		} else {
			versionLabel = versionLabel2;
		}
		// A read-only, line-wrapping text area is used so that long version text wraps. Its font
		// is copied from a new JLabel so it matches the other lines.
		JTextArea versionLabel3 = new ColoredTextArea(versionLabel);
		versionLabel3.setEditable(false);
		versionLabel3.setCaret(new PlainCaret());
		versionLabel3.setLineWrap(true);

		Font font = (new JLabel()).getFont();
		if (font != null) {
			versionLabel3.setFont(font);
		}

		versionLabel3.setBackground(getBackground());
		panel.add(versionLabel3);
	}
	
	/**
	 * Find the release date from the licensed product for display
	 * in the about box.
	 * @param panel JPanel
	 */
	private void addReleaseDate(JPanel panel) {
		// Only the first product holding the main feature is used, and with none the release line
		// is left out. The date is formatted in the medium localized style of the default locale.
		Iterator products = Product.getProducts(new Feature[]{LicenseFeatures.MAIN_FEATURE}).iterator();
		if (products.hasNext()) {
			Product p = (Product) products.next();
			DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
			String releaseDateLabel = LicenseLabels.LicenseDialog_product_release_label;
			String releaseDate = formatter.format(p.getRelease());
			JLabel versionLabel = new JLabel("    " + releaseDateLabel + ": " + releaseDate + "\n");
			panel.add(versionLabel);
		}
	}
	
	/**
	 * Find the model version label and add it to the about box.
	 * @param panel JPanel
	 */
	private void addModelVersion(JPanel panel) {
		String modelVersion = messages.getString("product.model.version.label");
		JLabel versionLabel = new JLabel(
				String.format("    %s %s", modelVersion, ProductVersion.getModelVersion()));
		panel.add(versionLabel);
	}
	/**
	 * Find the note label and add it to the about box.
	 * @param panel JPanel
	 */
	private void addNote(JPanel panel) {
		String note = messages.getString("product.note.label");
		// A missing or empty note becomes two blank lines, so the note area still takes up height.
		if (note == null || note.equals("")) {
			note = "\n\n";
		}
		if (getEditionTag(getKind()) != null
				&& getEditionTag(getKind()).equals("Publicity")) {
			note = messages.getString("product.publicity.label")
					+ note;
		}
		// The note is neither editable nor focusable. The disabled text colour is set to the
		// dialog's foreground.
		JTextArea noteTextArea = new ColoredTextArea(note);
		noteTextArea.setOpaque(true);
		noteTextArea.setEditable(false);
		noteTextArea.setFocusable(false);
		noteTextArea.setBackground(getBackground());
		noteTextArea.setDisabledTextColor(getForeground());
		if (edition.equals("J") || edition.equals("H")) {
			panel.add(noteTextArea);
		} else {
			panel.add(noteTextArea, BorderLayout.SOUTH);
		}
	}
	/**
	 * Discards the About Box. 
	 * @param event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Every press of the OK button disposes the dialog. It is the only listener action.
		dispose();
	}
	
}
