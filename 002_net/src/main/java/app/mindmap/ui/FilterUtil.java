package app.mindmap.ui;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Functions for selection queries: each maps an item to itself (or to the type asked for) when it
 * passes and to null when it does not, so the query leaves it out.
 */
public final class FilterUtil {

	private FilterUtil() {
	}

	/**
	 * The item cast to the type when it is an instance of it, else null.
	 */
	public static <T> Function<Object, T> ofType(Class<T> type) {
		return o -> type.isInstance(o) ? type.cast(o) : null;
	}

	/**
	 * As ofType.
	 */
	public static <T> Function<Object, T> instancesOf(Class<T> type) {
		return ofType(type);
	}

	/**
	 * The item itself when it is not null and the predicate accepts it, else null.
	 */
	public static <T> Function<T, T> where(Predicate<? super T> predicate) {
		return o -> o != null && predicate.test(o) ? o : null;
	}

	/**
	 * As where.
	 */
	public static <T> Function<T, T> toFilter(Predicate<? super T> predicate) {
		return where(predicate);
	}
}
