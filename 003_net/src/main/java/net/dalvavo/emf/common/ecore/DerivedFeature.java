package net.dalvavo.emf.common.ecore;

import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreEList;

/**
 * A feature whose value is computed from its owner each time it is read. A many-valued feature
 * is handed out as an unmodifiable list that still knows its owner and feature.
 *
 * @param <O> the owner's type
 * @param <V> the value's type
 */
public class DerivedFeature<O extends EObject, V> {

	private final EStructuralFeature feature;

	private final Function<? super O, ? extends V> computation;

	protected DerivedFeature(EStructuralFeature feature, Function<? super O, ? extends V> computation) {
		this.feature = feature;
		this.computation = computation;
	}

	public EStructuralFeature getFeature() {
		return feature;
	}

	/**
	 * Computes the value for the owner.
	 */
	@SuppressWarnings("unchecked")
	public V get(O owner) {
		V value = computation.apply(owner);
		if (feature != null && feature.isMany() && value instanceof List) {
			List<?> list = (List<?>) value;
			return (V) new EcoreEList.UnmodifiableEList<Object>((InternalEObject) owner, feature, list.size(),
					list.toArray());
		}
		return value;
	}

	/**
	 * Defines a derived feature from the feature and the function that computes its value.
	 *
	 * @param <O> the owner's type
	 * @param <V> the value's type
	 */
	public static class Builder<O extends EObject, V> extends DerivedFeature<O, V> {

		public Builder(EStructuralFeature feature, Function<? super O, ? extends V> computation) {
			super(feature, computation);
		}
	}
}
