package app.menu.handlers;

/**
 * Keys of the application's own transaction options.
 */
public class TransactionOptionKeys {

    /**
     * Names a TransactionDebugging.Handler that hears of each transaction of the domain.
     */
    public static final String HANDLER_KEY = "app.menu.handlers.transaction.handler";
}
