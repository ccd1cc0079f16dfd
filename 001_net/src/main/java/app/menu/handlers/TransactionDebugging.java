package app.menu.handlers;

import org.eclipse.emf.transaction.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracing of transactions in debug mode.
 */
public class TransactionDebugging {

    /**
     * Logs the steps of the transactions it is told about; installed in debug mode as the
     * transaction option TransactionOptionKeys.HANDLER_KEY.
     */
    public static class Handler {
        private static final Logger LOG = LoggerFactory.getLogger(TransactionDebugging.class);

        /**
         * @param transaction the transaction
         * @param step what happened to it, e.g. "start", "commit", "rollback"
         */
        public void handle(Transaction transaction, String step) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("transaction {} {} (read-only: {}, thread: {})", Integer.toHexString(System.identityHashCode(transaction)),
                        step, transaction.isReadOnly(), Thread.currentThread().getName());
            }
        }
    }
}
