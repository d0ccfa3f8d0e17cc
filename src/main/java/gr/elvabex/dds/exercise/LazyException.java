/*
 * Main throws it when initExercise returns null, and run then reports failure without printing
 * anything more.
 */
package gr.elvabex.dds.exercise;

/**
 * Ends an action silently, when its message has already been shown.
 */
public class LazyException extends Exception {
    private static final long serialVersionUID = 1L;
}
