package app.ui.property;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Functions for selection queries: each maps a selected object to itself (or to the type asked
 * for) when it passes, and to null when it does not, so that the query leaves it out.
 */
public final class FilterFactory {

	private FilterFactory() {
	}

	/**
	 * The object cast to the type when it is an instance of it, else null.
	 */
	public static <T> Function<Object, T> ofType(Class<T> type) {
		return o -> type.isInstance(o) ? type.cast(o) : null;
	}

	/**
	 * As ofType: a cast that yields null for objects of another type.
	 */
	public static <T> Function<Object, T> castTo(Class<T> type) {
		return ofType(type);
	}

	/**
	 * The object itself when it is not null and the predicate accepts it, else null.
	 */
	public static <T> Function<T, T> filter(Predicate<? super T> predicate) {
		return o -> o != null && predicate.test(o) ? o : null;
	}

	/**
	 * As filter: keeps the objects that the predicate matches.
	 */
	public static <T> Function<T, T> matching(Predicate<? super T> predicate) {
		return filter(predicate);
	}
}
