package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import common.Decorator;
import common.DecoratorProvider;

/**
 * The decorators of one view: each adds children to the parents it applies to. A change of the
 * list runs the view's refresh.
 */
final class DecoratorList implements DecoratorProvider {

	private final List<Decorator> decorators = new CopyOnWriteArrayList<>();

	private final Runnable onChange;

	DecoratorList(Runnable onChange) {
		this.onChange = onChange;
	}

	@Override
	public void add(Collection<? extends Decorator> added) {
		if (added != null && decorators.addAll(added)) {
			onChange.run();
		}
	}

	@Override
	public void remove(Collection<? extends Decorator> removed) {
		if (removed != null && decorators.removeAll(removed)) {
			onChange.run();
		}
	}

	/**
	 * The children the decorators add to the parent, in the order of the decorators.
	 */
	List<Object> childrenOf(Object parent) {
		List<Object> children = new ArrayList<>();
		for (Decorator decorator : decorators) {
			if (decorator.appliesTo(parent)) {
				Collection<?> extra = decorator.getChildren(parent);
				if (extra != null) {
					children.addAll(extra);
				}
			}
		}
		return children;
	}
}
