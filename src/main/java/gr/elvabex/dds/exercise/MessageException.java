/*
 * Main throws it for bad arguments, with the usage appended, and when no Java compiler is
 * available.
 */
package gr.elvabex.dds.exercise;

/**
 * Ends an action with a message that is shown to the user as it is.
 */
public class MessageException extends Exception {
    private static final long serialVersionUID = 1L;

    public MessageException(final String message) {
        super(message);
    }
}
