/*
 * Label provider that shows "(noname)" in gray whenever the parent provider's text is null or
 * empty, and otherwise leaves the text and foreground as the parent gives them.
 */
package app.ui;


import com.google.common.base.Strings;

import java.awt.Color;

public class NoNameLabelProvider extends BaseLabelProvider {

	public NoNameLabelProvider(ItemProvider provider) {
		super(provider , null);
	}

	@Override
	public String getText(Object object) {
		String label = super.getText(object);
		if (Strings.isNullOrEmpty(label)) {
			return getFallbackText(object);
		}
		return label;
	}

	@Override
	public Color getForeground(Object object) {
		if (Strings.isNullOrEmpty(super.getText(object))) {
			return getEmptyTextColor(object);
		}
		return super.getForeground(object);
	}

	protected Color getEmptyTextColor(Object object) {
		return Color.GRAY;
	}

	protected String getFallbackText(Object object) {
		return "(noname)";
	}
}
