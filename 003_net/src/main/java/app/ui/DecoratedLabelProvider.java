/*
 * Gives each text and icon of the wrapped provider to the decorator, which returns the final
 * label.
 */
package app.ui;

import javax.swing.Icon;

/**
 * The labels of a provider, changed by a decorator.
 */
public class DecoratedLabelProvider implements LabelProvider {

	private final LabelProvider provider;

	private final BaseLabelDecorator decorator;

	public DecoratedLabelProvider(LabelProvider provider, BaseLabelDecorator decorator) {
		this.provider = provider;
		this.decorator = decorator;
	}

	@Override
	public String getText(Object element) {
		// The decorator gets the element along with the undecorated text, so it can choose its
		// decoration per element.
		return decorator.decorateText(provider.getText(element), element);
	}

	@Override
	public Icon getImage(Object element) {
		return decorator.decorateIcon(provider.getImage(element), element);
	}
}
