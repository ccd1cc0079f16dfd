package app.ui;

import javax.swing.Icon;

/**
 * The labels of a provider with the decorations of a tree decorator added; decorators are
 * stacked by nesting these, the outermost decorating last.
 */
public class CompositeLabelProvider implements LabelProvider {

	private final LabelProvider provider;

	private final LabelDecorator decorator;

	public CompositeLabelProvider(LabelProvider provider, LabelDecorator decorator) {
		this.provider = provider;
		this.decorator = decorator;
	}

	@Override
	public String getText(Object element) {
		return decorator.decorateText(provider.getText(element), element);
	}

	@Override
	public Icon getImage(Object element) {
		return decorator.decorateIcon(provider.getImage(element), element);
	}

	/**
	 * True when the decorator keeps the element for the filter text.
	 */
	public boolean canSelect(Object element, String filterText) {
		return decorator.canSelect(element, filterText);
	}
}
