package support;

import java.util.function.Supplier;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Runs work that reads the model inside an exclusive transaction of its editing domain.
 */
public final class TransactionHelper {

    private TransactionHelper() {
    }

    /**
     * The result of the work, run exclusively in the domain.
     *
     * @throws IllegalStateException when the thread is interrupted while waiting for the domain
     */
    public static <T> T call(TransactionalEditingDomain domain, Supplier<T> work) {
        Object[] result = new Object[1];
        try {
            domain.runExclusive(() -> result[0] = work.get());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
