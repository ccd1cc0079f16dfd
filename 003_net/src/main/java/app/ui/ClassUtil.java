package app.ui;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Functions that cast or filter objects, giving null for an object that does not fit. Functions
 * made here pass null on without calling the next function, so a chain stops at the first misfit.
 */
public final class ClassUtil {

    private ClassUtil() {
    }

    /**
     * A function that gives null for null, and chains only into functions that do the same.
     */
    @FunctionalInterface
    public interface NullSafeFunction<T, R> extends Function<T, R> {

        @Override
        default <V> NullSafeFunction<T, V> andThen(Function<? super R, ? extends V> after) {
            Objects.requireNonNull(after);
            return t -> {
                R r = apply(t);
                return r == null ? null : after.apply(r);
            };
        }
    }

    /**
     * The object cast to the type, or null when it is not of that type.
     */
    public static <T> NullSafeFunction<Object, T> ofType(Class<T> type) {
        Objects.requireNonNull(type);
        return o -> type.isInstance(o) ? type.cast(o) : null;
    }

    /**
     * The object itself when the predicate holds for it, otherwise null.
     */
    public static <T> NullSafeFunction<T, T> filter(Predicate<? super T> predicate) {
        Objects.requireNonNull(predicate);
        return o -> o != null && predicate.test(o) ? o : null;
    }
}
