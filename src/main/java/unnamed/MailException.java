package unnamed;

/**
 * A failure while reading or building a mail message.
 */
public class MailException extends Exception {

    public MailException(String message) {
        super(message);
    }

    public MailException(String message, Throwable cause) {
        super(message, cause);
    }
}
