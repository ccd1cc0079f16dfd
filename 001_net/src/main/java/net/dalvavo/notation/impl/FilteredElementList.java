package net.dalvavo.notation.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.util.EList;

/**
 * A live view of the diagram elements of one type among those an element owns. Reading lists the
 * owned elements of the type in their order; adding places an element among the owned ones, just
 * before the element of the type it is added before, or after the last owned element.
 */
final class FilteredElementList<T extends DiagramElement> extends AbstractList<T> implements EList<T> {

	private final EList<DiagramElement> owned;

	private final Class<T> type;

	FilteredElementList(EList<DiagramElement> owned, Class<T> type) {
		this.owned = owned;
		this.type = type;
	}

	private List<T> elements() {
		List<T> result = new ArrayList<>();
		for (DiagramElement element : owned) {
			if (type.isInstance(element)) {
				result.add(type.cast(element));
			}
		}
		return result;
	}

	@Override
	public T get(int index) {
		return elements().get(index);
	}

	@Override
	public int size() {
		return elements().size();
	}

	@Override
	public void add(int index, T element) {
		List<T> elements = elements();
		if (index < 0 || index > elements.size()) {
			throw new IndexOutOfBoundsException("index=" + index + ", size=" + elements.size());
		}
		if (index == elements.size()) {
			owned.add(element);
		} else {
			owned.add(owned.indexOf(elements.get(index)), element);
		}
	}

	@Override
	public T set(int index, T element) {
		T old = get(index);
		owned.set(owned.indexOf(old), element);
		return old;
	}

	@Override
	public T remove(int index) {
		T old = get(index);
		owned.remove(old);
		return old;
	}

	@Override
	public void move(int newPosition, T element) {
		move(newPosition, indexOf(element));
	}

	@Override
	public T move(int newPosition, int oldPosition) {
		T element = get(oldPosition);
		owned.move(owned.indexOf(get(newPosition)), element);
		return element;
	}
}
