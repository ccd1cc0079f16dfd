package app.ui;

/**
 * The labels of a provider with the decorations of a tree decorator added; decorators are
 * stacked by nesting these, the outermost decorating last.
 */
public class CompositeLabelProvider extends DecoratedLabelProvider {

	private final LabelDecorator decorator;

	public CompositeLabelProvider(LabelProvider provider, LabelDecorator decorator) {
		super(provider, decorator);
		this.decorator = decorator;
	}

	/**
	 * True when the decorator keeps the element for the filter text.
	 */
	public boolean canSelect(Object element, String filterText) {
		return decorator.canSelect(element, filterText);
	}
}
