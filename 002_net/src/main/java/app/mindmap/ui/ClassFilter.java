package app.mindmap.ui;

import java.util.function.Function;

import org.eclipse.core.runtime.Adapters;

/**
 * Functions for selection queries that keep the items of one type: each maps an item to itself
 * when it is of the type and to null otherwise.
 */
public final class ClassFilter {

	private ClassFilter() {
	}

	public static <T> Function<Object, T> of(Class<T> type) {
		return o -> type.isInstance(o) ? type.cast(o) : null;
	}

	/** As of. */
	public static <T> Function<Object, T> ofType(Class<T> type) {
		return of(type);
	}

	/**
	 * The object as the type: itself when it is one, else what it adapts to; null when neither.
	 */
	public static <T> T castTo(Object object, Class<T> type) {
		return object == null ? null : Adapters.adapt(object, type, true);
	}
}
