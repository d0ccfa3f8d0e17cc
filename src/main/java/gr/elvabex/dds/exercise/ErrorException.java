/*
 * A checked exception whose message Main shows to the user; when it comes from argument parsing,
 * Main wraps it in a MessageException with the usage text appended.
 */
package gr.elvabex.dds.exercise;

/**
 * Raised to report an exercise's error.
 */
public class ErrorException extends Exception {
    /**
     * Exceptions are Serializable, and a fixed UID keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = 1L;

    public ErrorException(final String message) {
        super(message);
    }

    public ErrorException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
