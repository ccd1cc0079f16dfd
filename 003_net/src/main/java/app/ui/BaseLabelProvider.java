package app.ui;

import java.awt.Color;

import javax.swing.Icon;

/**
 * The labels of another provider, changed by a decorator. Without a provider an element's text is
 * its string form and it has no icon; without a decorator the labels stay as they are.
 */
public class BaseLabelProvider implements ItemProvider {

	private final LabelProvider provider;

	private final BaseLabelDecorator decorator;

	public BaseLabelProvider() {
		this(null, null);
	}

	public BaseLabelProvider(LabelProvider provider, BaseLabelDecorator decorator) {
		this.provider = provider;
		this.decorator = decorator;
	}

	@Override
	public String getText(Object element) {
		String text;
		if (provider != null) {
			text = provider.getText(element);
		} else {
			text = element == null ? "" : element.toString();
		}
		return decorator == null ? text : decorator.decorateText(text, element);
	}

	@Override
	public Icon getImage(Object element) {
		Icon icon = provider == null ? null : provider.getImage(element);
		return decorator == null ? icon : decorator.decorateIcon(icon, element);
	}

	@Override
	public Color getForeground(Object element) {
		return provider instanceof ItemProvider ? ((ItemProvider) provider).getForeground(element) : null;
	}
}
