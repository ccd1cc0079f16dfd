package app;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import app.ui.LabelProvider;

/**
 * Shows the entries of a list by the text and icon of a label provider.
 */
public class LabelProviderListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	private final transient LabelProvider labelProvider;

	public LabelProviderListCellRenderer(LabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, labelProvider.getText(value), index, isSelected, cellHasFocus);
		setIcon(labelProvider.getImage(value));
		return this;
	}

	/** The text the entries are shown by, for sorting and filtering them the same way. */
	public TextProvider getTextProvider() {
		return labelProvider::getText;
	}
}
