package app.ui.property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * Builds a comparator over objects of mixed types: the objects of the type registered first come
 * first, ordered by that type's comparator, then those of the next type; objects of no
 * registered type come last and keep their order.
 */
public final class ComparatorFactory {

    private final List<Class<?>> types = new ArrayList<Class<?>>();

    private final List<Comparator<Object>> comparators = new ArrayList<Comparator<Object>>();

    private ComparatorFactory() {
    }

    public static ComparatorFactory create() {
        return new ComparatorFactory();
    }

    public static ComparatorFactory getInstance() {
        return create();
    }

    /** Orders the objects of type by comparator. */
    public <T> ComparatorFactory add(Class<T> type, Comparator<? super T> comparator) {
        types.add(type);
        comparators.add((a, b) -> comparator.compare(type.cast(a), type.cast(b)));
        return this;
    }

    /** Orders the objects of type by the key the function gives for them. */
    public <T, U extends Comparable<? super U>> ComparatorFactory forType(Class<T> type,
            Function<? super T, ? extends U> key) {
        return add(type, Comparator.comparing(key));
    }

    public Comparator<Object> build() {
        List<Class<?>> typeList = new ArrayList<Class<?>>(types);
        List<Comparator<Object>> comparatorList = new ArrayList<Comparator<Object>>(comparators);
        Function<Object, Integer> rank = o -> {
            for (int i = 0; i < typeList.size(); i++) {
                if (typeList.get(i).isInstance(o)) {
                    return i;
                }
            }
            return typeList.size();
        };
        return (a, b) -> {
            int ra = rank.apply(a);
            int rb = rank.apply(b);
            if (ra != rb) {
                return Integer.compare(ra, rb);
            }
            return ra < comparatorList.size() ? comparatorList.get(ra).compare(a, b) : 0;
        };
    }
}
