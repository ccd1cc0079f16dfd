package common;

/**
 * The user asked for something the model does not allow; the message says why and is shown to the user.
 */
public class UserMessageException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UserMessageException(String message) {
        super(message);
    }
}
