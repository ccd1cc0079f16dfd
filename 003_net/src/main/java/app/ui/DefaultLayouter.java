package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of diagrams used by default: the nodes are arranged in groups of related nodes
 * (see {@link LayoutArranger}), then the edges are laid out between them as the arrow layout
 * does.
 */
public class DefaultLayouter extends ArrowLayouter {

    private final List<Object> nodes = new ArrayList<Object>();

    public DefaultLayouter(List items) {
        super(items);
        for (Object item : items) {
            if (item instanceof NodeLayout) {
                nodes.add(item);
            }
        }
    }

    @Override
    public void execute() {
        new LayoutArranger(nodes).layout();
        super.execute();
    }
}
