/*
 * Checked exception that CommandLineParser throws when the arguments yield no command, optionally
 * carrying the underlying parse failure as its cause.
 */
package app.menu.handlers;

public class CommandLineException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandLineException(String message) {
        super(message);
    }

    public CommandLineException(String message, Throwable cause) {
        super(message, cause);
    }

}
