/*
 * Declares a checked exception that reports an exercise warning, offering the four usual
 * constructors for an optional message and an optional cause.
 */
package gr.elvabex.dds.exercise;

/**
 * Raised to report an exercise's warning.
 */
public class WarningException extends Exception {
    /**
     * Set explicitly because Exception is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public WarningException() {
        super();
    }

    public WarningException(final String message) {
        super(message);
    }

    public WarningException(final Throwable cause) {
        super(cause);
    }

    public WarningException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
