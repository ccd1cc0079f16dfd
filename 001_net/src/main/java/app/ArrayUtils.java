package app;

import java.util.Arrays;
import java.util.Objects;

/**
 * Helps with arrays.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * A copy of the array without its null entries, the others in their order; of the same type.
     */
    public static <T> T[] compact(T[] array) {
        return Arrays.stream(array).filter(Objects::nonNull)
                .toArray(size -> Arrays.copyOf(array, size));
    }
}
